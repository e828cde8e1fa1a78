package iptv.groza.com.ua.data.api

import iptv.groza.com.ua.data.network.TariffCodeWrapper

// The playlist's tariff is the object holding a code that data/network reads as TariffCodeWrapper.
typealias PlaylistTariffInfo = TariffCodeWrapper

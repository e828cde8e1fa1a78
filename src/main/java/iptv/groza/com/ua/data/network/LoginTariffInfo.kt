package iptv.groza.com.ua.data.network

// The login response's tariff, as data/api reads it.
typealias LoginTariffInfo = iptv.groza.com.ua.data.api.LoginTariffInfo

package iptv.groza.com.ua.data.dto

// The login response's tariff, as data/api reads it.
typealias TariffDto = iptv.groza.com.ua.data.api.LoginTariffInfo

package iptv.groza.com.ua.data.api

data class LoginTariffInfo(
    val id: String,
)

/*
 * Login reply whose status is always set, while token, user and tariff may each be null.
 */
package iptv.groza.com.ua.data.network

data class LoginResponse(
    val status: String,
    val token: String?,
    val user: LoginUserInfo?,
    val tariff: LoginTariffInfo?
)

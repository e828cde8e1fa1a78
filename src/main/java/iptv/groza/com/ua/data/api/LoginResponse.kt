/*
 * Login reply carrying the status, token, user details and tariff.
 */
package iptv.groza.com.ua.data.api

data class LoginResponse(
    val status: String,
    val token: String,
    val user: LoginUserInfo,
    val tariff: LoginTariffInfo,
)

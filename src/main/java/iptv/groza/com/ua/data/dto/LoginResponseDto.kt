/*
 * Holds a login result: status is always present, while token, user, tariff and detail may each be
 * null.
 */
package iptv.groza.com.ua.data.dto

data class LoginResponseDto(
    val status: String,
    val token: String?,
    val user: UserDto?,
    val tariff: TariffDto?,
    val detail: ErrorDetailDto?
)

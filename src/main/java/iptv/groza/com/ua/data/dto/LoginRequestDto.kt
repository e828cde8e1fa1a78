/*
 * Carries login credentials together with a device identifier; all three fields are non-null.
 */
package iptv.groza.com.ua.data.dto

data class LoginRequestDto(
    val login: String,
    val password: String,
    val device_id: String
)

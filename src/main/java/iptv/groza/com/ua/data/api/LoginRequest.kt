/*
 * JSON body for login, where Gson uses the field names as JSON keys.
 */
package iptv.groza.com.ua.data.api

data class LoginRequest(
    val login: String,
    val password: String,
    val device_id: String,
)

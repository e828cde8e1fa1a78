/*
 * Pairs a login name with an IP address, held as the optional user field of LoginResponse.
 */
package iptv.groza.com.ua.data.network

data class LoginUserInfo(
    val login: String,
    val ip: String
)

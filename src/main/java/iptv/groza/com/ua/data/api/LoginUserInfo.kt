/*
 * User login and IP address nested in the login reply.
 */
package iptv.groza.com.ua.data.api

data class LoginUserInfo(
    val login: String,
    val ip: String,
)

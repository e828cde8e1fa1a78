/*
 * Describes a user by a required login plus an optional, nullable ip.
 */
package iptv.groza.com.ua.data.dto

data class UserDto(
    val login: String,
    val ip: String?
)

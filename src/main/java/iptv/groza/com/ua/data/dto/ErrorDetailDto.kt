/*
 * Holds error details; every field is nullable, so any may be absent.
 */
package iptv.groza.com.ua.data.dto

data class ErrorDetailDto(
    val status: String?,
    val error_code: String?,
    val message: String?,
    val debug: String?
)

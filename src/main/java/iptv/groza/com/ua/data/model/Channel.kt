/*
 * Describes a channel with required name and url; logo and group default to null when omitted.
 */
package iptv.groza.com.ua.data.model

data class Channel(
    val name: String,
    val url: String,
    val logo: String? = null,
    val group: String? = null
)

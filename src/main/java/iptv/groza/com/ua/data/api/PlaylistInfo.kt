/*
 * File and URL fields nested in the playlist reply.
 */
package iptv.groza.com.ua.data.api

data class PlaylistInfo(
    val file: String,
    val url: String,
)

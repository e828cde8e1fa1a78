/*
 * Playlist location given as a file and a url, either of which may be null.
 */
package iptv.groza.com.ua.data.network

data class PlaylistInfo(
    val file: String?,
    val url: String?
)

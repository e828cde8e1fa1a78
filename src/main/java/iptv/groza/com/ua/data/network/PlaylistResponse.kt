/*
 * Playlist reply with a required status, plus an optional tariff code wrapper and optional
 * playlist info.
 */
package iptv.groza.com.ua.data.network

data class PlaylistResponse(
    val status: String,
    val tariff: TariffCodeWrapper?,
    val playlist: PlaylistInfo?
)

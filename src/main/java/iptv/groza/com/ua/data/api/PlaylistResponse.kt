/*
 * Playlist reply with status, tariff details and playlist info.
 */
package iptv.groza.com.ua.data.api

data class PlaylistResponse(
    val status: String,
    val tariff: PlaylistTariffInfo,
    val playlist: PlaylistInfo,
)

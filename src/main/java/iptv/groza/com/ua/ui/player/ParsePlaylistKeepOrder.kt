/*
 * Passes the playlist text straight to parseM3UKeepOrder and returns its channel list unchanged.
 */
package iptv.groza.com.ua.ui.player

import iptv.groza.com.ua.ui.live.LiveChannel

internal suspend fun PlayerActivity.parsePlaylistKeepOrder(
    playlistText: String
): List<LiveChannel> {
    return parseM3UKeepOrder(playlistText)
}

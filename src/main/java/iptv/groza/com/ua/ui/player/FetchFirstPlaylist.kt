/*
 * Tries candidate URLs in set order and returns the first that fetches, paired with its text.
 */
package iptv.groza.com.ua.ui.player

import android.util.Log

internal suspend fun PlayerActivity.fetchFirstPlaylist(candidates: LinkedHashSet<String>): Pair<String, String> {
    var lastError: Throwable? = null

    for (url in candidates) {
        val res = runCatching { fetchTextWithCode(url) }
        // The non-local return ends the loop at the first success, so later candidates are never
        // fetched.
        res.onSuccess { result -> return Pair(url, result.second) }
            .onFailure { ex -> lastError = ex; Log.e("GrozaPlayer", "Playlist fetch failed: $url -> ${ex::class.java.simpleName}: ${ex.message}") }
    }
    // Кидаємо останню помилку, якщо жодне джерело не відповіло
    throw lastError ?: RuntimeException("Playlist download failed")
}

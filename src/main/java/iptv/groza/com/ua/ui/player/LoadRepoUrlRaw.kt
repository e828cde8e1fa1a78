/*
 * Returns the repository playlist trimmed, or an empty string when loading throws or yields null.
 */
package iptv.groza.com.ua.ui.player

internal suspend fun PlayerActivity.loadRepoUrlRaw(): String =
    runCatching { repo.loadPlaylist().getOrNull() }.getOrNull().orEmpty().trim()

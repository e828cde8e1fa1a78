/*
 * Keeps per-channel state in one private SharedPreferences file: a set of favorite URLs, the last
 * played URL, and a list of recently watched channels with the newest first, stored as a JSON
 * array string. The channel URL is the key everywhere. addRecent reads the current list through
 * getRecent, rewrites the whole list and then updates the last played URL, so one call covers
 * both. Writes use apply, which returns before the data reaches disk.
 */
package iptv.groza.com.ua.data.prefs

import android.content.Context
import iptv.groza.com.ua.ui.live.LiveChannel
import org.json.JSONArray
import org.json.JSONObject

object ChannelPrefs {

    private const val PREF = "groza_channels_prefs"
    private const val KEY_FAVORITES = "favorites_set"
    private const val KEY_LAST_PLAYED = "last_played_url"
    private const val KEY_RECENT_JSON = "recent_json" // JSON масив каналів (останні переглянуті)

    /**
     * This is the cap on the recent list; addRecent trims from the tail, so the oldest entries are
     * dropped first.
     */
    private const val MAX_RECENT = 60

    private fun prefs(ctx: Context) =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    // ---------- Favorites ----------

    fun isFavorite(ctx: Context, url: String): Boolean {
        val set = prefs(ctx).getStringSet(KEY_FAVORITES, emptySet()) ?: emptySet()
        return set.contains(url)
    }

    fun toggleFavorite(ctx: Context, url: String) {
        val p = prefs(ctx)
        // The set returned by getStringSet is copied before it is edited, because
        // SharedPreferences does not allow its returned set to be changed in place. Toggling the
        // same URL twice restores the previous state.
        val set = (p.getStringSet(KEY_FAVORITES, emptySet()) ?: emptySet()).toMutableSet()
        if (set.contains(url)) set.remove(url) else set.add(url)
        p.edit().putStringSet(KEY_FAVORITES, set).apply()
    }

    // ---------- Last played ----------

    fun setLastPlayedUrl(ctx: Context, url: String) {
        prefs(ctx).edit().putString(KEY_LAST_PLAYED, url).apply()
    }

    fun getLastPlayedUrl(ctx: Context): String? {
        return prefs(ctx).getString(KEY_LAST_PLAYED, null)
    }

    // ---------- Recent (останні переглянуті) ----------

    /**
     * Додає канал у “recent” (зі збереженням порядку),
     * фіксить дублікати по URL, а також оновлює lastPlayed.
     */
    fun addRecent(ctx: Context, channel: LiveChannel) {
        // Example: with 60 stored channels and a new URL, the list grows to 61 and the last entry
        // is removed. With a URL that is already stored, that entry moves to the front and the
        // size stays the same.
        val list = getRecent(ctx).toMutableList()

        // прибрати дублікат по URL
        list.removeAll { it.url == channel.url }

        // додати на початок (tvgId/tvgName не зберігаються)
        list.add(
            0,
            LiveChannel(
                id = 0,
                name = channel.name,
                url = channel.url,
                group = channel.group,
                logoUrl = channel.logoUrl
            )
        )

        // обрізати до MAX_RECENT
        while (list.size > MAX_RECENT) list.removeAt(list.lastIndex)

        // зберегти JSON
        val arr = JSONArray()
        // Missing optional fields are written as empty strings. The entry added above was rebuilt
        // without tvgId and tvgName, so those fields are stored empty and come back as null.
        list.forEach { ch ->
            val o = JSONObject()
            o.put("name", ch.name)
            o.put("url", ch.url)
            o.put("tvgId", ch.tvgId ?: "")
            o.put("tvgName", ch.tvgName ?: "")
            o.put("group", ch.group)
            o.put("logoUrl", ch.logoUrl ?: "")
            arr.put(o)
        }
        prefs(ctx).edit().putString(KEY_RECENT_JSON, arr.toString()).apply()

        // ще зафіксуємо як останній відкритий (на всяк)
        setLastPlayedUrl(ctx, channel.url)
    }

    fun getRecent(ctx: Context): List<LiveChannel> {
        // If nothing has been stored yet, this returns an empty list. Any parse error caught by
        // runCatching also gives an empty list instead of an exception.
        val raw = prefs(ctx).getString(KEY_RECENT_JSON, null) ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // optString uses its default only when the key is absent. So a missing name
                    // falls back to the URL and a missing group becomes "Інше", while stored empty
                    // strings become null through ifBlank.
                    val url = o.optString("url", "")
                    // Entries with a blank URL are skipped, because the URL is what addRecent uses
                    // to find duplicates.
                    if (url.isBlank()) continue
                    add(
                        LiveChannel(
                            id = 0, // id не зберігається
                            name = o.optString("name", url),
                            url = url,
                            tvgId = o.optString("tvgId", "").ifBlank { null },
                            tvgName = o.optString("tvgName", "").ifBlank { null },
                            group = o.optString("group", "Інше"),
                            logoUrl = o.optString("logoUrl", "").ifBlank { null }
                        )
                    )
                }
            }
        }.getOrDefault(emptyList())
    }
}

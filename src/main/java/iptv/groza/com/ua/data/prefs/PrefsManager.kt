/*
 * Stores the account session in a private SharedPreferences file: token, login, tariff id,
 * playlist URL and EPG URL. Each property reads its key directly on every access and writes with
 * apply, so nothing is cached in the object.
 */
package iptv.groza.com.ua.data.prefs

import android.content.Context
import android.content.SharedPreferences

class PrefsManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Assigning null removes the key rather than storing an empty value, so the getter returns
     * null again. The other four properties follow the same rule.
     */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) {
            val edit = prefs.edit()
            if (value == null) edit.remove(KEY_TOKEN) else edit.putString(KEY_TOKEN, value)
            edit.apply()
        }

    var login: String?
        get() = prefs.getString(KEY_LOGIN, null)
        set(value) {
            val edit = prefs.edit()
            if (value == null) edit.remove(KEY_LOGIN) else edit.putString(KEY_LOGIN, value)
            edit.apply()
        }

    var tariffId: String?
        get() = prefs.getString(KEY_TARIFF_ID, null)
        set(value) {
            val edit = prefs.edit()
            if (value == null) edit.remove(KEY_TARIFF_ID) else edit.putString(KEY_TARIFF_ID, value)
            edit.apply()
        }

    var playlistUrl: String?
        get() = prefs.getString(KEY_PLAYLIST_URL, null)
        set(value) {
            val edit = prefs.edit()
            if (value == null) edit.remove(KEY_PLAYLIST_URL) else edit.putString(KEY_PLAYLIST_URL, value)
            edit.apply()
        }

    var epgUrl: String?
        get() = prefs.getString(KEY_EPG_URL, null)
        set(value) {
            val edit = prefs.edit()
            if (value == null) edit.remove(KEY_EPG_URL) else edit.putString(KEY_EPG_URL, value)
            edit.apply()
        }

    /**
     * This removes every key in this file, including the token. ChannelPrefs uses a different
     * file, so favorites and recents are kept.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREFS_NAME = "groza_prefs"
        private const val KEY_TOKEN = "token"
        private const val KEY_LOGIN = "login"
        private const val KEY_TARIFF_ID = "tariff_id"
        private const val KEY_PLAYLIST_URL = "playlist_url"
        private const val KEY_EPG_URL = "epg_url"
    }
}

package iptv.groza.com.ua.ui.login

import android.widget.Button
import android.widget.EditText
import iptv.groza.com.ua.R
import iptv.groza.com.ua.data.prefs.PrefsManager
import iptv.groza.com.ua.json
import iptv.groza.com.ua.nextStarted
import iptv.groza.com.ua.serve
import iptv.groza.com.ua.ui.player.PlayerActivity
import iptv.groza.com.ua.waitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Every server started by api is kept here, so the After method can shut each one down.
     */
    private val servers = ArrayList<MockWebServer>()
    /**
     * The same prefs the activity writes to, read back to check what was stored.
     */
    private val prefs = PrefsManager(RuntimeEnvironment.getApplication())

    @After
    fun stop() = servers.forEach { it.shutdown() }

    private fun api(host: String) = serve(host, tls = true) { req: RecordedRequest ->
        when (req.path) {
            "/api/v1/auth/login" -> {
                val body = JSONObject(req.body.readUtf8())
                // Only login "anna" with password "secret" succeeds and gets token "tok-1" and
                // tariff id "7".
                if (body.getString("login") == "anna" && body.getString("password") == "secret") {
                    json("""{"status":"ok","token":"tok-1","user":{"login":"anna","ip":"127.0.0.1"},"tariff":{"id":"7"}}""")
                } else {
                    // A refusal returns 401 with the message nested under detail.
                    json("""{"status":"error","detail":{"message":"bad credentials"}}""", 401)
                }
            }
            "/api/v1/playlist" ->
                if (req.getHeader("Authorization") == "Bearer tok-1") {
                    // The playlist answer points at a file on the same host the request went to.
                    json("""{"status":"ok","tariff":{"code":"base"},"playlist":{"file":"p.m3u","url":"http://$host/p.m3u"}}""")
                } else {
                    json("""{"status":"error"}""", 401)
                }
            else -> MockResponse().setResponseCode(404)
        }
    }.also { servers.add(it) }

    /**
     * Builds the activity through resume, types into both fields and presses the button, as a user
     * would.
     */
    private fun loginWith(login: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etLogin).setText(login)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<Button>(R.id.btnLogin).performClick()
        return activity
    }

    @Test
    fun emptyFieldsAreRefusedWithAToastAndNothingIsSent() {
        val server = api("media-primary.example")
        // A password of only spaces counts as empty.
        val activity = loginWith("anna", "   ")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Введіть логін і пароль з uBilling", ShadowToast.getTextOfLatestToast())
        // No request reached the server, so the check happens before any network call.
        assertEquals(0, server.requestCount)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun goodCredentialsStoreTokenAndOpenThePlayer() {
        api("media-primary.example")
        val activity = loginWith("anna", "secret")
        assertEquals(PlayerActivity::class.java.name, nextStarted(activity).component?.className)
        assertEquals("tok-1", prefs.token)
        assertEquals("anna", prefs.login)
        assertEquals("7", prefs.tariffId)
        // The playlist URL comes from the second request, which is made after the token is stored,
        // so the test waits for it instead of asserting at once.
        waitUntil { prefs.playlistUrl == "http://media-primary.example/p.m3u" }

        // With the token stored, the form is skipped.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // A second launch with a stored token goes straight to the player and finishes itself,
        // without waiting for a click.
        assertEquals(PlayerActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun networkFailureOnThePrimaryHostIsRetriedOnTheBackup() {
        // Only the backup host is served, so the login request has to fall back to it.
        val backup = api("media-backup.example") // nothing listens on the primary host
        val activity = loginWith("anna", "secret")
        assertEquals(PlayerActivity::class.java.name, nextStarted(activity).component?.className)
        assertEquals("tok-1", prefs.token)
        // The first request the backup received was the login itself.
        assertEquals("/api/v1/auth/login", backup.takeRequest().path)
    }

    @Test
    fun refusedLoginShowsTheErrorAndStoresNothing() {
        api("media-primary.example")
        val activity = loginWith("anna", "wrong")
        // The 401 answer produces an error toast; the test matches only its fixed prefix.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Помилка авторизації") == true }
        assertNull(prefs.token)
        assertNull(prefs.tariffId)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The button is enabled again after the failure, so the user can retry.
        assertTrue(activity.findViewById<Button>(R.id.btnLogin).isEnabled)
    }
}

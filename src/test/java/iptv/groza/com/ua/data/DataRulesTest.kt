package iptv.groza.com.ua.data

import iptv.groza.com.ua.data.prefs.ChannelPrefs
import iptv.groza.com.ua.data.prefs.PrefsManager
import iptv.groza.com.ua.data.repo.GrozaRepository
import iptv.groza.com.ua.json
import iptv.groza.com.ua.serve
import iptv.groza.com.ua.ui.live.LiveChannel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun recentMovesAReplayedChannelToTheTopAndKeepsTheLatestSixty() {
        for (i in 1..61) ChannelPrefs.addRecent(app, LiveChannel(i, "C$i", "u$i"))
        ChannelPrefs.addRecent(app, LiveChannel(5, "C5", "u5"))
        val recent = ChannelPrefs.getRecent(app).map { it.url }
        assertEquals(60, recent.size)
        assertEquals(listOf("u5", "u61", "u60"), recent.take(3))
        assertEquals(1, recent.count { it == "u5" })
        assertEquals("u2", recent.last()) // the oldest, u1, dropped
        assertEquals("u5", ChannelPrefs.getLastPlayedUrl(app))
    }

    @Test
    fun onlyNetworkFailuresGoToTheBackupHost() = runBlocking {
        val prefs = PrefsManager(app)
        val repo = GrozaRepository(prefs)
        // No token: no request at all.
        assertTrue(repo.loadPlaylist().isFailure)

        val primary = serve("media-primary.example", tls = true) { json("""{"status":"error"}""", 500) }
        val backup = serve("media-backup.example", tls = true) { json("""{"status":"ok","token":"t","user":{"login":"a","ip":"1"},"tariff":{"id":"1"}}""") }
        try {
            assertTrue(repo.login("a", "b", "tv-1").isFailure)
            assertEquals(1, primary.requestCount)
            assertEquals(0, backup.requestCount)
            assertEquals(null, prefs.token)
        } finally {
            primary.shutdown()
            backup.shutdown()
        }
    }
}

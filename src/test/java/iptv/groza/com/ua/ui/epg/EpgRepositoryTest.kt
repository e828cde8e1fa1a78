package iptv.groza.com.ua.ui.epg

import iptv.groza.com.ua.serve
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EpgRepositoryTest {

    private val app = RuntimeEnvironment.getApplication()
    private val hour = 3_600_000L
    private val now = System.currentTimeMillis() / hour * hour + hour / 2 // half past the hour

    /** Hourly programmes for "one" (display name "First One") from [offset] zone, and one for "two". */
    private fun guide(zone: String = "+0000", programmes: Int = 40, title: String = "P"): String {
        val fmt = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT$zone") }
        val start = now - hour / 2 - 4 * hour
        return buildString {
            append("<tv><channel id=\"one\"><display-name>First One</display-name></channel>\n")
            for (i in 0 until programmes) {
                val s = start + i * hour
                append("<programme start=\"${fmt.format(Date(s))} $zone\" stop=\"${fmt.format(Date(s + hour))} $zone\" channel=\"one\">")
                append("<title>$title$i</title><desc>${"d".repeat(150)}</desc></programme>\n")
            }
            append("<programme start=\"${fmt.format(Date(start))} $zone\" channel=\"two\"><title>Two</title></programme>\n</tv>\n")
        }
    }

    @Test
    fun zoneOffsetsAliasesWhitelistAndProgress() = runBlocking {
        val server = serve("media-primary.example") { MockResponse().setBody(guide("+0200")) }
        try {
            val epg = EpgRepository(app)
            assertTrue(epg.ensureLoaded("http://media-primary.example/epg.xml", setOf("one")))
            // Found by id and by display name; "two" is outside the whitelist.
            val info = epg.getNowNextInfo("one", now)!!
            assertEquals(listOf("P4", "P5"), listOf(info.nowTitle, info.nextTitle))
            assertEquals(0.5f, info.progress01!!, 0.001f)
            assertEquals("P4", epg.getNowNextInfo("First One", now)?.nowTitle)
            assertNull(epg.getNowNextInfo("two", now))
            assertEquals(3, epg.getUpcomingLines("one", limit = 3, nowMs = now).size)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun gzipGuideIsReadAndCacheServesWhenTheServersAreDown() = runBlocking {
        val gz = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(guide().toByteArray()) } }.toByteArray()
        val server = serve("media-primary.example") { MockResponse().setBody(Buffer().write(gz)) }
        assertTrue(EpgRepository(app).ensureLoaded("http://media-primary.example/epg.xml.gz"))
        server.shutdown()

        // A new repository, no server: the cached guide is used.
        val cached = EpgRepository(app)
        assertTrue(cached.ensureLoaded("http://media-primary.example/epg.xml.gz"))
        assertEquals("P4", cached.getNowNextInfo("one", now)?.nowTitle)
    }

    @Test
    fun cacheServesOnlyItsOwnUrlAndAgesWhileItIsRead() = runBlocking {
        val server = serve("media-primary.example") { req -> MockResponse().setBody(guide(title = if (req.path == "/b.xml") "Q" else "P")) }
        try {
            assertTrue(EpgRepository(app).ensureLoaded("http://media-primary.example/a.xml"))
            // Another guide URL while the cache is fresh: that URL's guide, not the cached one.
            val other = EpgRepository(app)
            assertTrue(other.ensureLoaded("http://media-primary.example/b.xml"))
            assertEquals("Q4", other.getNowNextInfo("one", now)?.nowTitle)

            // Read from the cache at 23 h old, the cache is stale an hour later and is downloaded again.
            val cache = File(app.cacheDir, "epg_cache.xml")
            cache.setLastModified(System.currentTimeMillis() - 23 * hour)
            val requests = server.requestCount
            assertTrue(EpgRepository(app).ensureLoaded("http://media-primary.example/b.xml"))
            assertEquals(requests, server.requestCount)
            cache.setLastModified(cache.lastModified() - 2 * hour)
            assertTrue(EpgRepository(app).ensureLoaded("http://media-primary.example/b.xml"))
            assertEquals(requests + 1, server.requestCount)
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun tooSmallDownloadIsNotAGuide() = runBlocking {
        val server = serve("media-primary.example") { MockResponse().setBody(guide(programmes = 3)) }
        try {
            val epg = EpgRepository(app)
            assertFalse(epg.ensureLoaded("http://media-primary.example/epg.xml"))
            assertNull(epg.getNowNextInfo("one", now))
            assertEquals(2, server.requestCount) // two tries; the backup host does not answer
        } finally {
            server.shutdown()
        }
    }
}

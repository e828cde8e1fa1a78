package iptv.groza.com.ua.ui.player

import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import iptv.groza.com.ua.R
import iptv.groza.com.ua.data.prefs.ChannelPrefs
import iptv.groza.com.ua.data.prefs.PrefsManager
import iptv.groza.com.ua.json
import iptv.groza.com.ua.serve
import iptv.groza.com.ua.ui.live.LiveChannelAdapter
import iptv.groza.com.ua.waitUntil
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val servers = ArrayList<MockWebServer>()
    /**
     * Stream and logo paths that reached the server. A concurrent queue is used because the
     * servers record them on their own threads while the test reads them.
     */
    private val requested = java.util.concurrent.ConcurrentLinkedQueue<String>()

    /**
     * Three channels in two groups. Only News 24 has tvg-logo, and the header's url-tvg names the
     * guide on the primary host.
     */
    private val playlist = """
        #EXTM3U url-tvg="http://media-primary.example/epg.xml"
        #EXTINF:-1 tvg-id="news.ua" tvg-name="News" tvg-logo="http://media-primary.example/logo/news.png" group-title="Новини",News 24
        http://media-primary.example/live/news.ts
        #EXTINF:-1 tvg-id="weather.ua" group-title="Новини",Weather
        http://media-primary.example/live/weather.ts
        #EXTINF:-1 tvg-id="kino.ua" group-title="Кіно",Kino 1
        http://media-primary.example/live/kino.ts
    """.trimIndent()

    /**
     * An 8×8 PNG served as the News 24 logo, so that one logo really loads.
     */
    private val logo = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Before
    fun token() {
        // A stored token makes the activity fetch the playlist instead of asking for a login.
        PrefsManager(app).token = "tok-1"
    }

    @After
    fun stop() = servers.forEach { it.shutdown() }

    /** API (https), playlist, guide and streams (http) on [host]; the playlist URL names the primary host. */
    private fun media(host: String) = listOf(false, true).forEach { tls -> serve(host, tls) { req ->
        val path = req.path.orEmpty()
        when {
            // The playlist URL names the primary host even when this runs on the backup host.
            path == "/api/v1/playlist" -> json(
                """{"status":"ok","tariff":{"code":"base"},"playlist":{"file":"p.m3u","url":"http://media-primary.example/p.m3u"}}"""
            )
            path == "/p.m3u" -> MockResponse().setBody(playlist)
            path == "/epg.xml" -> MockResponse().setBody(guide())
            path == "/logo/news.png" -> MockResponse().setBody(Buffer().write(logo))
            // Streams and unknown logos get 404 but are recorded, so tests can tell that they were
            // requested.
            path.startsWith("/live/") || path.startsWith("/logo/") -> {
                requested.add(path)
                MockResponse().setResponseCode(404)
            }
            else -> MockResponse().setResponseCode(404)
        }
    }.also { servers.add(it) } }

    /** Half-hour programmes from three hours ago for the next ten hours, per channel. */
    private fun guide(): String {
        // The XMLTV time form: fourteen digits followed by the offset, which is always +0000 here.
        val fmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val half = 30 * 60_000L
        // Now is floored to its half hour and moved back six slots (three hours). Slot 6 therefore
        // holds the programme on air, and slot 7 the next one.
        val start = System.currentTimeMillis() / half * half - 6 * half
        return buildString {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n")
            for (id in listOf("news.ua", "weather.ua", "kino.ua")) {
                append("<channel id=\"$id\"><display-name>$id</display-name></channel>\n")
            }
            for (id in listOf("news.ua", "weather.ua", "kino.ua")) {
                // 26 slots of 30 minutes span thirteen hours, three of them before now.
                for (i in 0 until 26) {
                    val s = start + i * half
                    append("<programme start=\"${fmt.format(Date(s))}\" stop=\"${fmt.format(Date(s + half))}\" channel=\"$id\">")
                    append("<title>$id show $i</title><desc>Programme $i of $id</desc></programme>\n")
                }
            }
            append("</tv>\n")
        }
    }

    /**
     * setup takes the activity through create, start, resume and visible.
     */
    private fun start(): ActivityController<PlayerActivity> =
        Robolectric.buildActivity(PlayerActivity::class.java).setup()

    private val PlayerActivity.list get() = findViewById<RecyclerView>(R.id.rvChannels)
    private val PlayerActivity.adapter get() = list.adapter as LiveChannelAdapter
    /**
     * The URI of the media item the player currently holds, or null when no player or item is set.
     */
    private val PlayerActivity.playingUrl
        get() = findViewById<PlayerView>(R.id.playerView).player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /** The rows as the drawer lists them: "# group" for a header, else the channel's name. */
    private fun PlayerActivity.rows(): List<String> {
        // A fixed 600×2000 layout gives every row of these short lists a bound view holder, so
        // header text can be read from its view.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 2000)
        return (0 until adapter.itemCount).map { pos ->
            adapter.getChannelAtAdapterPosition(pos)?.name
                ?: "# " + list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(R.id.tvChannelName).text
        }
    }

    private fun PlayerActivity.row(name: String): View {
        // first throws if no channel has that name, which fails the test.
        val pos = (0 until adapter.itemCount).first { adapter.getChannelAtAdapterPosition(it)?.name == name }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    // The drawer slides as it is drawn, and Robolectric draws no frames: computeScroll is that step.
    private fun DrawerLayout.settle(open: Boolean) = waitUntil { computeScroll(); isDrawerOpen(GravityCompat.START) == open }

    /**
     * Keys are sent to the activity itself, which handles the remote keys itself.
     */
    private fun PlayerActivity.key(code: Int) {
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        waitUntil { true }
    }

    @Test
    fun liveTvListsPlaysFavouritesRecentAndSwitchesChannels() {
        media("media-primary.example")
        val controller = start()
        val activity = controller.get()
        waitUntil { activity.adapter.itemCount > 0 }
        // Menu opens the drawer, Back closes it before it leaves.
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerRoot)
        // Menu opens the drawer and Back closes it, each after the drawer has settled.
        activity.key(KeyEvent.KEYCODE_MENU)
        drawer.settle(open = true)
        activity.key(KeyEvent.KEYCODE_BACK)
        drawer.settle(open = false)
        assertFalse(activity.isFinishing)


        // Groups appear in playlist order, each header followed by its channels.
        assertEquals(listOf("# Новини", "News 24", "Weather", "# Кіно", "Kino 1"), activity.rows())
        // The first channel plays, and its stream is asked of the server.
        assertEquals("http://media-primary.example/live/news.ts", activity.playingUrl)
        assertTrue(activity.findViewById<PlayerView>(R.id.playerView).player!!.playWhenReady)
        waitUntil { "/live/news.ts" in requested }
        // The server has no such stream: the playback error is shown.
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.player_error) }

        // A logo that loads hides the letter badge. Without tvg-logo, the logo is looked for beside
        // the guide, by tvg-id; when it fails, the badge stays.
        waitUntil { activity.row("News 24").findViewById<View>(R.id.tvBadge).visibility == View.GONE }
        // Weather has no tvg-logo, so its logo is looked for at /logo/ plus its tvg-id plus .png
        // on the guide's host. That request is answered 404.
        waitUntil { "/logo/weather.ua.png" in requested }
        assertEquals(View.VISIBLE, activity.row("Weather").findViewById<View>(R.id.tvBadge).visibility)

        activity.row("Kino 1").performClick()
        assertEquals("http://media-primary.example/live/kino.ts", activity.playingUrl)
        // Channel up steps back in the list from Kino 1 to Weather, past the Кіно header; channel
        // down returns.
        activity.key(KeyEvent.KEYCODE_CHANNEL_UP)
        assertEquals("http://media-primary.example/live/weather.ts", activity.playingUrl)
        activity.key(KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertEquals("http://media-primary.example/live/kino.ts", activity.playingUrl)

        // A long press toggles the favourite by stream URL in ChannelPrefs.
        activity.row("Weather").performLongClick()
        assertTrue(ChannelPrefs.isFavorite(app, "http://media-primary.example/live/weather.ts"))
        activity.findViewById<Button>(R.id.btnFav).performClick()
        // The favourites button switches the list and the title; only Weather is left, still under
        // its group header.
        assertEquals(app.getString(R.string.favorites), activity.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(listOf("# Новини", "Weather"), activity.rows())
        assertEquals("Weather  ★", activity.row("Weather").findViewById<TextView>(R.id.tvChannelName).text.toString())

        // Recent: the latest first, one entry a channel.
        activity.findViewById<Button>(R.id.btnRecent).performClick()
        // Plays went News 24, Kino 1, Weather, Kino 1, so Kino 1 comes first and appears once.
        // Weather and News 24 then share one Новини header.
        assertEquals(listOf("# Кіно", "Kino 1", "# Новини", "Weather", "News 24"), activity.rows())
        // The second launch below must read the last played channel from stored state, so the
        // first activity is destroyed here.
        controller.pause().stop().destroy()

        // Opened again, the last played channel plays.
        val again = start().get()
        waitUntil { again.adapter.itemCount > 0 }
        assertEquals("http://media-primary.example/live/kino.ts", again.playingUrl)
    }

    @Test
    fun guideGivesNowNextOnSwitchAndTheUpcomingListOnInfo() {
        media("media-primary.example")
        val activity = start().get()
        val now = activity.findViewById<TextView>(R.id.microOsdNow)
        waitUntil { now.text.isNotEmpty() }
        // Slot 6 is the programme on air and slot 7 the next one, as set up in guide.
        assertEquals("news.ua show 6", now.text.toString())
        assertEquals("news.ua show 7", activity.findViewById<TextView>(R.id.microOsdNext).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.microOsdRoot).visibility)

        // Channel down moves from News 24 to Weather, and the micro OSD switches to Weather's
        // title and programme.
        activity.key(KeyEvent.KEYCODE_CHANNEL_DOWN)
        assertEquals("Weather", activity.findViewById<TextView>(R.id.microOsdTitle).text.toString())
        assertEquals("weather.ua show 6", now.text.toString())

        activity.key(KeyEvent.KEYCODE_INFO)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.epgPanelRoot).visibility)
        assertEquals("Weather", activity.findViewById<TextView>(R.id.epgPanelTitle).text.toString())
        val lines = activity.findViewById<TextView>(R.id.epgPanelList).text.lines()
        // The panel lists ten programmes, starting with the current one, which is marked with a
        // play triangle.
        assertEquals(10, lines.size)
        assertTrue(lines[0], lines[0].startsWith("\u25b6 ") && lines[0].endsWith("weather.ua show 6"))
        assertTrue(lines[1], lines[1].endsWith("weather.ua show 7"))
        // INFO toggles the panel: pressing it again hides it.
        activity.key(KeyEvent.KEYCODE_INFO)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.epgPanelRoot).visibility)
    }

    @Test
    fun playlistIsFetchedFromTheBackupHostWhenThePrimaryDoesNotAnswer() {
        // Only the backup host answers, so both the API call and the playlist file, whose URL
        // names the primary host, come from the backup.
        media("media-backup.example")
        val activity = start().get()
        waitUntil { activity.adapter.itemCount > 0 }
        assertEquals(listOf("# Новини", "News 24", "Weather", "# Кіно", "Kino 1"), activity.rows())
    }

    @Test
    fun unreachablePlaylistShowsTheError() {
        // A stored playlist URL with no server behind it: loading fails, the error toast shows and
        // the list stays empty.
        PrefsManager(app).playlistUrl = "http://media-primary.example/p.m3u"
        val activity = start().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.player_error) }
        assertEquals(0, activity.adapter.itemCount)
    }

    @Test
    fun m3uParsingKeepsOrderAttributesGroupsAndSkipsMalformedEntries() {
        val activity = start().get()
        // Parsed directly on a started activity, with no server involved.
        val channels = activity.parseM3UKeepOrder(
            """
            #EXTM3U x-tvg-url="http://media-backup.example/guide.xml.gz"
            #EXTINF:-1 tvg-id="a1" tvg-name="Alpha" tvg-logo="http://l/a.png" group-title="News, World",Alpha, the first
            #EXTVLCOPT:http-user-agent=tv
            http://s/a.ts
            #EXTINF:-1 tvg-id="lost",Lost without a URL
            #EXTINF:-1 group-title="",Beta
            http://s/b.ts
            http://s/stray.ts
            #EXTINF:-1,
            http://s/c.ts
            """.trimIndent()
        )
        // The x-tvg-url header is accepted as well as url-tvg and stored as the guide URL.
        assertEquals("http://media-backup.example/guide.xml.gz", PrefsManager(app).epgUrl)
        // Four entries are dropped or skipped: the EXTVLCOPT line, the entry "Lost" (followed by
        // another EXTINF instead of a URL), and the stray URL with no EXTINF before it. Three
        // channels are kept.
        assertEquals(listOf("http://s/a.ts", "http://s/b.ts", "http://s/c.ts"), channels.map { it.url })
        // Ids are renumbered 0, 1, 2 over the kept channels, not counted over the EXTINF lines.
        assertEquals(listOf(0, 1, 2), channels.map { it.id })
        val a = channels[0]
        // The name is taken after the comma that follows the attributes, so commas inside
        // group-title and in the name itself survive.
        assertEquals(listOf("Alpha, the first", "a1", "Alpha", "http://l/a.png", "News, World"), listOf(a.name, a.tvgId, a.tvgName, a.logoUrl, a.group))
        // An empty group-title falls back to "Інше", and a missing tvg-id stays null.
        assertEquals("Інше", channels[1].group)
        assertEquals(null, channels[1].tvgId)
        // An entry with an empty name takes its URL as the name.
        assertEquals("http://s/c.ts", channels[2].name)
    }
}

package iptv.groza.com.ua.ui.details

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.leanback.media.MediaPlayerAdapter
import androidx.leanback.media.PlaybackTransportControlGlue
import iptv.groza.com.ua.R
import iptv.groza.com.ua.ui.playback.PlaybackActivity
import iptv.groza.com.ua.ui.playback.PlaybackVideoFragment
import iptv.groza.com.ua.visibleTexts
import iptv.groza.com.ua.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class DetailsActivityTest {

    private fun glue(intent: Intent): PlaybackTransportControlGlue<MediaPlayerAdapter> {
        val activity = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.fragments.single() as PlaybackVideoFragment
        val field = PlaybackVideoFragment::class.java.getDeclaredField("transportGlue").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return field.get(fragment) as PlaybackTransportControlGlue<MediaPlayerAdapter>
    }

    @Test
    fun detailsPlayOpensPlaybackOfTheChannel() {
        val app = RuntimeEnvironment.getApplication()
        val details = Robolectric.buildActivity(
            DetailsActivity::class.java,
            Intent(app, DetailsActivity::class.java)
                .putExtra(VideoDetailsFragment.EXTRA_TITLE, "News 24 details")
                .putExtra("channel_name", "News 24")
                .putExtra("channel_url", "http://media-primary.example/live/news.ts")
        ).setup().get()
        val root = details.findViewById<View>(R.id.details_fragment)
        waitUntil { "Play" in visibleTexts(root) }
        assertNotNull(visibleTexts(root).single { it == "News 24 details" })

        val play = details.findViewById<View>(R.id.details_fragment).findViewWithText("Play")
        play.performClick()
        val next = shadowOf(details).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, next.component?.className)

        // The device plays the stream: here its media player is told what the stream holds.
        val stream = DataSource.toDataSource(app, Uri.parse("http://media-primary.example/live/news.ts"))
        ShadowMediaPlayer.addMediaInfo(stream, ShadowMediaPlayer.MediaInfo(60_000, 0))
        val glue = glue(next)
        assertEquals("News 24", glue.title)
        assertEquals(stream, shadowOf(glue.playerAdapter.mediaPlayer).dataSource)

        // Opened without a channel, the placeholder title and no source.
        val empty = glue(Intent(app, PlaybackActivity::class.java))
        assertEquals("Channel", empty.title)
        assertNull(shadowOf(empty.playerAdapter.mediaPlayer).dataSource)
    }

    private fun View.findViewWithText(text: String): View {
        val out = ArrayList<View>()
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.first()
    }
}

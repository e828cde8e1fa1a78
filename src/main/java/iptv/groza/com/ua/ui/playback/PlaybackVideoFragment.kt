/*
 * Plays a single channel in a Leanback video fragment. onCreate reads the name and URL from the
 * activity intent, wires a MediaPlayerAdapter into a transport glue hosted by this fragment, and
 * starts the stream. onPause then pauses that same adapter through the stored glue.
 */
package iptv.groza.com.ua.ui.playback

import android.net.Uri
import android.os.Bundle

import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.MediaPlayerAdapter
import androidx.leanback.media.PlaybackTransportControlGlue

class PlaybackVideoFragment : VideoSupportFragment() {

    /**
     * Kept only so onPause can reach the adapter. It stays null until onCreate runs, hence the
     * safe calls there.
     */
    private var transportGlue: PlaybackTransportControlGlue<MediaPlayerAdapter>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val channelName = requireActivity().intent.getStringExtra("channel_name") ?: "Channel"
        // A missing URL becomes an empty string, so the data source step below is skipped and
        // nothing plays.
        val channelUrl = requireActivity().intent.getStringExtra("channel_url") ?: ""

        // Створюємо TransportControlGlue (лише один раз)
        val glueHost = VideoSupportFragmentGlueHost(this)
        // 0 = no repeat
        val playerAdapter = MediaPlayerAdapter(requireActivity()).apply { setRepeatAction(0) }

        val glueLocal = PlaybackTransportControlGlue(requireActivity(), playerAdapter).apply {
            host = glueHost
            title = channelName
            subtitle = ""
            // Playback begins on its own once the adapter is prepared, so setting the data source
            // is enough.
            playWhenPrepared()
        }
        transportGlue = glueLocal

        // Відкриваємо потік
        if (channelUrl.isNotBlank()) {
            glueLocal.playerAdapter.setDataSource(Uri.parse(channelUrl))
        }
    }

    override fun onPause() {
        super.onPause()
        transportGlue?.playerAdapter?.pause()
    }
}

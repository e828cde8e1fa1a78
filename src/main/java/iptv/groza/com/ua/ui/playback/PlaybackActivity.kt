package iptv.groza.com.ua.ui.playback

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Hosts PlaybackVideoFragment, which reads channel_name and channel_url from this intent.
 */
class PlaybackActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, PlaybackVideoFragment())
                .commit()
        }
    }
}

package iptv.groza.com.ua.ui.details

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import iptv.groza.com.ua.R
import iptv.groza.com.ua.databinding.ActivityDetailsBinding

/**
 * Channel details: VideoDetailsFragment in the details_fragment container.
 */
class DetailsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityDetailsBinding.inflate(layoutInflater).root)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.details_fragment, VideoDetailsFragment())
                .commit()
        }
    }
}

package iptv.groza.com.ua.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import iptv.groza.com.ua.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    // Each binding looks up its views by the committed ids, and throws when one is missing.
    @Test
    fun everyLayoutInflatesThroughItsBinding() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_GrozaIPTV)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        for (binding in listOf(
            ActivityDetailsBinding::class.java, ActivityLiveTvBinding::class.java, ActivityLoginBinding::class.java,
            ActivityPlayerBinding::class.java, DialogExitPremiumBinding::class.java,
            DialogPlaybackFailedGrozaBinding::class.java, DialogUpdatePremiumBinding::class.java,
            FragmentPlaybackStubBinding::class.java, ItemChannelBinding::class.java, ItemLiveChannelBinding::class.java,
            ItemLiveGroupHeaderBinding::class.java, ViewCornerIndicatorBinding::class.java,
            ViewEpgPanelBinding::class.java, ViewMicroOsdBinding::class.java, ViewOsdOverlayBinding::class.java,
        )) {
            val inflate = binding.getMethod("inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            assertNotNull(binding.simpleName, (inflate.invoke(null, inflater, parent, false) as ViewBinding).root)
        }
        assertNotNull(inflater.inflate(R.layout.activity_main, parent, false))
    }
}

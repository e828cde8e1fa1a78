/*
 * Checks that the splash screen routes to the login screen when no token is stored and to the
 * player once one is. It also checks that the splash finishes itself after handing over.
 */
package iptv.groza.com.ua.ui.splash

import iptv.groza.com.ua.data.prefs.PrefsManager
import iptv.groza.com.ua.nextStarted
import iptv.groza.com.ua.ui.login.LoginActivity
import iptv.groza.com.ua.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    // No update server answers here, so the check ends at once and the splash goes on.
    @Test
    fun withoutTokenGoesToLoginAndWithTokenToPlayer() {
        // No token is stored yet, so this first run goes to the login screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, nextStarted(splash).component?.className)
        assertTrue(splash.isFinishing)

        // Storing a token before the second launch switches the route to the player.
        PrefsManager(RuntimeEnvironment.getApplication()).token = "t-1"
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(PlayerActivity::class.java.name, nextStarted(again).component?.className)
    }
}

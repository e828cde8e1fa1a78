/*
 * Shows the launch layout, waits 300 ms, then calls AppUpdate.checkAndUpdate with a callback that
 * opens PlayerActivity when a saved token exists and LoginActivity otherwise. The callback
 * finishes this activity, so Back does not return to the splash. Every onResume also asks
 * AppUpdate to continue a pending install.
 */
package iptv.groza.com.ua.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import iptv.groza.com.ua.R
import iptv.groza.com.ua.data.prefs.PrefsManager
import iptv.groza.com.ua.ui.login.LoginActivity
import iptv.groza.com.ua.ui.player.PlayerActivity
import iptv.groza.com.ua.update.AppUpdate
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    private lateinit var prefs: PrefsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        prefs = PrefsManager(this)

        // The delay runs in lifecycleScope, so if the activity is destroyed during the 300 ms the
        // update check is never started.
        lifecycleScope.launch {
            delay(300)

            AppUpdate.checkAndUpdate(this@SplashActivity) {
                // После проверки обновлений: есть токен — в плеер, иначе — на логин
                val token = prefs.token
                val next = if (!token.isNullOrEmpty()) {
                    Intent(this@SplashActivity, PlayerActivity::class.java)
                } else {
                    Intent(this@SplashActivity, LoginActivity::class.java)
                }
                startActivity(next)
                // finish() comes after startActivity so the next screen replaces the splash in the
                // back stack.
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppUpdate.resumePendingInstallIfAllowed(this)
    }
}

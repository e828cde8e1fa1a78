/*
 * Gates entry to the player behind a login. On creation it styles the support line, and if the
 * prefs already hold a non-empty token it opens PlayerActivity and closes itself; otherwise the
 * button triggers performLogin. performLogin checks the trimmed fields, then runs repo.login
 * inside lifecycleScope with a device id built from ANDROID_ID, locking the form while the call is
 * in flight. On success it starts a playlist load and opens the player; on failure it shows a
 * toast. The repository is built on the same PrefsManager instance that the token check reads.
 */
package iptv.groza.com.ua.ui.login

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import iptv.groza.com.ua.R
import iptv.groza.com.ua.data.prefs.PrefsManager
import iptv.groza.com.ua.data.repo.GrozaRepository
import iptv.groza.com.ua.ui.player.PlayerActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Екран логіну. Якщо токен уже збережено — одразу відкриває плеєр.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var prefs:    PrefsManager
    private lateinit var repo:     GrozaRepository
    private lateinit var etLogin:  EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var tvSupport: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        prefs    = PrefsManager(this)
        repo     = GrozaRepository(prefs)
        etLogin  = findViewById(R.id.etLogin)
        etPassword = findViewById(R.id.etPassword)
        btnLogin = findViewById(R.id.btnLogin)
        progressBar = findViewById(R.id.progressBar)
        tvSupport = findViewById(R.id.tvSupport)

        val supportText = "Підтримка: 0800 000 000"
        val supportLabel = "Підтримка: "
        val span = SpannableString(supportText)
        val supportLabelColor = Color.parseColor("#97A3B3")

        // The label span covers indices 0 up to the label's length, which is 11 characters for
        // "Підтримка: ". The bold and 1.12x size spans cover the rest of the text, through
        // span.length, so only the number is emphasised.
        span.setSpan(ForegroundColorSpan(supportLabelColor), 0, supportLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(StyleSpan(Typeface.BOLD), supportLabel.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(RelativeSizeSpan(1.12f), supportLabel.length, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvSupport.text = span

        // Якщо вже залогінений — одразу переходимо
        if (!prefs.token.isNullOrEmpty()) {
            openPlayer()
            // Finishing removes the login screen from the back stack, so Back from the player does
            // not return here. The return skips the click listener, because this activity is
            // closing.
            finish()
            return
        }

        btnLogin.setOnClickListener { performLogin() }
    }

    private fun performLogin() {
        val login    = etLogin.text.toString().trim()
        val password = etPassword.text.toString().trim()

        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (login.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Введіть логін і пароль з uBilling", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            setLoading(true)

            val deviceId = getAuthDeviceId()
            val result   = repo.login(login, password, deviceId)

            // Loading is cleared before the result is examined, so after a failure the form is
            // usable again.
            setLoading(false)

            result.onSuccess {
                // Після логіна одразу завантажуємо канали
                CoroutineScope(Dispatchers.Main).launch {
                    // This runs in its own coroutine, so opening the player does not wait for the
                    // playlist to load, and outside this activity's scope, so finish() does not cut it off.
                    repo.loadPlaylist()
                }
                openPlayer()
                finish()
            }.onFailure { e ->
                Toast.makeText(
                    this@LoginActivity,
                    "Помилка авторизації: ${e.message ?: "Невідома помилка авторизації"}",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Disabling the button and the fields while a request runs stops a second login from starting
     * on top of the first.
     */
    private fun setLoading(isLoading: Boolean) {
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        btnLogin.isEnabled     = !isLoading
        etLogin.isEnabled      = !isLoading
        etPassword.isEnabled   = !isLoading
    }

    /**
     * android_id — ідентифікатор пристрою для TV з префіксом "tv-".
     */
    private fun getAuthDeviceId(): String {
      val androidId = Settings.Secure.getString(
        contentResolver,
        Settings.Secure.ANDROID_ID
      )
    
      val prefix = "tv-"
      // Every id starts with "tv-". If ANDROID_ID comes back null, the result is "tv-unknown".
      return prefix + (androidId ?: "unknown")
    }

    private fun openPlayer() {
        startActivity(Intent(this, PlayerActivity::class.java))
    }
}

package iptv.groza.com.ua.update

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import iptv.groza.com.ua.R
import iptv.groza.com.ua.json
import iptv.groza.com.ua.nextStarted
import iptv.groza.com.ua.serve
import iptv.groza.com.ua.ui.login.LoginActivity
import iptv.groza.com.ua.ui.splash.SplashActivity
import iptv.groza.com.ua.waitUntil
import java.io.File
import java.security.MessageDigest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {

    private val servers = ArrayList<MockWebServer>()

    // The resource package that the build makes is an archive of this app's package.
    private val apk = File("target/resources.ap_").readBytes()
    /**
     * The lowercase hex SHA-256 of those bytes, which the JSON answer advertises as the expected
     * digest.
     */
    private val apkSha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }

    @After
    fun stop() = servers.forEach { it.shutdown() }

    /**
     * Every request to the update host, whatever its path, gets the same JSON answer.
     */
    private fun updates(versionJson: String) =
        serve("updates.example") { json(versionJson) }.also { servers.add(it) }

    /**
     * Serves the package bytes for any path on the host.
     */
    private fun apkHost(host: String) =
        serve(host) { MockResponse().setBody(Buffer().write(apk)) }.also { servers.add(it) }

    /**
     * The package URL always names the primary host; callers pick which host actually serves it.
     */
    private fun formatA(code: Int, sha: String = apkSha) =
        """{"versionCode":$code,"versionName":"1.$code","apkUrl":"http://media-primary.example/app.apk","sha256":"$sha","changelog":["Faster start","New guide"]}"""

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup()

    private fun updateDialog(): Dialog {
        // The dialog may be shown after a background check, so this waits until the latest dialog
        // is showing.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun newerVersionOpensTheDialogAndLaterContinues() {
        updates(formatA(5))
        val activity = splash().get()
        val dialog = updateDialog()
        // versionName "1.5" goes into the status line, and changelog entries are joined one per
        // line.
        assertEquals("✅ Є оновлення 1.5", dialog.text(R.id.tv_update_status))
        assertEquals("Faster start\nNew guide", dialog.text(R.id.tv_update_notes))

        // Cancel closes the dialog and lets the splash go on to the login screen.
        dialog.findViewById<Button>(R.id.btn_update_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(LoginActivity::class.java.name, nextStarted(activity).component?.className)
    }

    @Test
    fun equalOrOlderVersionAndBadJsonGoStraightOn() {
        // The first answer uses other keys and version code 1, the second has version code 0, and
        // the third is not JSON. In none of them does the splash show a dialog.
        for (answer in listOf(
            """{"latestVersionCode":1,"latestVersionName":"1.0","apkUrl":"http://updates.example/a.apk","notes":"x"}""",
            formatA(0),
            "not json",
        )) {
            val server = updates(answer)
            val activity = splash().get()
            assertEquals(answer, LoginActivity::class.java.name, nextStarted(activity).component?.className)
            assertNull(answer, ShadowDialog.getLatestDialog())
            // Each pass starts its own server on the same host, so the previous one is stopped
            // first.
            server.shutdown()
        }
    }

    @Test
    fun downloadWithWrongSha256IsRefused() {
        // The advertised digest differs from the package's, so verification has to fail.
        updates(formatA(5, sha = "00".repeat(32)))
        apkHost("media-backup.example") // the primary host does not answer: the download goes to the other host
        val activity = splash().get()
        val dialog = updateDialog()
        dialog.findViewById<Button>(R.id.btn_update_now).performClick()
        waitUntil { dialog.text(R.id.tv_update_status).startsWith("❌") }
        assertTrue(dialog.text(R.id.tv_update_status), dialog.text(R.id.tv_update_status).contains("SHA256 mismatch"))
        // The downloaded file is not kept after the mismatch, and no install screen opens.
        assertFalse(File(activity.getExternalFilesDir(null) ?: activity.filesDir, "update.apk").exists())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun afterAnErrorTheDialogOffersTheUpdateAgain() {
        val premium = PremiumUpdateDialog(Robolectric.buildActivity(Activity::class.java).setup().get())
        var starts = 0
        premium.onUpdate { starts++ }
        // After an error, showAvailable is called again with the same version to offer the update
        // once more.
        premium.showAvailable("1.5", null)
        premium.setError("Download HTTP 500")
        premium.showAvailable("1.5", null)
        val dialog = updateDialog()
        // The dialog returns to its offer state with Cancel visible again.
        assertEquals(View.VISIBLE, dialog.findViewById<Button>(R.id.btn_update_cancel).visibility)
        dialog.findViewById<Button>(R.id.btn_update_now).performClick()
        // The update button runs the registered callback once and leaves the dialog open.
        assertEquals(1, starts)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun downloadedOwnPackageIsInstalledOnceInstallsAreAllowed() {
        updates(formatA(5))
        apkHost("media-primary.example")
        val controller = splash()
        val activity = controller.get()
        val dialog = updateDialog()
        dialog.findViewById<Button>(R.id.btn_update_now).performClick()

        // Without the permission, its settings screen opens and the install waits.
        val settings = nextStarted(activity)
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:iptv.groza.com.ua", settings.dataString)
        assertFalse(dialog.isShowing)

        // Back with the permission given, the pending install resumes through the FileProvider.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        // Pausing and resuming the activity is what makes the pending install run once permission
        // is given.
        controller.pause().resume()
        val install = nextStarted(activity)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("iptv.groza.com.ua.provider", install.data?.authority)
        // The install points at update.apk through this app's provider authority, with the package
        // archive MIME type.
        assertTrue(install.dataString, install.dataString!!.endsWith("/update.apk"))
    }
}

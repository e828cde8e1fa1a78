package iptv.groza.com.ua

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The host's part of the start command (stubs/start.sh), not a test: `mvn test` leaves it out, as
 * its name does not end in Test. It starts the app from the manifest's launcher activity, starts
 * each activity of the app that the one on screen starts, as Android would, and once none follows
 * prints the screen reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        var shown: ActivityController<out Activity>? = null
        while (intent != null) {
            val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo
            if (target == null || target.packageName != app.packageName) {
                println("start: the app hands on to another app: $intent")
                break
            }
            println("start: ${target.name}")
            shown?.pause()?.stop()?.apply { if (get().isFinishing) destroy() }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(target.name) as Class<Activity>
            shown = Robolectric.buildActivity(cls, intent.setClassName(app, target.name)).setup()
            intent = settle(shown.get())
        }
        shown?.get()?.let { print(it) }
    }

    /** Lets the activity run until it starts another one, or until nothing follows for a while. */
    private fun settle(activity: Activity): Intent? {
        val end = System.currentTimeMillis() + 8_000
        while (System.currentTimeMillis() < end) {
            shadowOf(activity.mainLooper).idleFor(java.time.Duration.ofMillis(50))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun print(activity: Activity) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val views = listOfNotNull(activity.window.decorView, dialog?.window?.decorView)
        println("start: screen ${activity.javaClass.name}" + if (dialog != null) " with a dialog" else "")
        views.flatMap { visibleTexts(it) }.forEach { println("start:   $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("start:   toast: $it") }

        val root = views.first()
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        views.drop(1).forEach { v ->
            canvas.save()
            canvas.translate((root.width - v.width) / 2f, (root.height - v.height) / 2f)
            v.draw(canvas)
            canvas.restore()
        }
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: saved ${file.absolutePath}")
    }
}

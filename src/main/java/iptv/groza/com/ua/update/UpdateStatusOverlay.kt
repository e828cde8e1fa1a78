/*
 * Shows a short toast-like text badge in the top-end corner of an activity window. The badge fades
 * in over 160 ms, stays for durationMs, then fades out over 200 ms and removes itself. Only one
 * badge is tracked: each show removes the previous one first.
 */
package iptv.groza.com.ua.update

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

object UpdateStatusOverlay {

    /**
     * The latest badge, shared across every call because this is a singleton object.
     */
    private var lastView: View? = null

    fun show(activity: Activity, message: String, durationMs: Long = 1400L) {
        // If the decor view is not a ViewGroup, nothing is shown.
        val decor = activity.window.decorView as? ViewGroup ?: return

        // удаляем старое
        lastView?.let {
            try { decor.removeView(it) } catch (_: Throwable) {}
        }
        lastView = null

        val tv = TextView(activity).apply {
            text = message
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = Typeface.DEFAULT_BOLD
            val padH = dp(activity, 14)
            val padV = dp(activity, 10)
            setPadding(padH, padV, padH, padV)

            val bg = GradientDrawable().apply {
                cornerRadius = dp(activity, 18).toFloat()
                // 0xCC alpha is about 80% opaque black; the stroke is white at 0x33, about 20%.
                setColor(0xCC000000.toInt()) // тёмный
                setStroke(dp(activity, 1), 0x33FFFFFF)
            }
            background = bg
            // Starts transparent so the animation below fades it in.
            alpha = 0f
            isFocusable = false
            isFocusableInTouchMode = false
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // END follows layout direction, so in right-to-left layouts the badge sits top-left.
            gravity = Gravity.END or Gravity.TOP
            topMargin = dp(activity, 18)
            marginEnd = dp(activity, 18)
        }
        tv.layoutParams = lp

        // добавляем поверх всего
        if (decor is FrameLayout) decor.addView(tv) else {
            // Falls back to the decor view itself when there is no content frame.
            val content = decor.findViewById<FrameLayout>(android.R.id.content)
            (content ?: decor).addView(tv)
        }
        lastView = tv

        tv.animate().alpha(1f).setDuration(160).start()
        tv.postDelayed({
            tv.animate().alpha(0f).setDuration(200).withEndAction {
                try { (tv.parent as? ViewGroup)?.removeView(tv) } catch (_: Throwable) {}
                // An older badge still removes itself after a newer show, but it leaves the newer
                // lastView in place.
                if (lastView === tv) lastView = null
            }.start()
        }, durationMs)
    }

    private fun dp(activity: Activity, v: Int): Int {
        val dm = activity.resources.displayMetrics
        // Adding 0.5 before truncating rounds to nearest: at density 1.33, 14 dp is 18.62, which
        // becomes 19 px.
        return (v * dm.density + 0.5f).toInt()
    }
}

package iptv.groza.com.ua.ui.live

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * The letter badge stands in for a logo: hidden once a logo loads, shown again when it fails.
 * Returning false lets Glide set the image or the error fallback itself.
 */
class LiveLogoRequestListener(private val tvBadge: TextView) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        tvBadge.visibility = View.VISIBLE
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        tvBadge.visibility = View.GONE
        return false
    }
}

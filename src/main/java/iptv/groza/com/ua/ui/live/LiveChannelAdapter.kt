/*
 * Turns a flat channel list into RecyclerView rows, adding a group header whenever the group
 * changes and keeping the input order. submitChannels rebuilds the rows, and setSelectedUrl marks
 * which channel is highlighted. The position helpers let a caller move focus between channel rows
 * while skipping headers. Both view types inflate the same item layout: headers reuse it as a bold
 * title that cannot take focus, while channel rows show the name, a favorite star, a logo with
 * fallbacks, and a background that reflects selection and focus. On channel rows a short
 * select-key press clicks and a five-second hold toggles the favorite.
 */
package iptv.groza.com.ua.ui.live

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import iptv.groza.com.ua.R
import iptv.groza.com.ua.core.network.EndpointFallback
import iptv.groza.com.ua.data.prefs.PrefsManager
import java.net.URLEncoder
import java.util.Locale

/**
 * All three callbacks identify a channel by its URL. isFavorite is only read when a row binds, so
 * a toggled favorite shows its star only after the row is bound again.
 */
class LiveChannelAdapter(
    private val onChannelClick: (LiveChannel) -> Unit,
    private val isFavorite: (String) -> Boolean,
    private val onToggleFavorite: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mixes Header and ChannelRow entries, and adapter positions index straight into this list, so
     * header rows count as positions.
     */
    private val rows = ArrayList<LiveRow>()
    /**
     * Compared against each channel URL at bind time; null matches no row, so nothing is
     * highlighted.
     */
    private var selectedUrl: String? = null

    // Last focused channel URL.
    var focusedUrl: String? = null

    fun submitChannels(channels: List<LiveChannel>) {
        rows.clear()
        rows.addAll(buildRows(channels))
        // The whole list is refreshed because inserted headers shift every later position.
        notifyDataSetChanged()
    }

    fun setSelectedUrl(url: String?) {
        selectedUrl = url
        // The old and new highlighted positions are not tracked, so every row is rebound to redraw
        // the selection.
        notifyDataSetChanged()
    }

    // Optional external focus callback
    private var onFocusedExternal: ((String) -> Unit)? = null

    fun setOnFocused(listener: (String) -> Unit) {
        onFocusedExternal = listener
    }

    // Positions are adapter positions (headers included).
    fun getPositionByUrl(url: String?): Int = getAdapterPositionByUrl(url)

    /**
     * Falls back to 0 when no channel row exists, which happens with an empty list or a list of
     * headers only; callers should check getItemCount.
     */
    fun getFirstFocusablePosition(): Int {
        val i = rows.indexOfFirst { it is LiveRow.ChannelRow }
        return if (i >= 0) i else 0
    }

    fun getLastFocusablePosition(): Int {
        val i = rows.indexOfLast { it is LiveRow.ChannelRow }
        return if (i >= 0) i else 0
    }

    // Adapter-position helpers (headers included)
    fun getAdapterPositionByUrl(url: String?): Int {
        // A linear scan where the first match wins, so if a URL appears twice, only its first row
        // is ever found.
        if (url.isNullOrBlank()) return RecyclerView.NO_POSITION
        rows.forEachIndexed { idx, r ->
            if (r is LiveRow.ChannelRow && r.channel.url == url) return idx
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Returns null for header rows and for positions outside the list.
     */
    fun getChannelAtAdapterPosition(pos: Int): LiveChannel? {
        val r = rows.getOrNull(pos) ?: return null
        return (r as? LiveRow.ChannelRow)?.channel
    }

    /**
     * direction is a step such as +1 or -1, and header rows are passed over. With rows [H, C, C,
     * H, C], from 2 with +1 the scan visits 3 (header) and returns 4. From 4 with +1 it steps out
     * of range and returns 4, so focus stays put.
     */
    fun findNextChannelPosition(fromPos: Int, direction: Int): Int {
        if (rows.isEmpty()) return RecyclerView.NO_POSITION
        // An out-of-range start begins the scan so that its first step lands on the first channel row.
        var p = if (fromPos in rows.indices) fromPos else getFirstFocusablePosition() - direction
        while (true) {
            p += direction
            if (p !in rows.indices) return fromPos
            if (rows[p] is LiveRow.ChannelRow) return p
        }
    }

    // --- input order is kept; a header row is inserted whenever the group changes ---
    private fun buildRows(channels: List<LiveChannel>): List<LiveRow> {
        // The list is presized for every channel plus some room for headers, and it grows beyond
        // that if needed.
        val out = ArrayList<LiveRow>(channels.size + 64)
        var lastGroup: String? = null
        for (ch in channels) {
            // A blank group gets a fixed fallback label. Groups only merge when they are adjacent:
            // News, News, Sport, News gives headers News, Sport, News.
            val g = ch.group.trim().ifEmpty { "Інше" }
            if (g != lastGroup) {
                out.add(LiveRow.Header(g))
                lastGroup = g
            }
            out.add(LiveRow.ChannelRow(ch))
        }
        return out
    }

    /**
     * onCreateViewHolder relies on these numbers, so 0 must stay the header type.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is LiveRow.Header -> 0
        is LiveRow.ChannelRow -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both view types inflate the same layout; the header holder hides the logo part.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_live_channel, parent, false)
        return if (viewType == 0) {
            HeaderVH(v)
        } else {
            ChannelVH(
                v,
                onClick = onChannelClick,
                isFavorite = isFavorite,
                onToggleFavorite = onToggleFavorite,
                onFocused = { url ->
                    // Remember last focused item
                    focusedUrl = url
                    onFocusedExternal?.invoke(url)
                }
            )
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is LiveRow.Header -> (holder as HeaderVH).bind(row)
            is LiveRow.ChannelRow -> (holder as ChannelVH).bind(row.channel, row.channel.url == selectedUrl)
        }
    }

    private class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvChannelName)
        private val tvBadge: TextView = itemView.findViewById(R.id.tvBadge)
        private val logoBox: View = itemView.findViewById(R.id.logoBox)
        private val ivLogo: ImageView = itemView.findViewById(R.id.ivLogo)

        fun bind(row: LiveRow.Header) {
            val title = row.title
            tvName.text = title
            tvName.setTypeface(tvName.typeface, android.graphics.Typeface.BOLD)
            tvName.alpha = 0.95f

            // badge letter from title
            val letter = title.trim().firstOrNull()?.toString()?.uppercase() ?: "?"
            // Unlike the channel badge, this takes the first character whatever its kind, so a
            // title starting with a digit or symbol shows that character.
            tvBadge.text = letter
            tvBadge.visibility = View.VISIBLE

            // hide logo box
            logoBox.visibility = View.INVISIBLE
            // Any Glide request on the logo view is cleared along with its image, so the hidden
            // box holds nothing.
            Glide.with(itemView).clear(ivLogo)
            ivLogo.setImageDrawable(null)

            itemView.background = null
            // Making the header unfocusable keeps D-pad focus off it, in the same way
            // findNextChannelPosition skips it.
            itemView.isFocusable = false
            itemView.isClickable = false
        }
    }

    private inner class ChannelVH(
        itemView: View,
        private val onClick: (LiveChannel) -> Unit,
        private val isFavorite: (String) -> Boolean,
        private val onToggleFavorite: (String) -> Unit,
        private val onFocused: (String) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tvChannelName)
        private val ivLogo: ImageView = itemView.findViewById(R.id.ivLogo)
        private val tvBadge: TextView = itemView.findViewById(R.id.tvBadge)
        private val logoBox: View = itemView.findViewById(R.id.logoBox)

        /**
         * Rewritten on every bind, and the listeners read it, so a recycled holder always acts on
         * the channel it currently shows.
         */
        private var boundUrl: String? = null
        private var boundSelected = false

        // Long-press favorite should work even if the key is repeated/held down.
        private var holdTriggered = false
        /**
         * 0 means no select-key press is being timed; finishHoldOrClick treats this as a
         * zero-length press.
         */
        private var holdStartMs = 0L
        /**
         * While this is non-null a five-second favorite timer is pending, and repeated key-down
         * events do not start another one.
         */
        private var holdRunnable: Runnable? = null

        init {
            // Ensure child views don't steal focus
            (itemView as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }

        /**
         * Converts dp to pixels and truncates: 14 dp at density 2.0 gives 28 px.
         */
        private fun dp(v: Float): Int = (v * itemView.resources.displayMetrics.density).toInt()

        private fun bgNormal(): GradientDrawable = GradientDrawable().apply {
            cornerRadius = dp(14f).toFloat()
            setColor(0x00000000) // fully transparent
        }

        private fun bgSelected(): GradientDrawable = GradientDrawable().apply {
            cornerRadius = dp(14f).toFloat()
            setColor(0x6600C853)
            // Hex literals above 0x7FFFFFFF are Long in Kotlin, so colors with a high alpha byte
            // need toInt().
            setStroke(dp(2f), 0x9900C853.toInt())
        }

        private fun bgFocus(): GradientDrawable = GradientDrawable().apply {
            cornerRadius = dp(14f).toFloat()
            setColor(0x3316C784)
            setStroke(dp(2f), 0xCCB9FFCF.toInt())
        }

        private fun bgFocusSelected(): GradientDrawable = GradientDrawable().apply {
            cornerRadius = dp(14f).toFloat()
            setColor(0x8800C853.toInt())
            setStroke(dp(2f), 0xFFE8FFF0.toInt())
        }

        /**
         * Priority runs from focused-and-selected, to selected, to focused, to normal. A new
         * drawable is built on each call.
         */
        private fun applyState(hasFocus: Boolean) {
            itemView.background = when {
                boundSelected && hasFocus -> bgFocusSelected()
                boundSelected -> bgSelected()
                hasFocus -> bgFocus()
                else -> bgNormal()
            }
            itemView.refreshDrawableState()
            itemView.invalidate()
        }

        private fun cancelHold(v: View) {
            // Removing the pending runnable stops a favorite toggle from firing after focus has
            // moved away.
            holdRunnable?.let { v.removeCallbacks(it) }
            holdRunnable = null
            holdTriggered = false
            holdStartMs = 0L
        }

        /**
         * If the timer already fired, the release does nothing more. Otherwise a press of 5000 ms
         * or longer toggles the favorite, which covers a release processed before the runnable
         * ran, and a shorter press clicks. For example, key-down at 1000 ms and key-up at 1300 ms
         * is 300 ms, so performClick runs, which calls onClick.
         */
        private fun finishHoldOrClick(v: View, u: String) {
            holdRunnable?.let { v.removeCallbacks(it) }
            val startMs = holdStartMs
            holdRunnable = null

            if (!holdTriggered) {
                val heldMs = if (startMs > 0L) SystemClock.uptimeMillis() - startMs else 0L
                if (heldMs >= 5000L) {
                    onToggleFavorite(u)
                } else {
                    v.performClick()
                }
            }

            v.isPressed = false
            v.refreshDrawableState()
            holdTriggered = false
            holdStartMs = 0L
        }

        fun bind(ch: LiveChannel, isSelected: Boolean) {
            boundUrl = ch.url
            boundSelected = isSelected

            // Clears pressed and activated states carried over from the holder's earlier channel.
            itemView.isPressed = false
            itemView.isActivated = false

            val fav = isFavorite(ch.url)
            tvName.text = if (fav) "${ch.name}  ★" else ch.name
            tvName.setTypeface(tvName.typeface, android.graphics.Typeface.NORMAL)
            tvName.alpha = 1f

            // badge letter
            val letter = ch.name.trim().firstOrNull { it.isLetterOrDigit() }?.uppercase() ?: "?"
            // Uses the first letter or digit after trimming, so "  1+1" gives "1", and "?" appears
            // when there is none.
            tvBadge.text = letter
            tvBadge.visibility = View.VISIBLE

            // logo
            logoBox.visibility = View.VISIBLE
            // Cancels the load from this holder's earlier channel so an old logo cannot land in
            // the recycled view.
            Glide.with(itemView).clear(ivLogo)
            ivLogo.scaleType = ImageView.ScaleType.CENTER_INSIDE
            val pad6 = dp(6f)
            ivLogo.setPadding(pad6, pad6, pad6, pad6)
            // The default icon with wide padding stays in place when no logo URL can be resolved.
            ivLogo.setImageResource(R.drawable.ic_tv)

            val logoRaw = resolveLogoUrl(itemView.context, ch)
            if (!logoRaw.isNullOrBlank()) {
                val pad2 = dp(2f)
                ivLogo.setPadding(pad2, pad2, pad2, pad2)
                ivLogo.scaleType = ImageView.ScaleType.CENTER_CROP

                val cornerPx = dp(10f)
                val cand = EndpointFallback.candidates(logoRaw)
                // The first candidate is tried first; the second is only used when it differs, and
                // an empty candidate list falls back to the raw URL.
                val primary = cand.firstOrNull() ?: logoRaw
                val alt = cand.getOrNull(1)?.takeIf { it != primary }

                // Chains the fallbacks: the primary URL fails, then the alternate loads, and if
                // that fails the default icon is shown.
                val secondRb = if (alt != null) {
                    Glide.with(itemView)
                        .load(alt)
                        .dontAnimate()
                        .transform(CenterCrop(), RoundedCorners(cornerPx))
                        .placeholder(R.drawable.ic_tv)
                        .error(R.drawable.ic_tv)
                        .listener(LiveLogoRequestListener(tvBadge))
                } else null

                val rb = Glide.with(itemView)
                    .load(primary)
                    .dontAnimate()
                    .transform(CenterCrop(), RoundedCorners(cornerPx))
                    .placeholder(R.drawable.ic_tv)
                    .listener(LiveLogoRequestListener(tvBadge))

                if (secondRb != null) rb.error(secondRb) else rb.error(R.drawable.ic_tv)
                rb.into(ivLogo)
            }

            // The holder may be rebound while it has focus, so the background starts from the
            // current focus state.
            applyState(itemView.hasFocus())

            itemView.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    boundUrl?.let { onFocused(it) }
                } else {
                    // Losing focus abandons a hold in progress and clears the pressed look.
                    cancelHold(v)
                    v.isPressed = false
                    v.refreshDrawableState()
                }
                applyState(hasFocus)
            }

            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
            itemView.isClickable = true

            itemView.setOnClickListener { onClick(ch) }
            // A long-click toggles the favorite at once, unlike the five-second key hold. Because
            // the key listener consumes the select keys, the View's own key handling for those
            // keys does not run.
            itemView.setOnLongClickListener {
                val u = boundUrl ?: return@setOnLongClickListener false
                onToggleFavorite(u)
                try { it.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS) } catch (_: Throwable) {}
                true
            }

            // D-pad hold-to-toggle favorite (works with repeats)
            itemView.setOnKeyListener { v, keyCode, event ->
                val isSelectKey = keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == KeyEvent.KEYCODE_ENTER ||
                    keyCode == KeyEvent.KEYCODE_BUTTON_A ||
                    keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
                    keyCode == KeyEvent.KEYCODE_SPACE

                // Other keys return false, so D-pad navigation still moves focus.
                if (!isSelectKey) return@setOnKeyListener false
                val u = boundUrl ?: return@setOnKeyListener false

                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        // Key repeats arrive as further key-down events; the pending timer makes
                        // them no-ops, so holdStartMs keeps the first press time.
                        if (holdRunnable == null) {
                            holdTriggered = false
                            holdStartMs = SystemClock.uptimeMillis()

                            val r = Runnable {
                                holdTriggered = true
                                onToggleFavorite(u)
                                try { v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS) } catch (_: Throwable) {}
                            }
                            holdRunnable = r
                            // When this fires, holdTriggered is set, and the later key-up then
                            // skips the click.
                            v.postDelayed(r, 5000L)
                        }
                        true
                    }

                    KeyEvent.ACTION_UP -> {
                        finishHoldOrClick(v, u)
                        true
                    }

                    // Multiple and canceled events are handled like a key release.
                    KeyEvent.ACTION_MULTIPLE -> {
                        finishHoldOrClick(v, u)
                        true
                    }

                    else -> {
                        if (event.isCanceled || ((event.flags and KeyEvent.FLAG_CANCELED) != 0)) {
                            finishHoldOrClick(v, u)
                            true
                        } else {
                            false
                        }
                    }
                }
            }
        }

        /**
         * A non-blank logo on the channel wins. Otherwise the URL is built next to the EPG file:
         * for an EPG URL of a/b/guide.xml?k=1 and tvg-id X, the result is a/b/logo/X.png.
         */
        private fun resolveLogoUrl(context: Context, ch: LiveChannel): String? {
            val logo = ch.logoUrl?.trim()?.ifEmpty { null }
            if (!logo.isNullOrBlank()) return logo

            // Fallback: derive logos base from EPG URL folder and use tvg-id/name slug
            val epgUrl = runCatching { PrefsManager(context).epgUrl }.getOrNull()
                ?.trim()
                ?.ifEmpty { null }
                ?: return null

            val base = epgUrl
                .substringBefore('?')
                .substringBefore('#')
                .substringBeforeLast('/', missingDelimiterValue = "")
            if (base.isBlank()) return null

            val key = (ch.tvgId?.trim()?.ifEmpty { null }
                ?: ch.tvgName?.trim()?.ifEmpty { null }
                ?: normalizeLogoKey(ch.name))

            if (key.isBlank()) return null
            // URLEncoder does form encoding, so a space becomes '+': "My TV" gives "My+TV".
            val encoded = URLEncoder.encode(key, "UTF-8")
            return "$base/logo/$encoded.png"
        }

        /**
         * Keeps only the letters and digits of the lowercased name, so "Channel One HD!" gives
         * "channelonehd". Using Locale.US avoids locale-specific case mappings such as the Turkish
         * dotless i.
         */
        private fun normalizeLogoKey(raw: String): String {
            if (raw.isBlank()) return ""
            val out = StringBuilder(raw.length)
            val lower = raw.trim().lowercase(Locale.US)
            for (c in lower) {
                if (c.isLetterOrDigit()) out.append(c)
            }
            return out.toString()
        }
    }
}

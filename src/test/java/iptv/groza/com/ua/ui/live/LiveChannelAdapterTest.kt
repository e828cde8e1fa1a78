/*
 * Tests LiveChannelAdapter without an activity. The adapter gets stub callbacks that record played
 * URLs in a list and keep favourites in a set. The first test checks how channels are grouped into
 * header and channel rows and how channel-to-channel steps move. The second binds one real row,
 * focuses it, and drives the main looper's clock so that a short and a long OK press can be told
 * apart.
 */
package iptv.groza.com.ua.ui.live

import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import iptv.groza.com.ua.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveChannelAdapterTest {

    /**
     * URLs passed to onChannelClick, in order; a long press must not add to it.
     */
    private val clicked = ArrayList<String>()
    /**
     * The adapter reads favourites only through isFavorite, so this set is the whole favourite
     * state the test sees.
     */
    private val favourites = HashSet<String>()
    /**
     * The toggle removes the URL if present and adds it otherwise, so two toggles leave the set as
     * it was.
     */
    private val adapter = LiveChannelAdapter(
        onChannelClick = { clicked.add(it.url) },
        isFavorite = { it in favourites },
        onToggleFavorite = { if (!favourites.remove(it)) favourites.add(it) }
    )

    /**
     * The URL is "u" plus n, and the name is "C" plus n.
     */
    private fun ch(n: Int, group: String) = LiveChannel(id = n, name = "C$n", url = "u$n", group = group)

    @Test
    fun groupsKeepPlaylistOrderAndChannelStepsSkipHeadersAndStopAtTheEnds() {
        adapter.submitChannels(listOf(ch(1, "A"), ch(2, " "), ch(3, "Інше"), ch(4, "A")))
        // A group that comes back gets a header again; a blank group joins "Інше".
        val rows = (0 until adapter.itemCount).map { adapter.getChannelAtAdapterPosition(it)?.name ?: "#" }
        // The header rows give "#", so positions 0, 2 and 5 are headers and channels sit at 1, 3,
        // 4 and 6.
        assertEquals(listOf("#", "C1", "#", "C2", "C3", "#", "C4"), rows)

        // From C1 at 1, a forward step passes the header at 2 and lands on C2 at 3.
        assertEquals(3, adapter.findNextChannelPosition(1, 1))
        assertEquals(1, adapter.findNextChannelPosition(3, -1))
        // At the last channel (6) and the first (1) a step keeps the position rather than wrapping
        // or landing on a header.
        assertEquals(6, adapter.findNextChannelPosition(6, 1))
        assertEquals(1, adapter.findNextChannelPosition(1, -1))
        // A blank URL matches no channel.
        assertEquals(RecyclerView.NO_POSITION, adapter.getPositionByUrl(" "))
    }

    @Test
    fun okHeldFiveSecondsTogglesTheFavouriteAndAShortPressPlays() {
        adapter.submitChannels(listOf(ch(1, "A")))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Position 1 is the only channel row, so this creates the channel row type, not the header
        // type.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        val row = holder.itemView
        // Attaching and laying out the row lets it take focus and receive keys, as an on-screen
        // row would.
        parent.addView(row)
        row.layout(0, 0, 400, 60)
        row.requestFocus()
        val looper = shadowOf(Looper.getMainLooper())

        // Key events go to the focused row; the press length is measured by the paused main
        // looper's clock, which idleFor advances.
        row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // Two seconds is short of the hold time, so the release counts as a click: the URL is
        // played and favourites stay empty.
        looper.idleFor(Duration.ofMillis(2_000))
        row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(listOf("u1"), clicked)
        assertEquals(emptySet<String>(), favourites)

        row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // Holding for five seconds toggles the favourite, and the later release does not also
        // play, so clicked still holds one entry.
        looper.idleFor(Duration.ofMillis(5_000))
        row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(setOf("u1"), favourites)
        assertEquals(listOf("u1"), clicked)

        // Binding again redraws the name, which now carries two spaces and a star for a favourite.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("C1  ★", row.findViewById<TextView>(R.id.tvChannelName).text.toString())
    }
}

/*
 * Displays LiveChannel items in a RecyclerView, one text row per channel, and reports clicks
 * through the onItemClick callback passed in. Because it is a ListAdapter, it receives new lists
 * through submitList, and DiffUtil works out which rows changed using DIFF_CALLBACK.
 */
package iptv.groza.com.ua.ui.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import iptv.groza.com.ua.R

class ChannelAdapter(
    private val onItemClick: (LiveChannel) -> Unit
) : ListAdapter<LiveChannel, ChannelAdapter.ChannelViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LiveChannel>() {
            // Channels are matched by url rather than by id, so two channels with the same url
            // count as one item for diffing.
            override fun areItemsTheSame(oldItem: LiveChannel, newItem: LiveChannel): Boolean =
                oldItem.url == newItem.url

            override fun areContentsTheSame(oldItem: LiveChannel, newItem: LiveChannel): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return ChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tvChannelName)

        fun bind(item: LiveChannel) {
            nameView.text = item.name
            // Each bind replaces the listener, so a recycled view reports the channel it currently
            // shows.
            itemView.setOnClickListener { onItemClick(item) }
            itemView.isFocusable = true
            itemView.isFocusableInTouchMode = true
        }
    }
}

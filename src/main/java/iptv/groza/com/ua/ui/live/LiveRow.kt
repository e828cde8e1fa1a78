package iptv.groza.com.ua.ui.live

// Один рядок: хедер групи або рядок каналу
sealed class LiveRow {
    data class Header(val title: String) : LiveRow()
    data class ChannelRow(val channel: LiveChannel) : LiveRow()
}

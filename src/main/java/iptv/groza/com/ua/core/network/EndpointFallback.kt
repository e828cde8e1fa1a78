package iptv.groza.com.ua.core.network

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Derives alternative URLs for the two known endpoint hosts by swapping one host
 * for the other, so a request can be retried against the other host.
 * URLs on any other host, or URLs that cannot be parsed, have no alternative.
 */
object EndpointFallback {

    const val PRIMARY_HOST = "media-primary.example"
    const val FALLBACK_HOST = "media-backup.example"

    fun candidates(url: String): List<String> {
        val parsed = url.toHttpUrlOrNull() ?: return listOf(url)
        val host = parsed.host
        val cands = when {
            host.equals(PRIMARY_HOST, ignoreCase = true) -> listOf(
                url,
                parsed.newBuilder().host(FALLBACK_HOST).build().toString(),
            )
            host.equals(FALLBACK_HOST, ignoreCase = true) -> listOf(
                url,
                parsed.newBuilder().host(PRIMARY_HOST).build().toString(),
            )
            else -> listOf(url)
        }
        return cands.distinct()
    }

    fun isNetworkProblem(t: Throwable): Boolean = t is IOException

    fun swapHost(url: String): String {
        val alts = candidates(url)
        return alts.getOrNull(1) ?: url
    }
}

/*
 * Downloads an XMLTV programme guide, keeps it as a file in the app cache directory, and parses it
 * into per-channel program lists sorted by start, plus a map from normalized display names to
 * channel ids. ensureLoaded fills both maps and must succeed before the query methods return
 * anything; until then they see empty maps and return null or an empty list. Loading tries, in
 * order: a fresh cache file written for one of the URL's candidate endpoints, then a download from
 * each candidate with retries, then the current or backup cache file. A download is size-checked
 * and parsed before it replaces the cache. Queries normalize the caller's key, resolve it through
 * the alias map, and scan the sorted list for that channel.
 */
package iptv.groza.com.ua.ui.epg

import android.content.Context
import android.util.Log
import android.util.Xml
import iptv.groza.com.ua.core.network.EndpointFallback
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPInputStream
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.xmlpull.v1.XmlPullParser

/**
 * Minimal XMLTV EPG repo.
 *
 * Notes:
 * - Keeps memory small by scoping to [now-6h, now+72h] and only requested channels (optional whitelist).
 * - Does NOT retain lang/category.
 * - Stores all text fields as Strings.
 */
class EpgRepository(context: Context) {
    /**
     * The application context is kept rather than the given one, so the repository can outlive an
     * activity without holding it; it is used only for cacheDir.
     */
    private val appContext = context.applicationContext

    companion object {
        private const val TAG = "EpgRepository"

        // Cache lives 24 hours
        private const val CACHE_TTL_MS = 24L * 60L * 60L * 1000L
        private const val CACHE_FILE_NAME = "epg_cache.xml"
        private const val CACHE_BACKUP_FILE_NAME = "epg_cache_backup.xml"
        private const val CACHE_TMP_FILE_NAME = "epg_cache.xml.tmp"
        private const val CACHE_URL_FILE_NAME = "epg_cache.url"
        private const val WINDOW_PAST_MS = 6L * 60L * 60L * 1000L // 6 год
        private const val WINDOW_FUTURE_MS = 72L * 60L * 60L * 1000L // 72 год
        private const val MAX_DOWNLOAD_ATTEMPTS_PER_URL = 2
        /**
         * Downloads shorter than this many bytes are treated as failed attempts and never replace
         * the cache.
         */
        private const val MIN_EPG_BYTES = 8_000L
        private const val DESC_MAX_CHARS = 180
    }

    /**
     * Snapshot for one channel at one instant; progress01 is the share of the current program
     * already elapsed, in 0..1, or null when nothing is airing.
     */
    data class NowNextInfo(
        val nowTitle: String?,
        val nextTitle: String?,
        val progress01: Float?
    )

    // Single holder for parsed EPG; keep it simple and bounded.
    // normalized channel key -> programs sorted by start time (ascending)
    @Volatile private var programsByChannel: Map<String, List<Program>> = emptyMap()

    // normalized alias -> normalized channel id
    @Volatile private var channelAliasToId: Map<String, String> = emptyMap()

    /**
     * Set together with loadedAtMs only after a successful parse; with them ensureLoaded can
     * return early without touching disk for the next 24 hours.
     */
    @Volatile private var loadedUrl: String? = null
    @Volatile private var loadedAtMs: Long = 0L

    /**
     * Serializes whole loads so two callers never download into the same temporary file or swap
     * the cache files at once; readers do not take it and rely on the volatile fields instead.
     */
    private val loadMutex = Mutex()

    /**
     * Returns true when the maps hold a usable guide, whether from memory, cache, download or
     * backup, and false only when the URL is blank or every source failed. Whitelist entries go
     * through normalizeKey, so "My Channel-1" becomes "mychannel1"; an empty or null whitelist
     * keeps all channels.
     */
    suspend fun ensureLoaded(epgUrl: String?, channelWhitelist: Set<String>? = null): Boolean = withContext(Dispatchers.IO) {
        if (epgUrl.isNullOrBlank()) return@withContext false
        val now = System.currentTimeMillis()
        val whitelistNorm = channelWhitelist
            ?.asSequence()
            ?.mapNotNull { raw -> raw.takeIf { it.isNotBlank() } }
            ?.map { normalizeKey(it) }
            ?.filter { it.isNotEmpty() }
            ?.toSet()
            .orEmpty()

        // The in-memory check runs inside the lock, so a caller that waited behind a finished load
        // returns at once instead of loading again.
        loadMutex.withLock {
            // Already loaded for same URL and still valid -> skip.
            if (loadedUrl == epgUrl && programsByChannel.isNotEmpty() &&
                now - loadedAtMs < CACHE_TTL_MS) {
                return@withContext true
            }

            val cacheFile = File(appContext.cacheDir, CACHE_FILE_NAME)
            val cacheBackupFile = File(appContext.cacheDir, CACHE_BACKUP_FILE_NAME)
            val cacheTmpFile = File(appContext.cacheDir, CACHE_TMP_FILE_NAME)
            val cacheUrlFile = File(appContext.cacheDir, CACHE_URL_FILE_NAME)
            Log.i(TAG, "EPG load start: url=$epgUrl cacheFile=${cacheFile.absolutePath} whitelist=${whitelistNorm.size}")

            // 1) Fast path: if fresh-enough cache of this URL (or its other host) exists, parse it now
            val cacheIsFresh = cacheFile.exists() && cacheFile.length() > 0L && (now - cacheFile.lastModified()) < CACHE_TTL_MS &&
                runCatching { cacheUrlFile.readText() }.getOrNull() in EndpointFallback.candidates(epgUrl)
            // Stays null until one source parses; each later step runs only while it is still
            // null.
            var parsed: ParseResult? = null

            if (cacheIsFresh) {
                parsed = runCatching { parseXmlTv(cacheFile, now, whitelistNorm) }
                    .onFailure { Log.w(TAG, "EPG cache parse failed: ${it.message}") }
                    .getOrNull()
                if (parsed != null) {
                    Log.i(TAG, "EPG: using fresh cache (${cacheFile.length()} bytes)")
                }
            }

            // 2) Determine source URL. If cache was stale/missing/corrupt, try downloading.
            // On total failure, parsed stays null and cache fallback below handles it.
            var sourceUrl = epgUrl
            var downloadError: Throwable? = null

            if (parsed == null) {
                // distinct() keeps a duplicated candidate from being tried twice; break@outer
                // stops at the first candidate that downloads and parses.
                outer@ for (candidateUrl in EndpointFallback.candidates(epgUrl).distinct()) {
                    for (attempt in 1..MAX_DOWNLOAD_ATTEMPTS_PER_URL) {
                        // Clears leftovers of an earlier failed attempt so the size check below
                        // only sees this attempt's bytes.
                        runCatching { cacheTmpFile.delete() }
                        try {
                            downloadToFile(candidateUrl, cacheTmpFile)
                            // Validate downloaded file before swapping
                            if (cacheTmpFile.exists() && cacheTmpFile.length() >= MIN_EPG_BYTES) {
                                // Parsing before the swap means a malformed download throws into
                                // the catch and leaves the existing cache untouched.
                                val candidateParsed = parseXmlTv(cacheTmpFile, now, whitelistNorm)
                                // Keep the previous cache as backup
                                if (cacheFile.exists() && cacheFile.length() > 0L) {
                                    runCatching { cacheFile.copyTo(cacheBackupFile, overwrite = true) }
                                }
                                // Atomic-ish replace
                                if (cacheFile.exists()) runCatching { cacheFile.delete() }
                                // renameTo can fail, for example when the target still exists; the
                                // copy then gives the same result, only not in one step.
                                if (!cacheTmpFile.renameTo(cacheFile)) {
                                    // Best effort fallback
                                    cacheTmpFile.copyTo(cacheFile, overwrite = true)
                                    runCatching { cacheTmpFile.delete() }
                                }
                                // Records which endpoint produced the cache, so the next freshness
                                // check can accept it for any URL whose candidates include that
                                // endpoint.
                                runCatching { cacheUrlFile.writeText(candidateUrl) }
                                Log.i(TAG, "EPG download+parse OK: url=$candidateUrl attempt=$attempt bytes=${cacheFile.length()}")
                                sourceUrl = candidateUrl
                                parsed = candidateParsed
                                break@outer
                            } else {
                                // Thrown rather than returned so a short file takes the same retry
                                // and logging path as a network error.
                                throw IOException("Downloaded EPG too small: ${cacheTmpFile.length()} bytes")
                            }
                        } catch (e: Throwable) {
                            // Only the last error is kept; it is logged if no source at all
                            // parses.
                            downloadError = e
                            Log.w(TAG, "EPG download/parse failed: url=$candidateUrl attempt=$attempt err=${e.message}")
                            runCatching { cacheTmpFile.delete() }
                        }
                    }
                }
            }

            // 3) Fall back to current or backup cache
            if (parsed == null) {
                // Reached when the cache was not fresh and every download failed; files here are
                // used whatever their age or recorded URL.
                for (candidate in listOf(cacheFile, cacheBackupFile)) {
                    if (!candidate.exists() || candidate.length() <= 0L) continue
                    val p = runCatching { parseXmlTv(candidate, now, whitelistNorm) }.getOrNull()
                    if (p != null) {
                        Log.w(TAG, "EPG fallback: using ${candidate.name} (${candidate.length()} bytes)")
                        // If it's backup, promote it to current cache
                        if (candidate == cacheBackupFile) {
                            // Copied, not moved, so the backup stays available if the promoted
                            // copy is later found corrupt.
                            runCatching { cacheBackupFile.copyTo(cacheFile, overwrite = true) }
                        }
                        parsed = p
                        break
                    }
                }
            }

            // The previous maps stay in place here, so a failed reload does not clear a guide that
            // is already loaded.
            if (parsed == null) {
                Log.e(TAG, "EPG load failed: ${downloadError?.message}", downloadError)
                return@withContext false
            }

            // Each map is replaced by a whole new object rather than changed in place, so a reader
            // on another thread sees either the old guide or the new one.
            programsByChannel = parsed.programs
            channelAliasToId = parsed.aliases
            loadedUrl = sourceUrl
            loadedAtMs = now
            // Touch for freshness after a download only: a cache that is only read keeps its age.
            if (!cacheIsFresh && downloadError == null) runCatching { cacheFile.setLastModified(now) }
            Log.i(TAG, "EPG load done: channels=${programsByChannel.size} programs=${parsed.programCount} windowPastMs=$WINDOW_PAST_MS windowFutureMs=$WINDOW_FUTURE_MS")
            true
        }
    }
    /**
     * Builds a two-line text for the UI: a fixed label with the current title, or a dash if
     * nothing is airing, then a second label with the next title when one exists. Returns null
     * when the key resolves to no channel or no program is current or ahead.
     */
    fun formatNowNextLine(channelKey: String?): String? {
        val key = channelKey?.trim().orEmpty()
        if (key.isEmpty()) return null
        val now = System.currentTimeMillis()
        val normId = resolveChannelId(key) ?: return null
        val list = programsByChannel[normId] ?: return null
        if (list.isEmpty()) return null

        var nowProg: Program? = null
        var nextProg: Program? = null

        // Relies on ascending start order: ended programs are skipped, and the first program
        // starting after now ends the scan. If programs overlap, the last one covering now wins.
        for (p in list) {
            if (p.stopMs <= now) continue
            if (p.startMs <= now && now < p.stopMs) {
                nowProg = p
            } else if (p.startMs > now) {
                nextProg = p
                break
            }
        }

        if (nowProg == null && nextProg == null) return null
        return buildString {
            // The labels are literal escapes, so the text does not depend on the device locale.
            if (nowProg != null) append("\u0417\u0430\u0440\u0430\u0437: ").append(nowProg.title) else append("\u0417\u0430\u0440\u0430\u0437: \u2014")
            if (nextProg != null) append("\n\u0414\u0430\u043b\u0456: ").append(nextProg.title)
        }
    }

    /**
     * Same scan as formatNowNextLine, but nowMs can be passed in. Example: a program from 20:00 to
     * 21:00 with nowMs at 20:15 gives progress 15/60 = 0.25.
     */
    fun getNowNextInfo(channelKey: String?, nowMs: Long = System.currentTimeMillis()): NowNextInfo? {
        val key = channelKey?.trim().orEmpty()
        if (key.isEmpty()) return null
        val normId = resolveChannelId(key) ?: return null
        val list = programsByChannel[normId] ?: return null
        if (list.isEmpty()) return null

        var nowProg: Program? = null
        var nextProg: Program? = null

        for (p in list) {
            if (p.stopMs <= nowMs) continue
            if (p.startMs <= nowMs && nowMs < p.stopMs) {
                nowProg = p
            } else if (p.startMs > nowMs) {
                nextProg = p
                break
            }
        }

        if (nowProg == null && nextProg == null) return null

        val progress =
            if (nowProg != null && nowProg.stopMs > nowProg.startMs) {
                ((nowMs - nowProg.startMs).toFloat() / (nowProg.stopMs - nowProg.startMs).toFloat()).coerceIn(0f, 1f)
            } else {
                // A current program whose stop does not exceed its start has no progress; this
                // also keeps the division away from a zero length.
                null
            }

        return NowNextInfo(
            nowTitle = nowProg?.title,
            nextTitle = nextProg?.title,
            progress01 = progress
        )
    }

    /**
     * Returns up to limit lines of "HH:mm  title", starting from the program on air or the next
     * one, with the current program prefixed by a marker. A limit of zero or less gives an empty
     * list.
     */
    fun getUpcomingLines(channelKey: String?, limit: Int = 10, nowMs: Long = System.currentTimeMillis()): List<String> {
        if (channelKey.isNullOrBlank()) return emptyList()
        val normId = resolveChannelId(channelKey) ?: return emptyList()
        val list = programsByChannel[normId] ?: return emptyList()
        if (list.isEmpty()) return emptyList()

        // Created per call because SimpleDateFormat is not thread-safe; it formats in the device's
        // default time zone.
        val fmt = SimpleDateFormat("HH:mm", Locale.getDefault())

        // Find first program that's currently running or upcoming
        var startIdx = -1
        for (i in list.indices) {
            val p = list[i]
            // The first program that has not ended yet; because lists are sorted by start,
            // everything after it is current or future.
            if (p.stopMs > nowMs && p.startMs > 0L && p.stopMs > 0L) {
                startIdx = i
                break
            }
        }
        if (startIdx == -1) return emptyList()

        // The initial capacity is capped at 16 so a large limit does not pre-allocate a big array.
        val out = ArrayList<String>(min(limit, 16))
        var taken = 0
        for (i in startIdx until list.size) {
            if (taken >= limit) break
            val p = list[i]
            // Parsing already drops programs whose start is 0, so this only guards the invariant.
            if (p.startMs <= 0L || p.stopMs <= 0L) continue
            // Mark current program with small indicator for the UI
            val nowMarker = if (p.startMs <= nowMs && p.stopMs > nowMs) "\u25b6 " else ""
            val timeTxt = runCatching { fmt.format(Date(p.startMs)) }.getOrDefault("--:--")
            out.add(nowMarker + timeTxt + "  " + p.title)
            taken++
        }
        return out
    }

    /**
     * Drops the parsed guide but not loadedUrl or loadedAtMs; because the early return in
     * ensureLoaded also requires a non-empty map, the next ensureLoaded still reloads.
     */
    fun close() {
        programsByChannel = emptyMap()
        channelAliasToId = emptyMap()
    }

    // ===== Internals =====

    private data class ParseResult(
        val programs: Map<String, List<Program>>,
        val aliases: Map<String, String>,
        val programCount: Int
    )

    /**
     * One kept programme; times are UTC epoch milliseconds, and desc is already flattened and
     * shortened by trimDesc.
     */
    private data class Program(
        val startMs: Long,
        val stopMs: Long,
        val title: String,
        val desc: String? = null
    )

    /**
     * Direct channel ids win over aliases, so a display name that equals another channel's id
     * cannot hide that channel.
     */
    private fun resolveChannelId(channelKey: String): String? {
        val normalized = normalizeKey(channelKey)
        if (normalized.isEmpty()) return null
        if (programsByChannel.containsKey(normalized)) return normalized
        return channelAliasToId[normalized]
    }

    /**
     * Streams the response body to outFile in 64 KiB chunks, unzipping on the fly when
     * wrapMaybeGzip detects gzip. Any exception reaches the caller's retry loop, and the
     * connection is disconnected either way.
     */
    private fun downloadToFile(url: String, outFile: File) {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 20_000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "GrozaIPTV/EPG")
        }

        try {
            // Reading inputStream throws for HTTP error statuses in HttpURLConnection, so a 404 or
            // 500 becomes a failed attempt without a status check here.
            conn.inputStream.use { raw ->
                val input = wrapMaybeGzip(raw, conn, url)
                outFile.parentFile?.mkdirs()
                BufferedInputStream(input).use { bin ->
                    FileOutputStream(outFile).use { fos ->
                        BufferedOutputStream(fos).use { bos ->
                            val buf = ByteArray(64 * 1024)
                            // Stops when read returns -1 at end of stream; the flush and the use
                            // blocks make sure all bytes reach the file before the size check.
                            while (true) {
                                val r = bin.read(buf)
                                if (r <= 0) break
                                bos.write(buf, 0, r)
                            }
                            bos.flush()
                        }
                    }
                }
            }
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Unzips when the server declares gzip encoding or the URL ends in ".gz"; the header check
     * also matches values like "x-gzip".
     */
    private fun wrapMaybeGzip(raw: InputStream, conn: HttpURLConnection, url: String): InputStream {
        val enc = conn.contentEncoding?.lowercase(Locale.US).orEmpty()
        val urlLooksGz = url.lowercase(Locale.US).endsWith(".gz")
        return if (enc.contains("gzip") || urlLooksGz) GZIPInputStream(raw) else raw
    }

    /**
     * Single pass with a pull parser, so the whole XML tree is never in memory. Only the fields of
     * the programme being read are held, and each is stored or dropped at its end tag. Channel
     * blocks only add aliases: the id maps to itself and each display-name maps to the id.
     * Malformed XML throws, and callers treat that as a failed source.
     */
    private fun parseXmlTv(file: File, nowMs: Long, whitelistNorm: Set<String>): ParseResult {
        val tmp = HashMap<String, MutableList<Program>>(256)
        val aliases = HashMap<String, String>(256)

        val parser = Xml.newPullParser()
        BufferedInputStream(FileInputStream(file)).use { input ->
            parser.setInput(input, "UTF-8")

            var eventType = parser.eventType
            var inProgramme = false
            var inChannel = false
            var currentChannelIdNorm: String? = null
            var currentProgChannelNorm: String? = null
            var currentStart = 0L
            var currentStop = 0L
            var currentTitle: String? = null
            var currentDesc: String? = null
            var programCount = 0

            // State is kept in flags instead of a tag stack, so the title and desc tags count only
            // while inside a programme and display-name only while inside a channel.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "channel" -> {
                                inChannel = true
                                // A channel without an id normalizes to "", adds no alias, and
                                // makes its display names be ignored.
                                val rawId = parser.getAttributeValue(null, "id").orEmpty()
                                currentChannelIdNorm = normalizeKey(rawId)
                                if (currentChannelIdNorm.isNotEmpty()) {
                                    aliases[currentChannelIdNorm] = currentChannelIdNorm
                                }
                            }
                            "display-name" -> {
                                if (inChannel) {
                                    // nextText reads up to the matching end tag; safeNextText
                                    // turns nested markup or a parse error into "" so that name is
                                    // skipped.
                                    val alias = normalizeKey(safeNextText(parser))
                                    if (alias.isNotEmpty() && !currentChannelIdNorm.isNullOrEmpty()) {
                                        // When two channels share a display name, the one read
                                        // later in the file keeps the alias.
                                        aliases[alias] = currentChannelIdNorm!!
                                    }
                                }
                            }
                            "programme" -> {
                                // Start and stop are read here from attributes, while title and
                                // desc arrive as child tags before the end tag stores the program.
                                inProgramme = true
                                val rawChannel = parser.getAttributeValue(null, "channel").orEmpty()
                                currentProgChannelNorm = normalizeKey(rawChannel)

                                val startRaw = parser.getAttributeValue(null, "start")
                                val stopRaw = parser.getAttributeValue(null, "stop")
                                currentStart = parseXmlTvTimeMs(startRaw, nowMs)
                                currentStop = parseXmlTvTimeMs(stopRaw, nowMs)
                                // An invalid start also yields 0, making the stop 1,800,000; such
                                // programs are later dropped by the currentStart > 0 check.
                                if (currentStop <= 0L) {
                                    // If missing/invalid stop, assume 30 minutes
                                    currentStop = currentStart + 30 * 60 * 1000L
                                }
                                currentTitle = null
                                currentDesc = null
                            }
                            "title" -> {
                                // Take first title inside programme
                                if (inProgramme && currentTitle == null) {
                                    // Later title tags, for example in other languages, are
                                    // ignored once one non-empty title is set.
                                    val t = safeNextText(parser).trim()
                                    if (t.isNotEmpty()) currentTitle = t
                                }
                            }
                            "desc" -> {
                                if (inProgramme && currentDesc == null) {
                                    val d = safeNextText(parser).trim()
                                    if (d.isNotEmpty()) currentDesc = trimDesc(d)
                                }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        when (parser.name) {
                            "channel" -> {
                                inChannel = false
                                currentChannelIdNorm = null
                            }
                            "programme" -> {
                                inProgramme = false
                                val ch = currentProgChannelNorm
                                if (!ch.isNullOrEmpty()) {
                                    // Example with a 6 h past window: a program ending exactly 6 h
                                    // before now fails the strict comparison and is dropped, while
                                    // one ending a minute later is kept.
                                    val allowed = whitelistNorm.isEmpty() || whitelistNorm.contains(ch) || whitelistNorm.contains(ch.lowercase(Locale.US))
                                    // Keep programs overlapping our window
                                    val inWindow = currentStop > (nowMs - WINDOW_PAST_MS) && currentStart < (nowMs + WINDOW_FUTURE_MS)
                                    if (allowed && inWindow) {
                                        val title = currentTitle.orEmpty().trim()
                                        // Programs without a title or a valid start are dropped
                                        // here.
                                        if (title.isNotEmpty() && currentStart > 0L) {
                                            val list = tmp.getOrPut(ch) { ArrayList() }
                                            list.add(Program(startMs = currentStart, stopMs = currentStop, title = title, desc = currentDesc))
                                            programCount++
                                        }
                                    }
                                }
                                // Resetting here keeps a programme that lacks a title or desc from
                                // inheriting the previous one's values.
                                currentProgChannelNorm = null
                                currentStart = 0L
                                currentStop = 0L
                                currentTitle = null
                                currentDesc = null
                            }
                        }
                    }
                }
                eventType = parser.next()
            }

            // Sort programs per channel by start time
            val programs = HashMap<String, List<Program>>(tmp.size)
            // Lists are sorted once here; every query assumes ascending start order.
            for ((ch, list) in tmp) {
                if (list.size > 1) list.sortBy { it.startMs }
                programs[ch] = list
            }

            return ParseResult(programs = programs, aliases = aliases, programCount = programCount)
        }
    }

    /**
     * Returns "" instead of throwing, so one bad text node does not abort the whole parse.
     */
    private fun safeNextText(parser: XmlPullParser): String {
        return runCatching { parser.nextText().orEmpty() }.getOrDefault("")
    }

    /**
     * Flattens line breaks and keeps at most DESC_MAX_CHARS characters. Example: a 200-character
     * text is cut to 180, trailing spaces are trimmed, and one ellipsis character is added, giving
     * at most 181 characters.
     */
    private fun trimDesc(desc: String): String {
        val clean = desc.replace('\n', ' ').replace('\r', ' ').trim()
        if (clean.length <= DESC_MAX_CHARS) return clean
        return clean.substring(0, DESC_MAX_CHARS).trimEnd() + "\u2026"
    }

    /**
     * Returns UTC epoch milliseconds, or 0 for any value it cannot use, so callers check for 0
     * instead of catching.
     */
    private fun parseXmlTvTimeMs(raw: String?, fallbackNowMs: Long): Long {
        if (raw.isNullOrBlank()) return 0L
        val s = raw.trim()
        // Common XMLTV format: YYYYMMDDHHMMSS [+HHMM]
        val dt = StringBuilder(16)
        // Collects the first 14 digits and ignores separators, so dashes, colons or spaces between
        // the date and time parts still parse.
        for (c in s) {
            if (c.isDigit()) dt.append(c)
            if (dt.length >= 14) break
        }
        // Fewer than 14 digits, for example a date without a time, is rejected as a whole rather
        // than padded.
        if (dt.length < 14) return 0L
        val year = dt.substring(0, 4).toIntOrNull() ?: return 0L
        val mon = dt.substring(4, 6).toIntOrNull() ?: return 0L
        val day = dt.substring(6, 8).toIntOrNull() ?: return 0L
        // Hour, minute and second default to 0 if unreadable, while the date fields reject the
        // whole value.
        val hour = dt.substring(8, 10).toIntOrNull() ?: 0
        val min = dt.substring(10, 12).toIntOrNull() ?: 0
        val sec = dt.substring(12, 14).toIntOrNull() ?: 0

        // Parse timezone offset from original string: +0300 or -0300 or Z
        val tzIdx = s.indexOf('+', startIndex = 14).takeIf { it >= 0 } ?: s.indexOf('-', startIndex = 14)
        var offsetMs = 0L
        // An offset needs a sign and four digits. Example: "+0300" gives sign 1, oh 3, om 0, so
        // offsetMs = 10,800,000. Without an offset the time is read as UTC.
        if (tzIdx >= 0 && tzIdx + 5 <= s.length) {
            val sign = if (s[tzIdx] == '-') -1 else 1
            val oh = s.substring(tzIdx + 1, tzIdx + 3).toIntOrNull() ?: 0
            val om = s.substring(tzIdx + 3, tzIdx + 5).toIntOrNull() ?: 0
            offsetMs = sign * ((oh * 60L + om) * 60_000L)
        }

        // The fields are set on a UTC calendar, so the device time zone never affects the result.
        // The offset is then subtracted, turning local wall-clock time into UTC.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, mon - 1)
        cal.set(Calendar.DAY_OF_MONTH, day)
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, min)
        cal.set(Calendar.SECOND, sec)
        cal.set(Calendar.MILLISECOND, 0)

        // Example: 12:00 at +0300 becomes 09:00 UTC, and 12:00 at -0500 becomes 17:00 UTC.
        val utcMs = cal.timeInMillis - offsetMs

        // Quick sanity checks to avoid crazy values
        if (utcMs < 946_684_800_000L) return 0L // < 2000-01-01
        if (utcMs > fallbackNowMs + 3L * 365L * 24L * 60L * 60L * 1000L) return 0L // > +3 years

        return utcMs
    }

    /**
     * Lowercases and keeps only letters and digits, so ids and display names match despite case,
     * spaces or punctuation. Example: " My Channel-1 " becomes "mychannel1"; a key with no letters
     * or digits becomes "" and resolves to nothing.
     */
    private fun normalizeKey(raw: String): String {
        if (raw.isBlank()) return ""
        val sb = StringBuilder(raw.length)
        for (ch in raw.trim().lowercase(Locale.US)) {
            if (ch.isLetterOrDigit()) sb.append(ch)
        }
        return sb.toString()
    }
}

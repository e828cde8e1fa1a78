/*
 * Checks a remote JSON manifest for a newer build of the running app, offers it in a dialog,
 * downloads the APK and hands it to the system package installer. checkAndUpdate is the entry
 * point: it first resumes any install parked in shared preferences and shows a post-update toast,
 * then on a coroutine fetches the manifest across fallback URLs, compares version codes and, if
 * the server is newer, shows the dialog on the main thread. Choosing update downloads with
 * progress, optionally verifies SHA-256 and runs the install flow. On Android O and later that
 * flow may divert to the unknown-sources settings screen and store the APK path, so a later call
 * can finish the install. All persistent state lives in one private preferences file that these
 * methods share.
 */
package iptv.groza.com.ua.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import iptv.groza.com.ua.core.network.EndpointFallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Stateless singleton apart from the shared preferences file; every method takes the Activity or
 * Context it needs.
 */
object AppUpdate {

    private const val TAG = "AppUpdate"
    private const val PREFS = "groza_update_prefs"
    /**
     * Holds the target versionCode, written right after the installer activity is launched and
     * removed once the installed code reaches it.
     */
    private const val KEY_JUST_UPDATED_VER = "just_updated_ver"

    /**
     * The three pending keys are written together by startInstallWithPermissionFlow and always
     * removed together; only the path is read back.
     */
    private const val KEY_PENDING_APK_PATH = "pending_apk_path"
    private const val KEY_PENDING_APK_SHA = "pending_apk_sha"
    private const val KEY_PENDING_APK_VER = "pending_apk_ver"

    // Default update JSON location; can be passed explicitly to checkAndUpdate().
    private const val DEFAULT_UPDATE_JSON_URL =
        "http://updates.example/iptv/new_version/version.json"

    /**
     * Instances built by fetchUpdateInfo always have versionCode > 0 and a non-blank apkUrl;
     * sha256 is null when the manifest has none, and changelog holds trimmed, non-blank lines.
     */
    data class UpdateInfo(
        val versionCode: Int,
        val versionName: String,
        val apkUrl: String,
        val sha256: String?,
        val changelog: List<String>
    )

    private fun fileProviderAuthority(ctx: Context): String =
        // Must match AndroidManifest provider authority: "${applicationId}.provider"
        "${ctx.packageName}.provider"

    /**
     * Update check entry point.
     * @param updateJsonUrl Optional override; if omitted, the default is used.
     */
    fun checkAndUpdate(
        activity: Activity,
        updateJsonUrl: String = DEFAULT_UPDATE_JSON_URL,
        onUpToDate: () -> Unit
    ) {
        // If we downloaded APK but install permission wasn't granted, resume installation once user returns.
        resumePendingInstallIfAllowed(activity)
        // The toast appears only if the installed code has reached the recorded one, so it shows
        // once, after a real update.
        maybeShowJustUpdatedToast(activity)

        // lifecycleScope runs on the main dispatcher; the network work moves itself to IO inside
        // fetchUpdateInfo.
        lifecycleScopeSafe(activity) {
            Log.i(TAG, "Update check: start url=$updateJsonUrl")
            val info = try {
                val candidates = EndpointFallback.candidates(updateJsonUrl)
                fetchUpdateInfoWithFallback(candidates)
            } catch (e: Exception) {
                Log.e(TAG, "Update check: failed to fetch info: ${e.message}", e)
                null
            }

            if (info == null) {
                Log.w(TAG, "Update check: no info (server unreachable / bad json)")
                onUpToDate()
                return@lifecycleScopeSafe
            }

            // Returns 0 when the package info can't be read, so any valid manifest would then look
            // newer.
            val current = getCurrentVersionCode(activity)
            Log.i(TAG, "Update check: localCode=$current serverCode=${info.versionCode} serverName=${info.versionName} apkUrl=${info.apkUrl.take(80)}")
            // Equal codes count as current: local 41 with server 41 ends here, while server 42
            // opens the dialog.
            if (info.versionCode <= current) {
                Log.i(TAG, "Update check: up-to-date")
                onUpToDate()
                return@lifecycleScopeSafe
            }

            // The dialog must be created and shown on the UI thread.
            withContext(Dispatchers.Main) {
                showUpdateDialog(activity, info, onUpToDate)
            }
        }
    }

    /**
     * Also runs automatically from checkAndUpdate().
     * It will continue the install if we already downloaded the APK and the user has since granted
     * "Install unknown apps" permission.
     */
    fun resumePendingInstallIfAllowed(activity: Activity) {
        // Before API 26 there is no per-app install permission, and no pending entry is ever saved
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val path = prefs.getString(KEY_PENDING_APK_PATH, null) ?: return

        // Still not granted: the pending entry is kept so a later call can try again.
        if (!activity.packageManager.canRequestPackageInstalls()) return

        val file = File(path)
        // The recorded file is gone, so the stale record is dropped and nothing is installed.
        if (!file.exists()) {
            prefs.edit()
                .remove(KEY_PENDING_APK_PATH)
                .remove(KEY_PENDING_APK_SHA)
                .remove(KEY_PENDING_APK_VER)
                .apply()
            return
        }

        try {
            // Throws, after deleting the file, if the archive is not this app's package; the
            // record then survives, but the next call finds the file missing and clears it.
            startInstallActivity(activity, file)

            prefs.edit()
                .remove(KEY_PENDING_APK_PATH)
                .remove(KEY_PENDING_APK_SHA)
                .remove(KEY_PENDING_APK_VER)
                .apply()
        } catch (_: Exception) {
            // ignore - user can retry update
        }
    }

    private fun showUpdateDialog(activity: Activity, info: UpdateInfo, onUpToDate: () -> Unit) {
        // Custom update dialog
        val d = PremiumUpdateDialog(activity)
        // The dialog stays open during the download and receives progress and errors through the
        // same instance.
        d.onUpdate { startDownloadAndInstall(activity, info, d) }
        // Cancelling is reported to the caller exactly like being up to date.
        d.onCancel { onUpToDate() }

        // Notes become null rather than an empty string when the manifest had no changelog lines.
        val changelogText = if (info.changelog.isEmpty()) null else info.changelog.joinToString("\n")
        d.showAvailable(versionName = info.versionName, notes = changelogText)
    }

    private fun startDownloadAndInstall(activity: Activity, info: UpdateInfo, dialog: PremiumUpdateDialog) {
        lifecycleScopeSafe(activity) {
            try {
                // Progress arrives on the IO thread, so each update hops to Main; downloadApk
                // calls it only when the percentage changes.
                val apkFile = downloadApk(activity, info.apkUrl, info.sha256) { p ->
                    withContext(Dispatchers.Main) {
                        dialog.setDownloading(p)
                    }
                }

                withContext(Dispatchers.Main) {
                    // If this returns false, we saved pending and navigated user to settings.
                    // Either way: dismiss the dialog.
                    startInstallWithPermissionFlow(activity, apkFile, info)
                    dismissSafe(dialog)
                }
            } catch (ce: CancellationException) {
                // Dialog dismissed / job cancelled
                withContext(Dispatchers.Main) { dismissSafe(dialog) }
            } catch (e: Exception) {
                // Errors keep the dialog open with the message (or "unknown") so the user can
                // retry, unlike cancellation, which dismisses it.
                withContext(Dispatchers.Main) {
                    dialog.setError(
                        "Помилка оновлення: ${e.message ?: "unknown"}\nСпробуй ще раз"
                    )
                }
            }
        }
    }

    /**
     * A fresh client is built on each call; callTimeout caps an entire request, including a full
     * APK download, at five minutes per candidate URL.
     */
    private fun httpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .callTimeout(5, TimeUnit.MINUTES)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * execute() blocks, so the whole fetch runs on the IO dispatcher.
     */
    private suspend fun fetchUpdateInfo(updateJsonUrl: String): UpdateInfo = withContext(Dispatchers.IO) {
        val client = httpClient()

        val req = Request.Builder()
            .url(updateJsonUrl)
            .get()
            .header("Cache-Control", "no-cache")
            .header("Pragma", "no-cache")
            .build()

        val resp = client.newCall(req).execute()
        // The response is closed before throwing, because the body is never read on this path.
        if (!resp.isSuccessful) { resp.close(); throw IOException("HTTP ${resp.code}") }
        // string() reads the whole body and closes the response.
        val body = resp.body?.string() ?: throw IOException("Empty body")
        val json = JSONObject(body)

        // Support both formats:
        // A) {"versionCode":..,"versionName":..,"apkUrl":..,"sha256":..,"changelog":[..]}
        // B) {"latestVersionCode":..,"latestVersionName":..,"apkUrl":..,"notes":"..."}
        val vc = when {
            // Format A wins if both keys exist; a present but non-numeric value gives -1 and is
            // rejected by the check below.
            json.has("versionCode") -> json.optInt("versionCode", -1)
            json.has("latestVersionCode") -> json.optInt("latestVersionCode", -1)
            else -> -1
        }

        val vn = when {
            json.has("versionName") -> json.optString("versionName", "")
            json.has("latestVersionName") -> json.optString("latestVersionName", "")
            else -> ""
        }

        // Both formats share apkUrl and the optional sha256 field.
        val apk = json.optString("apkUrl", "")
        val sha = json.optString("sha256", "")

        val changelog = mutableListOf<String>()

        // A) changelog: [..]
        val arr = json.optJSONArray("changelog")
        // An empty array falls through to notes, so "changelog":[] together with a notes string
        // still yields lines.
        if (arr != null && arr.length() > 0) {
            for (i in 0 until arr.length()) {
                val s = arr.optString(i, "").trim()
                if (s.isNotBlank()) changelog.add(s)
            }
        } else {
            // B) notes: multi-line string (split into lines)
            val notes = json.optString("notes", "").trim()
            // Notes "Fixes\n\n  UI tweaks " becomes two entries: "Fixes" and "UI tweaks".
            if (notes.isNotBlank()) {
                notes.split('\n').forEach { ln ->
                    val x = ln.trim()
                    if (x.isNotBlank()) changelog.add(x)
                }
            }
        }

        // Validation runs after parsing; e.g. versionCode 0 throws IOException, and the fallback
        // loop moves on to the next URL.
        if (vc <= 0 || apk.isBlank()) throw IOException("Bad JSON: versionCode/apkUrl")

        // A blank name falls back to the code, so versionCode 57 is shown as "57".
        UpdateInfo(
            versionCode = vc,
            versionName = vn.ifBlank { vc.toString() },
            apkUrl = apk,
            sha256 = sha.takeIf { it.isNotBlank() },
            changelog = changelog
        )
    }


    /**
     * Tries to fetch update info from multiple endpoint candidates, returning the first success
     * or null if all of them fail.
     */
    private suspend fun fetchUpdateInfoWithFallback(candidates: List<String>): UpdateInfo? {
        var lastErr: Exception? = null
        // distinct() drops repeated URLs while keeping the candidate order.
        for (u in candidates.distinct()) {
            Log.i(TAG, "Update check: trying $u")
            try {
                return fetchUpdateInfo(u)
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                lastErr = e
                Log.w(TAG, "Update check failed for $u: ${e.message}")
            }
        }
        Log.w(TAG, "Update check: all candidates failed: ${lastErr?.message}")
        // Null reaches checkAndUpdate, which treats it as "no update".
        return null
    }

    private suspend fun downloadApk(
        activity: Activity,
        apkUrl: String,
        expectedSha: String?,
        onProgress: suspend (Int) -> Unit
    ): File = withContext(Dispatchers.IO) {

        // Build URL candidates inside download to allow auto-fallback.
        val apkCandidates = EndpointFallback.candidates(apkUrl).distinct()

        // Uses the app-specific external directory, or internal storage when that returns null.
        val outDir = activity.getExternalFilesDir(null) ?: activity.filesDir
        val outFile = File(outDir, "update.apk")
        // One fixed file name is reused; each candidate attempt rewrites it from the start because
        // FileOutputStream truncates.
        if (outFile.exists()) outFile.delete()

        var lastErr: Exception? = null

        for ((ci, u) in apkCandidates.withIndex()) {
            try {
                // When a later candidate is tried, the dialog's progress is reset to 0 first.
                if (ci > 0) onProgress(0)
                val req = Request.Builder().url(u).get().build()
                val resp = httpClient().newCall(req).execute()
                if (!resp.isSuccessful) { resp.close(); throw IOException("Download HTTP ${resp.code}") }
                val body = resp.body ?: throw IOException("Empty response body")

                // With an unknown length (-1) no intermediate progress is sent, only the final
                // 100.
                val total = body.contentLength().takeIf { it > 0 } ?: -1L

                body.byteStream().use { input ->
                    FileOutputStream(outFile).use { output ->
                        val buf = ByteArray(64 * 1024)
                        var readTotal = 0L
                        var lastPct = -1

                        while (true) {
                            // Checks for cancellation between 64 KB chunks so a cancelled job
                            // stops mid-download.
                            ensureActive()
                            val read = input.read(buf)
                            if (read == -1) break
                            output.write(buf, 0, read)
                            readTotal += read

                            if (total > 0) {
                                // Long arithmetic avoids overflow: 3,000,000 of 12,000,000 bytes
                                // gives 25; reporting only on change means at most 101 callbacks.
                                val pct = ((readTotal * 100) / total).toInt().coerceIn(0, 100)
                                if (pct != lastPct) {
                                    lastPct = pct
                                    onProgress(pct)
                                }
                            }
                        }
                        output.flush()
                    }
                }

                onProgress(100)

                // Verify sha256 if present
                if (!expectedSha.isNullOrBlank()) {
                    // The hash is taken after the stream is closed; a mismatch deletes the file,
                    // and the loop then tries the next candidate.
                    val actual = sha256(outFile)
                    if (!actual.equals(expectedSha, ignoreCase = true)) {
                        outFile.delete()
                        throw IOException("SHA256 mismatch")
                    }
                }

                return@withContext outFile
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                lastErr = e
            }
        }
        // With no candidates at all, a generic IOException is thrown.
        throw (lastErr ?: IOException("Download failed"))
    }

    private fun startInstallWithPermissionFlow(activity: Activity, apkFile: File, info: UpdateInfo): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val can = activity.packageManager.canRequestPackageInstalls()
            // Without permission the APK path, hash and target code are saved, and false is
            // returned.
            if (!can) {
                // Save pending so we can resume after user grants permission
                val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                prefs.edit()
                    .putString(KEY_PENDING_APK_PATH, apkFile.absolutePath)
                    .putString(KEY_PENDING_APK_SHA, info.sha256)
                    .putInt(KEY_PENDING_APK_VER, info.versionCode)
                    .apply()

                Toast.makeText(
                    activity,
                    "Дай дозвіл на встановлення і повернись назад",
                    Toast.LENGTH_LONG
                ).show()

                // Opens the per-app "install unknown apps" screen for this package.
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${activity.packageName}")
                }
                activity.startActivity(intent)
                return false
            }
        }

        // May throw on a package mismatch; the exception propagates to startDownloadAndInstall,
        // which shows it in the dialog.
        startInstallActivity(activity, apkFile)

        // mark just updated (shows a toast on next check)
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Recorded only after the installer activity has launched successfully.
        prefs.edit().putInt(KEY_JUST_UPDATED_VER, info.versionCode).apply()

        return true
    }

    private fun startInstallActivity(activity: Activity, apkFile: File) {
        // The package check runs before any URI is exposed to the installer.
        if (!isOwnPackageArchive(activity, apkFile)) {
            apkFile.delete()
            throw IOException("APK package mismatch")
        }

        val uri = FileProvider.getUriForFile(
            activity,
            fileProviderAuthority(activity),
            apkFile
        )

        val i = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The installer needs the read grant to open the content URI; NEW_TASK starts it in
            // its own task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        activity.startActivity(i)
    }

    // The system installer only replaces this app with an APK signed by the same key,
    // so the archive must declare this app's package name.
    private fun isOwnPackageArchive(ctx: Context, apkFile: File): Boolean {
        // An archive that can't be parsed counts as a mismatch, and the caller deletes it.
        val pi = ctx.packageManager.getPackageArchiveInfo(apkFile.absolutePath, 0) ?: return false
        return pi.packageName == ctx.packageName
    }

    private fun sha256(file: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { ins ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val r = ins.read(buf)
                if (r == -1) break
                md.update(buf, 0, r)
            }
        }
        // Produces 64 lowercase hex characters; the manifest value is compared case-insensitively.
        return md.digest().joinToString("") { b -> "%02x".format(b) }
    }

    private fun maybeShowJustUpdatedToast(activity: Activity) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val justV = prefs.getInt(KEY_JUST_UPDATED_VER, 0)
        // 0 is the default and means no update was recorded.
        if (justV <= 0) return

        val now = getCurrentVersionCode(activity)
        // If the install didn't happen, the code stays below the recorded one, so the key is kept
        // and no toast is shown.
        if (now >= justV) {
            Toast.makeText(activity, "✅ Оновлено до версії $now", Toast.LENGTH_SHORT).show()
            prefs.edit().remove(KEY_JUST_UPDATED_VER).apply()
        }
    }

    private fun getCurrentVersionCode(ctx: Context): Int {
        return try {
            @Suppress("DEPRECATION")
            val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // longVersionCode is truncated to Int; before API 28 the deprecated int field is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt() else pi.versionCode
        } catch (_: Exception) {
            0
        }
    }

    // --- small helper to run coroutines safely from an Activity ---

    private fun lifecycleScopeSafe(activity: Activity, block: suspend () -> Unit) {
        val owner = activity as? LifecycleOwner
        if (owner != null) {
            // This scope is cancelled when the activity is destroyed, which leads to the
            // CancellationException paths above.
            owner.lifecycleScope.launch { block() }
        } else {
            // fallback for activities without a lifecycle owner
            CoroutineScope(Dispatchers.Main).launch { block() }
        }
    }

    private fun dismissSafe(dialog: PremiumUpdateDialog) {
        // Any exception thrown by dismiss is ignored.
        try { dialog.dismiss() } catch (_: Exception) {}
    }
}

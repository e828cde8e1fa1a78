/*
 * Wraps a non-cancelable AlertDialog, built from a custom layout, that the caller drives through
 * update stages. showAvailable fills in the dialog and shows it. setDownloading, setDownloaded and
 * setInstalling then rewrite the status text. setError switches to a single close button, and
 * showUpdatedAutoDismiss shows a final line that closes itself. The caller wires the buttons
 * through onUpdate and onCancel. versionName is remembered from the last showAvailable or
 * showUpdatedAutoDismiss, so later status lines can repeat it.
 */
package iptv.groza.com.ua.update

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import iptv.groza.com.ua.R

/**
 * Premium окно обновления.
 *
 * ВАЖНО:
 * - Никаких show() если Activity уже завершается.
 */
class PremiumUpdateDialog(private val activity: Activity) {

    /**
     * With a null parent, layout_ attributes on the layout's root element are not applied.
     */
    private val root = LayoutInflater.from(activity).inflate(R.layout.dialog_update_premium, null, false)

    private val tvTitle: TextView = root.findViewById(R.id.tv_update_title)
    private val tvStatus: TextView = root.findViewById(R.id.tv_update_status)
    private val tvNotes: TextView = root.findViewById(R.id.tv_update_notes)
    private val progress: ProgressBar = root.findViewById(R.id.pb_update)

    private val btnUpdate: Button = root.findViewById(R.id.btn_update_now)
    private val btnCancel: Button = root.findViewById(R.id.btn_update_cancel)

    /**
     * Not cancelable, so Back and outside taps leave it open; it closes only through dismiss().
     */
    private val dialog: AlertDialog = AlertDialog.Builder(activity)
        .setView(root)
        .setCancelable(false)
        .create()

    private var versionName: String = ""
    private var notesText: String? = null
    /**
     * Left null, a click does nothing beyond the dismiss that Cancel always does.
     */
    var onCancelClick: (() -> Unit)? = null
    var onUpdateClick: (() -> Unit)? = null

    init {
        btnUpdate.setOnClickListener { onUpdateClick?.invoke() }
        btnCancel.setOnClickListener {
            // Dismisses before notifying, so the callback runs with the dialog already closing.
            dismiss()
            onCancelClick?.invoke()
        }
        setProgressVisible(false)
    }

    fun onCancel(block: () -> Unit) { onCancelClick = block }
    fun onUpdate(block: () -> Unit) { onUpdateClick = block }

    /**
     * Disabled buttons are dimmed to 60% opacity, but showAvailable and setDownloading change
     * isEnabled directly and leave alpha as it was.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        btnUpdate.isEnabled = enabled
        btnCancel.isEnabled = enabled
        btnUpdate.alpha = if (enabled) 1f else 0.6f
        btnCancel.alpha = if (enabled) 1f else 0.6f
    }

    fun showAvailable(versionName: String, notes: String?) {
        this.versionName = versionName
        this.notesText = notes

        tvTitle.text = "Оновлення"
        tvNotes.text = notes.orEmpty()
        // Blank notes such as " " still set the text but hide the view.
        tvNotes.visibility = if (!notes.isNullOrBlank()) View.VISIBLE else View.GONE

        setLines(
            lines = listOf("✅ Є оновлення $versionName")
        )

        btnUpdate.text = "Оновити"
        btnCancel.text = "Пізніше"

        // Re-enables buttons that setDownloading turned off.
        btnUpdate.isEnabled = true
        btnCancel.isEnabled = true
        // After setError, the update button starts the update again and Cancel comes back.
        btnUpdate.setOnClickListener { onUpdateClick?.invoke() }
        // Brings back Cancel, which setError and showUpdatedAutoDismiss hide.
        btnCancel.visibility = View.VISIBLE
        setProgressVisible(false)

        safeShow()
    }

    fun setDownloading(percent: Int) {
        // Out-of-range input is clamped: -5 shows 0%, 140 shows 100%.
        val p = percent.coerceIn(0, 100)
        setProgressVisible(true)
        progress.progress = p

        // The status text is rebuilt on every call, keeping the version line above the current
        // percentage.
        setLines(lines = listOf("✅ Є оновлення $versionName", "⬇️ Завантажую… $p%"))
        btnUpdate.isEnabled = false
        btnCancel.isEnabled = false
    }

    /**
     * Buttons stay disabled, as setDownloading left them.
     */
    fun setDownloaded() {
        setProgressVisible(false)
        setLines(lines = listOf("✅ Є оновлення $versionName", "✅ Завантажив"))
    }

    fun setInstalling() {
        setProgressVisible(false)
        setLines(
            lines = listOf(
                "✅ Є оновлення $versionName",
                "✅ Завантажив",
                "🛠 Встановлюю…"
            )
        )
    }

    fun setError(text: String) {
        setProgressVisible(false)
        // All earlier status lines are replaced by the single error line.
        setLines(lines = listOf("❌ $text"))
        btnUpdate.text = "Закрити"
        btnCancel.visibility = View.GONE
        // Re-enabled because setDownloading may have disabled it; Cancel stays disabled but
        // hidden.
        btnUpdate.isEnabled = true
        // Until showAvailable, the update button only dismisses.
        btnUpdate.setOnClickListener { dismiss() }
    }

    fun dismiss() {
        // Any exception from dismiss is swallowed.
        runCatching { dialog.dismiss() }
    }

    /**
     * Показать “Оновлено …” и закрыть диалог автоматически через 1.8с.
     */
    fun showUpdatedAutoDismiss(versionName: String) {
        this.versionName = versionName

        tvTitle.text = "Оновлення"
        tvNotes.visibility = View.GONE

        btnUpdate.visibility = View.GONE
        btnCancel.visibility = View.GONE
        setProgressVisible(false)

        setLines(lines = listOf("✅ Оновлено $versionName (і автоматом перезапуск)"))
        safeShow()

        // Posted on the root view, so the dismiss runs on the UI thread 1800 ms later.
        root.postDelayed({ dismiss() }, 1800L)
    }

    private fun setLines(lines: List<String>) {
        // One status per line, for example the version line, then the download line.
        tvStatus.text = lines.joinToString("\n")
    }

    private fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun safeShow() {
        if (activity.isFinishing) return
        // Exceptions from show() are swallowed, leaving the dialog hidden without an error.
        runCatching { dialog.show() }
    }
}

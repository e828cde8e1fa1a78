/*
 * Shows a single details row for a title taken from the host activity's intent, with a local
 * banner image and one Play action. onCreate reads the title and builds the adapter. The row
 * presenter's click listener starts PlaybackActivity and passes along all of the host intent's
 * extras, so whatever the details screen received also reaches playback.
 */
package iptv.groza.com.ua.ui.details

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.leanback.app.DetailsSupportFragment
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.OnActionClickedListener
import iptv.groza.com.ua.R
import iptv.groza.com.ua.ui.playback.PlaybackActivity

class VideoDetailsFragment : DetailsSupportFragment() {

    private lateinit var rowsAdapter: ArrayObjectAdapter

    companion object {
        private const val ACTION_PLAY = 1L
        const val EXTRA_TITLE = "details_title"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no activity or no extra, the app name is shown instead.
        val title = activity?.intent?.getStringExtra(EXTRA_TITLE) ?: getString(R.string.app_name)
        setupAdapter(title)
    }

    private fun setupAdapter(title: String) {
        val selector = ClassPresenterSelector()
        val detailsPresenter = FullWidthDetailsOverviewRowPresenter(DetailsDescriptionPresenter()).apply {
            backgroundColor = ContextCompat.getColor(requireContext(), android.R.color.black)
        }
        // Only DetailsOverviewRow is mapped to a presenter in this selector.
        selector.addClassPresenter(DetailsOverviewRow::class.java, detailsPresenter)

        rowsAdapter = ArrayObjectAdapter(selector)

        val row = DetailsOverviewRow(title).apply {
            // Локальна обкладинка
            setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.banner_groza_iptv)
            )
        }

        val actions = ArrayObjectAdapter().apply {
            add(Action(ACTION_PLAY, "Play"))
        }
        row.setActionsAdapter(actions)

        rowsAdapter.add(row)
        setAdapter(rowsAdapter)

        // Обробка кліку на дію Play
        detailsPresenter.onActionClickedListener = OnActionClickedListener { action ->
            when (action.id) {
                ACTION_PLAY -> {
                    // Copying the activity's extras forwards EXTRA_TITLE and any other extras to
                    // playback.
                    val intent = Intent(requireContext(), PlaybackActivity::class.java).putExtras(requireActivity().intent)
                    startActivity(intent)
                }
                else -> {
                    // Any action id other than ACTION_PLAY just shows a toast with the action's
                    // text.
                    Toast.makeText(requireContext(), action.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private class DetailsDescriptionPresenter : AbstractDetailsDescriptionPresenter() {
        /**
         * The row was built with the title string as its item, so the cast succeeds for it; any
         * item that is not a String leaves the title view unchanged.
         */
        override fun onBindDescription(vh: ViewHolder, item: Any?) {
            // item — це рядок заголовка
            val content = item as? String ?: return
            vh.title.text = content
        }
    }
}

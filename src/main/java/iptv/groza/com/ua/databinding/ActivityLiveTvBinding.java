/*
 * Binds the live TV screen layout. inflate builds the view tree from the layout resource and
 * passes it to bind. bind looks up the progress bar, channel list and filter text by id and stores
 * them in final fields beside the ConstraintLayout root. The binding keeps no other state, and a
 * binding exists only if all three lookups succeeded.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

public final class ActivityLiveTvBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressChannels;

    @NonNull
    public final RecyclerView rvChannels;

    @NonNull
    public final TextView tvFilter;

    /**
     * Private, so instances come only from bind, which has already rejected every null view.
     */
    private ActivityLiveTvBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ProgressBar progressChannels,
        @NonNull RecyclerView rvChannels,
        @NonNull TextView tvFilter
    ) {
        this.rootView = rootView;
        this.progressChannels = progressChannels;
        this.rvChannels = rvChannels;
        this.tvFilter = tvFilter;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLiveTvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLiveTvBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent, when given, only shapes the root's layout params here. Adding it to the
        // parent is left to the flag check so that both paths end in the same bind call.
        View root = inflater.inflate(R.layout.activity_live_tv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLiveTvBinding bind(@NonNull View rootView) {
        // One id variable is reused so the failure branch reports whichever lookup came up empty.
        int id;

        // Lookups run in field order and stop at the first missing view. If both rvChannels and
        // tvFilter are absent, the error names only rvChannels.
        id = R.id.progressChannels;
        ProgressBar progressChannels = ViewBindings.findChildViewById(rootView, id);
        if (progressChannels == null) {
            return throwMissingViewPublicField(rootView, id);
        }

        id = R.id.rvChannels;
        RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
        if (rvChannels == null) {
            return throwMissingViewPublicField(rootView, id);
        }

        id = R.id.tvFilter;
        TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
        if (tvFilter == null) {
            return throwMissingViewPublicField(rootView, id);
        }

        // The cast requires the layout root to be a ConstraintLayout. Any other root type fails
        // here with ClassCastException after all lookups have passed.
        return new ActivityLiveTvBinding(
            (ConstraintLayout) rootView,
            progressChannels,
            rvChannels,
            tvFilter
        );
    }

    /**
     * Never returns normally. Its binding return type only lets bind write the call as a return
     * statement. getResourceName turns the numeric id into a readable name of the form
     * package:id/entry for the message.
     */
    @NonNull
    private static ActivityLiveTvBinding throwMissingViewPublicField(@NonNull View rootView, int id) {
        String resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resName);
    }
}

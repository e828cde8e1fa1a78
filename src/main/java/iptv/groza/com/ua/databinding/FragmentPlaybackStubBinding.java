/*
 * Binds a one-view layout: a text view under a FrameLayout root. inflate builds the tree from the
 * layout resource and bind looks up the single child by id. The failure is raised inline in bind
 * rather than through a helper.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

public final class FragmentPlaybackStubBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvPlaybackTitle;

    /**
     * Private; bind is the only caller and never passes a null text view.
     */
    private FragmentPlaybackStubBinding(@NonNull FrameLayout rootView, @NonNull TextView tvPlaybackTitle) {
        this.rootView = rootView;
        this.tvPlaybackTitle = tvPlaybackTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlaybackStubBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlaybackStubBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent only supplies layout params here. The root is added to it below when
        // requested, which needs the parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_playback_stub, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlaybackStubBinding bind(@NonNull View rootView) {
        int id = R.id.tvPlaybackTitle;
        TextView tvPlaybackTitle = ViewBindings.findChildViewById(rootView, id);
        // With one lookup there is no ordering to consider: a missing text view always produces
        // this message with its resource name.
        if (tvPlaybackTitle == null) {
            String resName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + resName);
        }

        // Throws ClassCastException if the layout root is not a FrameLayout.
        return new FragmentPlaybackStubBinding((FrameLayout) rootView, tvPlaybackTitle);
    }
}

/*
 * Wraps the details screen layout, whose root FrameLayout is the only view it exposes. inflate
 * builds the view tree from the layout resource and hands it to bind, which does no child lookups
 * and only casts the root.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iptv.groza.com.ua.R;

public final class ActivityDetailsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView, because bind passes the one cast root for both arguments.
     */
    @NonNull
    public final FrameLayout detailsFragment;

    private ActivityDetailsBinding(
        @NonNull FrameLayout rootView,
        @NonNull FrameLayout detailsFragment
    ) {
        this.rootView = rootView;
        this.detailsFragment = detailsFragment;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDetailsBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach false still lets a non-null parent supply layout params. Attaching
        // happens by hand just below, so a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDetailsBinding bind(@NonNull View rootView) {
        // A null root fails here with a message naming the argument, before the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FrameLayout rootViewRaw = (FrameLayout) rootView;
        return new ActivityDetailsBinding((FrameLayout) rootViewRaw, (FrameLayout) rootViewRaw);
    }
}

/*
 * Binds one channel list row: a LinearLayout root holding a single text view. inflate builds the
 * row from the layout resource and passes it to bind. bind looks up the text view by id and fails
 * with a NullPointerException naming the id if it is absent. The binding holds only the root and
 * that view.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * Строка списка каналов.
 */
public final class ItemChannelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvChannelName;

    /**
     * Private, so rows are wrapped only through inflate or bind, both of which reject a missing
     * text view.
     */
    private ItemChannelBinding(
        @NonNull LinearLayout rootView,
        @NonNull TextView tvChannelName
    ) {
        this.rootView = rootView;
        this.tvChannelName = tvChannelName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChannelBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing a parent with attach false gives the row layout params of the parent's type
        // without adding it. Adding happens only when the flag is true, and then requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemChannelBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.tvChannelName;
        TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
        // The single lookup still goes through the shared helper, so the error format matches the
        // other bindings.
        if (tvChannelName == null) {
            return throwMissingViewPublicField(rootView, id);
        }

        // The root must be a LinearLayout; another root type throws ClassCastException here.
        return new ItemChannelBinding((LinearLayout) rootView, tvChannelName);
    }

    /**
     * Always throws NullPointerException. The binding return type only lets bind write the call as
     * a return. The message resolves the id to its package:id/entry name.
     */
    @NonNull
    private static ItemChannelBinding throwMissingViewPublicField(@NonNull View rootView, int id) {
        String resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resName);
    }
}

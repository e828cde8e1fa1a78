/*
 * Binds the group header row, whose whole layout is a single TextView. inflate builds it from
 * item_live_group_header, optionally adds it to a parent, and bind casts that view so it serves as
 * both root and title.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import iptv.groza.com.ua.R;

/**
 * Binding для {@code res/layout/item_live_group_header.xml} —
 * заголовок групи.
 */
public final class ItemLiveGroupHeaderBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvGroupTitle;

    private ItemLiveGroupHeaderBinding(@NonNull TextView rootView,
                                       @NonNull TextView tvGroupTitle) {
        this.rootView = rootView;
        this.tvGroupTitle = tvGroupTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent only shapes the root's layout params here; the view is attached below only
        // when asked.
        View view = inflater.inflate(R.layout.item_live_group_header, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemLiveGroupHeaderBinding bind(@NonNull View rootView) {
        // There is no id lookup here, so a null root is the only check. A root that is not a
        // TextView fails the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView tv = (TextView) rootView;
        return new ItemLiveGroupHeaderBinding(tv, tv);
    }
}

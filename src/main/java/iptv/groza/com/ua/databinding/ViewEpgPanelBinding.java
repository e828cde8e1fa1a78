/*
 * Binds the EPG panel: a LinearLayout root with a title, a subtitle, a ScrollView and a list
 * TextView. inflate builds the panel from view_epg_panel and passes it to bind. bind checks the
 * list, scroll, subtitle and title ids in that order. It throws a NullPointerException naming the
 * first one that is absent. The root is cast rather than looked up, and serves as both the private
 * root and epgPanelRoot.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * Binding для {@code res/layout/view_epg_panel.xml} — EPG-панель.
 */
public final class ViewEpgPanelBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** Список програм. */
    @NonNull
    public final TextView epgPanelList;

    /** Корінь розмітки (той самий, що й rootView). */
    @NonNull
    public final LinearLayout epgPanelRoot;

    /** Скрол-контейнер. */
    @NonNull
    public final ScrollView epgPanelScroll;

    /** Підзаголовок. */
    @NonNull
    public final TextView epgPanelSubtitle;

    /** Заголовок. */
    @NonNull
    public final TextView epgPanelTitle;

    /**
     * bind is the only caller, so rootView and epgPanelRoot always receive the same LinearLayout.
     */
    private ViewEpgPanelBinding(@NonNull LinearLayout rootView,
                                @NonNull TextView epgPanelList,
                                @NonNull LinearLayout epgPanelRoot,
                                @NonNull ScrollView epgPanelScroll,
                                @NonNull TextView epgPanelSubtitle,
                                @NonNull TextView epgPanelTitle) {
        this.rootView = rootView;
        this.epgPanelList = epgPanelList;
        this.epgPanelRoot = epgPanelRoot;
        this.epgPanelScroll = epgPanelScroll;
        this.epgPanelSubtitle = epgPanelSubtitle;
        this.epgPanelTitle = epgPanelTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload with no parent and no attach; the caller adds getRoot() to a container
     * itself.
     */
    @NonNull
    public static ViewEpgPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewEpgPanelBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating against parent without attaching keeps the returned view equal to the panel
        // root, which bind casts to LinearLayout. Attaching follows only when requested, and it
        // needs a non-null parent.
        View view = inflater.inflate(R.layout.view_epg_panel, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewEpgPanelBinding bind(@NonNull View rootView) {
        // Reused for every lookup so that missingId reports the id that failed.
        int id;

        id = R.id.epgPanelList;
        TextView epgPanelList = ViewBindings.findChildViewById(rootView, id);
        if (epgPanelList == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        // The cast happens after the list is found but before the other three lookups. A root that
        // is not a LinearLayout throws ClassCastException here.
        LinearLayout root = (LinearLayout) rootView;

        id = R.id.epgPanelScroll;
        ScrollView epgPanelScroll = ViewBindings.findChildViewById(rootView, id);
        if (epgPanelScroll == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.epgPanelSubtitle;
        TextView epgPanelSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (epgPanelSubtitle == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.epgPanelTitle;
        TextView epgPanelTitle = ViewBindings.findChildViewById(rootView, id);
        if (epgPanelTitle == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        // root is passed twice, once for rootView and once for epgPanelRoot.
        return new ViewEpgPanelBinding(root, epgPanelList, root,
                epgPanelScroll, epgPanelSubtitle, epgPanelTitle);
    }

    /**
     * Turns the id into its resource name, such as package:id/epgPanelTitle, and appends it to the
     * fixed message.
     */
    private static String missingId(android.content.res.Resources res, int id) {
        String name = res.getResourceName(id);
        return "Missing required view with ID: ".concat(name);
    }
}

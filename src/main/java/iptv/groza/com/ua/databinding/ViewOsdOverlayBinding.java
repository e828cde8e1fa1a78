/*
 * Binds the OSD overlay block: a LinearLayout root with an icon, a title and a subtitle. inflate
 * creates it from view_osd_overlay and passes it to bind. bind finds the icon, subtitle and title
 * by id, failing with a NullPointerException that names the first missing one. The root is cast
 * rather than looked up and is exposed both through getRoot and as osdRoot.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * ViewBinding-обгортка для {@code res/layout/view_osd_overlay.xml}.
 *
 * <p>Оверлей з іконкою, заголовком і підписом.
 */
public final class ViewOsdOverlayBinding implements ViewBinding {

    /** Корінь — сам LinearLayout-блок із іконкою та двома TextView. */
    @NonNull
    private final LinearLayout rootView;

    /** Іконка. */
    @NonNull
    public final ImageView osdIcon;

    /** Корінь розмітки (той самий, що й rootView). */
    @NonNull
    public final LinearLayout osdRoot;

    /** Підпис. */
    @NonNull
    public final TextView osdSubtitle;

    /** Заголовок. */
    @NonNull
    public final TextView osdTitle;

    /**
     * Used only by bind, which passes the same LinearLayout as rootView and osdRoot.
     */
    private ViewOsdOverlayBinding(@NonNull LinearLayout rootView,
                                  @NonNull ImageView osdIcon,
                                  @NonNull LinearLayout osdRoot,
                                  @NonNull TextView osdSubtitle,
                                  @NonNull TextView osdTitle) {
        this.rootView = rootView;
        this.osdIcon = osdIcon;
        this.osdRoot = osdRoot;
        this.osdSubtitle = osdSubtitle;
        this.osdTitle = osdTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Builds a detached overlay; the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static ViewOsdOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewOsdOverlayBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // attachToRoot stays false, so bind receives the inflated overlay root rather than the
        // parent. Attaching is a separate addView, which requires a non-null parent.
        View view = inflater.inflate(R.layout.view_osd_overlay, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewOsdOverlayBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup so the thrown message names the child that was not found.
        int id;

        id = R.id.osdIcon;
        ImageView osdIcon = ViewBindings.findChildViewById(rootView, id);
        if (osdIcon == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        // A root that is not a LinearLayout throws ClassCastException here, after the icon has
        // been found.
        LinearLayout root = (LinearLayout) rootView;

        id = R.id.osdSubtitle;
        TextView osdSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (osdSubtitle == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.osdTitle;
        TextView osdTitle = ViewBindings.findChildViewById(rootView, id);
        if (osdTitle == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        return new ViewOsdOverlayBinding(root, osdIcon, root, osdSubtitle, osdTitle);
    }

    /**
     * For example, R.id.osdTitle yields "Missing required view with ID: package:id/osdTitle".
     */
    private static String missingId(android.content.res.Resources res, int id) {
        String name = res.getResourceName(id);
        return "Missing required view with ID: ".concat(name);
    }
}

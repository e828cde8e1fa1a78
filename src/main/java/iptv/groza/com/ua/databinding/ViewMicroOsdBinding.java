/*
 * Binds the compact on-screen display with a FrameLayout root: a favourite icon, title, subtitle,
 * now and next labels, and a progress bar. inflate creates it from view_micro_osd and hands it to
 * bind. bind looks up six children by id and throws a NullPointerException naming the first one
 * missing. The lookup order is fav icon, next, now, progress, then the root cast, then subtitle
 * and title. The root is exposed twice: as the private root returned by getRoot and as
 * microOsdRoot.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * Binding для {@code res/layout/view_micro_osd.xml} — компактний OSD.
 */
public final class ViewMicroOsdBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /** Іконка обраного. */
    @NonNull
    public final ImageView microOsdFavIcon;

    /** Наступна програма. */
    @NonNull
    public final TextView microOsdNext;

    /** Поточна програма. */
    @NonNull
    public final TextView microOsdNow;

    /** Прогрес-бар. */
    @NonNull
    public final ProgressBar microOsdProgress;

    /** Корінь розмітки (той самий, що й rootView). */
    @NonNull
    public final FrameLayout microOsdRoot;

    /** Підзаголовок. */
    @NonNull
    public final TextView microOsdSubtitle;

    /** Заголовок. */
    @NonNull
    public final TextView microOsdTitle;

    /**
     * Only bind calls this, with rootView and microOsdRoot pointing at one FrameLayout.
     */
    private ViewMicroOsdBinding(@NonNull FrameLayout rootView,
                                @NonNull ImageView microOsdFavIcon,
                                @NonNull TextView microOsdNext,
                                @NonNull TextView microOsdNow,
                                @NonNull ProgressBar microOsdProgress,
                                @NonNull FrameLayout microOsdRoot,
                                @NonNull TextView microOsdSubtitle,
                                @NonNull TextView microOsdTitle) {
        this.rootView = rootView;
        this.microOsdFavIcon = microOsdFavIcon;
        this.microOsdNext = microOsdNext;
        this.microOsdNow = microOsdNow;
        this.microOsdProgress = microOsdProgress;
        this.microOsdRoot = microOsdRoot;
        this.microOsdSubtitle = microOsdSubtitle;
        this.microOsdTitle = microOsdTitle;
    }

    /**
     * This is the FrameLayout the caller must add to a container when inflate was not told to
     * attach it.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMicroOsdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMicroOsdBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The false flag makes inflate return the OSD root itself rather than parent, so bind sees
        // the FrameLayout. parent still supplies the layout-params type. addView runs only if
        // attachToParent is true, which needs a non-null parent.
        View view = inflater.inflate(R.layout.view_micro_osd, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewMicroOsdBinding bind(@NonNull View rootView) {
        // Tracks the id being searched so that each failure message matches its own lookup.
        int id;

        id = R.id.microOsdFavIcon;
        ImageView microOsdFavIcon = ViewBindings.findChildViewById(rootView, id);
        if (microOsdFavIcon == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.microOsdNext;
        TextView microOsdNext = ViewBindings.findChildViewById(rootView, id);
        if (microOsdNext == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.microOsdNow;
        TextView microOsdNow = ViewBindings.findChildViewById(rootView, id);
        if (microOsdNow == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.microOsdProgress;
        ProgressBar microOsdProgress =
                ViewBindings.findChildViewById(rootView, id);
        if (microOsdProgress == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        // A root that is not a FrameLayout throws ClassCastException here, and only after the
        // first four lookups succeeded.
        FrameLayout root = (FrameLayout) rootView;

        id = R.id.microOsdSubtitle;
        TextView microOsdSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (microOsdSubtitle == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.microOsdTitle;
        TextView microOsdTitle = ViewBindings.findChildViewById(rootView, id);
        if (microOsdTitle == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        // root fills both the rootView and microOsdRoot parameters.
        return new ViewMicroOsdBinding(root, microOsdFavIcon, microOsdNext,
                microOsdNow, microOsdProgress, root, microOsdSubtitle, microOsdTitle);
    }

    /**
     * For example, id microOsdNow gives "Missing required view with ID: package:id/microOsdNow".
     * getResourceName throws Resources.NotFoundException for an id the resources lack.
     */
    private static String missingId(android.content.res.Resources res, int id) {
        String name = res.getResourceName(id);
        return "Missing required view with ID: ".concat(name);
    }
}

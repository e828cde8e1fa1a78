/*
 * Binds the list row for one live channel. inflate builds the row from item_live_channel,
 * optionally adds it to a parent, and hands it to bind. bind looks up the logo image, its frame,
 * the badge and the name label by id and stores them with the root. A missing child stops binding
 * with a NullPointerException that names its id, and the root itself must be a LinearLayout. All
 * fields are final, so an instance stays tied to the single row it was built from.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * ViewBinding-обгортка для {@code res/layout/item_live_channel.xml}.
 */
public final class ItemLiveChannelBinding implements ViewBinding {

    /** Корінь XML — рядок у списку (LinearLayout). */
    @NonNull
    private final LinearLayout rootView;

    /** Іконка каналу. */
    @NonNull
    public final ImageView ivLogo;

    /** Контейнер під лого (frame). */
    @NonNull
    public final FrameLayout logoBox;

    /** Корінь розмітки (той самий, що й rootView). */
    @NonNull
    public final LinearLayout rootRow;

    /** Бейдж каналу. */
    @NonNull
    public final TextView tvBadge;

    /** Назва каналу. */
    @NonNull
    public final TextView tvChannelName;

    /**
     * Only bind calls this, and it passes the same LinearLayout as both rootView and rootRow.
     */
    private ItemLiveChannelBinding(@NonNull LinearLayout rootView,
                                   @NonNull ImageView ivLogo,
                                   @NonNull FrameLayout logoBox,
                                   @NonNull LinearLayout rootRow,
                                   @NonNull TextView tvBadge,
                                   @NonNull TextView tvChannelName) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
        this.logoBox = logoBox;
        this.rootRow = rootRow;
        this.tvBadge = tvBadge;
        this.tvChannelName = tvChannelName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent the row is built detached, so the root's layout_* attributes have no
     * container to be turned into layout params against.
     */
    @NonNull
    public static ItemLiveChannelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveChannelBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params of the
        // parent's type from the root's XML. It also keeps the returned view equal to the row
        // root, which bind needs.
        View view = inflater.inflate(R.layout.item_live_channel, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and that case needs a non-null parent.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemLiveChannelBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so a failure reports the id that was just searched
        // for.
        int id;

        id = R.id.ivLogo;
        ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
        if (ivLogo == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.logoBox;
        FrameLayout logoBox = ViewBindings.findChildViewById(rootView, id);
        if (logoBox == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        // The root itself serves as rootRow. A root of any other type fails this cast with
        // ClassCastException, and only after the two lookups above have passed.
        LinearLayout root = (LinearLayout) rootView;

        id = R.id.tvBadge;
        TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvBadge == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.tvChannelName;
        TextView tvChannelName = ViewBindings.findChildViewById(rootView, id);
        if (tvChannelName == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        return new ItemLiveChannelBinding(root, ivLogo, logoBox, root,
                tvBadge, tvChannelName);
    }

    /**
     * getResourceName yields the package:type/entry form, so a missing badge gives "Missing
     * required view with ID: package:id/tvBadge".
     */
    private static String missingId(android.content.res.Resources res, int id) {
        String name = res.getResourceName(id);
        return "Missing required view with ID: ".concat(name);
    }
}

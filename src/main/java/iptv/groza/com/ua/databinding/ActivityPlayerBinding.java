/*
 * Binds the player screen layout, whose root is a DrawerLayout. inflate creates the tree from the
 * layout resource and bind resolves ten child views by id in a fixed order. bind stops at the
 * first missing view with a NullPointerException that names it. The root is then cast and stored
 * twice, as rootView and as the public drawerRoot, so both refer to one object. Fields are final,
 * and the private constructor is reached only after every lookup has succeeded.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * {@code drawerRoot} — тот же DrawerLayout, что и {@code rootView}.
 */
public final class ActivityPlayerBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final Button btnAll;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final Button btnFav;

    @NonNull
    public final Button btnRecent;

    @NonNull
    public final LinearLayout channelPanel;

    @NonNull
    public final FrameLayout contentRoot;

    /**
     * Public typed handle to the same DrawerLayout that getRoot returns; bind never looks it up
     * separately.
     */
    @NonNull
    public final DrawerLayout drawerRoot;

    @NonNull
    public final PlayerView playerView;

    /**
     * The fully qualified name is the same RecyclerView class as the import, so this field's type
     * is no different from a plain RecyclerView.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvChannels;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVersionOverlay;

    /**
     * Private, so every instance comes from bind with all eleven view arguments non-null.
     */
    private ActivityPlayerBinding(
        @NonNull DrawerLayout rootView,
        @NonNull Button btnAll,
        @NonNull ImageButton btnClose,
        @NonNull Button btnFav,
        @NonNull Button btnRecent,
        @NonNull LinearLayout channelPanel,
        @NonNull FrameLayout contentRoot,
        @NonNull DrawerLayout drawerRoot,
        @NonNull PlayerView playerView,
        @NonNull androidx.recyclerview.widget.RecyclerView rvChannels,
        @NonNull TextView tvTitle,
        @NonNull TextView tvVersionOverlay
    ) {
        this.rootView = rootView;
        this.btnAll = btnAll;
        this.btnClose = btnClose;
        this.btnFav = btnFav;
        this.btnRecent = btnRecent;
        this.channelPanel = channelPanel;
        this.contentRoot = contentRoot;
        this.drawerRoot = drawerRoot;
        this.playerView = playerView;
        this.rvChannels = rvChannels;
        this.tvTitle = tvTitle;
        this.tvVersionOverlay = tvVersionOverlay;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlayerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach false and a possibly non-null parent yields correctly typed layout
        // params. The manual addView below is what actually attaches the tree, and it needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPlayerBinding bind(@NonNull View rootView) {
        // Reused for every lookup so the failure helper receives the id that was missing.
        int id;

        // Order matters only for error reporting: with btnFav and tvTitle both absent, the message
        // names btnFav.
        id = R.id.btnAll;
        Button btnAll = ViewBindings.findChildViewById(rootView, id);
        if (btnAll == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.btnClose;
        ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.btnFav;
        Button btnFav = ViewBindings.findChildViewById(rootView, id);
        if (btnFav == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.btnRecent;
        Button btnRecent = ViewBindings.findChildViewById(rootView, id);
        if (btnRecent == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.channelPanel;
        LinearLayout channelPanel = ViewBindings.findChildViewById(rootView, id);
        if (channelPanel == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.contentRoot;
        FrameLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
        if (contentRoot == null) return throwMissingViewPublicField(rootView, id);

        // findChildViewById searches below the root, so the root itself is taken by casting
        // instead of by id. If the layout root is not a DrawerLayout, this throws
        // ClassCastException before the remaining six lookups run.
        DrawerLayout drawerRoot = (DrawerLayout) rootView;

        id = R.id.playerView;
        PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
        if (playerView == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.rvChannels;
        androidx.recyclerview.widget.RecyclerView rvChannels =
            ViewBindings.findChildViewById(rootView, id);
        if (rvChannels == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvVersionOverlay;
        TextView tvVersionOverlay = ViewBindings.findChildViewById(rootView, id);
        if (tvVersionOverlay == null) return throwMissingViewPublicField(rootView, id);

        // The first and eighth arguments are the same DrawerLayout instance.
        return new ActivityPlayerBinding(
            (DrawerLayout) rootView,
            btnAll,
            btnClose,
            btnFav,
            btnRecent,
            channelPanel,
            contentRoot,
            drawerRoot,
            playerView,
            rvChannels,
            tvTitle,
            tvVersionOverlay
        );
    }

    /**
     * Never returns. The return type matches bind so each guard can be written as a single return
     * statement. The message carries the resource name of the id, such as package:id/playerView,
     * rather than its number.
     */
    @NonNull
    private static ActivityPlayerBinding throwMissingViewPublicField(@NonNull View rootView, int id) {
        String resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resName);
    }
}

/*
 * Binds the playback error dialog layout: three AppCompatButton views plus title and message text
 * views under a LinearLayout root. inflate creates the tree from the layout resource and hands it
 * to bind. bind resolves each view by id in order and throws on the first one that is absent. The
 * binding holds only these final references, and the constructor is private, so every instance has
 * all six views.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * Окно ошибки воспроизведения (три кнопки).
 */
public final class DialogPlaybackFailedGrozaBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnExit;

    @NonNull
    public final AppCompatButton btnRetry;

    @NonNull
    public final AppCompatButton btnSkip;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTitle;

    /**
     * Reached only from bind, after every argument has been checked for null.
     */
    private DialogPlaybackFailedGrozaBinding(
        @NonNull LinearLayout rootView,
        @NonNull AppCompatButton btnExit,
        @NonNull AppCompatButton btnRetry,
        @NonNull AppCompatButton btnSkip,
        @NonNull TextView tvMessage,
        @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnExit = btnExit;
        this.btnRetry = btnRetry;
        this.btnSkip = btnSkip;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPlaybackFailedGrozaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPlaybackFailedGrozaBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attach false keeps control of attachment here while still letting a
        // non-null parent shape the root's layout params. The flag check below adds it when asked,
        // and needs a non-null parent when true.
        View root = inflater.inflate(R.layout.dialog_playback_failed_groza, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPlaybackFailedGrozaBinding bind(@NonNull View rootView) {
        // One variable carries the id of the lookup in progress into the failure helper.
        int id;

        // Buttons are checked before the text views, so a layout missing both btnSkip and
        // tvMessage reports btnSkip.
        id = R.id.btnExit;
        AppCompatButton btnExit = ViewBindings.findChildViewById(rootView, id);
        if (btnExit == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.btnRetry;
        AppCompatButton btnRetry = ViewBindings.findChildViewById(rootView, id);
        if (btnRetry == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.btnSkip;
        AppCompatButton btnSkip = ViewBindings.findChildViewById(rootView, id);
        if (btnSkip == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvMessage;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) return throwMissingViewPublicField(rootView, id);

        // The root must be a LinearLayout; otherwise this cast throws ClassCastException even
        // though all lookups succeeded.
        return new DialogPlaybackFailedGrozaBinding(
            (LinearLayout) rootView,
            btnExit,
            btnRetry,
            btnSkip,
            tvMessage,
            tvTitle
        );
    }

    /**
     * Never completes normally. The declared return type only lets bind write each guard as a
     * return. The message turns the numeric id into its package:id/entry name so the failing
     * element is identifiable.
     */
    @NonNull
    private static DialogPlaybackFailedGrozaBinding throwMissingViewPublicField(
        @NonNull View rootView,
        int id
    ) {
        String resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resName);
    }
}

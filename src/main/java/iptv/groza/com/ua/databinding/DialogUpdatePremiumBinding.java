/*
 * Binds the update dialog layout: two buttons, a progress bar and three text views under a
 * LinearLayout root. inflate creates the tree from the layout resource and passes it to bind. bind
 * resolves each view by id, stops at the first one missing, and only then constructs the binding.
 * The layout ids use underscores while the fields use camel case, so each field is tied to its id
 * only by the lookups in bind.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

public final class DialogUpdatePremiumBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnUpdateCancel;

    @NonNull
    public final Button btnUpdateNow;

    @NonNull
    public final ProgressBar pbUpdate;

    @NonNull
    public final TextView tvUpdateNotes;

    @NonNull
    public final TextView tvUpdateStatus;

    @NonNull
    public final TextView tvUpdateTitle;

    /**
     * Private, so instances come only from bind with every view already confirmed non-null.
     */
    private DialogUpdatePremiumBinding(
        @NonNull LinearLayout rootView,
        @NonNull Button btnUpdateCancel,
        @NonNull Button btnUpdateNow,
        @NonNull ProgressBar pbUpdate,
        @NonNull TextView tvUpdateNotes,
        @NonNull TextView tvUpdateStatus,
        @NonNull TextView tvUpdateTitle
    ) {
        this.rootView = rootView;
        this.btnUpdateCancel = btnUpdateCancel;
        this.btnUpdateNow = btnUpdateNow;
        this.pbUpdate = pbUpdate;
        this.tvUpdateNotes = tvUpdateNotes;
        this.tvUpdateStatus = tvUpdateStatus;
        this.tvUpdateTitle = tvUpdateTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogUpdatePremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogUpdatePremiumBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // A non-null parent is used only for layout params at this step. The explicit addView
        // below attaches the root when the flag is true, which makes a null parent fail in that
        // case.
        View root = inflater.inflate(R.layout.dialog_update_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogUpdatePremiumBinding bind(@NonNull View rootView) {
        // Reused across all six lookups so the helper can report the id that failed.
        int id;

        // The id resource btn_update_cancel feeds the field btnUpdateCancel. Renaming one side
        // without the other makes this lookup fail at runtime with that resource name in the
        // message.
        id = R.id.btn_update_cancel;
        Button btnUpdateCancel = ViewBindings.findChildViewById(rootView, id);
        // Checks run in order and the first failure ends bind; with pb_update and tv_update_title
        // both missing, only pb_update is reported.
        if (btnUpdateCancel == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.btn_update_now;
        Button btnUpdateNow = ViewBindings.findChildViewById(rootView, id);
        if (btnUpdateNow == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.pb_update;
        ProgressBar pbUpdate = ViewBindings.findChildViewById(rootView, id);
        if (pbUpdate == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tv_update_notes;
        TextView tvUpdateNotes = ViewBindings.findChildViewById(rootView, id);
        if (tvUpdateNotes == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tv_update_status;
        TextView tvUpdateStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvUpdateStatus == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tv_update_title;
        TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvUpdateTitle == null) return throwMissingViewPublicField(rootView, id);

        // Requires the layout root to be a LinearLayout; otherwise this cast throws
        // ClassCastException.
        return new DialogUpdatePremiumBinding(
            (LinearLayout) rootView,
            btnUpdateCancel,
            btnUpdateNow,
            pbUpdate,
            tvUpdateNotes,
            tvUpdateStatus,
            tvUpdateTitle
        );
    }

    /**
     * Always throws NullPointerException carrying the id's resource name, for example one ending
     * in id/tv_update_notes. Its binding return type exists only so bind can return its result.
     */
    @NonNull
    private static DialogUpdatePremiumBinding throwMissingViewPublicField(@NonNull View rootView, int id) {
        String resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resName);
    }
}

/*
 * Binds the exit confirmation dialog layout. inflate builds the tree from the layout resource and
 * bind finds two AppCompatButton views and two text views by id. The binding is then built around
 * the LinearLayout root. A binding exists only if all four lookups succeed, and it keeps no state
 * beyond these final view references.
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

public final class DialogExitPremiumBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatButton btnExitNo;

    @NonNull
    public final AppCompatButton btnExitYes;

    @NonNull
    public final TextView tvExitSubtitle;

    @NonNull
    public final TextView tvExitTitle;

    /**
     * Private, so callers go through inflate or bind, which reject missing views before
     * construction.
     */
    private DialogExitPremiumBinding(
        @NonNull LinearLayout rootView,
        @NonNull AppCompatButton btnExitNo,
        @NonNull AppCompatButton btnExitYes,
        @NonNull TextView tvExitSubtitle,
        @NonNull TextView tvExitTitle
    ) {
        this.rootView = rootView;
        this.btnExitNo = btnExitNo;
        this.btnExitYes = btnExitYes;
        this.tvExitSubtitle = tvExitSubtitle;
        this.tvExitTitle = tvExitTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogExitPremiumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogExitPremiumBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent, if any, only supplies layout params here. Attaching is done below when
        // requested, which requires the parent to be non-null in that case.
        View root = inflater.inflate(R.layout.dialog_exit_premium, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogExitPremiumBinding bind(@NonNull View rootView) {
        // Shared by all lookups so that a failure can report the id that was being searched.
        int id;

        id = R.id.btnExitNo;
        AppCompatButton btnExitNo = ViewBindings.findChildViewById(rootView, id);
        // A missing view ends bind at once. With btnExitNo and tvExitTitle both gone, only
        // btnExitNo is named.
        if (btnExitNo == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.btnExitYes;
        AppCompatButton btnExitYes = ViewBindings.findChildViewById(rootView, id);
        if (btnExitYes == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvExitSubtitle;
        TextView tvExitSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (tvExitSubtitle == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvExitTitle;
        TextView tvExitTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvExitTitle == null) return throwMissingViewPublicField(rootView, id);

        // Requires a LinearLayout root; any other root type throws ClassCastException here after
        // the lookups passed.
        return new DialogExitPremiumBinding(
            (LinearLayout) rootView,
            btnExitNo,
            btnExitYes,
            tvExitSubtitle,
            tvExitTitle
        );
    }

    /**
     * Always throws NullPointerException with the id's resource name. It is declared to return the
     * binding so the guards in bind compile as return statements.
     */
    @NonNull
    private static DialogExitPremiumBinding throwMissingViewPublicField(@NonNull View rootView, int id) {
        String resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resName);
    }
}

/*
 * Binds the login screen layout. inflate creates the view tree from the layout resource and bind
 * pulls out a button, two edit fields, a progress bar and four text views by id. Every lookup must
 * succeed before the private constructor runs, so a binding either holds all eight views or is
 * never created. All fields are final and set once, and getRoot returns the FrameLayout that owns
 * them.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

public final class ActivityLoginBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final EditText etLogin;

    @NonNull
    public final EditText etPassword;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvHint;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvSupport;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so the only way in is bind, which guarantees that none of these arguments is null.
     */
    private ActivityLoginBinding(
        @NonNull FrameLayout rootView,
        @NonNull Button btnLogin,
        @NonNull EditText etLogin,
        @NonNull EditText etPassword,
        @NonNull ProgressBar progressBar,
        @NonNull TextView tvHint,
        @NonNull TextView tvSubtitle,
        @NonNull TextView tvSupport,
        @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.etLogin = etLogin;
        this.etPassword = etPassword;
        this.progressBar = progressBar;
        this.tvHint = tvHint;
        this.tvSubtitle = tvSubtitle;
        this.tvSupport = tvSupport;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Passing the parent with attach false lets the inflater build layout params that match
        // the parent's type. The explicit addView below then uses those params when the flag is
        // true; a true flag with a null parent fails there.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup so the failure helper can name it.
        int id;

        id = R.id.btnLogin;
        Button btnLogin = ViewBindings.findChildViewById(rootView, id);
        // Each one-line guard returns the result of throwMissingViewPublicField, which always
        // throws, so the constructor is never reached with a null view. Checks run top to bottom;
        // if etLogin and tvTitle were both missing, only etLogin would be reported.
        if (btnLogin == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.etLogin;
        EditText etLogin = ViewBindings.findChildViewById(rootView, id);
        if (etLogin == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.etPassword;
        EditText etPassword = ViewBindings.findChildViewById(rootView, id);
        if (etPassword == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvHint;
        TextView tvHint = ViewBindings.findChildViewById(rootView, id);
        if (tvHint == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvSubtitle;
        TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (tvSubtitle == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvSupport;
        TextView tvSupport = ViewBindings.findChildViewById(rootView, id);
        if (tvSupport == null) return throwMissingViewPublicField(rootView, id);

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) return throwMissingViewPublicField(rootView, id);

        // The root must be a FrameLayout; the cast throws ClassCastException otherwise, even
        // though every child lookup has passed.
        return new ActivityLoginBinding(
            (FrameLayout) rootView,
            btnLogin,
            etLogin,
            etPassword,
            progressBar,
            tvHint,
            tvSubtitle,
            tvSupport,
            tvTitle
        );
    }

    /**
     * Always throws NullPointerException. The message resolves the id through the root's resources
     * into a package:id/entry name, so it points at the exact layout element that is absent.
     */
    @NonNull
    private static ActivityLoginBinding throwMissingViewPublicField(@NonNull View rootView, int id) {
        String resName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: " + resName);
    }
}

/*
 * Binds the small corner indicator: an icon, a progress bar and a label under a LinearLayout root.
 * inflate creates the view from view_corner_indicator and passes it to bind. bind finds the three
 * children by id in the order bar, icon, label. It stops at the first missing one with a
 * NullPointerException that names it. The root is cast rather than looked up, which is why it is
 * also exposed as cornerIndicatorRoot.
 */
package iptv.groza.com.ua.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import iptv.groza.com.ua.R;

/**
 * Binding для {@code res/layout/view_corner_indicator.xml}.
 *
 * <p>Іконка + ProgressBar + підпис.
 */
public final class ViewCornerIndicatorBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar cornerIndicatorBar;

    @NonNull
    public final ImageView cornerIndicatorIcon;

    @NonNull
    public final TextView cornerIndicatorLabel;

    /** Корінь розмітки (той самий, що й rootView). */
    @NonNull
    public final LinearLayout cornerIndicatorRoot;

    /**
     * Called only from bind, with rootView and cornerIndicatorRoot set to the same instance.
     */
    private ViewCornerIndicatorBinding(@NonNull LinearLayout rootView,
                                       @NonNull ProgressBar cornerIndicatorBar,
                                       @NonNull ImageView cornerIndicatorIcon,
                                       @NonNull TextView cornerIndicatorLabel,
                                       @NonNull LinearLayout cornerIndicatorRoot) {
        this.rootView = rootView;
        this.cornerIndicatorBar = cornerIndicatorBar;
        this.cornerIndicatorIcon = cornerIndicatorIcon;
        this.cornerIndicatorLabel = cornerIndicatorLabel;
        this.cornerIndicatorRoot = cornerIndicatorRoot;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCornerIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is built detached and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewCornerIndicatorBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false, so the returned view is the indicator root, not the parent. When
        // attachToParent is set, addView attaches it afterwards, and parent must then be non-null.
        View view = inflater.inflate(R.layout.view_corner_indicator, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ViewCornerIndicatorBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup so the error text names exactly the child that is
        // missing.
        int id;

        id = R.id.cornerIndicatorBar;
        ProgressBar cornerIndicatorBar = ViewBindings.findChildViewById(rootView, id);
        if (cornerIndicatorBar == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.cornerIndicatorIcon;
        ImageView cornerIndicatorIcon = ViewBindings.findChildViewById(rootView, id);
        if (cornerIndicatorIcon == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        id = R.id.cornerIndicatorLabel;
        TextView cornerIndicatorLabel = ViewBindings.findChildViewById(rootView, id);
        if (cornerIndicatorLabel == null) {
            throw new NullPointerException(missingId(rootView.getResources(), id));
        }

        /* Корінь сам є cornerIndicatorRoot. */
        LinearLayout rootLayout = (LinearLayout) rootView;
        // The cast on the line above throws ClassCastException for a root that is not a
        // LinearLayout. It runs only after all three children were found, and the same reference
        // fills both root slots.
        return new ViewCornerIndicatorBinding(rootLayout,
                cornerIndicatorBar, cornerIndicatorIcon,
                cornerIndicatorLabel, rootLayout);
    }

    /**
     * Builds the error text from the resource entry name, for example "Missing required view with
     * ID: package:id/cornerIndicatorBar".
     */
    private static String missingId(android.content.res.Resources res, int id) {
        String name = res.getResourceName(id);
        return "Missing required view with ID: ".concat(name);
    }
}

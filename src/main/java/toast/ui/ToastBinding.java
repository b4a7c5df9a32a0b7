/*
 * View binding for the toast layout: it inflates or wraps a LinearLayout root and looks up its one
 * required TextView, so callers get typed references. inflate always inflates detached and may
 * then add the root to the parent; bind does the lookup and fails at once if the text view is
 * absent.
 */
package toast.ui;

import app.resources.AppResourceIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToastBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView toastText;

    public ToastBinding(@NonNull LinearLayout rootView, @NonNull TextView toastText) {
        this.root = rootView;
        this.toastText = toastText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,boolean attachToParent){
        // Passing false returns the inflated root rather than the parent, which bind needs, while
        // a non-null parent still supplies layout params.
        View root = inflater.inflate(AppResourceIds.Layout.view_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToastBinding bind(@NonNull View rootView) {
        final TextView toastText = ViewBindings.findChildViewById(rootView, AppResourceIds.StatusBarIds.mToastTv);
        // The exception names the missing id's resource name, so the faulty layout can be found.
        if (toastText == null) {
            int missingId = AppResourceIds.StatusBarIds.mToastTv;
            String missingView = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingView));
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        return new ToastBinding((LinearLayout) rootView, toastText);
    }

}

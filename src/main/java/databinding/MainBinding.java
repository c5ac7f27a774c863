package databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the main screen; MainActivity looks them up in activity_main and sets each field.
 */
public final class MainBinding {
    public View loadingLayout;
    public View offlineLayout;
    public View retryButton;
    public View progressBar;
    public View swipeRefresh;
    public View webView;

    /** The view with this id under root, which the layout must hold. */
    static <T extends View> T requireView(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}

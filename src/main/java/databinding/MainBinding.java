package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the main screen; MainActivity looks them up in activity_main and sets each field.
 */
public final class MainBinding {
    /**
     * These fields are not final, unlike the other bindings, because MainActivity sets them itself
     * instead of using an inflate factory.
     */
    public FrameLayout loadingLayout;
    public LinearLayout offlineLayout;
    public MaterialButton retryButton;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public WebView webView;

    /** The view with this id under root, which the layout must hold. */
    static <T extends View> T requireView(View root, int id) {
        // A null result means the layout lacks this id, so binding fails at once and names the
        // resource. A view of the wrong class fails with ClassCastException at the caller's
        // assignment.
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}

/*
 * Single-argument callbacks for the main activity's WebView, with mode selecting the input and the
 * result. Mode 0 takes a URL and returns Boolean true when its host is on
 * MainActivity.allowedDomains. Mode 1 takes a progress number and sets the progress bar. Any other
 * mode takes a PermissionRequest and returns Unit after granting or denying it. The permission
 * branch builds a fresh mode 0 instance to test the request's origin.
 */
package app.listeners;

import android.net.Uri;
import android.webkit.PermissionRequest;

import java.util.Collection;
import java.util.Iterator;

import ke.scholanova.app.ui.MainActivity;

import databinding.MainBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WebViewCallbacks extends Lambda implements Function1 {
    /**
     * Fixes the argument type that invoke casts obj to; a mismatched argument fails with
     * ClassCastException.
     */
    public final int mode;
    public final MainActivity activity;

    public WebViewCallbacks(MainActivity activity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        MainActivity mainActivity = activity;
        Object result;

        switch (mode){
            case 0:
                String url = (String) obj;
                Intrinsics.checkNotNullParameter(url, "url");

                boolean allowed = false;

                Iterable domains;

                // A host matches when it equals an allowed domain or is one of its subdomains.
                label28: {
                    boolean matched;
                    try {
                        // Any exception during the check lands in the catch and counts as not
                        // allowed. A URL with no host, such as about:blank, also returns false.
                        String host = Uri.parse(url).getHost();
                        label25: {
                            if (host != null) {
                                domains = (Iterable) MainActivity.allowedDomains;
                                // An empty domain list lets no host through.
                                if (!(domains instanceof Collection) || !((Collection) domains).isEmpty()) {
                                    Iterator iterator = domains.iterator();

                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break;
                                        }

                                        Object element = iterator.next();
                                        String domain = (String) element;
                                        // The leading dot keeps look-alike hosts out: with
                                        // "example.org" allowed, "app.example.org" matches but
                                        // "badexample.org" does not.
                                        String suffix = "." + domain;

                                        if (host.equals(domain) || host.endsWith(suffix)) {
                                            matched = true;
                                            break label25;
                                        }
                                    }
                                }
                            }

                            // Reached when the host is null, the list is empty or no domain
                            // matched.
                            matched = false;
                        }

                        if (matched) {
                            allowed = true;
                            break label28;
                        }
                    } catch (Exception e) {
                    }

                    allowed = false;
                }

                result = allowed;
                break;
            case 1:
                int progress = ((Number) obj).intValue();
                MainBinding mainBinding = mainActivity.binding;
                if (mainBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }

                // The value is passed through unchanged, and the bar's own range limits it.
                mainBinding.progressBar.setProgress(progress);

                result = Unit.INSTANCE;
                break;
            default:
                PermissionRequest request = (PermissionRequest) obj;
                // String.valueOf turns the origin Uri into text for the mode 0 check; a null
                // origin becomes "null", which has no host and is denied.
                Intrinsics.checkNotNullParameter(request, "request");

                // Only pages and frames from the allowed domains may use the camera or microphone.
                if (!((Boolean) new WebViewCallbacks(mainActivity, 0).invoke(String.valueOf(request.getOrigin())))) {
                    request.deny();
                    return Unit.INSTANCE;
                }

                String[] resources = request.getResources();
                Intrinsics.checkNotNull(resources);

                int index = 0;

                // Only the first camera or microphone resource found is granted, on its own, and
                // the loop returns at once. For example, a request for audio then video grants
                // audio only, and a request holding neither is denied below.
                for (int count = resources.length; index < count; ++index) {
                    String resource = resources[index];
                    if (Intrinsics.areEqual(resource, PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                        return Unit.INSTANCE;
                    }

                    if (Intrinsics.areEqual(resource, PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                        return Unit.INSTANCE;
                    }
                }

                request.deny();
                result = Unit.INSTANCE;

                break;
        }

        return result;
    }
}

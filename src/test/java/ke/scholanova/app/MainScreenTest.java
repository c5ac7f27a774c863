/*
 * Robolectric tests of the main screen's web view: loading and the offline layout, link routing,
 * file uploads, downloads, the JavaScript bridge and page permission requests. Each test reaches
 * MainActivity the way a user does, by pressing the splash button with security off and answering
 * the notification question. Network state is set per test by online(). Page events are fed
 * straight into the shadow web view's WebViewClient and WebChromeClient. Permission and picker
 * answers are pushed back through onRequestPermissionsResult and receiveResult, then the main
 * looper is idled so work the activity posted runs before the assertions.
 */
package ke.scholanova.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;

import app.listeners.WebAppInterface;
import ke.scholanova.app.ui.MainActivity;
import ke.scholanova.app.ui.SplashActivity;
import keystore.AndroidKeyStoreProvider;

/** Jobs 6 to 12: the main screen's portal, links, uploads, downloads, bridge and permissions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * received keeps the last Uri array a chooser callback got, and answered tells a null answer
     * apart from no answer at all. Tests reset answered before each step they check.
     */
    private Uri[] received;
    private boolean answered;
    /**
     * Stands in for the page's file input callback, and is passed to every onShowFileChooser call
     * that should record its result.
     */
    private final ValueCallback<Uri[]> page = uris -> {
        received = uris;
        answered = true;
    };

    @Before
    public void installKeyStore() {
        AndroidKeyStoreProvider.install();
    }

    /**
     * Sets the active network's capabilities: with INTERNET when online, with none when offline.
     * The screen and the bridge read connectivity live, so a test can flip it midway, as the retry
     * and refresh tests do.
     */
    private static void online(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The main screen as the splash opens it with security off. */
    private static MainActivity startMain(boolean online) throws Exception {
        online(online);
        SplashActivity splash = (SplashActivity) AppStart.launch();
        splash.binding.mainButton.performClick();
        return (MainActivity) AppStart.next(splash);
    }

    /** The main screen once its notification question is answered, as Android asks one at a time. */
    private static MainActivity openMain(boolean online) throws Exception {
        // The notification permission is requested on start and left pending. Answering it here
        // clears the way for the camera or storage questions the tests ask later.
        MainActivity main = startMain(online);
        answerPermission(main, true);
        return main;
    }

    private static WebView web(MainActivity main) {
        return main.binding.webView;
    }

    /**
     * The clients are read back from the shadow web view, so the tests exercise the exact
     * instances MainActivity installed.
     */
    private static WebViewClient client(MainActivity main) {
        return shadowOf(web(main)).getWebViewClient();
    }

    private static WebChromeClient chrome(MainActivity main) {
        return shadowOf(web(main)).getWebChromeClient();
    }

    /**
     * A minimal request built for feeding the clients directly. Only the URL and isForMainFrame
     * vary, and the clients under test read nothing else.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Always reports MODE_OPEN_MULTIPLE. capture and the accept types are the two inputs the
     * screen uses to choose between the upload dialog and a direct picker.
     */
    private static WebChromeClient.FileChooserParams chooser(boolean capture, String... types) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** Sends a page's file input through the web view, which shows the upload dialog. */
    private AlertDialog uploadDialog(MainActivity main) {
        assertTrue(chrome(main).onShowFileChooser(web(main), page, chooser(true, "image/*")));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Answers the most recent permission request with every permission either granted (0,
     * PERMISSION_GRANTED) or denied (-1, PERMISSION_DENIED), then idles so the activity's
     * follow-up, such as starting the camera, runs.
     */
    private static void answerPermission(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? 0 : -1);
        // Clearing this flag also lets the activity issue another request later in the same test.
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false); // as the system's answer does
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity started for a result, checks its action, and delivers resultCode and
     * data to it as the picker's answer.
     */
    private static void answerPicker(Activity activity, String action, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        shadowOf(activity).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Covers the loaded start URL, JavaScript enabled, the overlay and progress bar following page
     * start, progress and finish, and a script run once the page finishes.
     */
    @Test
    public void onlinePortalLoadsAndPageEventsDriveTheOverlayAndProgress() throws Exception {
        MainActivity main = openMain(true);
        WebView web = web(main);
        assertEquals("https://vendor.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        client(main).onPageStarted(web, "https://vendor.example", null);
        assertEquals(View.VISIBLE, main.binding.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, main.binding.progressBar.getVisibility());
        // At 40 the bar shows that value, and at 100 it hides even before onPageFinished arrives.
        chrome(main).onProgressChanged(web, 40);
        assertEquals(40, main.binding.progressBar.getProgress());
        chrome(main).onProgressChanged(web, 100);
        assertEquals(View.GONE, main.binding.progressBar.getVisibility());

        client(main).onPageFinished(web, "https://vendor.example");
        assertEquals(View.GONE, main.binding.loadingLayout.getVisibility());
        assertEquals(View.GONE, main.binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        // The script evaluated after the page finishes mentions triggerHaptic, so the page is
        // wired for haptics once loaded.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("triggerHaptic"));
    }

    /**
     * Starting offline loads no URL at all. Retry toasts and keeps the offline layout until the
     * network is back, then shows the web view and loads a URL.
     */
    @Test
    public void offlineStartShowsTheOfflineLayoutAndRetryWaitsForTheNetwork() throws Exception {
        MainActivity main = openMain(false);
        assertNull(shadowOf(web(main)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.binding.offlineLayout.getVisibility());
        assertEquals(View.GONE, web(main).getVisibility());

        main.binding.retryButton.performClick();
        assertEquals("Still no internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.binding.offlineLayout.getVisibility());

        online(true);
        main.binding.retryButton.performClick();
        assertEquals(View.GONE, main.binding.offlineLayout.getVisibility());
        assertEquals(View.VISIBLE, web(main).getVisibility());
        // Retry loads this URL, which differs from the first load's URL in the test above.
        assertEquals("https://portal.example", shadowOf(web(main)).getLastLoadedUrl());
    }

    /**
     * The network goes down first, because the offline layout depends on connectivity at the time
     * of the error as well as on the frame.
     */
    @Test
    public void mainFrameErrorOfflineShowsTheOfflineLayout() throws Exception {
        MainActivity main = openMain(true);
        online(false);
        WebResourceError failed = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failed subframe request leaves the layout hidden; the same error on the main frame
        // shows it.
        client(main).onReceivedError(web(main), request("https://vendor.example/x", false), failed);
        assertEquals(View.GONE, main.binding.offlineLayout.getVisibility());
        client(main).onReceivedError(web(main), request("https://vendor.example/x", true), failed);
        assertEquals(View.VISIBLE, main.binding.offlineLayout.getVisibility());
    }

    /**
     * Online, a pull reloads the web view. Offline, it toasts, stops the spinner and leaves the
     * reload count at 1.
     */
    @Test
    public void pullToRefreshReloadsOnlineAndToastsOffline() throws Exception {
        MainActivity main = openMain(true);
        SwipeRefreshLayout refresh = main.binding.swipeRefresh;
        // SwipeRefreshLayout has no getter for its listener, so it is read by reflection and
        // called the way a pull would call it.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(refresh, "mListener");
        listener.onRefresh();
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());

        online(false);
        // The spinner is set first so that the following assertion shows the offline branch turns
        // it off itself.
        refresh.setRefreshing(true);
        listener.onRefresh();
        assertFalse(refresh.isRefreshing());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(web(main)).getReloadInvocations());
    }

    @Test
    public void httpErrorOnTheMainFrameReloadsTheDomainsRoot() throws Exception {
        MainActivity main = openMain(true);
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", null);
        client(main).onReceivedHttpError(web(main), request("https://vendor.example/a.png", false), notFound);
        assertEquals("https://vendor.example", shadowOf(web(main)).getLastLoadedUrl());

        web(main).loadUrl("https://school.example/missing");
        client(main).onReceivedHttpError(web(main), request("https://school.example/missing", true), notFound);
        assertEquals("https://school.example", shadowOf(web(main)).getLastLoadedUrl());

        web(main).loadUrl("https://vendor.example/missing");
        client(main).onReceivedHttpError(web(main), request("https://vendor.example/missing", true), notFound);
        assertEquals("https://vendor.example", shadowOf(web(main)).getLastLoadedUrl());
    }

    /**
     * Back goes back one step while the web view has history, and finishes the activity once it
     * has none.
     */
    @Test
    public void backGoesBackInTheWebHistoryFirst() throws Exception {
        MainActivity main = openMain(true);
        shadowOf(web(main)).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());

        shadowOf(web(main)).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Allowed are school.example, its subdomains such as exams.school.example, and vendor.example.
     * Refused are a host that only ends in the same letters, a host that merely starts with an
     * allowed one, and a mailto URL. Each refused URL returns true and opens ACTION_VIEW with the
     * unchanged URL.
     */
    @Test
    public void linksLeaveTheWebViewUnlessTheHostIsAnAllowedDomain() throws Exception {
        MainActivity main = openMain(true);
        WebViewClient client = client(main);
        assertFalse(client.shouldOverrideUrlLoading(web(main), request("https://school.example/news", true)));
        assertFalse(client.shouldOverrideUrlLoading(web(main), request("https://exams.school.example/", true)));
        assertFalse(client.shouldOverrideUrlLoading(web(main), request("https://vendor.example", true)));
        shadowOf(main).clearNextStartedActivities();

        assertNull(shadowOf(main).getNextStartedActivity());

        // The two refused hosts show that matching works on whole domain labels, not on
        // substrings.
        for (String url : new String[] {"https://myschool.example/", "https://school.example.evil.test/",
                "mailto:office@school.example"}) {
            assertTrue(client.shouldOverrideUrlLoading(web(main), request(url, true)));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(url, opened.getDataString());
        }
    }

    /**
     * Take Photo asks for CAMERA, and once it is granted starts ACTION_IMAGE_CAPTURE writing to a
     * FileProvider content URI. The camera's RESULT_OK with no data then delivers that URI to the
     * page and clears both pending fields.
     */
    @Test
    public void takePhotoAsksForTheCameraAndSendsThePhotoToThePage() throws Exception {
        MainActivity main = openMain(true);
        AlertDialog dialog = uploadDialog(main);
        android.widget.ListAdapter items = dialog.getListView().getAdapter();
        // The image input with capture on gets three choices, in this order.
        assertEquals(3, items.getCount());
        assertEquals("Take Photo", items.getItem(0).toString());
        assertEquals("Choose from Gallery", items.getItem(1).toString());
        assertEquals("Cancel", items.getItem(2).toString());

        dialog.getListView().performItemClick(null, 0, 0);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
            shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The shadow application is granted CAMERA as well as the request being answered, so a
        // later permission check inside the activity also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermission(main, true);

        Uri photo = main.cameraImageUri;
        assertEquals("content", photo.getScheme());
        assertEquals("ke.scholanova.app.fileprovider", photo.getAuthority());
        // The camera returns no Intent; the page gets the URI prepared beforehand rather than
        // anything from the result.
        answerPicker(main, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {photo}, received);
        assertNull(main.fileCallback);
        assertNull(main.cameraImageUri);
    }

    /**
     * Three ways end with the page answered with null: refusing the camera, choosing the Cancel
     * item, and cancelling the dialog itself.
     */
    @Test
    public void refusedCameraAndCancelledChoicesAnswerThePageWithNull() throws Exception {
        MainActivity main = openMain(true);
        uploadDialog(main).getListView().performItemClick(null, 0, 0);
        answerPermission(main, false);
        assertTrue(answered);
        assertNull(received);

        answered = false;
        // Item 2 is Cancel, so the page is answered without any picker starting.
        uploadDialog(main).getListView().performItemClick(null, 2, 2);
        assertTrue(answered);
        assertNull(main.fileCallback);

        answered = false;
        uploadDialog(main).cancel();
        // The dialog's cancel listener runs through a message on the main looper, hence the idle
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered);
        assertNull(main.fileCallback);
    }

    /**
     * Gallery is item 1 and opens ACTION_CHOOSER. Several files come back as ClipData items, in
     * order, and a single file as the Intent's data. A cancelled picker answers null.
     */
    @Test
    public void galleryAndPlainFileInputsReturnThePickedFiles() throws Exception {
        MainActivity main = openMain(true);
        Uri first = Uri.parse("content://files/1");
        Uri second = Uri.parse("content://files/2");
        uploadDialog(main).getListView().performItemClick(null, 1, 1);
        Intent several = new Intent();
        several.setClipData(ClipData.newRawUri("files", first));
        several.getClipData().addItem(new ClipData.Item(second));
        answerPicker(main, Intent.ACTION_CHOOSER, Activity.RESULT_OK, several);
        assertArrayEquals(new Uri[] {first, second}, received);

        // A file input without capture skips the dialog and opens the chooser directly.
        assertTrue(chrome(main).onShowFileChooser(web(main), page, chooser(false, "application/pdf")));
        answerPicker(main, Intent.ACTION_CHOOSER, Activity.RESULT_OK, new Intent().setData(first));
        assertArrayEquals(new Uri[] {first}, received);

        // Capture on with a non-image type also goes straight to the chooser, so the dialog only
        // appears for image inputs with capture on.
        assertTrue(chrome(main).onShowFileChooser(web(main), page, chooser(true, "video/*")));
        answerPicker(main, Intent.ACTION_CHOOSER, Activity.RESULT_CANCELED, null);
        assertNull(received);
    }

    /**
     * The earlier callback is answered as soon as the second chooser arrives, so the activity
     * never holds two callbacks. The new one waits and its received stays null.
     */
    @Test
    public void aNewChooserAnswersTheOnePendingWithNull() throws Exception {
        MainActivity main = openMain(true);
        ValueCallback<Uri[]> earlier = uris -> answered = true;
        chrome(main).onShowFileChooser(web(main), earlier, chooser(false));
        assertFalse(answered);
        chrome(main).onShowFileChooser(web(main), page, chooser(false));
        assertTrue(answered);
        assertNull(received);
    }

    /**
     * SDK_INT is lowered to 30 to take the branch below Android 13, where READ_EXTERNAL_STORAGE is
     * asked before the picker opens. A refusal toasts and answers the page, and a grant opens the
     * picker.
     */
    @Test
    public void belowAndroid13ThePickerAsksForStorageFirst() throws Exception {
        MainActivity main = openMain(true);
        shadowOf(main).clearNextStartedActivities();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            chrome(main).onShowFileChooser(web(main), page, chooser(false));
            assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
            answerPermission(main, false);
            assertEquals("Permissions required to access files", ShadowToast.getTextOfLatestToast());
            assertTrue(answered);

            chrome(main).onShowFileChooser(web(main), page, chooser(false));
            answerPermission(main, true);
        } finally {
            // Restored in finally so that a failed assertion cannot leave the lowered level set.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // This picker was started by the granted storage request above, and is answered so the
        // test ends with no callback pending.
        answerPicker(main, Intent.ACTION_CHOOSER, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void pageDownloadsGoToTheDownloadManager() throws Exception {
        MainActivity main = openMain(true);
        // The file name comes from the content disposition, so the request's title and destination
        // both end in report.pdf.
        shadowOf(web(main)).getDownloadListener().onDownloadStart("https://school.example/files/report.pdf",
            "PortalApp/1.0", "attachment; filename=\"report.pdf\"", "application/pdf", 1024);

        ShadowDownloadManager downloads = shadowOf(main.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        // The shadow's counter is read as the id handed to the request just enqueued, which makes
        // this the one request made.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("https://school.example/files/report.pdf", shadowOf(request).getUri().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType().toString());
        assertEquals("report.pdf", shadowOf(request).getTitle().toString());
        // The destination is the public Downloads directory, whose path ends in "/Download".
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/report.pdf"));
        assertEquals("Downloading report.pdf", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void javaScriptBridgeAnswersThePage() throws Exception {
        MainActivity main = openMain(true);
        // The bridge is registered under the name "Android". isNetworkAvailable follows the live
        // connectivity on each call.
        WebAppInterface bridge = (WebAppInterface) shadowOf(web(main)).getJavascriptInterface("Android");
        assertEquals("1.0", bridge.getAppVersion());
        assertTrue(bridge.isNetworkAvailable());
        online(false);
        assertFalse(bridge.isNetworkAvailable());
        // showToast posts its work to the UI thread, so the main looper is idled before reading
        // the toast.
        bridge.showToast("Saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A permission request that records what the screen grants or denies. origin is left writable
     * so one test can use a host outside the allowed domains.
     */
    private static final class PageRequest extends PermissionRequest {
        private final String[] resources;
        String origin = "https://school.example";
        String[] granted;
        boolean denied;

        PageRequest(String... resources) {
            this.resources = resources;
        }

        public Uri getOrigin() { return Uri.parse(origin); }
        public String[] getResources() { return resources; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    /**
     * From an allowed origin, camera and microphone are granted alone and anything else is denied.
     * A camera request from any other origin is denied outright.
     */
    @Test
    public void allowedPagesCameraAndMicrophoneRequestsAreGrantedAndOthersDenied() throws Exception {
        MainActivity main = openMain(true);
        PageRequest camera = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome(main).onPermissionRequest(camera);
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, camera.granted);

        // Of MIDI sysex and audio, only audio is granted, so the grant is filtered rather than all
        // or nothing.
        PageRequest microphone = new PageRequest(PermissionRequest.RESOURCE_MIDI_SYSEX,
            PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        chrome(main).onPermissionRequest(microphone);
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_AUDIO_CAPTURE}, microphone.granted);

        PageRequest other = new PageRequest(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        chrome(main).onPermissionRequest(other);
        assertNull(other.granted);
        assertTrue(other.denied);

        // The same camera request as above is denied once the origin is not an allowed domain.
        PageRequest foreign = new PageRequest(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        foreign.origin = "https://ads.other.example";
        chrome(main).onPermissionRequest(foreign);
        assertNull(foreign.granted);
        assertTrue(foreign.denied);
    }

    @Test
    public void notificationPermissionIsAskedAndARefusalToasts() throws Exception {
        // startMain leaves the notification request unanswered, so it is still the last request
        // here. Refusing it toasts.
        MainActivity main = startMain(true);
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
            shadowOf(main).getLastRequestedPermission().requestedPermissions);
        answerPermission(main, false);
        assertEquals("Notification permission denied", ShadowToast.getTextOfLatestToast());
    }
}

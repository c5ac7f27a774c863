/*
 * Hosts a WebView portal screen. onCreate builds the view binding by hand, configures the WebView
 * and its callbacks, then loads the start page or shows the offline panel depending on
 * connectivity. Page file uploads go through fileCallback: storage or camera permission is
 * requested when needed, then the system picker or camera opens, and both results return through
 * fileChooserLauncher while cameraImageUri holds the capture target. On a permission denial, or
 * when the camera file cannot be created, fileCallback is completed with null and cleared.
 * allowedDomains supplies the two hosts used when recovering from HTTP errors.
 */
package ke.scholanova.app.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import databinding.MainBinding
import ke.scholanova.app.R
import app.listeners.DownloadHandler
import app.listeners.FileChooserFunction
import app.listeners.MainButtonClickListener
import app.listeners.PermissionResultCallback
import app.listeners.WebAppInterface
import app.listeners.WebViewCallbacks
import web.WebChromeClientImpl
import web.WebViewClientImpl
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Suppress("UNCHECKED_CAST") // the Java listeners implement the raw callback types
class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other member reads it; as a lateinit property, reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: MainBinding

    /**
     * The page's pending file-chooser callback. The handlers here complete it with null and then
     * set it to null, so a later request never reuses a finished callback.
     */
    @JvmField
    var fileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set by openCamera before the capture intent starts, so the result handler can find the photo
     * once the camera app returns.
     */
    @JvmField
    var cameraImageUri: Uri? = null

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. A grant continues to openCamera; a denial cancels the pending
     * upload.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->

        if (granted) {
            openCamera()
        } else {
            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }
    }

    /**
     * all() over the result map decides the outcome, so every requested permission must be
     * granted; an empty map also counts as granted.
     */
    val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->

        val allGranted = permissions.all { it.value }

        if (allGranted) {
            openFilePicker()
        } else {
            Toast.makeText(
                this,
                "Permissions required to access files",
                Toast.LENGTH_LONG
            ).show()

            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }
    }

    /**
     * The result of the notification request is handled by PermissionResultCallback with selector
     * 2.
     */
    val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        PermissionResultCallback(this, 2) as ActivityResultCallback<Boolean>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent and attachToRoot false; the root gets its layout params from
        // setContentView below.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Each lookup throws with the resource name if the view is absent, so a layout mismatch
        // fails here at startup rather than on first use.
        val loadingLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.loading_layout)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.loading_layout)}")
        val offlineLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.offline_layout)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.offline_layout)}")
        val retryButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.retry_button)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.retry_button)}")
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.progress_bar)}")
        val swipeRefresh = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.swipe_refresh)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.swipe_refresh)}")
        val webView = ViewBindings.findChildViewById<WebView>(view, R.id.web_view)
            ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.web_view)}")

        // Assumes the root of activity_main is a ConstraintLayout; any other root type throws
        // ClassCastException.
        val rootView = view as ConstraintLayout
        val mainBinding = MainBinding()
        mainBinding.loadingLayout = loadingLayout
        mainBinding.offlineLayout = offlineLayout
        mainBinding.retryButton = retryButton
        mainBinding.progressBar = progressBar
        mainBinding.swipeRefresh = swipeRefresh
        mainBinding.webView = webView
        binding = mainBinding
        setContentView(rootView)

        val masterKey = MasterKey.Builder(this)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Opens or creates the encrypted preferences file, with key names encrypted by AES256-SIV
        // and values by AES256-GCM under masterKey.
        EncryptedSharedPreferences.create(
            this,
            "scholanova_secure_prefs",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        with(binding.webView.settings) {

            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true

            // Chosen once at startup. Online uses normal caching; offline prefers cached copies so
            // previously visited pages can still render. The swipe-refresh handler switches back
            // to LOAD_DEFAULT.
            cacheMode = if (isNetworkAvailable()) {
                WebSettings.LOAD_DEFAULT
            } else {
                WebSettings.LOAD_CACHE_ELSE_NETWORK
            }

            builtInZoomControls = false
            displayZoomControls = false
            setSupportZoom(false)

            // An HTTPS page will not load plain HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            allowFileAccess = true
            allowContentAccess = true

            setRenderPriority(WebSettings.RenderPriority.HIGH)

            // Appends a token to the existing user agent rather than replacing it, so the device's
            // own string is kept.
            userAgentString = "$userAgentString PortalApp/1.0"
        }

        // onPageFinished hides all loading UI and injects a script. If the page has no
        // triggerHaptic function, the script vibrates once and defines
        // window.Android.triggerHaptic, which maps a type name to a navigator.vibrate pattern and
        // falls back to the light pattern for unknown names.
        binding.webView.webViewClient = WebViewClientImpl(
            isAllowedUrl = WebViewCallbacks(this, 0) as (String) -> Boolean,
            onPageStarted = { _, _ ->
                if (isNetworkAvailable()) {
                    // The full loading overlay appears only when online; the thin progress bar
                    // shows in both cases.
                    binding.loadingLayout.visibility = View.VISIBLE
                }

                binding.progressBar.visibility = View.VISIBLE
            },
            onPageFinished = { view, url ->
                binding.loadingLayout.visibility = View.GONE

                binding.progressBar.visibility = View.GONE
                binding.swipeRefresh.isRefreshing = false

                binding.offlineLayout.visibility = View.GONE
                binding.webView.visibility = View.VISIBLE

                view.evaluateJavascript(
                    """
                (function() {
                    if (!window.Android) {
                        window.Android = {}
                    }

                    if (typeof window.Android.triggerHaptic !== 'function') {

                        if (navigator.vibrate) {

                            navigator.vibrate(8)

                        }

                        window.Android.triggerHaptic = function(type) {

                            if (navigator.vibrate) {

                                const patterns = {

                                    light: 8,

                                    medium: 14,

                                    heavy: 22,

                                    success: [10, 30, 10],

                                    error: [20, 40, 20]

                                }

                                navigator.vibrate(

                                    patterns[type] || patterns.light

                                )

                            }

                        }

                    }

                })()
                """.trimIndent(),
                    null
                )
            },
            onError = { webView, request ->
                if (request.isForMainFrame) {
                    // Only main-frame failures while offline switch to the offline panel.
                    // Subresource errors, and main-frame errors while online, leave the current
                    // page as it is.
                    if (!isNetworkAvailable()) {
                        showOfflineState()
                    }
                }
            },
            onHttpError = {
                if (isNetworkAvailable()) {
                    if (binding.webView.url?.contains(allowedDomains[0]) == true) {
                        binding.webView.loadUrl("https://${allowedDomains[0]}")
                    } else {
                        binding.webView.loadUrl("https://${allowedDomains[1]}")
                    }
                } else {
                    showOfflineState()
                }
            }
        )

        // Progress drives the bar. Console messages are consumed by returning true, and
        // file-chooser and permission requests go to the listener objects.
        binding.webView.webChromeClient = WebChromeClientImpl(
            onProgressChanged = { newProgress ->
                binding.progressBar.progress = newProgress
                if (newProgress < 100) {
                    // Visible below 100, hidden at exactly 100, so each load ends with the bar
                    // gone.
                    binding.progressBar.visibility = View.VISIBLE
                } else {
                    binding.progressBar.visibility = View.GONE
                }
            },
            onFileChooser = FileChooserFunction(this)
                as (ValueCallback<Array<Uri>>, WebChromeClient.FileChooserParams) -> Boolean,
            onConsoleMessage = { message ->
                true
            },
            onPermissionRequest = WebViewCallbacks(this, 2) as (PermissionRequest) -> Unit
        )

        // Exposed to page scripts as window.Android, the same object the injected haptic script
        // extends when triggerHaptic is missing.
        binding.webView.addJavascriptInterface(WebAppInterface(this), "Android")

        binding.webView.setDownloadListener(DownloadHandler(this))

        val refreshLayout = binding.swipeRefresh

        refreshLayout.setColorSchemeResources(
            R.color.scholanova_maroon_light,
            R.color.scholanova_maroon_medium,
            R.color.scholanova_maroon
        )

        refreshLayout.setOnRefreshListener {
            if (isNetworkAvailable()) {
                // Resets the cache mode in case the app started offline with cache-first loading,
                // so a manual refresh fetches from the network.
                binding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
                binding.webView.reload()
            } else {
                // No reload starts here, so onPageFinished will not clear the spinner; it is
                // stopped directly.
                refreshLayout.isRefreshing = false
                Toast.makeText(
                    this,
                    "No internet connection",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        binding.retryButton.setOnClickListener(MainButtonClickListener(this, 0))

        // POST_NOTIFICATIONS is a runtime permission only from API 33, and it is requested only if
        // not already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        if (isNetworkAvailable()) {
            // The start page loads only when a network with internet capability exists; otherwise
            // the offline panel appears instead.
            binding.webView.loadUrl("https://vendor.example")
        } else {
            showOfflineState()
        }
    }

    /**
     * Swaps the WebView for the offline panel and clears the loading overlay and refresh spinner.
     * The progress bar is left as it is.
     */
    fun showOfflineState() {
        binding.offlineLayout.visibility = View.VISIBLE
        binding.webView.visibility = View.GONE
        hideLoading()
    }

    fun hideLoading() {
        binding.loadingLayout.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * Returns false when there is no active network or no capabilities for it. It checks only the
     * INTERNET capability, not whether the connection has been validated.
     */
    fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * On API 33 and up it skips the permission step and returns straight from the when branch into
     * the picker. API 30 to 32 checks only READ_EXTERNAL_STORAGE, and older versions check read
     * and write. For example, on API 31 a granted READ permission opens the picker at once.
     */
    fun requestStoragePermissions() {
        val permissions = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                openFilePicker()
                return
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

            else -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        val allGranted = permissions.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }

        if (allGranted) {
            openFilePicker()
        } else {
            permissionsLauncher.launch(permissions)
        }
    }

    // Receives both picked files and camera captures
    val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        PermissionResultCallback(this, 3) as ActivityResultCallback<ActivityResult>
    )

    fun openCamera() {

        try {

            val photoFile = createImageFile()

            // The authority must match a FileProvider declared for this package; the camera app
            // writes through this content URI.
            cameraImageUri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                photoFile
            )

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                cameraImageUri
            )

            // The capture result arrives in fileChooserLauncher, the same handler used for picked
            // files.
            fileChooserLauncher.launch(intent)

        } catch (e: IOException) {

            Toast.makeText(
                this,
                "Error creating camera file",
                Toast.LENGTH_SHORT
            ).show()

            fileCallback?.onReceiveValue(null)
            fileCallback = null
        }
    }

    /**
     * Creates a file named JPEG_<yyyyMMdd_HHmmss>_<random>.jpg in the app's external pictures
     * directory. createTempFile adds the random part, so two captures in the same second get
     * distinct files. If the directory is null, Java uses its default temp directory.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {

        val timeStamp =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(Date())

        val storageDir =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        )
    }

    /**
     * Allows any MIME type, restricts results to openable content, permits multiple selection and
     * wraps the request in a system chooser titled "Select File". The result goes to
     * fileChooserLauncher.
     */
    fun openFilePicker() {

        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {

            type = "*/*"

            addCategory(Intent.CATEGORY_OPENABLE)

            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }

        val chooser = Intent.createChooser(intent, "Select File")

        fileChooserLauncher.launch(chooser)
    }

    /**
     * Steps back through the WebView history first and leaves the activity only when there is no
     * earlier page.
     */
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The WebView is destroyed before the activity's own teardown runs.
     */
    override fun onDestroy() {
        binding.webView.destroy()
        super.onDestroy()
    }

    /**
     * Order matters: onHttpError treats index 0 as the host to match in the current URL and index
     * 1 as the fallback.
     */
    companion object {
        @JvmField
        val allowedDomains = listOf(
            "school.example",
            "vendor.example"
        )
    }

}

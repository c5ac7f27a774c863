/*
 * Forwards four WebChromeClient events to lambdas passed in by the screen that owns the web view,
 * so the screen's own logic handles them. Progress, console and permission events pass straight
 * through. For the file chooser, the lambda's Boolean is returned unchanged to the web view.
 */
package web

import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The main screen's WebChromeClient: hands progress, file chooser requests, console messages
 * and permission requests to MainActivity.
 */
class WebChromeClientImpl(
    private val onProgressChanged: (Int) -> Unit,
    private val onFileChooser: (ValueCallback<Array<Uri>>, FileChooserParams) -> Boolean,
    private val onConsoleMessage: (ConsoleMessage) -> Boolean,
    private val onPermissionRequest: (PermissionRequest) -> Unit
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        onProgressChanged.invoke(newProgress)
    }

    /**
     * Per the WebChromeClient contract, returning true means the callback must later be invoked,
     * even with null, before the page can open another chooser.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean = onFileChooser.invoke(filePathCallback, fileChooserParams)

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean = onConsoleMessage.invoke(consoleMessage)

    override fun onPermissionRequest(request: PermissionRequest) {
        onPermissionRequest.invoke(request)
    }
}

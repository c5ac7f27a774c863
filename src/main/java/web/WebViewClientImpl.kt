/*
 * Decides for each navigation whether the web view loads it, using the isAllowedUrl predicate
 * given by the owner. Refused URLs go to the system as an ACTION_VIEW intent. Page start, finish
 * and error events go to the owner's lambdas, except HTTP errors, which are forwarded only for the
 * main frame and without details.
 */
package web

import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The main screen's WebViewClient: keeps links to hosts outside the allow-list out of the web
 * view (the system opens them) and hands page events to MainActivity.
 */
class WebViewClientImpl(
    private val isAllowedUrl: (String) -> Boolean,
    private val onPageStarted: (WebView, String?) -> Unit,
    private val onPageFinished: (WebView, String?) -> Unit,
    private val onError: (WebView, WebResourceRequest) -> Unit,
    private val onHttpError: () -> Unit
) : WebViewClient() {

    /**
     * Returning false lets the web view load the URL itself. Returning true cancels the load after
     * handing it to whatever app handles ACTION_VIEW, for example a mailto link.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (isAllowedUrl(request.url.toString())) {
            return false
        }
        view.context.startActivity(Intent(Intent.ACTION_VIEW, request.url))
        return true
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        onPageStarted.invoke(view, url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        onPageFinished.invoke(view, url)
    }

    /**
     * Every load error is passed on with its request, so the receiver can check isForMainFrame and
     * ignore failed subresources.
     */
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        onError.invoke(view, request)
    }

    /**
     * An HTTP error on an image or script leaves the page alone; only the page's own document
     * triggers onHttpError.
     */
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        if (request.isForMainFrame) {
            onHttpError()
        }
    }
}

/*
 * Watches an MRAID ad WebView and reports page start, finish, error and load timeout to the
 * controller's WebViewStateListener. Each page start resets the shared loading and timedOut flags
 * and schedules a 3000 ms check. Finishing the banner page, a banner-URL error, or the timeout
 * each ends the load. Requests whose last path segment is mraid.js are answered with a locally
 * loaded script, and the controller is told that MRAID was included.
 */
package pelvarix

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evrerio.ads.VponAdRequest

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

internal class MraidWebViewClient(vponAdController: AdViewController) : WebViewClient() {
    private val adController: AdViewController = vponAdController
    /**
     * The listener is fetched once, when the client is built, and every later event goes to that
     * same instance.
     */
    private val webViewStateListener: AdViewController.WebViewStateListener = vponAdController.getWebViewStateListener()

    /**
     * Both flags are written on page events and read by the delayed timeout check, so they tie the
     * timeout to the current load.
     */
    private var loading: Boolean = true
    private var timedOut: Boolean = false

    override fun onLoadResource(view: WebView?, url: String) {
        super.onLoadResource(view, url)
        Log2.log("VponWebViewClient", "onLoadResource($url)")
    }

    override fun onPageFinished(view: WebView, url: String?) {
        Log2.log("VponWebViewClient", "onPageFinished($url) invoked!!")
        super.onPageFinished(view, url)

        val adData = adController.getAdData()
        if (adData?.bannerUrlField == null) {
            Log2.log("VponWebViewClient",
                "getAdData or getBannerUrl is null, WebViewStateListener.onPageFinished skipped")
        } else {
            val viewUrl = view.getUrl()
            if (viewUrl?.isNotEmpty() ?: false &&
                url?.isNotEmpty() ?: false &&
                url?.contains("https") ?: false)
            {
                loading = false
                // Only the ad's own banner URL is reported, and only if the timeout has not fired
                // first, so a finish arriving after 3000 ms is dropped.
                if (adData?.bannerUrlField == url && !timedOut) {
                    webViewStateListener.onPageFinished(view)
                }
            } else {
                Log2.log("VponWebViewClient",
                    "Invalid url or url doesn't contain https, " +
                            "WebViewStateListener.onPageFinished skipped")
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        Log2.log("VponWebViewClient", "onPageStarted($url) invoked!!")
        super.onPageStarted(view, url, favicon)

        // Blank-page loads and null views are not reported as started, although the flags are
        // still reset and a timer is still scheduled below.
        if (!(url == "about:blank" || view == null)) {
            webViewStateListener.onPageStarted(view!!)
        }

        loading = true
        timedOut = false;
        // Earlier runnables are not removed, so a timer from a previous start can fire while a
        // newer load is still in progress.
        view?.postDelayed(object : Runnable {
            override fun run() {
                onLoadTimeout(this@MraidWebViewClient, view)
            }
        }, 3000)
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String,
                                 failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        Log2.log("VponWebViewClient", "onReceivedError: $description")

        // Errors for sub-resources are only logged; only a failure of the banner URL ends loading
        // and reports a network error.
        if (adController.getAdData()?.bannerUrlField == failingUrl) {
            loading = false
            adController.notifyError(VponAdRequest.VponErrorCode.NETWORK_ERROR)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest,
                                 error: WebResourceError) {
        super.onReceivedError(view, request, error)
        val msg = "onReceivedError errorCode: ${error.errorCode}, description: ${error.description}"
        Log2.log("VponWebViewClient", msg)

        val adData = adController.getAdData()
        if (adData != null && adData.bannerUrlField.toString() == request.url.toString()) {
            loading = false
            adController.notifyError(VponAdRequest.VponErrorCode.NETWORK_ERROR)
        }
    }

    override fun shouldInterceptRequest(view: WebView?,
                                        request: WebResourceRequest): WebResourceResponse? {
        // Any request with a path segment goes through resolveMraidResponse, which returns null
        // for everything except mraid.js, so the WebView then loads those requests itself.
        val path = request.url?.lastPathSegment

        if (path != null) {
            return resolveMraidResponse(path)
        }
        return super.shouldInterceptRequest(view, request)
    }

    fun resolveMraidResponse(path: String): WebResourceResponse? {
        Log2.log("VponWebViewClient", ">>>>>>> shouldInterceptRequest $path")
        // Matching uses the last segment alone, so any URL ending in /mraid.js, from any host,
        // receives the local script.
        if ("mraid.js" == path) {
            Log2.log("VponWebViewClient", "include mraid.js")
            adController.setMraidIncluded(true)
            return WebResourceResponse("text/html", "UTF-8", createMraidStream())
        }

        return null
    }

    fun createMraidStream(): InputStream? {
        try {
            // If the loader returns null, this method returns null and the response is built
            // without a stream.
            val mraidJsContents = MraidAssetLoader(adController.context).loadScript() ?: return null

            // The script's UTF-8 bytes are copied into a new buffer; use closes both in-memory
            // streams before the returned stream is read.
            ByteArrayInputStream(mraidJsContents.toByteArray(Charsets.UTF_8)).use { mraidJsStream ->
                ByteArrayOutputStream().use { combinedOutputStream ->
                    mraidJsStream.copyTo(combinedOutputStream)
                    return ByteArrayInputStream(combinedOutputStream.toByteArray())
                }
            }
        } catch (e: IOException) {
            Log2.logError("VponWebViewClient",
                "Error combining MRAID resources: ${e.message}", e)
            return null
        }
    }

    companion object {
        /**
         * Fires only while the load is still unfinished, then sets timedOut so a later
         * onPageFinished for the banner is not reported.
         */
        private fun onLoadTimeout(client: MraidWebViewClient, view: WebView?) {
            if (client.loading) {
                Log2.log("VponWebViewClient", "onPageStarted load page timeout")
                client.webViewStateListener.onLoadTimeout(view)
                client.timedOut = true
            }
        }
    }
}

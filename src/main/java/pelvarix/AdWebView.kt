/*
 * Pushes native state into an ad page's JavaScript bridge by formatting javascript: URLs that call
 * methods on window._internal_android. Each call is wrapped in try/catch, so an error in the page
 * is only logged to its console. The controller-taking constructor wires the MraidWebViewClient, a
 * chrome client and the native bridge. Every script passes through evaluateScript, which forwards
 * it only while that controller reports itself attached. Rectangles arrive in pixels and are sent
 * in density-independent units.
 */
package pelvarix

import android.content.Context
import android.graphics.Rect
import android.location.Location
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONException
import org.json.JSONObject

internal class AdWebView : AdBaseWebView, AdViewController.WebViewCallbacks {

    private var adController: AdViewController? = null

    /**
     * The view is built on the application context rather than the controller's own context; the
     * controller must have a non-null context, or the !! throws.
     */
    constructor(adController: AdViewController) : this(adController.context!!.applicationContext) {
        this.adController = adController
        webViewClient = MraidWebViewClient(adController)
        webChromeClient = AdWebChromeClient()
        addJavascriptInterface(NativeBridgeImpl(adController), NativeBridge.jsInterfaceName())
    }

    /**
     * Used on its own, this constructor leaves adController null, so evaluateScript drops every
     * script.
     */
    constructor(context: Context) : super(context)

    override fun fireExposureChangeEvent(
        exposurePercent: Double,
        visibleRect: Rect,
        occlusionRect: Rect?,
        adViewRect: Rect,
    ) {
        AppLogger.i(TAG, "fireExposureChangeEvent($exposurePercent/${visibleRect.toShortString()}) invoked!!")
        val visibleRectJSON = JSONObject()
        val adViewRectJSON = JSONObject()
        // A JSONException while building either object skips the script entirely.
        try {
            // Pixels are divided by the display density and rounded. For example, a left edge of
            // 301 px at density 2.0 gives 150.5, sent as 151, and a 720 px width is sent as 360.
            val density = AppEnv.getAppEnv(context).displayMetrics.density
            visibleRectJSON.put("x", (visibleRect.left / density).roundToInt())
            visibleRectJSON.put("y", (visibleRect.top / density).roundToInt())
            visibleRectJSON.put("width", (visibleRect.width() / density).roundToInt())
            visibleRectJSON.put("height", (visibleRect.height() / density).roundToInt())
            adViewRectJSON.put("x", (adViewRect.left / density).roundToInt())
            adViewRectJSON.put("y", (adViewRect.top / density).roundToInt())
            adViewRectJSON.put("width", (adViewRect.width() / density).roundToInt())
            adViewRectJSON.put("height", (adViewRect.height() / density).roundToInt())

            // Double.toString is used, so 50 percent is sent as 50.0.
            val exposureString = exposurePercent.toString()
            // The occlusion rect is not sent; the third argument stays null.
            val javaScriptString = String.format(
                "javascript:try{_internal_android.onExposureChange(%1\$s,%2\$s,%3\$s,%4\$s);}catch(e){console.log(e);}",
                exposureString,
                visibleRectJSON.toString(),
                null,
                adViewRectJSON.toString()
            )
            AppLogger.i(TAG, "fireExposureChangeEvent javaScriptString : $javaScriptString")
            AppLogger.d(TAG, javaScriptString)
            evaluateScript(javaScriptString)
        } catch (e: JSONException) {
        }
    }

    override fun fireDeviceReady() {
        val javaScriptString =
            "javascript:try{window._internal_android.onDeviceReady();}catch(e){console.log(e);}"
        evaluateScript(javaScriptString)
    }

    override fun setLocation(lastKnownLocation: Location?) {
        // A null location sends nothing to the page.
        if (lastKnownLocation != null) {
            val lastKnownLocationJSON = JSONObject()
            try {
                lastKnownLocationJSON.put("lat", lastKnownLocation.latitude)
                lastKnownLocationJSON.put("lon", lastKnownLocation.longitude)
                lastKnownLocationJSON.put("type", 1)
                lastKnownLocationJSON.put("accuracy", lastKnownLocation.accuracy)
                // lastfix is whole seconds since the fix. The Long division truncates first, so a
                // fix 2,500 ms old is sent as 2 and the later rounding changes nothing.
                lastKnownLocationJSON.put(
                    "lastfix",
                    ((System.currentTimeMillis() - lastKnownLocation.time) / 1000).toDouble()
                        .roundToInt()
                )
                val javaScriptString = String.format(
                    "javascript:try{window._internal_android.setLocation(%1\$s);}catch(e){console.log(e);}",
                    lastKnownLocationJSON.toString()
                )
                evaluateScript(javaScriptString)
            } catch (localJSONException: JSONException) {
            }
        }
    }

    override fun setPlacementType(placementType: String?) {
        // The placement type is inserted unquoted, so the string becomes JavaScript source text as
        // it stands, and null is written as the literal null.
        val javaScriptString = String.format(
            "javascript:try{window._internal_android.setPlacementType(%1\$s);}catch(e){console.log(e);}",
            placementType
        )
        evaluateScript(javaScriptString)
    }

    override fun setVideoType(isVideo: Int) {
        // A fixed locale keeps the %d output independent of the device's default locale.
        val javaScriptString = String.format(
            Locale.TAIWAN,
            "javascript:try{window._internal_android.isVideoAd(%1\$d);}catch(e){console.log(e);}",
            isVideo
        )
        evaluateScript(javaScriptString)
    }

    override fun setScreenSize(width: Int, height: Int) {
        val javaScriptString = String.format(
            Locale.TAIWAN,
            "javascript:try{window._internal_android.setScreenSize(%1\$d,%2\$d);}catch(e){console.log(e);}",
            width,
            height
        )
        evaluateScript(javaScriptString)
    }

    override fun setEnvFromNative(
        sdkVersion: String?,
        appId: String?,
        ifa: String?,
        limitAdTracking: Boolean,
        requestId: String?,
        licenseKey: String?,
    ) {
        val appInfoJSON = JSONObject()
        val adInfoJSON = JSONObject()
        try {
            appInfoJSON.put("sdkVersion", sdkVersion)
            appInfoJSON.put("appId", appId)
            appInfoJSON.put("ifa", ifa)
            // The flag is sent as the string 1 or 0, not as a JSON boolean.
            appInfoJSON.put("limitAdTracking", if (limitAdTracking) "1" else "0")
        } catch (e: JSONException) {
        }

        // A separate try block lets the ad info object still be built if filling the app info
        // fails.
        try {
            adInfoJSON.put("reqId", requestId)
            adInfoJSON.put("bid", licenseKey)

            adController?.let { adViewController ->
                if (adViewController.isSkmEnabled()) {
                    adInfoJSON.put("nid", "skm")
                }
            }
        } catch (e: JSONException) {
        }

        AppLogger.d(
            TAG,
            String.format(
                "javascript:try{window._internal_android.setEnvFromNative(%1\$s,%2\$s);}catch(e){console.log(e);}",
                appInfoJSON.toString(),
                adInfoJSON.toString()
            )
        )
        val javaScriptString = String.format(
            "javascript:try{window._internal_android.setEnvFromNative(%1\$s,%2\$s);}catch(e){console.log(e);}",
            appInfoJSON.toString(),
            adInfoJSON.toString()
        )
        evaluateScript(javaScriptString)
    }

    override fun noticeExpand() {
        val javaScriptString =
            "javascript:try{window._internal_android.noticeExpand();}catch(e){console.log(e);}"
        evaluateScript(javaScriptString)
    }

    override fun evaluateScript(script: String) {
        // Scripts are dropped, not queued, while the controller is missing or detached, so calls
        // made before attachment have no effect.
        adController?.also {
            if (it.isAttached) {
                super.evaluateScript(script)
            }
        }
    }

    companion object {
        private const val TAG = "VponWebView"
    }
}

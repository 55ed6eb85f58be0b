/*
 * Exposes native device and ad-controller operations to JavaScript running in an ad's web view,
 * and each annotated method can be called from the page. Calls that change the ad, such as clicks,
 * close, the back button and orientation properties, go to the AdViewController passed in. Queries
 * build JSON strings from device info, location and the controller's ad rectangle. The Context is
 * held weakly, so each use reads contextRef.get() at call time and may find it cleared. Most parse
 * failures are swallowed and produce an empty string, a partial JSON object or no action.
 */
package pelvarix

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.provider.MediaStore
import android.webkit.JavascriptInterface
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.URL
import java.text.ParseException
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONException
import org.json.JSONObject

class NativeBridgeImpl(private val adController: AdViewController) : NativeBridge {
    /**
     * Taken once at construction from the controller's context; the weak reference lets that
     * Context be collected while JavaScript can still reach this bridge.
     */
    private var contextRef: WeakReference<Context?> = WeakReference(adController.context)
    /**
     * Its score() gates both storePicture and the STORE_PICTURE feature check, and both treat a
     * score of 2 or more as allowed.
     */
    private var permissionScorer: PermissionScorer = PermissionScorer(contextRef.get())

    @JavascriptInterface
    override fun click() {
        // This overload has no position, so it records the same "-1" placeholders that
        // click(position) uses for unparseable input, then resets the click state.
        adController.recordClick("-1", "-1")
        adController.resetClickState()
    }

    @JavascriptInterface
    override fun close() {
        adController.closeAd()
    }

    @JavascriptInterface
    override fun createCalendarEvent(parameters: String?) {
        AppLogger.Log2.info(TAG, "createCalendarEvent invoked!!")
        AppLogger.Log2.info(TAG, "parameters : $parameters")
        // A null argument returns silently, and malformed JSON or bad dates are caught below, so
        // the page never sees an error.
        if (parameters == null) {
            return
        }

        try {
            val jsonObject = JSONObject(parameters)
            AppLogger.Log2.debug(TAG, "jsonObject : $jsonObject")
            // A missing key becomes an empty string, and an empty value later suppresses the
            // matching intent extra.
            val description = if (jsonObject.has("description")) jsonObject.getString("description") else ""
            val location = if (jsonObject.has("location")) jsonObject.getString("location") else ""
            val start = if (jsonObject.has("start")) jsonObject.getString("start") else ""
            val end = if (jsonObject.has("end")) jsonObject.getString("end") else ""
            val summary = if (jsonObject.has("summary")) jsonObject.getString("summary") else ""

            // A "+hh:mm" offset has its colon removed by Iso8601DateFormat before parsing; an
            // empty or unparseable start or end throws ParseException, which drops the whole
            // event.
            val dateFormat = Iso8601DateFormat(Locale.TAIWAN)
            val beginDate = dateFormat.parse(start)
            val endDate = dateFormat.parse(end)

            val addEvent = Intent(Intent.ACTION_EDIT)
            addEvent.type = "vnd.android.cursor.item/event"
            // The page's "description" field becomes the event title and its "summary" field
            // becomes the event description.
            if (description!!.isNotEmpty()) {
                addEvent.putExtra(CalendarContract.Events.TITLE, description)
            }
            if (summary!!.isNotEmpty()) {
                addEvent.putExtra(CalendarContract.Events.DESCRIPTION, summary)
            }
            if (location!!.isNotEmpty()) {
                addEvent.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            }
            // Begin and end times are passed as epoch milliseconds from the parsed dates.
            if (beginDate != null) {
                addEvent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.time)
            }
            if (endDate != null) {
                addEvent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.time)
            }
            // ACTION_EDIT opens a calendar editor pre-filled with these extras; if the context has
            // been collected, nothing starts.
            contextRef.get()?.startActivity(addEvent)
        } catch (error: JSONException) {
            // non-op
        } catch (error: ParseException) {
            // non-op
        }
    }

    @JavascriptInterface
    override fun enableBackButton(enable: Boolean) {
        AppLogger.Log2.info(TAG, "enableBackButton :$enable")
        adController.setBackEnabled(enable)
    }

    @JavascriptInterface
    override fun expand(url: String?) {
    }

    @JavascriptInterface
    override fun getBid(): String? {
        val ad = adController.getAdData()
        // Returns null when the controller holds no ad.
        return ad?.getAdMarkup()
    }

    @JavascriptInterface
    override fun getCurrentAppOrientation(): String {
        val orientation = AdVerification.deviceInfoFactory.create(contextRef.get()).orientation()
        val jsonObject = JSONObject()
        try {
            // Only portrait and landscape are mapped; any other value yields JSON that holds just
            // "locked", which is always false.
            when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> jsonObject.put("orientation", "portrait")
                Configuration.ORIENTATION_LANDSCAPE -> jsonObject.put("orientation", "landscape")
            }
            jsonObject.put("locked", false)
        } catch (error: JSONException) {
            return ""
        }

        return jsonObject.toString()
    }

    @JavascriptInterface
    override fun getCurrentPosition(): String {
        val jsonObject = JSONObject()
        // With no ad rectangle, the page gets an empty string rather than JSON.
        val adRect = adController.getAdRect() ?: return ""

        try {
            // Pixel values are divided by display density and rounded to dp; for example, left 300
            // px at density 2.0 gives x 150.
            val dpi = AdVerification.deviceInfoFactory.create(contextRef.get()).displayMetrics().density
            val xInDp = (adRect.left / dpi).roundToInt()
            jsonObject.put("x", xInDp)
            val yInDp = (adRect.top / dpi).roundToInt()
            jsonObject.put("y", yInDp)
            val widthInDp = (adRect.width() / dpi).roundToInt()
            jsonObject.put("width", widthInDp)
            val heightInDp = (adRect.height() / dpi).roundToInt()
            jsonObject.put("height", heightInDp)
        } catch (error: JSONException) {
            return ""
        }

        return jsonObject.toString()
    }

    @JavascriptInterface
    override fun getDefaultPosition(): String? {
        return null
    }

    @JavascriptInterface
    override fun getLastViewablePercentage(): Double {
        return adController.getViewablePercent()
    }

    @JavascriptInterface
    override fun getLocation(): String {
        val jsonObject = JSONObject()
        val location = AdConfig.provider.create(contextRef.get()).location()
        // Without a location, the method returns an empty object "{}".
        if (location != null) {
            try {
                jsonObject.put("lat", location.latitude)
                jsonObject.put("lon", location.longitude)
                jsonObject.put("type", 1)
                jsonObject.put("accuracy", location.accuracy.toDouble())

                // The age of the fix in seconds uses Long division before rounding, so an age of
                // 2500 ms gives 2.
                val lastFixSec = Math.round(((System.currentTimeMillis() - location.time) / 1000).toFloat())
                jsonObject.put("lastfix", lastFixSec)
                return jsonObject.toString()
            } catch (error: JSONException) {
                AppLogger.Log2.info(TAG, "message:" + error + ".message", error)
            }
        }
        AppLogger.Log2.info(TAG, "getLocation:$jsonObject")

        return jsonObject.toString()
    }

    @JavascriptInterface
    override fun getMaxSize(): String? {
        return null
    }

    @JavascriptInterface
    override fun getMraidEnvFromNative(): String {
        val jsonObject = JSONObject()
        // Fields are added in order; a JSONException stops the rest, but the partial object is
        // still returned.
        try {
            jsonObject.put("sdkVersion", "v5.7.5")
            jsonObject.put("appId", AdVerification.deviceInfoFactory.create(contextRef.get()).appId())
            jsonObject.put("ifa", AdVerification.deviceInfoFactory.create(contextRef.get()).advertisingId())
            jsonObject.put("limitAdTracking", AdVerification.deviceInfoFactory.create(contextRef.get()).limitAdTracking())
        } catch (error: JSONException) {
        }
        AppLogger.Log2.info(TAG, "getMraidEnvFromNative:$jsonObject")
        return jsonObject.toString()
    }

    @JavascriptInterface
    override fun getPlacementType(): String? {
        return adController.getPlacementType()
    }

    @JavascriptInterface
    override fun getReqId(): String? {
        val ad = adController.getAdData()
        // Returns the ad's markup URL, or null when no ad is held.
        return ad?.getMarkupUrl()
    }

    @JavascriptInterface
    override fun getScreenSize(): String {
        val screenSize = AdVerification.deviceInfoFactory.create(contextRef.get()).screenSize()
        val jsonObject = JSONObject()
        try {
            // A null screen size leaves both keys out, because JSONObject.put with a null value
            // removes the key.
            jsonObject.put("width", screenSize?.x)
            jsonObject.put("height", screenSize?.y)
        } catch (ignored: JSONException) {
        }
        AppLogger.Log2.info(TAG, "getScreenSize$jsonObject")
        return jsonObject.toString()
    }

    @JavascriptInterface
    override fun omEventOccur(eventType: String?) {
        AppLogger.Log2.info(TAG, "OM event occur string: $eventType")
        if (eventType == null) {
            return
        }
        try {
            // The argument must be a JSON object with "eventType" and "sessionID"; it is only
            // logged, and malformed input is ignored.
            val jsonObject = JSONObject(eventType)
            AppLogger.Log2.info(TAG, "OM event occur : " + jsonObject.getString("eventType") + ", SessionID : " + jsonObject.getString("sessionID"))
        } catch (error: JSONException) {
            //  non-op
        }
    }

    @JavascriptInterface
    override fun open(url: String?) {
        AppLogger.Log2.info(TAG, "open($url) invoked!!")
        // The URL goes to the controller unchecked, including null.
        adController.openUrl(url)
    }

    @JavascriptInterface
    override fun playVideo(uri: String?) {
        if (uri.isNullOrEmpty()) {
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setDataAndType(Uri.parse(uri), "video/*")
        contextRef.get()!!.startActivity(intent)
    }

    @JavascriptInterface
    override fun resize() {
    }

    @JavascriptInterface
    override fun setInitialProperties(properties: String?) {
        AppLogger.Log2.info(TAG, "setInitialProperties : $properties")
        try {
            if (properties.isNullOrEmpty()) {
                return
            }

            val jsonObject = JSONObject(properties)
            // Both nested objects and forceOrientation must be present, or the JSONException ends
            // the call before any setter runs.
            val expandProperties = jsonObject.getJSONObject("expandProperties")
            val orientationProperties = jsonObject.getJSONObject("orientationProperties")
            val forceOrientation = orientationProperties.getString("forceOrientation")

            var orientation = AdViewController.Orientation.NONE
            // Any forceOrientation string other than the landscape or portrait value leaves NONE.
            if (forceOrientation == AdViewController.Orientation.LANDSCAPE.value()) {
                orientation = AdViewController.Orientation.LANDSCAPE
            } else if (forceOrientation == AdViewController.Orientation.PORTRAIT.value()) {
                orientation = AdViewController.Orientation.PORTRAIT
            }

            val ad = adController.getAdData()

            ad?.setOrientation(orientation)
            // A missing boolean throws after the earlier setters have run, leaving the ad data
            // partly updated and not reapplied.
            ad?.setAllowOrientationChange(orientationProperties.getBoolean("allowOrientationChange"))
            ad?.setCustomCloseUsed(expandProperties.getBoolean("useCustomClose"))

            if (ad != null) {
                // The modified ad data is pushed back so the controller applies the new
                // orientation and close settings.
                adController.applyAdData(ad)
            }
        } catch (ignored: JSONException) {
        }
    }

    @JavascriptInterface
    override fun storePicture(uri: String?) {

        val score = permissionScorer.score()
        AppLogger.Log2.info(TAG, "score(EXTERNAL_STORAGE) : $score")
        AppLogger.Log2.info(TAG, "MainThread ? " + (Looper.myLooper() == Looper.getMainLooper()))

        // A score below 2 refuses the download before any network or storage work.
        if (score < 2) {
            AppLogger.Log2.error(TAG, "[storePicture] not grant with writeExternalStoragePermission")
            return
        }

        // only http/https addresses are fetched
        val scheme = uri?.let { Uri.parse(it).scheme?.lowercase(Locale.US) }
        // A null uri gives a null scheme and is rejected, as is any scheme other than http or
        // https.
        if (scheme != "http" && scheme != "https") {
            AppLogger.Log2.error(TAG, "[storePicture] unsupported address : $uri")
            return
        }

        // create an image content
        val values = ContentValues()
        val resolver = contextRef.get()!!.contentResolver
        // An empty image entry is inserted first to get a target URI; a failed fetch or copy
        // deletes it so that no empty entry is left.
        val outputUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (outputUri == null) {
            return
        }

        // fetch bytes of image
        val inputStream: InputStream
        try {
            // The network fetch runs on the calling thread; the main-thread check logged above
            // shows which thread that is.
            inputStream = URL(uri).openStream()
        } catch (error: IOException) {
            error.message?.let { AppLogger.Log2.warn(TAG, it, error) }
            resolver.delete(outputUri, null, null)
            return
        }

        // create a file
        var outputStream: OutputStream? = null
        try {
            outputStream = resolver.openOutputStream(outputUri)
            if (outputStream != null) {
                val buffer = ByteArray(512)
                var length: Int
                // Reads up to 512 bytes at a time and writes exactly the count read, until read
                // returns -1 at end of stream.
                while ((inputStream.read(buffer, 0, 512).also { length = it }) >= 0) {
                    outputStream.write(buffer, 0, length)
                }
            }
        } catch (error: IOException) {
            error.message?.let { AppLogger.Log2.warn(TAG, it, error) }
            resolver.delete(outputUri, null, null)
        } finally {
            // Each stream is closed in its own try, so a failing close on one still closes the
            // other.
            try {
                outputStream?.close()
            } catch (ignored: IOException) {
            }
            try {
                inputStream.close()
            } catch (ignore: IOException) {
            }
        }
    }

    @JavascriptInterface
    override fun supports(feature: String?): String {
        var isSupported = false

        // Unknown or null feature names fall to the else branch and report no.
        when (NativeBridge.Feature.Companion.fromName(feature)) {
            // SMS and TEL need telephony hardware, and a cleared context counts as unsupported.
            NativeBridge.Feature.SMS, NativeBridge.Feature.TEL -> isSupported = contextRef.get()?.packageManager?.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == true
            NativeBridge.Feature.CALENDAR, NativeBridge.Feature.INLINE_VIDEO -> isSupported = true
            NativeBridge.Feature.STORE_PICTURE -> isSupported = permissionScorer.score() >= 2
            // Location is reported as supported only while a location is currently available.
            NativeBridge.Feature.LOCATION -> isSupported = AdConfig.provider.create(contextRef.get()).location() != null
            else -> {}
        }

        return if (isSupported) {
            NativeBridge.Result.yes()
        } else {
            NativeBridge.Result.no()
        }
    }

    @JavascriptInterface
    override fun unload() {
    }

    @JavascriptInterface
    override fun click(position: String?) {
        // A null position records no click, but the click state is still reset below.
        if (position != null) {
            AppLogger.Log2.info(TAG, position)
            try {
                val posJsonObject = JSONObject(position)
                val pointObject = posJsonObject.getJSONObject("position")
                // Coordinates are passed on as the strings given; any missing key records "-1",
                // "-1" instead.
                val x = pointObject.getString("x")
                val y = pointObject.getString("y")
                adController.recordClick(x, y)
            } catch (error: JSONException) {
                adController.recordClick("-1", "-1")
            }
        }
        adController.resetClickState()
    }

    companion object {
        private const val TAG = "VponNativeBridgeImpl"
    }
}

/*
 * Base for ad controllers. It holds the ad view, the host activity, the ad listener and the event
 * observers, and measures viewability before it reports an impression. loadAd resets state, which
 * detaches the previous ad and the tracker listeners, and takes the friendly obstruction views
 * from the request. An AbsExposureListener attached to the view tree writes the viewable
 * percentage and rectangles into this controller. startViewabilityCheck then starts one timer
 * whose ViewabilityCheckTask polls that percentage, writes exposure figures into the ad data and
 * calls onAdRendered, which sends AD_IMPRESSION to observers. A static map lets controllers be
 * registered and later taken by transaction id.
 */
package pelvarix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import com.evrerio.ads.VponAdListener
import com.evrerio.ads.VponAdRequest
import com.evrerio.consent.VponUCB
import com.evrerio.pojo.VponObstructView
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AbsVponAdController<T>(context: Context, licenseKey: String?) : AdDelegate<T> {
    /**
     * Held weakly so the controller does not keep the context alive; loadUrl checks for null
     * before starting an activity.
     */
    val contextRef: WeakReference<Context> = WeakReference(context)

    /**
     * Registered on the ad view's tree observer by setViewabilityTracking; nothing is registered
     * while it is null.
     */
    var viewabilityTracker: ViewabilityTracker? = null

    /**
     * Latest viewable share, written by AbsExposureListener and polled by ViewabilityCheckTask,
     * which counts a tick only when the value exceeds 50.
     */
    var viewablePercent: Double = 0.toDouble();

    /**
     * Taken from the request parameters in loadAd and emptied by clearObstructions.
     */
    var obstructViews: MutableList<VponObstructView>? = null
        private set

    /**
     * Lock under which the check task writes exposure into the ad data and calls onAdRendered.
     */
    val viewLock = Object()

    /**
     * Initial delay and period of the viewability timer, in milliseconds; it is read only when
     * startViewabilityCheck creates the timer.
     */
    var viewabilityDelay: Long = 76

    var licenseKey: String? = licenseKey;

    /**
     * Number of viewable ticks the check task needs when isFollowMrcRule is true; otherwise one
     * tick is enough.
     */
    var requiredChecks: Int = 13;

    /**
     * Monitor the check task waits on when it reaches the required ticks while impressionPending
     * is false; the impression is reported only after another thread notifies it.
     */
    val checkLock = Object()

    /**
     * Decides whether the check task reports the impression at once or blocks on checkLock.
     */
    var impressionPending: Boolean = false;

    var visibleRect = Rect()

    private var adListener: VponAdListener? = null

    private var activity: Activity? = null

    private var adView: View? = null

    /**
     * Returned by isReady; onAdExpanded sets it back to false.
     */
    var adReady: Boolean = false

    /**
     * This and the other shared instances below are fetched once, at construction, from the
     * context.
     */
    val verification: VerificationManager = VerificationManager.getInstance(contextRef.get())

    val renderer: AdRenderer = AdRenderer.getInstance(contextRef.get())

    val config: AdConfig = AdConfig.getInstance(contextRef.get())

    /**
     * Ad currently shown; resetVariables removes it as an event observer and drops it.
     */
    var currentAd: AdContent? = null

    /**
     * Serializes listener replacement with the listener callbacks.
     */
    val adLock = Object()

    /**
     * Non-null once a check has started, which turns later startViewabilityCheck calls into
     * no-ops.
     */
    var viewabilityTimer: Timer? = null

    var adRect = Rect()

    val consent: VponUCB = VponUCB.getInstance(contextRef.get())

    // Samples the viewable percentage until enough viewable ticks were seen, then reports the impression
    class ViewabilityCheckTask(isFollowMrcRule: Boolean, private val owner: AbsVponAdController<*>) : TimerTask() {
        // Viewable ticks seen so far; ticks at or below 50 percent are not counted, but they do
        // not reset the count either.
        private var checkCount = 0

        // Whole-percent samples from the first requiredCount viewable ticks.
        private val exposureSamples = ArrayList<Int>();

        private val requiredCount: Int = if (isFollowMrcRule) owner.requiredChecks else 1

        override fun run() {
            AppLogger.debug(
                TAG, "doViewabilityCheck.run(" + String.format(
                    Locale.TAIWAN, "%.2f", owner.viewablePercent
                ) + "%:" + checkCount + ") invoked"
            )

            // Example with requiredCount 3: viewable ticks at 60, 80 and 70 percent give samples
            // [60, 80, 70], so on the third tick max exposure becomes 80 and impression exposure
            // becomes 70.
            if (owner.viewablePercent > 50.0) {
                if (checkCount < requiredCount) {
                    exposureSamples.add(owner.viewablePercent.toInt())
                }
                checkCount++
            }

            // Uses equality rather than at-least, so the report fires on the tick that reaches the
            // count and not on later ticks.
            if (checkCount == requiredCount) {
                // Only VponAdData receives the exposure figures; other ad data skips this step and
                // goes straight to reporting.
                if (owner.getAdData() is VponAdData) {
                    synchronized(owner.viewLock) {
                        (owner.getAdData() as VponAdData).setMaxExposure(Collections.max(exposureSamples))
                        (owner.getAdData() as VponAdData).setImpressionExposure(exposureSamples[exposureSamples.size - 1])
                    }
                }
                if (owner.impressionPending) {
                    synchronized(owner.viewLock) {
                        owner.onAdRendered()
                    }
                } else {
                    // Blocks the timer thread until checkLock is notified; an interrupt ends the
                    // wait without reporting the impression.
                    synchronized(owner.checkLock) {
                        try {
                            (owner.checkLock as Object).wait()
                            synchronized(owner.viewLock) {
                                owner.onAdRendered()
                            }
                        } catch (e: InterruptedException) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs the SDK version and build date tags, and the license key when one was given.
     */
    init {
        val logger = AppLogger
        logger.info(TAG_VERSION, "v5.7.5")
        logger.info(TAG_BUILD_DATE, "20250513")
        if (licenseKey != null) {
            logger.info(TAG_LICENSE_KEY, licenseKey)
        }
    }

    /**
     * Runs at the start of each loadAd, so a new load never keeps the previous ad's observer or
     * the tracker listeners.
     */
    open fun resetVariables() {
        AppLogger.debug(TAG, "resetVariables invoked!!")
        removeObserver(currentAd as AdEventObserver?)
        currentAd = null
        this.setViewabilityTracking(false)
    }

    override fun attachActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun setAdView(adView: View?) {
        this.adView = adView
    }

    open fun bindAdView(adView: View?) {
        this.adView = adView
    }

    fun getCurrentAdView(): View? {
        return adView
    }

    override fun getContext(): Context? {
        return contextRef.get()
    }

    override fun isReady(): Boolean {
        AppLogger.debug(TAG, "isAdReady ? " + adReady)
        return adReady
    }

    /**
     * Marks the controller not ready, clears obstructions and ad content, then tells observers the
     * ad was destroyed.
     */
    override fun onAdExpanded() {
        adReady = false
        clearObstructions()
        notifyEvent(AdEvent.AD_DESTROYED)
    }

    open fun clearObstructions() {
        if (obstructViews != null) {
            obstructViews!!.clear()
        }
        // Subclasses decide through isRenderable whether the current ad content is cleared as
        // well.
        if (this.isRenderable) {
            val adData: AdContent? = this.currentAd
            adData?.clear()
        }
    }

    /**
     * Empty here; AbsExposureListener calls it when the tracker reports the view visible, so
     * subclasses override it to react.
     */
    open fun onAdViewVisible() {

    }

    override fun onAdRendered() {
        this.notifyEvent(AdEvent.AD_IMPRESSION)
    }

    /**
     * Only resets state and stores the obstruction views; the callback is not used at this level.
     */
    override fun loadAd(
        vponRequestParams: VponRequestParams, callback: AdDelegate.ResponseCallback<T>
    ) {
        this.resetVariables()
        this.obstructViews = vponRequestParams.getObstructViews()
    }

    /**
     * Held under adLock so a concurrent setAdListener cannot swap the listener mid-call; a null
     * listener is skipped.
     */
    fun notifyAdLoaded() {
        synchronized(adLock) {
            AppLogger.debug("VPON-AD-LIFECYCLE", "onAdLoaded invoked")
            adListener?.onAdLoaded()
        }
    }

    /**
     * The listener receives the numeric error code, then observers get AD_FAILED_TO_LOAD, both
     * under adLock.
     */
    fun notifyAdFailedToLoad(vponErrorCode: VponAdRequest.VponErrorCode) {
        synchronized(adLock) {
            AppLogger.debug(
                "VPON-AD-LIFECYCLE",
                "onAdFailedToLoad(" + vponErrorCode.getErrorDescription() + ") invoked!!"
            )
            adListener?.onAdFailedToLoad(vponErrorCode.getErrorCode())
            notifyEvent(AdEvent.AD_FAILED_TO_LOAD)
        }
    }

    override fun setAdListener(adListener: VponAdListener?) {
        synchronized(adLock) { this.adListener = adListener }
    }

    fun getAdListener(): VponAdListener? {
        return adListener
    }

    override fun getAdView(): View? {
        return adView
    }

    /**
     * Stores the controller in the static map shared by all controllers; a null id is ignored and
     * an existing id is overwritten.
     */
    open fun registerController(txId: String?, controller: AdDelegate<*>) {
        if (txId != null) {
            controllers[txId] = controller
        }
    }

    /**
     * Refuses to open the URL when the ad view or its parent View has alpha below 0.5; for
     * example, alpha 0.4 returns with no intent and no click report. When there is no ad view, the
     * check is skipped.
     */
    override fun loadUrl(url: String?) {
        if (adView != null) {
            if (adView!!.getAlpha() < 0.5) {
                AppLogger.debug(TAG, "ad view adView.getAlpha() < 0.5, don't open url")
                return
            }
            if (adView!!.getParent() is View) {
                if ((adView!!.getParent() as View).getAlpha() < 0.5) {
                    AppLogger.debug(
                        TAG, "ad view adView.parent.getAlpha() < 0.5, don't open url"
                    )
                    return
                }
            }
        }

        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        // NEW_TASK is needed because the stored context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setData(Uri.parse(url))

        val context = contextRef.get()
        if (context != null) {
            context.startActivity(intent)
            // The click is reported only after the activity start was attempted with a live
            // context.
            onAdClicked()
        } else {
            AppLogger.debug(TAG, "startActivityFail, context null")
        }
    }

    /**
     * Needs both an ad view and a tracker. Enabling adds the scroll and layout listeners once,
     * guarded by observersAttached; disabling releases the tracker and removes both listeners.
     * Exceptions from the view tree observer are caught and ignored.
     */
    open fun setViewabilityTracking(enable: Boolean) {
        if (adView != null && viewabilityTracker != null) {
            try {
                val viewTreeObserver = adView!!.getViewTreeObserver()
                if (enable) {
                    if (!observersAttached) {
                        observersAttached = true
                        viewTreeObserver.addOnScrollChangedListener(viewabilityTracker)
                        viewTreeObserver.addOnGlobalLayoutListener(viewabilityTracker)
                    }
                } else {
                    observersAttached = false
                    viewabilityTracker?.release()
                    viewTreeObserver.removeOnScrollChangedListener(viewabilityTracker)
                    viewTreeObserver.removeOnGlobalLayoutListener(viewabilityTracker)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Creates the timer only when none exists, so at most one check runs per controller while
     * viewabilityTimer stays non-null.
     */
    open fun startViewabilityCheck(isFollowMrcRule: Boolean) {
        AppLogger.debug(TAG, "doViewabilityCheck invoked")
        if (this.viewabilityTimer != null) {
            AppLogger.debug(
                TAG, "doViewabilityCheck.checkViewableTimer is not null, skip"
            )
        } else {
            this.viewabilityTimer = Timer()
            this.viewabilityTimer!!.schedule(
                ViewabilityCheckTask(isFollowMrcRule, this),
                this.viewabilityDelay,
                this.viewabilityDelay
            )
        }
    }

    /**
     * Logs the HTTP status at info level in debug mode and at warn level otherwise; a failure is
     * logged only when the throwable has a message.
     */
    class ResponseCallback(private val tag: String, private val debug: Boolean) :
        Callback<ResponseBody?> {
        override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
            if (debug) {
                AppLogger.info(tag, "response.code : " + response.code())
            } else {
                AppLogger.warn(tag, "response.code : " + response.code())
            }
        }

        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            val message = t.message
            if (message != null) {
                AppLogger.error(tag, message, t)
            }
        }
    }

    // Copies the tracker's measurements into the controller
    open inner class AbsExposureListener(
        adView: View?,
        friendlyObstructionViews: List<VponObstructView>?,
        licenseKey: String?
    ) : ViewabilityTracker(adView, friendlyObstructionViews, licenseKey) {
        /**
         * Runs on tracker updates; the values written here are what ViewabilityCheckTask polls on
         * its timer thread.
         */
        override fun onViewabilityChanged(
            viewablePercent: Double,
            visibleRect: Rect,
            occlusionRect: Rect?,
            adRect: Rect
        ) {
            this@AbsVponAdController.viewablePercent = viewablePercent
            this@AbsVponAdController.visibleRect = visibleRect
            this@AbsVponAdController.adRect = adRect
        }

        override fun onViewVisible() {
            AppLogger.debug("AbsExposureListener", "onAdViewVisible invoked!!")
            this@AbsVponAdController.onAdViewVisible()
        }
    }

    /**
     * Null observers are ignored.
     */
    open fun addObserver(observer: AdEventObserver?) {
        if (observer != null) {
            this.observers.add(observer)
        }
    }

    open fun removeObserver(observer: AdEventObserver?) {
        if (observer != null) {
            this.observers.remove(observer)
        }
    }

    /**
     * The copy-on-write list lets observers add or remove themselves during a notification without
     * breaking the loop; such changes apply from the next event.
     */
    open fun notifyEvent(type: AdEvent) {
        for (listener in observers) {
            listener.onAdEvent(type)
        }
    }

    companion object {
        /**
         * Shared by all controller instances and keyed by transaction id.
         */
        private val controllers = ConcurrentHashMap<String, AdDelegate<*>>()

        private val TAG_VERSION = "SDK-VERSION"

        private val TAG_BUILD_DATE = "BUILD-DATE"

        private val TAG_LICENSE_KEY = "LICENSE-KEY"

        private val TAG = "AbsVponAdController"

        @JvmStatic
        fun getControllers(): ConcurrentHashMap<String, AdDelegate<*>> {
            return controllers
        }

        // Returns the controller registered for the transaction and unregisters it
        fun takeController(txId: String): AdDelegate<*>? {
            // A missing id yields null, and the removal is then a no-op.
            val controller = getControllers()[txId]
            getControllers().remove(txId)
            return controller
        }
    }

    /**
     * True while the tracker's listeners are registered; prevents adding them twice.
     */
    private var observersAttached: Boolean = false

    private val observers: MutableList<AdEventObserver> = CopyOnWriteArrayList<AdEventObserver>()

    /**
     * Decides whether clearObstructions also clears the current ad content.
     */
    abstract val isRenderable: Boolean
}

/*
 * Wraps the Open Measurement SDK for one ad: it builds a native or WebView ad session, starts and
 * finishes it, and forwards impressions and video playback signals to it. Each create method
 * activates the SDK and builds a session configuration whose owner flags later decide whether
 * impressions and media events are reported from native code. Obstruction views given earlier
 * through setObstructViews are added to each new session. onAdEvent drives the lifecycle: a loaded
 * event starts the session, an impression event reports one impression, and a destroyed event
 * finishes the session on a worker thread. Impressions need, in order, a created session stored in
 * adSession, createAdEvents, and startAdSession.
 */
package pelvarix

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.iab.omid.library.vpon.Omid
import com.iab.omid.library.vpon.adsession.AdEvents
import com.iab.omid.library.vpon.adsession.AdSession
import com.iab.omid.library.vpon.adsession.AdSessionConfiguration
import com.iab.omid.library.vpon.adsession.AdSessionContext
import com.iab.omid.library.vpon.adsession.CreativeType
import com.iab.omid.library.vpon.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.vpon.adsession.ImpressionType
import com.iab.omid.library.vpon.adsession.Owner
import com.iab.omid.library.vpon.adsession.Partner
import com.iab.omid.library.vpon.adsession.VerificationScriptResource
import com.iab.omid.library.vpon.adsession.media.InteractionType
import com.iab.omid.library.vpon.adsession.media.MediaEvents
import com.iab.omid.library.vpon.adsession.media.PlayerState
import com.evrerio.ads.VponAdRequest
import com.evrerio.pojo.VponObstructView
import java.lang.ref.WeakReference
import java.net.URL
import java.util.regex.Pattern

/**
 * The context is held weakly; if it has been collected, activateOmid throws, and the create
 * methods catch that and return null.
 */
abstract class AbsOmController internal constructor(context: Context, val isVideoAd: Boolean) :
    AdContent, AdContent.AdViewListener,
    AdEventObserver {
    private val contextRef: WeakReference<Context?> = WeakReference(context)

    /**
     * Set by createNativeSession and cleared by the finishing task; most methods skip their work
     * while it is null.
     */
    var adSession: AdSession? = null// 工作階段

    /**
     * Set by startAdSession and never reset here; doImpression refuses to report until it is true.
     */
    var adSessionStarted = false // 工作階段有無開啟

    /**
     * Set only by the finishing task after session.finish(); from then on startAdSession and every
     * playback callback return early.
     */
    var adSessionFinished = false // 工作階段有無被關閉

    /**
     * Holds the configuration from the most recent create call, even if that call then returned
     * null.
     */
    private var adSessionConfiguration: AdSessionConfiguration? = null

    /**
     * Ensures a view is registered with a session at most once; it stays true after the session
     * finishes.
     */
    private var adViewRegistered = false

    /**
     * Created once by createAdEvents; doImpression does nothing while it is null.
     */
    var adEvents: AdEvents? = null // 用於回報曝光
        private set

    /**
     * Built on first use and passed into every native and HTML session context.
     */
    val partner: Partner by lazy { Partner.createPartner("Vpon", "v5.7.5") }

    /**
     * Created in startAdSession only when the configuration names native code as media owner;
     * otherwise every playback callback is a no-op.
     */
    private var mediaEvents: MediaEvents? = null
    /**
     * Set on the worker thread only after impressionOccurred succeeds, so later doImpression calls
     * are skipped.
     */
    var impressionFired = false
    /**
     * Used only when a session is created afterwards; sessions that already exist keep the
     * obstructions they were given.
     */
    private var obstructViews: MutableList<VponObstructView>? = null
    var mediaEnabled = false

    companion object {

        /**
         * Requires at least one character, so an empty description fails and is replaced by null.
         */
        private val DESCRIPTION_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+\$")

        /**
         * Posted from startAdSession when it runs off the main thread; the field is read when the
         * task runs, so a session cleared in between is not started.
         */
        private fun startSessionTask(absOmController: AbsOmController) {
            absOmController.adSession?.start()
        }
    }

    /**
     * Like every playback callback here, this is ignored after the session finishes and does
     * nothing when startAdSession created no MediaEvents.
     */
    override fun onAdComplete() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.complete()
    }

    override fun onBufferFinish() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.bufferFinish()
    }

    /**
     * A second call keeps the existing AdEvents. SDK argument or state exceptions are only logged
     * and leave adEvents null, which later makes doImpression return silently.
     */
    override fun createAdEvents() {
        try {
            if (adSession == null) {
                Log2.log(
                    "AbsOmController",
                    "createAdEvent fail, adSession null, adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId))
                return
            }
            if (adEvents != null) {
                Log2.log(
                    "AbsOmController",
                    "adEvents already created, skip createAdEvent(), adSessionId(" + adSession!!.adSessionId
                )
                return
            }
            adEvents = AdEvents.createAdEvents(adSession)
            Log2.log("AbsOmController", "createAdEvent success, adSessionId(" + adSession?.adSessionId)
        } catch (e: IllegalArgumentException) {
            Log2.log(
                "AbsOmController",
                "createAdEvent fail, IllegalArgumentException:" + e.message + ", adSessionId(" + adSession?.adSessionId
            )
        } catch (e: IllegalStateException) {
            Log2.log(
                "AbsOmController",
                "createAdEvent fail, IllegalStateException:" + e.message + ", adSessionId(" + adSession?.adSessionId
            )
        }
    }

    override fun onThirdQuartile() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.thirdQuartile()
    }

    /**
     * 開啟廣告工作階段，使 Open Measurement 開始監控廣告事件
     */
    override fun startAdSession() {
        if (adSession == null || adSessionFinished) return
        // A create method must have run first to set the configuration; otherwise this throws.
        val adSessionConfiguration = adSessionConfiguration!!
        // Only a native video session names native code as media owner, so WebView sessions and
        // native display sessions never get MediaEvents.
        if (adSessionConfiguration.isNativeMediaEventsOwner) {
            mediaEvents = MediaEvents.createMediaEvents(adSession)
        }

        // The SDK start runs on the main thread: directly when already there, otherwise posted to
        // the main looper.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            adSession!!.start()
        }else{
            Handler(Looper.getMainLooper()).post {
                startSessionTask(this)
            }
        }

        Log2.log("OPEN-MEASUREMENT", "adSession(" + adSession!!.adSessionId + ").start !!")
        // Both flags are set at once, even when the start has only been posted and has not run
        // yet.
        adSessionFinished = false
        adSessionStarted = true
    }


    /**
     * 關閉廣告工作階段，使 Open Measurement 停止監控廣告事件
     */
    override fun finishAdSession() {
        // The session is captured locally so the worker task finishes this instance and no other.
        val session = adSession
        if(session == null){
            Log2.log("AbsOmController", "skip doAdSessionFinish, adSession == null")
            return
        }
        // Until this task runs, adSessionFinished is still false, so playback callbacks keep
        // reaching the session.
        ThreadExecutor.execute {
            Log2.log("OPEN-MEASUREMENT", "adSession(" + session.adSessionId + ").finish invoked!!")
            session.finish()
            adSession = null
            adSessionFinished = true
        }
    }

    override fun onBufferStart() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.bufferStart()
    }

    override fun onFirstQuartile() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.firstQuartile()
    }

    /**
     * Reports that a start was requested; it stays true after the session finishes.
     */
    override fun isSessionStarted(): Boolean {
        return adSessionStarted
    }

    override fun clearObstructions() {
        if (obstructViews == null) return
        // setObstructViews stores the caller's list itself, so this empties that same list, and
        // sessions created later get no obstructions.
        obstructViews!!.clear()
    }

    /**
     * 對廣告是否已曝光進行記錄
     */
    open fun doImpression() {
        if (!adSessionStarted) {
            Log2.log(
                "OPEN-MEASUREMENT",
                "skip doImpression, _isAdSessionStart == false, make sure to call doAdSessionStart first, adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId)
            )
            return
        }
        if (adSessionFinished) {
            Log2.log(
                "OPEN-MEASUREMENT",
                "skip doImpression, isAdSessionFinished == true, adSession is already finished, adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId)
            )
            return
        }
        if (adSessionConfiguration == null) {
            Log2.log(
                "OPEN-MEASUREMENT",
                "skip doImpression, adSessionConfiguration == null, adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId)
            )
            return
        }
        // A WebView video configuration names JavaScript as impression owner, so it stops here;
        // native and HTML display configurations pass.
        if (!adSessionConfiguration!!.isNativeImpressionOwner) {
            Log2.log(
                "OPEN-MEASUREMENT",
                "skip doImpression, isNativeImpressionOwner == false, adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId)
            )
            return
        }
        if (impressionFired) {
            Log2.log(
                "OPEN-MEASUREMENT",
                "skip doImpression, isImpressionFired == true, adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId)
            )
            return
        }
        val events = adEvents
        // Returns without logging when createAdEvents has not produced events.
        if (events == null) return
        // The impression is reported through ThreadExecutor; a failed report leaves
        // impressionFired false, so a later call can try again.
        ThreadExecutor.execute {
            try {
                events.impressionOccurred()
                impressionFired = true
                Log2.log(
                    "OPEN-MEASUREMENT",
                    "doImpression success, adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId)
                )
            } catch (e: IllegalStateException) {
                Log2.log(
                    "OPEN-MEASUREMENT",
                    "doImpression fail, IllegalStateException:" + e.message + ", adSessionId(" + (if (adSession == null) null else adSession!!.adSessionId)
                )
            }
        }
    }

    /**
     * 開啟 Open Measurement
     */
    fun activateOmid() {
        // Activates the SDK with the application context taken from the weakly held context.
        Omid.activate(contextRef.get()!!.applicationContext)
    }

    fun getServiceJs(): String? {
        Log2.log("AbsOmController", "getServiceJs invoked!!")
        // The loaded text is the service script for native sessions; a null result makes
        // createNativeSession give up.
        val loader = MraidAssetLoader(contextRef.get())
        return loader.load()
    }

    /**
     * Adds one script resource per URL, only for entries whose vendor and parameters are both
     * non-empty. For example, one vendor with two URLs, one malformed, gives a list of one, and
     * the malformed URL is logged.
     */
    fun getVerificationResources(vendors: MutableList<VerificationResource>?,
                                 isVideo: Boolean): List<VerificationScriptResource>? {
        val verificationScriptResources: MutableList<VerificationScriptResource> = ArrayList()
        if (vendors != null) {
            for (verification in vendors) {
                val vendor: String? = verification.vendor
                val parameters: String? = verification.parameters
                val urls: List<String>? = verification.urls
                if (urls != null) {
                    for (url in urls) {
                        try {
                            val urlObject = URL(url)
                            if (vendor != null && vendor.isNotEmpty()) {
                                if (parameters != null && parameters.isNotEmpty()) {
                                    val verificationScriptResource =
                                        VerificationScriptResource.createVerificationScriptResourceWithParameters(
                                            vendor,
                                            urlObject,
                                            parameters
                                        )
                                    verificationScriptResources.add(verificationScriptResource)
                                }
                            }
                        } catch (e: Exception) {
                            val message = e.message
                            // An exception without a message is skipped without any log.
                            if (message != null) {
                                Log2.logError("AbsOmController", message, e)
                            }
                        }
                    }
                }
            }
        }
        // An empty result becomes null, which createNativeSession treats as failure.
        if (verificationScriptResources.size == 0) {
            Log2.log("AbsOmController", "getVerificationScriptResources return null")
            return null
        }
        return verificationScriptResources
    }

    override fun onMidpoint() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.midpoint()
    }

    override fun isVideoAdEnabled(): Boolean {
        return isVideoAd
    }

    override fun registerAdView(adView: View?) {
        Log2.log("AbsOmController", "adView is null ? " + (adView == null))
        // Calls made before a session exists do nothing and leave the flag false, so a later call
        // can still register.
        if (!adViewRegistered) {
            if (adSession != null) {
                Log2.log(
                    "OPEN-MEASUREMENT",
                    "adSession(" + adSession!!.adSessionId + ").registerAdView"
                )
                adSession!!.registerAdView(adView)
                adViewRegistered = true
            }
        }
    }

    override fun setObstructViews(obstructViews: MutableList<VponObstructView>?) {
        // Stores the reference and no copy; it must be set before a create method for the views to
        // be added.
        this.obstructViews = obstructViews
    }

    override fun onResume() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.resume()
    }

    fun createNativeSession(vendors: MutableList<VerificationResource>?,
                            isVideoAd: Boolean
    ): AdSession? {
        try {
            activateOmid()
            // The media owner is native for video and null for display, which decides whether
            // startAdSession creates MediaEvents.
            val owner : Owner? = if (isVideoAd) Owner.NATIVE else null
            Log2.log("AbsOmController", "videoEventsOwner is null ? " + (owner == null))
            adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                if (isVideoAd) CreativeType.VIDEO else CreativeType.NATIVE_DISPLAY,
                ImpressionType.UNSPECIFIED,
                Owner.NATIVE,
                owner,
                false
            )
            val serviceJs = getServiceJs()
            val verificationResources = getVerificationResources(vendors, isVideoAd)
            // Missing verification resources or a missing service script stops the call before any
            // session is created.
            if (verificationResources == null || serviceJs == null) {
                Log2.log("AbsOmController", "getNativeSession return null")
                return null
            }
            val adSessionContext: AdSessionContext? =
                AdSessionContext.createNativeAdSessionContext(
                    partner,
                    serviceJs,
                    verificationResources,
                    null,
                    null
                )
            // Unlike createWebViewSession, this stores the session in the field, so start,
            // impression and finish act on it.
            adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext)
            if (obstructViews != null) {
                for (obstructView in obstructViews!!) {
                    var description: String? = obstructView.description
                    // An invalid description is replaced by null, so the view is still added as an
                    // obstruction.
                    if (!isValidDescription(description)) {
                        description = null
                    }
                    adSession?.addFriendlyObstruction(
                        obstructView.obstructView,
                        toOmPurpose(obstructView.purpose),
                        description
                    )
                }
            }
            return adSession
        } catch (e: Exception) {
            Log2.logError("AbsOmController", "create adSession fail, " + e.message, e)
            return null
        }
    }

    fun toOmPurpose(purpose: VponAdRequest.FriendlyObstructionPurpose): FriendlyObstructionPurpose {
        // Each request purpose maps to the SDK purpose of the same name; any other constant falls
        // back to OTHER.
        return when (purpose) {
            VponAdRequest.FriendlyObstructionPurpose.NOT_VISIBLE -> FriendlyObstructionPurpose.NOT_VISIBLE
            VponAdRequest.FriendlyObstructionPurpose.OTHER -> FriendlyObstructionPurpose.OTHER
            VponAdRequest.FriendlyObstructionPurpose.VIDEO_CONTROLS -> FriendlyObstructionPurpose.VIDEO_CONTROLS
            VponAdRequest.FriendlyObstructionPurpose.CLOSE_AD -> FriendlyObstructionPurpose.CLOSE_AD
            else -> FriendlyObstructionPurpose.OTHER
        }
    }

    fun isValidDescription(description: String?): Boolean {
        // null is accepted. Otherwise the text must be at most 50 characters of letters, digits
        // and spaces: "Close button" passes, while "close-btn" fails on the hyphen, is logged, and
        // is then replaced by null.
        if (description == null) return true
        return if (description.length <= 50 && DESCRIPTION_PATTERN.matcher(description).matches()) {
            true
        } else {
            Log2.logError(
                "AbsOmController",
                "addFriendlyObstruction description format is illegal!!! description limit at 50 characters and characters contain only `A-z`,`0-9` or a space"
            )
            false
        }
    }

    /**
     * 為 WebView 建立 HTML 廣告工作階段
     */
    fun createWebViewSession(webView: WebView?, isVideoAd: Boolean): AdSession? {
        Log2.log("AbsOmController", "getWebViewAdSession invoked!!")
        Log2.log("AbsOmController", "webView is null ? " + (webView == null))
        // Without a WebView no SDK call is made and null is returned.
        if (webView == null) {
            Log2.log("AbsOmController", "getWebViewAdSession return null, webView null")
            return null
        }
        try {
            activateOmid()
            // In a WebView, video hands impression and media ownership to JavaScript; display
            // keeps native impressions and has no media owner.
            adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                if (isVideoAd) CreativeType.DEFINED_BY_JAVASCRIPT else CreativeType.HTML_DISPLAY,
                ImpressionType.UNSPECIFIED,
                if (isVideoAd) Owner.JAVASCRIPT else Owner.NATIVE,
                if (isVideoAd) Owner.JAVASCRIPT else Owner.NONE,
                false
            )
            // This local shadows the field, so the session is only returned; the caller must store
            // it in adSession for start, impression and finish to act on it.
            val adSession: AdSession? = AdSession.createAdSession(
                adSessionConfiguration, AdSessionContext.createHtmlAdSessionContext(
                    partner,
                    webView,
                    null,
                    null
                )
            )
            if (obstructViews != null) {
                for (obstructView in obstructViews!!) {
                    var description: String? = obstructView.description
                    if (!isValidDescription(description)) {
                        description = null
                    }
                    adSession?.addFriendlyObstruction(
                        obstructView.obstructView,
                        toOmPurpose(obstructView.purpose),
                        description
                    )
                }
            }
            return adSession
        } catch (e: Exception) {
            Log2.logError("AbsOmController", "create adSession fail, " + e.message, e)
            return null
        }
    }

    override fun onPlayerStateChange(playerState: PlayerState) {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.playerStateChange(playerState)
    }

    override fun onVolumeChange(volume: Long) {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.volumeChange(volume)
    }

    override fun onPause() {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.pause()
    }

    override fun onStart(duration: Float, volume: Float) {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.start(duration, volume)
    }

    override fun onUserInteraction(interactionType: InteractionType) {
        if (adSessionFinished) return
        if (mediaEvents != null) mediaEvents!!.adUserInteraction(interactionType)
    }

    /**
     * A loaded event starts the session before onAdLoaded runs; events not listed are ignored.
     */
    override fun onAdEvent(type: AdEvent) {
        when (type) {
            AdEvent.AD_LOADED -> {
                startAdSession()
                onAdLoaded()
            }
            AdEvent.AD_IMPRESSION -> {
                doImpression()
            }
            AdEvent.AD_DESTROYED -> {
                finishAdSession()
            }
            else -> {
            }
        }
    }
}

/*
 * Runs one native ad placement on Android. A load call stores the native ad object to fill, and
 * onAdReceived copies the banner URL's query parameters into it and collects tracking URLs.
 * bindAdView attaches the app's ad view and wires clicks, the ad-choices button and exposure
 * monitoring. The ad and the view can arrive in either order, so onAdReceived and bindAdView each
 * start the Open Measurement session and impression monitoring once the other half is present. The
 * inner VideoEventListener relays player events and opens full screen, and the inner
 * AdExposureListener measures the media view, using the fullScreen flag the video listener sets.
 */
package pelvarix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.iab.omid.library.vpon.adsession.media.InteractionType
import com.iab.omid.library.vpon.adsession.media.PlayerState
import com.evrerio.ads.R
import com.evrerio.ads.ViewManager
import com.evrerio.ads.VponAdActivity
import com.evrerio.ads.VponMediaView
import com.evrerio.ads.VponNativeAd
import com.evrerio.ads.VponVideoController
import com.evrerio.pojo.MediaContent
import com.evrerio.pojo.VponObstructView
import org.json.JSONException
import org.json.JSONObject
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * State belongs to one loaded ad. reset clears the tracking list and the sent flag, but nativeAd,
 * nativeAdData, linkUrl and mediaContent keep their values until they are overwritten.
 */
class NativeAdController(context: Context, licenseKey: String?) : AbsNativeAdController(context, licenseKey) {
  /**
   * This is the fill target when loadNativeAd was used, and loadNativeAdData sets the other
   * target. Neither load call clears the field the other one set, so one response can fill both.
   */
  private var nativeAd: VponNativeAd? = null
  private var nativeAdData: VponNativeAd.NativeAdData? = null
  private var nativeAdLoadedListener: VponNativeAd.OnNativeAdLoadedListener? = null
  /**
   * The click destination comes from the lnk parameter. A response without lnk leaves the previous
   * value in place, and handleAdClick opens whatever is stored.
   */
  private var linkUrl: String? = null
  private var mediaView: VponMediaView? = null
  /**
   * VideoEventListener reads this at event time to reach the app's video lifecycle callbacks. When
   * it is null or has no video controller, player events reach only the base listener.
   */
  var mediaContent: MediaContent? = null
  /**
   * This is true while the embedded player is in full-screen state. AdExposureListener then
   * reports the media view as 100 percent visible, whatever its on-screen geometry.
   */
  private var fullScreen = false
  /**
   * Only AdExposureListener writes this, and buildExtraParams sends it as mediaViewablePercentage.
   * It stays 0.0 until the media view has been measured while shown.
   */
  var mediaViewablePercent = 0.0
    private set

  /**
   * This flag makes sendThirdPartyTracking request the collected URLs only on its first call.
   * reset clears it together with the list.
   */
  private var thirdPartyTrackingSent = false
  /**
   * fillNativeAd and fillNativeAdData fill this from thr_track, tr0 to tr9 and thr_track_array.
   * Duplicates are kept, and if both native targets are set, each URL is appended twice.
   */
  private var thirdPartyTrackingUrls: MutableList<String> = ArrayList()

  override val adType: String
    get() = "na"

  /**
   * Without this, URLs from an earlier response would stay in the list, and the sent flag would
   * block sending for the next ad.
   */
  override fun reset() {
    super.reset()
    thirdPartyTrackingSent = false
    thirdPartyTrackingUrls = ArrayList()
  }

  /**
   * Builds a JSON string from the banner URL's query parameters plus two fixed keys. For example,
   * "?title=Hi&lnk=x&tr0=y" with mediaViewablePercent 50.0 gives isIOS false,
   * mediaViewablePercentage 50.0, lnk "x" and tr0 "y", and title is dropped. A JSONException stops
   * copying but keeps the keys already put.
   */
  fun buildExtraParams(): String {
    val json = JSONObject()
    // Display fields already applied to the native ad are left out. Every other parameter,
    // including lnk, cover_url, action_name and the tracking keys, is copied as a string.
    val skipParams: List<String> = listOf(
      "icon_url",
      "title",
      "icon_w",
      "icon_h",
      "cover_w",
      "cover_h",
      "social_c",
      "body",
      "r_s",
      "r_v",
      "ad_label",
      "om"
    )
    
    // With no ad data or no banner URL, the result is an empty JSON object.
    adData?.bannerUrlField?.let { 
      val uri = Uri.parse(it)
      try {
        json.put("isIOS", false)

        json.put("mediaViewablePercentage", mediaViewablePercent)

        // queryParameterNames lists each name once, and getQueryParameter returns the first value,
        // so a repeated key contributes one entry.
        for (key in uri.queryParameterNames) {
          if (skipParams.contains(key)) {
             continue
          }
          json.put(key, uri.getQueryParameter(key))
        }
      } catch (ignore: JSONException) {
      }
    }
    return json.toString()
  }

  /**
   * After the base class switches monitoring, dispatchOnGlobalLayout notifies the view tree's
   * global layout listeners at once. A tracker listening there measures without waiting for the
   * next real layout pass. Nothing extra happens on disable, without a tracker, or before a view
   * is bound.
   */
  override fun setVisibilityMonitorEnabled(enable: Boolean) {
    Log2.info("enableVisibilityMonitor", "enableVisibilityMonitor:$enable")
    super.setVisibilityMonitorEnabled(enable)
    if (enable && viewabilityTracker != null && adView != null) {
      adView?.viewTreeObserver?.dispatchOnGlobalLayout()
    }
  }

  /**
   * Does nothing when getMediaExposure returns null.
   */
  fun startMediaMonitor() {
    getMediaExposure()?.start()
  }
  
  /**
   * Does nothing when getMediaExposure returns null.
   */
  fun stopMediaMonitor() {
    getMediaExposure()?.stop()
  }

  /**
   * Steps run in this order: find the media view, drop any ad-choices button already in the view,
   * replace the exposure listener, and turn impression monitoring on if isViewabilityRequired
   * allows. Then clicks are redirected, a button is added if hasAdChoices reports none, and the
   * measurement session starts if the ad already arrived.
   */
  override fun bindAdView(adView: View?) {
    Log2.info("AdLoaderController", "setAdView")
    super.bindAdView(adView)

    if (adView is ViewGroup) {
      // The media view is searched depth-first here so the exposure listener created below can
      // measure it. A layout without one still binds, but media visibility is then never computed.
      mediaView = findMediaView(adView)

      if (null == mediaView) {
          Log2.info("AdLoaderController", "vponMediaView not found")
      }
      removeAdChoicesButton(adView)
    }

    // Monitoring goes off before the listener is replaced and comes back on only when viewability
    // is required, so only the new listener runs.
    setVisibilityMonitorEnabled(false)
    setAdExposureListener(AdExposureListener(adView, getObstructViews(), licenseKey))

    if (isViewabilityRequired()) {
      setImpressionPending(true)
      setVisibilityMonitorEnabled(true)
    } else {
      Log2.warn("AdLoaderController", "not match condition to check viewability check, isAdReady = false")
    }

    // This only touches descendants. The ad view's own click listener is set on the next line.
    hookMediaViewClicks(adView)
    adView?.setOnClickListener(adClickListener)
    if (!hasAdChoices()) {
      addAdChoicesButton(contextRef.get())
    }

    if (isRenderable) {
      // This covers the ad arriving before the view. onAdReceived created the session but had no
      // view to register, so registration, start and the loaded event happen here, once, guarded
      // by isSessionStarted.
      if (null != getCurrentAd() && !getCurrentAd()!!.isSessionStarted()) {
        getCurrentAd()?.let {
          it.registerAdView(adView)
          it.startSession()
          it.fireLoadedEvent()
        }
      }
    }
  }

  /**
   * Walks the whole subtree recursively. Media views found anywhere are pointed at
   * adClickListener, and most other clickable descendants are switched off.
   */
  fun hookMediaViewClicks(view: View?) {
    if (view is ViewGroup) {
      val childCount = view.childCount
      for (i in 0 until childCount) {
        val child = view.getChildAt(i)
        if (child.isClickable) {
          Log2.debug("AdLoaderController", "tag : " + child.tag)

          // Only children tagged for the media web view, the media view or a web view keep their
          // own clicks. Every other clickable descendant is made non-clickable, so it no longer
          // consumes taps.
          if (child.tag != "MEDIAVIEW_WEBVIEW_CLICK" &&
            child.tag != "VponMediaView" &&
            child.tag != "webview") {
            child.isClickable = false
          }
        }

        // setOnClickListener makes a view clickable again, so a media view switched off above
        // still sends its clicks to adClickListener.
        val mediaView = if (child is VponMediaView) child else null
        mediaView?.setOnClickListener(adClickListener)

        val subView = if (child is ViewGroup) child else null

        if (null != subView) {
          hookMediaViewClicks(subView)
        }
      }

    } else {
      Log2.error("AdLoaderController", "view is not a viewGroup")
    }
  }

  override fun handleAdClick() {
    // The click report goes first, using the two "-1" constants, then the base class handling
    // runs, then linkUrl is opened. A null linkUrl is passed to openLink unchanged.
    sendClickReport(SOTIME, EOTIME)
    super.handleAdClick()
    Log2.info("AdLoaderController", "linkUrl : " + linkUrl)
    openLink(linkUrl)
  }

  override fun onAdReceived(vponAdData: VponAdData) {
    Log2.info("AdLoaderController", "onReceived")

    // The base class stores the response before the native targets are filled from adData on the
    // next lines.
    super.onAdReceived(vponAdData)
    this.isAdReady = true
    // The targets are filled before any listener is told, so onNativeAdLoaded already sees the
    // title, images and rating.
    this.applyAdDataToNativeAds()

    // For a renderable ad, the Open Measurement session is created now. It is registered and
    // started only if a view is already bound; otherwise bindAdView finishes that step.
    if (isRenderable) {
      this.updateAdView()

      if (getCurrentAd() != null) {
        with(getCurrentAd()) { 
          this!!.setFriendlyObstructions(getObstructViews())
          this.createSession()
          this.initAdEvents()
          if (null != adView) {
            this.registerAdView(adView)
            this.startSession()
            this.fireLoadedEvent()
          }
        }
      }
    }

    // The generic loaded notice comes before the native callbacks. The listener gets one call for
    // each non-null target, so two calls if both were set.
    notifyAdLoaded()

    nativeAd?.let {
      nativeAdLoadedListener?.onNativeAdLoaded(it)
    }

    nativeAdData?.let {
      nativeAdLoadedListener?.onNativeAdLoaded(it)
    }

    // Impression checks need a bound view. Without one, bindAdView enables them later.
    if (adView != null) {
      setImpressionPending(true)
      setVisibilityMonitorEnabled(true)
    } else {
      Log2.warn("AdLoaderController", "not match condition to check viewability check, adView null")
    }
  }

  /**
   * The base tracking always runs, while the collected URLs are sent only on the first call per
   * ad. A security exception while building the client is logged and the loop moves on. The flag
   * is set even if every request failed, so failed URLs are not retried.
   */
  override fun sendThirdPartyTracking() {
    super.sendThirdPartyTracking()
    if (!thirdPartyTrackingSent) {
      for (url in thirdPartyTrackingUrls) {
        try {
          HttpRequester.getInstance(HttpClientProvider.getClient(contextRef.get()))
            .sendRequest(url, AbsVponAdController.RequestTag("ThirdPartyTracking", true))
        } catch (e: NoSuchAlgorithmException) {
          e.message?.let { Log2.error("AdLoaderController", it, e) }
        } catch (e: KeyStoreException) {
          e.message?.let { Log2.error("AdLoaderController", it, e) }
        } catch (e: KeyManagementException) {
          e.message?.let { Log2.error("AdLoaderController", it, e) }
        }
      }
      thirdPartyTrackingSent = true
    }
  }

  fun loadNativeAdData(requestParams: VponRequestParams, callback: AdDelegate.ResponseCallback<VponAdData>,
                       nativeAdData: VponNativeAd.NativeAdData?) {
    // The target is stored before loading so it is already set when applyAdDataToNativeAds
    // processes the response.
    this.nativeAdData = nativeAdData
    loadAd(requestParams, callback)
  }

  fun loadNativeAd(requestParams: VponRequestParams, callback: AdDelegate.ResponseCallback<VponAdData>,
                   nativeAd: VponNativeAd?) {
    this.nativeAd = nativeAd
    loadAd(requestParams, callback)
  }

  fun setOnNativeAdLoadedListener(onVponNativeAdLoadedListener: VponNativeAd.OnNativeAdLoadedListener?) {
    // Only onAdReceived reads this listener, so a listener set after that call misses the event.
    nativeAdLoadedListener = onVponNativeAdLoadedListener
  }

  /**
   * Parses the banner URL once and fills each native target set by a load call. With no ad data or
   * no banner URL, nothing changes.
   */
  fun applyAdDataToNativeAds() {
    if (null != adData && adData?.bannerUrlField != null) {
      val uri = Uri.parse(adData?.bannerUrlField)
      if (null != nativeAd) {
        // fillNativeAd returns the same object it filled, so this assignment keeps the reference.
        nativeAd = fillNativeAd(uri)

        val coverUrl:String? = nativeAd?.coverUrl
        // A cover URL containing ".mp4" anywhere counts as video and gets media content with a new
        // video controller. Any other cover, or no cover, gets non-video content with no
        // controller.
        if (null != nativeAd && (coverUrl?.contains(".mp4") == true)) {
          val mc : MediaContent = MediaContent(true, VponVideoController())
          nativeAd?.setMediaContent(mc)
        }
        else {
          val mc : MediaContent = MediaContent(false, null)
          nativeAd?.setMediaContent(mc)
        }

        // The verification type is raised from NAME_KEY to NAME_VERIFY_KEY only for a video cover.
        // This step requires a cover URL: with NAME_KEY and no cover, the !! throws.
        if (AdVerificationInfo.NAME_KEY == adData?.verificationData?.adType) {
          if (nativeAd?.coverUrl!!.contains(".mp4")) {
            adData?.verificationData?.adType = AdVerificationInfo.NAME_VERIFY_KEY
          }
        }
      }

      // The data target goes through the same parsing and verification check, but gets no media
      // content.
      if (null != nativeAdData) {
        nativeAdData = fillNativeAdData(uri)
        if (AdVerificationInfo.NAME_KEY == adData?.verificationData?.adType) {
          if (nativeAdData?.coverUrl!!.contains(".mp4")) {
            adData?.verificationData?.adType = AdVerificationInfo.NAME_VERIFY_KEY
          }
        }
      }
    }
  }

  // Puts the stored media view back into the media view container, e.g. after leaving full screen.
  fun ensureStoredViewAttached() {
    val viewGroup = adView
    if (viewGroup is ViewGroup) {
      val mediaView = findMediaView(viewGroup)
      if (mediaView != null) {
        val storedView = ViewManager.storedView
        // Only an empty media view receives the stored view, so calling this while the player is
        // already inside does nothing. Monitoring is re-enabled either way whenever adView is a
        // ViewGroup.
        if (mediaView.childCount == 0 && storedView != null) {
          reparentView(storedView, mediaView)
        }
      }

      setVisibilityMonitorEnabled(true)
    }
  }

  /**
   * Copies query parameters onto nativeAd and returns that same object. A missing or empty
   * parameter leaves the existing value untouched.
   */
  fun fillNativeAd(uri: Uri): VponNativeAd? {
    val adTitle = uri.getQueryParameter("title")
    if (adTitle != null && adTitle.isNotEmpty()) {
      nativeAd?.setTitle(adTitle)
    }
    val adLabel = uri.getQueryParameter("ad_label")
    if (adLabel != null && adLabel.isNotEmpty()) {
      nativeAd?.setAdvertiseLabel(adLabel)
    }

    val iconUrl = uri.getQueryParameter("icon_url")
    val iconWidth = uri.getQueryParameter("icon_w")
    val iconHeight = uri.getQueryParameter("icon_h")
    if (iconUrl != null && iconUrl.isNotEmpty()) {
      // The icon defaults to 128 by 128. A non-numeric value such as icon_w=abc throws
      // NumberFormatException, which is swallowed, so the width stays 128.
      var width = 128
      if (iconWidth != null && iconWidth.isNotEmpty()) {
        try {
          width = iconWidth.toInt()
        } catch (ignore: Exception) {
        }
      }
      var height = 128
      if (iconHeight != null && iconHeight.isNotEmpty()) {
        try {
          height = iconHeight.toInt()
        } catch (ignore: Exception) {
        }
      }
      nativeAd?.setIcon(width, height, iconUrl)
    }

    val coverUrl = uri.getQueryParameter("cover_url")
    val coverWidth = uri.getQueryParameter("cover_w")
    val coverHeight = uri.getQueryParameter("cover_h")
    if (coverUrl != null && coverUrl.isNotEmpty()) {
      // The cover defaults to 1200 by 627, with the same fallback for unparsable numbers. For
      // example, cover_w=640 with no cover_h gives 640 by 627.
      var width = 1200
      if (coverWidth != null && coverWidth.isNotEmpty()) {
        try {
          width = coverWidth.toInt()
        } catch (ignore: Exception) {
        }
      }
      var height = 627
      if (coverHeight != null && coverHeight.isNotEmpty()) {
        try {
          height = coverHeight.toInt()
        } catch (ignore: Exception) {
        }
      }
      nativeAd?.setCoverUrl(coverUrl)
      nativeAd!!.setCoverImage(width, height, coverUrl)
    }

    val socialContent = uri.getQueryParameter("social_c")
    if (socialContent != null && socialContent.isNotEmpty()) {
      nativeAd?.setSocialContent(socialContent)
    }

    val body = uri.getQueryParameter("body")
    if (body != null && body.isNotEmpty()) {
      nativeAd?.setBody(body)
    }

    val callToAction = uri.getQueryParameter("action_name")
    if (callToAction != null && callToAction.isNotEmpty()) {
      nativeAd?.callToAction = callToAction
    }

    val ratingScale = uri.getQueryParameter("r_s")
    val rating = uri.getQueryParameter("r_v")
    if (ratingScale != null && ratingScale.isNotEmpty()) {
      val ratingText = if (rating == null || rating.isEmpty()) ratingScale else rating
      val scaleValue = ratingScale.toDouble()
      val ratingValue = ratingText.toDouble()
      nativeAd!!.setRating(ratingValue, scaleValue)
    }

    val linkUrl = uri.getQueryParameter("lnk")
    if (linkUrl != null && linkUrl.isNotEmpty()) {
      this.linkUrl = linkUrl
    }

    val trackingUrl = uri.getQueryParameter("thr_track")
    if (trackingUrl != null && trackingUrl.isNotEmpty()) {
      thirdPartyTrackingUrls.add(trackingUrl)
    }

    // The range is inclusive, so exactly tr0 through tr9 are checked. A value is kept only if it
    // starts with http in any letter case, so an uppercase HTTPS value passes and a value starting
    // with // is dropped.
    for (i in 0..9) {
      val tr = uri.getQueryParameter("tr$i")
      if (!tr.isNullOrEmpty() && tr.lowercase(Locale.getDefault()).startsWith("http")) {
        thirdPartyTrackingUrls.add(tr)
      }
    }

    // This expects a JSON object with a urls array, such as {"urls":["a","b"]}. Its entries skip
    // the http check. A parse error stops the loop but keeps the entries already added.
    val thirdPartyTrackingArray = uri.getQueryParameter("thr_track_array")
    if (thirdPartyTrackingArray != null && thirdPartyTrackingArray.isNotEmpty()) {
      try {
        val jsonObject = JSONObject(thirdPartyTrackingArray)
        val jsonArray = jsonObject.getJSONArray("urls")
        for (i in 0 until jsonArray.length()) {
          thirdPartyTrackingUrls.add(jsonArray.getString(i))
        }
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }

    Log2.info("AdLoaderController", "thirdPartyTrackingUrls.size : " + thirdPartyTrackingUrls.size)
    return nativeAd
  }

  /**
   * Mirrors fillNativeAd for the data target, without the advertiser label. It appends to the same
   * tracking list and overwrites the same linkUrl.
   */
  fun fillNativeAdData(uri: Uri): VponNativeAd.NativeAdData? {
    val adTitle = uri.getQueryParameter("title")
    if (adTitle != null && adTitle.isNotEmpty()) {
      nativeAdData?.setTitle(adTitle)
    }

    val iconUrl = uri.getQueryParameter("icon_url")
    val iconWidth = uri.getQueryParameter("icon_w")
    val iconHeight = uri.getQueryParameter("icon_h")
    if (iconUrl != null && iconUrl.isNotEmpty()) {
      var width = 128
      if (iconWidth != null && iconWidth.isNotEmpty()) {
        try {
          width = iconWidth.toInt()
        } catch (ignore: Exception) {
        }
      }
      var height = 128
      if (iconHeight != null && iconHeight.isNotEmpty()) {
        try {
          height = iconHeight.toInt()
        } catch (ignore: Exception) {
        }
      }
      nativeAdData?.setIcon(width, height, iconUrl)
    }

    val coverUrl = uri.getQueryParameter("cover_url")
    val coverWidth = uri.getQueryParameter("cover_w")
    val coverHeight = uri.getQueryParameter("cover_h")
    if (coverUrl != null && coverUrl.isNotEmpty()) {
      var width = 1200
      if (coverWidth != null && coverWidth.isNotEmpty()) {
        try {
          width = coverWidth.toInt()
        } catch (ignore: Exception) {
        }
      }
      var height = 627
      if (coverHeight != null && coverHeight.isNotEmpty()) {
        try {
          height = coverHeight.toInt()
        } catch (ignore: Exception) {
        }
      }
      // Most setters here use !!, so this method needs nativeAdData to be non-null.
      // applyAdDataToNativeAds checks that before calling.
      nativeAdData!!.apply {
        setCoverUrl(coverUrl)
        setCoverImage(width, height, coverUrl)
      }
    }

    val socialContent = uri.getQueryParameter("social_c")
    if (socialContent != null && socialContent.isNotEmpty()) {
      nativeAdData!!.setSocialContent(socialContent)
    }

    val body = uri.getQueryParameter("body")
    if (body != null && body.isNotEmpty()) {
      nativeAdData!!.setBody(body)
    }

    val callToAction = uri.getQueryParameter("action_name")
    if (callToAction != null && callToAction.isNotEmpty()) {
      nativeAdData!!.setCallToAction(callToAction)
    }

    val ratingScale = uri.getQueryParameter("r_s")
    val rating = uri.getQueryParameter("r_v")
    if (ratingScale != null && ratingScale.isNotEmpty()) {
      val ratingText = if (rating == null || rating.isEmpty()) ratingScale else rating
      val scaleValue = ratingScale.toDouble()
      val ratingValue = ratingText.toDouble()
      nativeAdData!!.setRating(ratingValue, scaleValue)
    }

    val linkUrl = uri.getQueryParameter("lnk")
    if (linkUrl != null && linkUrl.isNotEmpty()) {
      this.linkUrl = linkUrl
    }

    val trackingUrl = uri.getQueryParameter("thr_track")
    if (trackingUrl != null && trackingUrl.isNotEmpty()) {
      thirdPartyTrackingUrls.add(trackingUrl)
    }

    for (i in 0..9) {
      val tr = uri.getQueryParameter("tr$i")
      if (!tr.isNullOrEmpty() && tr.lowercase(Locale.getDefault()).startsWith("http")) {
        thirdPartyTrackingUrls.add(tr)
      }
    }

    val thirdPartyTrackingArray = uri.getQueryParameter("thr_track_array")
    if (thirdPartyTrackingArray != null && thirdPartyTrackingArray.isNotEmpty()) {
      try {
        val jsonObject = JSONObject(thirdPartyTrackingArray)
        val jsonArray = jsonObject.getJSONArray("urls")
        for (i in 0 until jsonArray.length()) {
          thirdPartyTrackingUrls.add(jsonArray.getString(i))
        }
      } catch (e: JSONException) {
        // A parse error here is logged at verbose level, while fillNativeAd prints the stack
        // trace.
        Log2.verbose("AdLoaderController", e.message!!, e)
      }
    }

    Log2.info("AdLoaderController", "thirdPartyTrackingUrls.size : " + thirdPartyTrackingUrls.size)
    return nativeAdData
  }

  /**
   * Binds the player web view to this controller through a VideoEventListener. Open Measurement
   * video events are passed only for a renderable ad; otherwise the listener gets null. The banner
   * URL is passed as tracking data, or null before any ad data has arrived.
   */
  fun attachWebView(vponNativeWebView: VponNativeWebView?) {
    var videoEvents: OmidTracker.AdViewListener? = null
    if (isRenderable) {
      videoEvents = getCurrentAd() as OmidTracker.AdViewListener?
    }

    if (vponNativeWebView != null) {
      val trackingData = if (null != adData) adData!!.bannerUrlField else null
      vponNativeWebView.bindController(this, VideoEventListener(context, videoEvents, VideoTrackingData(trackingData)))
    }
  }

  /**
   * Maps the ad-choices position code to layout params that fit adView's layout type: ur is top
   * end, ul is top start, lr is bottom end and ll is bottom start. A null or other code, or an
   * adView that is not a FrameLayout, RelativeLayout or ConstraintLayout, returns null.
   */
  fun createChoicesLayoutParams(position: String?): ViewGroup.LayoutParams? {
    if (null != position) {
      when(position) {
        "ur" -> {
          val v = adView
          if (v is FrameLayout) {
            val params = FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.END or Gravity.TOP
            return params
          } else if (v is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            return params
          } else if (v is ConstraintLayout) {
            val params = ConstraintLayout.LayoutParams(
              ConstraintLayout.LayoutParams.WRAP_CONTENT,
              ConstraintLayout.LayoutParams.WRAP_CONTENT)
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            return params
          }
        }
        "ul" -> {
          val v = adView
          if (v is FrameLayout) {
            val params = FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.START or Gravity.TOP
            return params
          } else if (v is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_START)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            return params
          } else if (v is ConstraintLayout) {
            val params = ConstraintLayout.LayoutParams(
              ConstraintLayout.LayoutParams.WRAP_CONTENT,
              ConstraintLayout.LayoutParams.WRAP_CONTENT)

            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            return params
          }
        }
        "lr" -> {
          val v = adView
          if (v is FrameLayout) {
            val params = FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.END or Gravity.BOTTOM
            return params
          } else if (v is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            return params
          } else if (v is ConstraintLayout) {
            val params = ConstraintLayout.LayoutParams(
              ConstraintLayout.LayoutParams.WRAP_CONTENT,
              ConstraintLayout.LayoutParams.WRAP_CONTENT)
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            return params
          }
        }
        "ll" -> {
          val v = adView
          if (v is FrameLayout) {
            val params = FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.START or Gravity.BOTTOM
            return params
          } else if (v is RelativeLayout) {
            val params = RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_START)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            return params
          } else if (v is ConstraintLayout) {
            val params = ConstraintLayout.LayoutParams(
              ConstraintLayout.LayoutParams.WRAP_CONTENT,
              ConstraintLayout.LayoutParams.WRAP_CONTENT)
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            return params
          }
        }
      }
    }

    return null
  }

  /**
   * Adds a tagged button to adView that opens an ad-choices page and sends a report when tapped.
   * The target page and the corner come from the SDK config item that matches this license key.
   * Nothing is added when context is null.
   */
  fun addAdChoicesButton(context: Context?) {
    if (null != context) {
      val btn = ImageButton(context)
      btn.tag = "VponAdChoices"
      btn.background = null
      btn.setImageResource(R.drawable.ad_choices_icon)

      val adChoicesSetting = SdkConfig.getAdChoicesSetting()
      // An item whose license key equals this controller's key wins. Otherwise the first item
      // without a license key is the default, and with neither, the URL and position fall back
      // further below.
      var matchingItem: AdChoicesItem? = adChoicesSetting?.items?.firstOrNull { it.licenseKey == licenseKey }
      if (null == matchingItem) {
        matchingItem = adChoicesSetting?.items?.firstOrNull { it.licenseKey == null } // default
      }
      val adChoicesItem = matchingItem

      btn.setOnClickListener {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        var uri:Uri? = null
        // A missing item or a parse failure leaves uri null, so the fixed privacy page below is
        // used.
        try {
          if (null != adChoicesItem) {
            uri = Uri.parse(adChoicesItem.url)
          }
        } catch (ex:Exception) {
          Log2.error("AdLoaderController", "adChoices fail, exception" + ex.message)
        }

        if (null == uri) { // default
          uri = Uri.parse("https://www.evrerio.com/zh-hant/privacy-policy/")
        }

        // send report
        sendAdChoicesReport()

        // FLAG_ACTIVITY_NEW_TASK, set above, lets startActivity work from a non-Activity context.
        intent.data = uri
        context.startActivity(intent)
      }

      // The corner defaults to "ur" (top end) when there is no item or the item gives no position.
      var position:String? = "ur"
      if (null != adChoicesItem) {
        position = adChoicesItem.position ?: "ur"
      }

      var params = createChoicesLayoutParams(position)

      // Null params mean the button is never added, so no ad-choices button appears for that
      // layout or code.
      if (null != params) {
        (adView as? ViewGroup)?.addView(btn, params)
      }
    }
  }

  /**
   * Reports the ad-choices tap with markupUrl as req_id and a fixed reason value. Nothing is sent
   * without ad data or when markupUrl is null. Any exception from the client or the request is
   * swallowed, and adChoicesUrl is cleared after each attempt, successful or not.
   */
  fun sendAdChoicesReport() {
    if (null != adData) {
      val requestId: String? = adData!!.markupUrl
      if (null != requestId) {
        val uri = Uri.parse("https://b-dsp.pelvarix.com/ad_choices")
        val builder = uri.buildUpon()
        builder.appendQueryParameter("req_id", requestId)
        builder.appendQueryParameter("reason", "99")
        try {
          val u = builder.build().toString()
          HttpRequester.getInstance(HttpClientProvider.getClient(contextRef.get()))
            .sendRequest(u, AbsVponAdController.RequestTag("AdChoices", true))
        } catch (ignore: Exception) {
        }
        adData?.adChoicesUrl = null
      }
    }
  }

  /**
   * Searches the subtree depth-first for the "VponAdChoices" tag set by addAdChoicesButton and
   * removes the first match. The return stops the loop at that level before the shrunken child
   * list is indexed again; outer levels keep scanning. Nothing happens unless adView is a
   * ViewGroup.
   */
  fun removeAdChoicesButton(parent: ViewGroup) {
    val myAdView = adView
    if (myAdView is ViewGroup) {
      for (idx in 0 until parent.childCount) {
        val view = parent.getChildAt(idx)
        if ("VponAdChoices" == view.tag) {
          parent.removeView(view)
          Log2.info("AdLoaderController", "remove VponAdChoices")
          return
        } else if (view is ViewGroup) {
          removeAdChoicesButton(view)
        }
      }
    }
  }

  /**
   * Searches depth-first in child order and returns the first media view found. It returns null
   * when none exists or when adView is not a ViewGroup, and it repeats that check at every level.
   */
  fun findMediaView(parent: ViewGroup): VponMediaView? {
    var mediaView: VponMediaView? = null
    val myAdView = adView
    if (myAdView is ViewGroup) {
      for (idx in 0 until parent.childCount) {
        val view = parent.getChildAt(idx)
        if (view is VponMediaView) {
          mediaView = view
          break
        } else if (view is ViewGroup) {
          mediaView = findMediaView(view)
          if (null != mediaView) {
            break
          }
        }
      }
    }
    return mediaView
  }

  /**
   * A view can have only one parent, and addView throws IllegalStateException for a view that
   * still has one, so the view is detached first. It is added as the container's last child.
   */
  fun reparentView(targetView: View, targetContainer: ViewGroup) {
    if (targetView.parent != null) {
      val parent = targetView.parent
      if (parent is ViewGroup) {
        parent.removeView(targetView)
      }
    }
    targetContainer.addView(targetView)
  }

  /**
   * Shared by adView and every media view that hookMediaViewClicks finds. After handleAdClick, a
   * renderable ad whose session has media events also reports a click interaction to Open
   * Measurement.
   */
  private val adClickListener =
    View.OnClickListener {
      handleAdClick()

      if (this@NativeAdController.isRenderable) {
        val c = this@NativeAdController.getCurrentAd()
        if (c != null && c.hasMediaEvents()) {
          (c as OmidTracker.AdViewListener).onUserInteraction(InteractionType.CLICK)
        }
      }
    }

  /**
   * Each override calls the base listener first, then forwards to the app's video lifecycle
   * callbacks through mediaContent's video controller. A forward is skipped when mediaContent, its
   * controller or the callbacks are null.
   */
  inner class VideoEventListener(context: Context?, videoEvents: OmidTracker.AdViewListener?, videoTrackingData: VideoTrackingData) :
    AbsVideoEventListener(context, videoEvents, videoTrackingData) {

    /**
     * Every progress event, not just the first, calls onVideoStart and then onVideoPlay, so the
     * app receives both repeatedly during playback.
     */
    override fun onVideoProgress(duration: Float, volume: Float) {
      super.onVideoProgress(duration, volume)

      // onVideoStart
      if (mediaContent != null) {
        val videoController = mediaContent!!.videoController
        if (videoController != null) {
          val videoLifecycleCallbacks: VponVideoController.VponVideoLifecycleCallbacks? = videoController.videoLifecycleCallbacks
          videoLifecycleCallbacks?.onVideoStart()
        }
      }

      // onVideoPlay
      if (mediaContent != null) {
        val videoController = mediaContent!!.videoController
        if (videoController != null) {
          val videoLifecycleCallbacks: VponVideoController.VponVideoLifecycleCallbacks? = videoController.videoLifecycleCallbacks
          videoLifecycleCallbacks?.onVideoPlay()
        }
      }
    }

    override fun onPlay() {
      super.onPlay()
      // onVideoPlay
      if (mediaContent != null) {
        val videoController = mediaContent!!.videoController
        if (videoController != null) {
          val videoLifecycleCallbacks: VponVideoController.VponVideoLifecycleCallbacks? = videoController.videoLifecycleCallbacks
          videoLifecycleCallbacks?.onVideoPlay()
        }
      }
    }

    override fun onEnd() {
      super.onEnd()
      // onVideoEnd
      if (mediaContent != null) {
        val videoController = mediaContent!!.videoController
        if (videoController != null) {
          val videoLifecycleCallbacks: VponVideoController.VponVideoLifecycleCallbacks? = videoController.videoLifecycleCallbacks
          videoLifecycleCallbacks?.onVideoEnd()
        }
      }
    }

    /**
     * Player clicks take the same path as view clicks, but without the Open Measurement click
     * interaction that adClickListener adds.
     */
    override fun onAdClick() {
      super.onAdClick()
      handleAdClick()
    }

    override fun onPause() {
      super.onPause()
      // onPause
      if (mediaContent != null) {
        val videoController = mediaContent!!.videoController
        if (videoController != null) {
          val videoLifecycleCallbacks: VponVideoController.VponVideoLifecycleCallbacks? =
            videoController.videoLifecycleCallbacks

          videoLifecycleCallbacks?.onVideoPause()
        }
      }
    }

    override fun onVolumeChanged(volume: Long) {
      super.onVolumeChanged(volume)
      // onVideoMute
      if (volume == 0L) {
        if (mediaContent != null) {
          val videoController = mediaContent!!.videoController
          if (videoController != null) {
            val videoLifecycleCallbacks: VponVideoController.VponVideoLifecycleCallbacks? =
              videoController.videoLifecycleCallbacks

            videoLifecycleCallbacks?.onVideoMute(true)
          }
        }
      } else if (volume == 1L) {
        if (mediaContent != null) {
          val videoController = mediaContent!!.videoController
          if (videoController != null) {
            val videoLifecycleCallbacks: VponVideoController.VponVideoLifecycleCallbacks? =
              videoController.videoLifecycleCallbacks

            videoLifecycleCallbacks?.onVideoMute(false)
          }
        }
      }
    }

    override fun onPlayerStateChanged(playerState: PlayerState) {
      // Full screen requires ad data, a ViewGroup adView and a native web view as the media view's
      // first child. The web view is stored, and an activity is started with this controller
      // registered under the ad's linkUrl.
      if (PlayerState.FULLSCREEN == playerState) {
        if (adData == null) {
          Log2.error("AdLoaderController", "onClick called, but vponAdData null")
          return
        }

        // The flag is set before the checks below, so an early return leaves it true, and
        // AdExposureListener keeps reporting 100 percent.
        fullScreen = true

        if (adView !is ViewGroup) {
          Log2.error("AdLoaderController", "onClick called, but adview not view group")
          return
        }

        val mediaView = findMediaView(adView as ViewGroup)
        val view = mediaView?.getChildAt(0)
        // Anything else in that slot, including a missing media view, logs and returns.
        if (view !is VponNativeWebView) {
          Log2.error(
            "AdLoaderController",
            "onClick called, but VponNativeWebView not found")
          return
        }

        // ensureStoredViewAttached later re-adds this stored view to an empty media view.
        ViewManager.storedView = view

        val intent = Intent(this@NativeAdController.context, VponAdActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The extra and the setAdSession registration use the same linkUrl value as the key.
        intent.putExtra("k3y_vp0n_controller_", adData?.linkUrl)
        setAdSession(adData?.linkUrl, this@NativeAdController)
        this@NativeAdController.context?.startActivity(intent)
      } else if (PlayerState.NORMAL == playerState) {
        fullScreen = false
        val activity = this@NativeAdController.activity
        activity?.finish()
      }
      // The early returns above skip this base call, so the base listener sees a full-screen
      // change only after every check has passed.
      super.onPlayerStateChanged(playerState)
    }
  }

  /**
   * Adds a media-view-only measurement on top of the base ad exposure measurement. The three
   * fields are reused on every exposure callback.
   */
  inner class AdExposureListener(adView: View?, friendlyObstructionView: List<VponObstructView>?,
                                 licenseKey: String?) : AbsVponAdController<VponAdData?>.AdExposureListener(adView, friendlyObstructionView, licenseKey) {
    val globalRect = android.graphics.Rect()
    val adRect = android.graphics.Rect()
    val screenLocation = intArrayOf(0, 0)

    override fun onExposureChanged2(viewablePercent: Double, visibleRect: android.graphics.Rect,
                                    occlusionRect: android.graphics.Rect?, adRect: android.graphics.Rect) {
      Log2.info("AbsExposureListener", "onExposureChanged($viewablePercent/${visibleRect.toShortString()})")
      super.onExposureChanged2(viewablePercent, visibleRect, occlusionRect, adRect)

      // Media visibility is measured only while the media view is shown and has a non-empty
      // visible rect. Otherwise mediaViewablePercent keeps its last value.
      if (mediaView != null && mediaView!!.getGlobalVisibleRect(globalRect) && mediaView!!.isShown) {
        val vW = globalRect.width()
        val vH = globalRect.height()

        mediaView!!.getLocationOnScreen(screenLocation)
        // this.adRect holds the media view's full on-screen bounds and shadows the adRect
        // parameter, which describes the whole ad.
        this.adRect.set(
          screenLocation[0],
          screenLocation[1],
          screenLocation[0] + mediaView!!.width,
          screenLocation[1] + mediaView!!.height)

        val measureVisibleRect = android.graphics.Rect()

        // check if mediaView exposure is covered by other views
        mediaViewablePercent = 0.0
        // Full screen forces 100, and a covered view uses the largest overlap found. Otherwise the
        // result is the visible share of the full bounds: a 400x300 media view with a 400x150
        // visible rect gives 60000 / 120000 * 100 = 50.0.
        mediaViewablePercent = if (fullScreen) {
          100.0
        } else if (isMediaViewCovered(mediaView!!, measureVisibleRect)) {
          calculateViewablePercent(mediaView, measureVisibleRect)
        } else {
          (vW * vH).toDouble() / (this.adRect.width() * this.adRect.height()) * 100
        }

        val mediaExposure = getMediaExposure()
        if (mediaExposure != null) {
          Log2.info("AbsExposureListener", "Media onExposureChanged($mediaViewablePercent/${globalRect.toShortString()}/${this.adRect.toShortString()})")
          // The media tracker gets globalRect as the visible area and no occlusion rect.
          mediaExposure.onExposureChanged2(mediaViewablePercent, globalRect, null, this.adRect)
        }
      }
    }

    /**
     * Walks from checkedView up to the root, checking at each level the siblings drawn after the
     * current view for overlap with checkedView's visible rect. The largest overlap goes into
     * rectMeasurement, which the caller passes in empty.
     */
    fun isMediaViewCovered(checkedView: View,
                           rectMeasurement: android.graphics.Rect): Boolean {
      var result = false
      if (isRootView(checkedView)) {
        // a root view cannot be covered by other views
        return false
      }

      val adviewRect = android.graphics.Rect()
      checkedView.getGlobalVisibleRect(adviewRect)

      val currentViewRect = android.graphics.Rect()
      val intersectRect = android.graphics.Rect()
      var checkSystem = true
      var currentView = checkedView
      while (!isRootView(currentView)) {
        val index = indexOfChild(currentView)
        // If a view is not found in its parent, or the parent is not a ViewGroup, the walk ends
        // with false, even when an overlap was already recorded.
        if (index < 0) {
          result = false
          break
        }

        if (currentView === adView) {
          checkSystem = false
        }

        if (currentView.parent is ViewGroup) {
          currentView = currentView.parent as ViewGroup
        } else {
          result = false
          break
        }

        // Only later siblings are checked, because in default drawing order later children are
        // drawn on top of earlier ones.
        for (i in index + 1 until currentView.childCount) {
          val targetView = currentView.getChildAt(i)

          Log2.info("AbsExposureListener", "current view:" + currentView.getChildAt(i))

          if (targetView.visibility == View.GONE || targetView.visibility == View.INVISIBLE) {
            continue
          }

          val obstructionViews = obstructionViews
          if (obstructionViews != null) {
            var skipView = false
            for (item in obstructionViews) {
              if (item.obstructView === targetView) {
                Log2.info("AbsExposureListener", "FriendlyObstructView covered, ignore view : " + targetView)
                skipView = true
              }
            }
            if (skipView) {
              continue
            }
          }

          // ignore FrameLayout
          if (checkSystem) {
            // checkSystem stays true until the walk passes adView itself. So visible, fully opaque
            // FrameLayouts are ignored only among siblings inside the ad view's own hierarchy, and
            // above it they count as covers.
            if (targetView is FrameLayout &&
              targetView.getVisibility() == View.VISIBLE &&
              targetView.getAlpha() == 1f) {
              Log2.info("AbsExposureListener", "skip FrameLayout")
              continue
            }
          }

          val targetVisible: Boolean = targetView.getGlobalVisibleRect(currentViewRect)
          // Overlaps are not merged: rectMeasurement keeps the single largest one, compared by
          // getVisibleArea, and any overlap marks the view as covered.
          if (targetVisible && intersectRect.setIntersect(adviewRect, currentViewRect)) {
            if (getVisibleArea(intersectRect) > getVisibleArea(rectMeasurement)) {
              rectMeasurement.set(intersectRect)
            }

            Log2.info("AbsExposureListener", "isMediaViewCovered : " + targetView)

            result = true
          }
        }
      }

      return result
    }

    override fun measureExposure() {
      // The base measurement runs only while isAdViewEyeVisible is true; otherwise this call just
      // logs.
      if (isAdViewEyeVisible) {
        super.measureExposure()
      } else {
        Log2.info("AbsExposureListener", "AdLoaderExposureChangeListener, isAdViewEyeVisible() == false, skip super.measureExposure()")
      }
    }
  }

  /**
   * handleAdClick passes both values to sendClickReport on every click.
   */
  companion object {
    private const val SOTIME = "-1"
    private const val EOTIME = "-1"
  }
}

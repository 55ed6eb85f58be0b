/*
 * Holds the values of one ad response: refresh interval, URLs, markup, app detection settings,
 * render state and exposure figures. Setting bannerUrl parses the JSON in its om query parameter
 * into verification info and derives omEnabled from it, so both stay in step with the URL. The
 * exposure setters write measured percentages and the response time into placeholders in the
 * impression and tracking URLs, and callers then read those URLs back through the getters. The
 * block list is a synchronized list filled from a semicolon-separated string.
 */
package pelvarix

import android.net.Uri
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

class VponAdData {
    private var refreshInterval = 0

    private var verificationUrl: String? = null

    private var trackingUrl: String? = null


    /**
     * Setting this re-derives verificationData and then omEnabled, in that order, because validity
     * is checked on the freshly parsed info; null sets them to null and false.
     */
    var bannerUrl: String? = null
        set(value) {
            field = value
            verificationData = parseOmParameter(value)
            omEnabled = isVerificationValid(verificationData)
        }

    private var appDetectionUrl: String? = null
    private var clickUrl: String? = null
    private var impressionUrl: String? = null
    private var adMarkup: String? = null

    private var appDetectionMeth: String? = null
    private var renderUrl: String? = null
    private var verificationData: AdVerificationInfo? = null
    private var omEnabled = false
    private var appDetectionSwitch = false
    private var customCloseUsed = false
    /**
     * Synchronized list; blockList hands out this live list, not a copy.
     */
    private val appDetectionBlockList: MutableList<String> = Collections.synchronizedList(ArrayList<String>())
    private var maxExposure = 0
    private var impressionExposure = 0
    private var visibleExposure: Int = 0
    private var responseTime: Long = 0;

    /**
     * Stays NONE until setRenderState is called.
     */
    private var renderState: AdViewController.State = AdViewController.State.NONE

    private var enabled = true

    /**
     * Lists only the refresh, banner, impression, click and app detection fields.
     */
    override fun toString(): String {
        return "refreshInterval" + " : " + refreshInterval + "|" +
                "bannerUrl" + " : " + bannerUrl + "|" +
                "impressionUrl" + " : " + impressionUrl + "|" +
                "clickUrl" + " : " + clickUrl + "|" +
                "appDetectionSwitch" + " : " + appDetectionSwitch + "|" +
                "appDetectionUrl" + " : " + appDetectionUrl + "|" +
                "appDetectionMeth" + " : " + appDetectionMeth + "|" +
                "appDetectionBlockList" + " : " + appDetectionBlockList
    }

    /**
     * Complement of isClickUrlEmpty: false for null or empty.
     */
    fun hasClickUrl(): Boolean {
        return clickUrl?.isNotEmpty() ?: false
    }

    fun isClickUrlEmpty(): Boolean {
        return clickUrl.isNullOrEmpty()
    }

    /**
     * True only for the description-verify and verification ad types, and false when there is no
     * verification data; unlike isVerificationValid, it does not check the entries.
     */
    fun isOmVerified(): Boolean {
        return if (verificationData?.getAdType() == AdVerificationInfo.getDescriptionVerifyKey()
            || verificationData?.getAdType() == AdVerificationInfo.getVerificationKey()
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Returns null when the URL is null, has no om parameter, or that parameter is blank;
     * otherwise it returns the parse result, which may itself be null.
     */
    fun parseOmParameter(bannerUrl: String?): AdVerificationInfo? {
        if (bannerUrl != null) {
            val omString = Uri.parse(bannerUrl).getQueryParameter("om")
            if (omString != null && omString.isNotBlank()) {
                return parseVerification(omString)
            }
        }

        return null
    }

    /**
     * Expects an object with a type string and a vendor array. A vendor is kept only if it has a
     * URL array with at least one non-empty string, plus key and payload unless the type is the
     * description type. Example: vendors with URLs [a, empty] and [empty] give one resource with
     * [a]. A JSONException outside the URL loop, such as a missing type or vendor array, yields
     * null, and so does having no vendor kept.
     */
    fun parseVerification(omString: String?): AdVerificationInfo? {
        val verifications = ArrayList<VerificationResource>()

        try {
            val omObject = JSONObject(omString)
            val adType = omObject.getString(AdVerificationInfo.getTypeKey())
            val omVendorParams = omObject.getJSONArray(AdVerificationInfo.getVendorKey())

            for (i in 0..<omVendorParams.length()) {
                val verification = omVendorParams.getJSONObject(i)
                val imptrackers = ArrayList<String>()
                if (verification.has(AdVerificationInfo.getUrlKey())) {
                    // A URL entry that is not an array skips only this vendor.
                    try {
                        val imptrackersObj = verification.getJSONArray(AdVerificationInfo.getUrlKey())
                        val numImptrackers = imptrackersObj.length()
                        for (n in 0..<numImptrackers) {
                            if (imptrackersObj.getString(n).isNotEmpty()) {
                                imptrackers.add(imptrackersObj.getString(n))
                            }
                        }
                    } catch (e: JSONException) {
                        continue
                    }

                    val key: String
                    val value: String
                    // The description type needs no key or payload; both are stored empty.
                    if (AdVerificationInfo.getDescriptionKey() == adType) {
                        key = ""
                        value = ""
                    } else {
                        if (verification.has(AdVerificationInfo.getKeyKey()) &&
                            verification.has(AdVerificationInfo.getPayloadKey())
                        ) {
                            key = verification.getString(AdVerificationInfo.getKeyKey())
                            value = verification.getString(AdVerificationInfo.getPayloadKey())
                        } else {
                            continue
                        }
                    }

                    if (imptrackers.isNotEmpty()) {
                        verifications.add(VerificationResource(key, value, imptrackers))
                    }
                }
            }
            if (verifications.isNotEmpty()) {
                return AdVerificationInfo(adType, verifications)
            } else {
                return null
            }
        } catch (e: JSONException) {
            return null
        }
    }

    /**
     * Returns false for null info, no entries, or a type outside the handled ones.
     */
    fun isVerificationValid(vponAdVerification: AdVerificationInfo?): Boolean {
        if (vponAdVerification == null) {
            return false
        }
        val verifications = vponAdVerification.getVerifications()
        if (verifications.isEmpty()) {
            return false
        }
        val adType = vponAdVerification.getAdType()

        // For these types one good entry is enough; entries missing a key, value or URLs are
        // skipped, not rejected.
        if (AdVerificationInfo.getDescriptionVerifyKey() == adType || AdVerificationInfo.getNameKey() == adType || AdVerificationInfo.getNameVerifyKey() == adType || AdVerificationInfo.getVerificationKey() == adType) {
            // Key, value and at least one non-empty url are required
            for (entry in verifications) {
                val params = entry.getParameters()
                if (!entry.getKey().isNullOrEmpty() && !entry.getValue().isNullOrEmpty() && !params.isNullOrEmpty()) {
                    for (url in params) {
                        if (url.length > 0) {
                            return true
                        }
                    }
                }
            }
        } else if (AdVerificationInfo.getDescriptionKey() == adType) {
            // Here entries are checked in order, and the first one with no URLs returns false even
            // if a later entry would pass; otherwise the first non-empty URL returns true.
            for (entry in verifications) {
                val params = entry.getParameters()
                if (params.isNullOrEmpty()) {
                    return false
                }
                for (url in params) {
                    if (url.length > 0) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Appends to the existing list rather than replacing it; null or empty input leaves it
     * unchanged.
     */
    fun parseBlockList(appDetectionBlockList: String?) {
        if (appDetectionBlockList.isNullOrEmpty()) {
            return
        }

        // Strip trailing empty strings
        val appBlockList = appDetectionBlockList.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // Example: "a;b;;" adds a and b, while empty items between separators are still kept.
        this.appDetectionBlockList.addAll(listOf(*appBlockList))
    }

    val isEnabled: Boolean
        get() = this.enabled

    fun getRefreshInterval(): Int {
        return refreshInterval
    }

    fun getAppDetectionUrl(): String? {
        return appDetectionUrl
    }

    val clickUrlValue: String?
        get() = clickUrl

    fun getImpressionUrl(): String? {
        return impressionUrl
    }

    fun getAdMarkup(): String? {
        return adMarkup
    }

    fun getRenderUrl(): String? {
        return renderUrl
    }

    fun getVerificationUrl(): String? {
        return verificationUrl
    }

    fun getTrackingUrl(): String? {
        return trackingUrl
    }

    fun getRenderState(): AdViewController.State {
        return renderState
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setRefreshInterval(refreshInterval: Int) {
        this.refreshInterval = refreshInterval
    }

    fun setAppDetectionUrl(appDetectionUrl: String?) {
        this.appDetectionUrl = appDetectionUrl
    }

    fun setAppDetectionMeth(appDetectionMeth: String?) {
        this.appDetectionMeth = appDetectionMeth
    }

    fun setClickUrl(clickUrl: String?) {
        this.clickUrl = clickUrl
    }

    fun setImpressionUrl(impressionUrl: String?) {
        this.impressionUrl = impressionUrl
    }

    fun setAdMarkup(adMarkup: String?) {
        this.adMarkup = adMarkup
    }

    fun setRenderState(renderState: AdViewController.State) {
        this.renderState = renderState
    }

    fun setRenderUrl(renderUrl: String?) {
        this.renderUrl = renderUrl
    }

    fun setVerificationUrl(verificationUrl: String?) {
        this.verificationUrl = verificationUrl
    }

    fun setTrackingUrl(trackingUrl: String?) {
        this.trackingUrl = trackingUrl
    }

    fun setAppDetectionSwitch(appDetectionSwitch: Boolean) {
        this.appDetectionSwitch = appDetectionSwitch
    }

    fun setUseCustomClose(useCustomClose: Boolean) {
        customCloseUsed = useCustomClose
    }


    val blockList: MutableList<String>
        get() = this.appDetectionBlockList

    fun getVerificationData(): AdVerificationInfo? {
        return verificationData
    }

    fun isAppDetectionSwitch(): Boolean {
        return appDetectionSwitch
    }

    fun isCustomCloseUsed(): Boolean {
        return customCloseUsed
    }

    fun isOmEnabled(): Boolean {
        return omEnabled
    }

    /**
     * Substitutes the placeholder in impressionUrl; after the first call the placeholder is gone,
     * so later calls only update the field. Example: "...p=[max_exposure_percent]" with 80 becomes
     * "...p=80".
     */
    fun setMaxExposure(maxExposure: Int) {
        this.maxExposure = maxExposure
        if (impressionUrl != null) {
            impressionUrl = impressionUrl!!.replace(
                "[max_exposure_percent]",
                Integer.toString(maxExposure),
                false
            )
        }
    }

    /**
     * Same one-time substitution for the current exposure placeholder; the check task calls this
     * after setMaxExposure, passing its last sample.
     */
    fun setImpressionExposure(impressionExposure: Int) {
        this.impressionExposure = impressionExposure
        if (impressionUrl != null) {
            impressionUrl = impressionUrl!!.replace(
                "[current_exposure_percent]",
                Integer.toString(impressionExposure),
                false
            )
        }
    }

    /**
     * Fills both placeholders in trackingUrl at once, so setResponseTime must come first;
     * otherwise the default 0 is written, and later response times no longer reach the URL.
     */
    fun updateVisibleExposure(visibleExposure: Int) {
        this.visibleExposure = visibleExposure
        if (trackingUrl != null) {
            trackingUrl = trackingUrl!!.replace(
                "[current_exposure_percent]",
                Integer.toString(visibleExposure),
                false
            )
            trackingUrl = trackingUrl!!.replace(
                "[get_resp_time]",
                java.lang.Long.toString(responseTime),
                false
            )
        }
    }

    /**
     * Only stored here; it reaches the tracking URL on the next updateVisibleExposure call, if the
     * placeholder is still present.
     */
    fun setResponseTime(responseTime: Long) {
        this.responseTime = responseTime
    }
}

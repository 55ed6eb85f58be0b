/*
 * Turns the outcome of an ad request into a success or error notification for an AdViewController.
 * onResponse first builds a VponAdData from the response headers with parseAdData, then treats
 * only a 301, 302 or 303 redirect as a loaded ad; any other status is logged from the Pelvarix
 * status headers and mapped through toErrorCode. onFailure reports a network error. Every
 * notification is dropped when the controller is null.
 */
package pelvarix

import com.evrerio.ads.VponAdRequest.VponErrorCode
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

class AdRequestCallback : AdLoadListener.ResponseCallback {
    /**
     * Nullable, so notifyError, notifyAdLoaded and onAdResponse silently do nothing when no
     * controller was given.
     */
    @JvmField
    val adController: AdViewController?

    @JvmField
    val tag = "AdnAdCallback"

    constructor(adController: AdViewController?) {
        this.adController = adController
    }

    fun notifyError(errCode: VponErrorCode) {
        adController?.notifyError(errCode)
    }

    fun notifyAdLoaded(newAdData: VponAdData) {
        adController?.notifyAdLoaded(newAdData)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        notifyError(VponErrorCode.NETWORK_ERROR)
    }

    override fun onResponse(call: Call<ResponseBody>, responseBodyResponse: Response<ResponseBody>) {
        Logger.debug(tag, "REQUEST-AD-RESPONSE")
        val responseCode = responseBodyResponse.code()
        val headers = responseBodyResponse.headers()
        // Headers are parsed before the status is checked, so ad data may exist even for an error
        // status and still reaches the onAdResponse call below.
        var newAdData = parseAdData(headers)

        if (responseCode == 302 || responseCode == 301 || responseCode == 303) {
            if (newAdData != null) {
                // AD-REQ-RESPONSE Success
                notifyAdLoaded(newAdData)

            } else {
                notifyError(VponErrorCode.INTERNAL_ERROR)
            }
        } else {
            val errorStatusCode = headers.get("Pelvarix-Status-Code")
            val errorStatus = headers.get("Pelvarix-Status")
            var errorStatusDesc = headers.get("Pelvarix-Status-Desc")
            // A missing or empty description falls back to the status text, so status "X" with no
            // description logs as [code|X|X].
            if (errorStatusDesc == null || errorStatusDesc.isEmpty()) {
                errorStatusDesc = errorStatus
            }
            Logger.e("AD-REQ-RESPONSE", "[" + errorStatusCode + "|" + errorStatus + "|" + errorStatusDesc + "]")
            notifyError(toErrorCode(errorStatusCode))
        }

        // Runs after both branches, so the controller gets the app detection URL, banner URL and
        // block list even after an error notification, as long as ad data was built.
        if (newAdData != null) {
            adController?.onAdResponse(
                newAdData.getAppDetectionUrl(), newAdData.getBannerUrl(),
                newAdData.getBlockList()
            )
        }
    }

    /**
     * Returns null only when headers is null. Otherwise each field is set only when its header is
     * present and non-empty, so missing headers leave the VponAdData defaults in place.
     */
    fun parseAdData(headers: Headers?): VponAdData? {
        var newAdData: VponAdData? = null
        if (headers != null) {
            newAdData = VponAdData()
            newAdData.setResponseTime(System.currentTimeMillis())

            //set refresh second
            val refreshStr = headers.get("Pelvarix-Refresh-Time")
            // -1 marks "not given": a missing header or a non-numeric one such as "abc" keeps -1
            // and no interval is set, while "30" sets 30. A header of exactly "-1" is skipped the
            // same way.
            var refreshSecond = -1
            if (refreshStr != null && refreshStr.isNotEmpty()) {
                try {
                    refreshSecond = Integer.parseInt(refreshStr)
                } catch (e: NumberFormatException) {
                }

            }
            Logger.debug(tag, ">>>> LoadAdTask.refreshSecond:$refreshSecond")
            if (refreshSecond != -1) {
                newAdData.setRefreshInterval(refreshSecond)
            }

            //set banner url (this url is from "Location")
            val bannerUrl = headers.get("Location")
            Logger.debug(tag, "Ad URL:$bannerUrl")
            if (bannerUrl != null && bannerUrl.isNotEmpty()) {
                // The trim predicate strips leading and trailing spaces and control characters,
                // not only whitespace as Kotlin's default trim defines it.
                newAdData.setBannerUrl(bannerUrl.trim { it <= ' ' })
            }

            val impressionUrl = headers.get("Pelvarix-Imp")
            Logger.debug(tag, "Impression URL:$impressionUrl")
            if (impressionUrl != null && impressionUrl.isNotEmpty()) {
                newAdData.setImpressionUrl(impressionUrl.trim { it <= ' ' })
            }

            val clickUrl = headers.get("Pelvarix-Clk")
            Logger.debug(tag, "Click URL:$clickUrl")
            if (clickUrl != null && clickUrl.isNotEmpty()) {
                newAdData.setClickUrl(clickUrl.trim { it <= ' ' })
            }

            val visibleUrl = headers.get("Pelvarix-OnShow")
            Logger.debug(tag, "Visible URL:$visibleUrl")
            if (visibleUrl != null && visibleUrl.isNotEmpty()) {
                newAdData.setTrackingUrl(visibleUrl.trim { it <= ' ' })
            }

            // Only the exact value 1 turns on the custom close flag; "0", "2" or an unparsable
            // value leave it unset.
            var appDetectionOn = -1
            val appDetectionOnStr = headers.get("Pelvarix-Appd-On")
            if (appDetectionOnStr != null && appDetectionOnStr.isNotEmpty()) {
                try {
                    appDetectionOn = appDetectionOnStr.toInt()
                } catch (nfe: NumberFormatException) {

                }
            }
            Logger.debug(tag, ">>>> LoadAdTask.appDetectionOn:$appDetectionOn")
            if (appDetectionOn == 1) {
                newAdData.setCustomCloseUsed(true)
            }

            val appDetectionUrl = headers.get("Pelvarix-Appd-U")
            Logger.debug(tag, ">>>> LoadAdTask.appDetectionUrl:$appDetectionUrl")
            if (appDetectionUrl != null && appDetectionUrl.isNotEmpty()) {
                newAdData.setAppDetectionUrl(appDetectionUrl.trim { it <= ' ' })
            }

            val appDetectionMeth = headers.get("Pelvarix-Appd-Meth")
            Logger.debug(tag, ">>>> LoadAdTask.appDetectionMeth:$appDetectionMeth")
            if (appDetectionMeth != null && !appDetectionMeth.isEmpty()) {
                // Unlike the URL headers, the method value is stored without trimming.
                newAdData.setAppDetectionMethod(appDetectionMeth)
            }

            val appDetectionBlockList = headers.get("Pelvarix-Appd-Bl")
            Logger.debug(tag, ">>>> LoadAdTask.appDetectionBlockList:$appDetectionBlockList")
            if (appDetectionBlockList != null && !appDetectionBlockList.isEmpty()) {
                newAdData.parseBlockList(appDetectionBlockList)
            }

            // Called even when the header is absent, in which case null is passed.
            newAdData.setRequestId(headers.get("req_id"))
        }

        return newAdData
    }


    // Maps the server's Pelvarix-Status-Code header value to an SDK error code
    fun toErrorCode(errorStatusCode: String?): VponErrorCode {
        // An empty or missing code yields NETWORK_ERROR, the same result as any code not listed
        // below, such as "0" or "-200".
        if (errorStatusCode == null || errorStatusCode.isEmpty()) {
            return VponErrorCode.NETWORK_ERROR
        }
        // Matching is on the exact string, so a value with padding such as " -3" does not match
        // and falls through to NETWORK_ERROR.
        when (errorStatusCode) {
            "-1", "-4", "-12", "-101", "-102", "-112", "-113", "-114", "-115", "-116", "-117", "-123", "-124", "-199" -> return VponErrorCode.INTERNAL_ERROR
            "-2", "-5", "-6", "-8", "-9", "-10", "-45", "-105", "-106", "-110", "-111", "-118", "-119", "-120", "-121", "-122" -> return VponErrorCode.INVALID_REQUEST
            "-3", "-7", "-25", "-26", "-27", "-28", "-29", "-30", "-31", "-32", "-33", "-34", "-35", "-36", "-37", "-38", "-39", "-40", "-41", "-42", "-43", "-44", "-46", "-47" -> return VponErrorCode.NO_FILL
            else -> return VponErrorCode.NETWORK_ERROR
        }
    }
}

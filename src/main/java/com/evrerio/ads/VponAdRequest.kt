/*
 * Defines an ad request that is built in steps. Each Builder call forwards its value to one
 * pelvarix RequestParams object and returns the builder, so calls can be chained. build() passes
 * that same object to the request, whose getters read values back from it. Nested enums give the
 * integer codes for errors, gender and friendly-obstruction purposes.
 */
package com.evrerio.ads

import android.location.Location
import android.view.View
import java.util.Date
import pelvarix.AdLogger
import pelvarix.RequestParams

class VponAdRequest constructor(builder: Builder) {

    /**
     * This holds the builder's RequestParams object itself, not a copy, so Builder calls made
     * after build() still change this request.
     */
    var requestParams: RequestParams = builder.requestParams

    /**
     * Declaration order differs from the code values: NO_FILL (3) is listed before NETWORK_ERROR
     * (2). Because NETWORK_ERROR.ordinal is 3, compare these constants by errorCode and not by
     * ordinal.
     */
    enum class VponErrorCode(val errorCode: Int) {
        INTERNAL_ERROR(0),
        INVALID_REQUEST(1),
        NO_FILL(3),
        NETWORK_ERROR(2),
        EXCEED_ENDURANCE(99);
        var errorDescription: String? = null
            private set
        /**
         * Runs once for each constant after errorCode is set, and maps each code to a name; for
         * example, 99 gives "EXCEED_ENDURANCE". A code missing from this when would leave the
         * description null.
         */
        init {
            when (errorCode) {
                0 -> errorDescription = "INTERNAL_ERROR"
                1 -> errorDescription = "INVALID_REQUEST"
                2 -> errorDescription = "NETWORK_ERROR"
                3 -> errorDescription = "NO_FILL"
                99 -> errorDescription = "EXCEED_ENDURANCE"
            }
        }
    }

    /**
     * As with the error codes, the values do not follow the declaration order: FEMALE.ordinal is 0
     * but its value is 1.
     */
    enum class Gender(val value: Int) {
        FEMALE(1),
        MALE(0),
        UNKNOWN(2),
        UNSPECIFIED(3);
    }

    enum class FriendlyObstructionPurpose(val obstructionPurpose: Int) {
        VIDEO_CONTROLS(0),
        CLOSE_AD(1),
        NOT_VISIBLE(2),
        OTHER(3);
    }

    // getter
    val birthday: Date?
        get() = requestParams.getBirthday()

    val gender: Gender?
        get() = requestParams.getGender()

    val keywords: Set<String>?
        get() = requestParams.getKeywords()

    val location: Location?
        get() = requestParams.getLocation()

    val isAutoRefresh: Boolean
        get() = requestParams.isAutoRefresh()

    /**
     * Each setter returns this, so a request can be configured as a single chained expression that
     * ends in build().
     */
    class Builder {
        val requestParams = pelvarix.RequestParams()

        fun addContentData(key: String, value: Any): Builder {
            requestParams.addContentData(key, value)
            return this
        }

        fun addFriendlyObstruction(obstructView: View, purpose: FriendlyObstructionPurpose, description: String?): Builder {
            requestParams.addFriendlyObstruction(obstructView, purpose, description)
            return this
        }

        fun addKeyword(keyword: String): Builder {
            requestParams.addKeyword(keyword)
            return this
        }

        fun addKeywords(keywords: Set<String>): Builder {
            requestParams.addKeywords(keywords)
            return this
        }

        fun addTestDevice(deviceId: String): Builder {
            requestParams.addTestDevice(deviceId)
            return this
        }

        fun addTestDevices(deviceIds: Set<String>): Builder {
            requestParams.addTestDevices(deviceIds)
            return this
        }

        fun build(): VponAdRequest {
            return VponAdRequest(this)
        }

        fun setAutoRefresh(enable: Boolean): Builder {
            // The value is logged before it is stored.
            AdLogger.instance.debug("VponAdRequest", "setAutoRefresh:$enable")
            requestParams.setAutoRefresh(enable)
            return this
        }

        fun setBirthday(birthday: Date): Builder {
            requestParams.setBirthday(birthday)
            return this
        }

        fun setContentData(contentData: HashMap<String, Any>): Builder {
            requestParams.setContentData(contentData)
            return this
        }

        fun setContentUrl(contentUrl: String): Builder {
            requestParams.setContentUrl(contentUrl)
            return this
        }

        fun setGender(gender: Gender): Builder {
            requestParams.setGender(gender)
            return this
        }

        // Location is the only setter that takes a nullable value, which the location getter can
        // then return.
        fun setLocation(location: Location?): Builder {
            requestParams.setLocation(location)
            return this
        }

        fun setMaxAdContentRating(maxAdContentRating: String): Builder {
            requestParams.setMaxAdContentRating(maxAdContentRating)
            return this
        }

        // The integer is forwarded unchanged, with no range check at this level.
        fun setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent: Int): Builder {
            requestParams.setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
            return this
        }

        fun tagForChildDirectedTreatment(tagForChildDirectedTreatment: Int): Builder {
            requestParams.setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
            return this
        }
    }

    /**
     * Returns true only when deviceId is in the test-device collection held by requestParams.
     */
    fun isTestDevice(deviceId: String?): Boolean {
        return requestParams.getTestDevices().contains(deviceId)
    }



    companion object {
        @JvmField
        var VERSION = "v5.7.1"
    }
}

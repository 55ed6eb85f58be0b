/*
 * Plain value pair holding the advertising id and limit-ad-tracking flag that getAdInfo returns.
 */
package pelvarix

data class VponAdInfo(
    val adId: String,
    val isLimitTracking: Boolean,
)

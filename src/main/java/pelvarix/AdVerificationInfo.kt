/*
 * Holds an ad's type together with its verification resources. The companion object defines the
 * short string keys and VAST element and attribute names used to read or write these fields.
 */
package pelvarix

internal class AdVerificationInfo internal constructor(
    var adType: String,
    val verifications: List<VerificationResource>
) {
    companion object {
        /**
         * Several of these short keys share one-letter values, such as "v" for both vendorKey and
         * verificationKey.
         */
        val typeKey = "t"
        val keyKey = "k"
        val payloadKey = "p"

        val urlKey = "u"

        val vendorKey = "v"

        val descriptionKey = "d"
        val descriptionVerifyKey = "dv"
        val nameKey = "n"
        val nameVerifyKey = "nv"

        // VAST Verification
        val verificationKey = "v"
        const val vendorElementKey = "vendor"
        const val apiFrameworkKey = "apiFramework"
        const val omidKey = "omid"
        const val javaScriptResourceKey = "JavaScriptResource"
        const val verificationParametersKey = "VerificationParameters"
    }
}

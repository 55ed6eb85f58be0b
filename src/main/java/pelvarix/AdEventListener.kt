/*
 * Callback contract with six no-argument methods, one for each ad lifecycle event.
 */
package pelvarix

interface AdEventListener {
    fun onAdLoaded()
    fun onAdFailed()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdExpanded()
    fun onAdRendered()
}

/*
 * Sets out what an ad handler for ad data of type T must offer: loading with request parameters,
 * holding and showing the loaded data, exposing its view, and reporting loaded data or an error
 * code.
 */
package pelvarix

import android.app.Activity
import android.content.Context
import android.view.View
import com.evrerio.ads.VponAdListener
import com.evrerio.ads.VponAdRequest
import okhttp3.ResponseBody
import retrofit2.Callback

internal interface AdDelegate<T> : AdEventListener {

    fun getContext(): Context

    fun loadAd(vponRequestParams: VponRequestParams, loadListener: ResponseCallback<T>?)

    fun getAdData(): T?

    fun showAd(adData: T)

    fun getAdView(): View?

    fun isReady(): Boolean

    fun attachActivity(activity: Activity)

    fun setAdListener(adListener: VponAdListener)

    fun notifyAdLoaded(adData: T)

    fun loadUrl(url: String)

    /**
     * Retrofit callback that receives the raw response body of a load request.
     */
    interface ResponseCallback<T> : Callback<ResponseBody>

    fun notifyError(error: VponAdRequest.VponErrorCode)
}

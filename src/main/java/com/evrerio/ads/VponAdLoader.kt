/*
 * Builds native ad loaders and downloads ad images off the main thread. A Builder collects the
 * context, license key and listeners, and build hands them to the private constructor. Each loadAd
 * call then creates a fresh VponNativeAd from those values and asks it to request an ad with the
 * request's parameters. DownloadImagesTask fetches a key-to-URL map on the IO dispatcher and
 * reports either the whole result or one failure on the main thread. downloadAndDisplayImage
 * fetches a single image and sets it on an ImageView.
 */
package com.evrerio.ads

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.widget.ImageView

import java.io.IOException
import java.io.InputStream
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pelvarix.Logger

class VponAdLoader private constructor(
    private var context: Context,
    private var licenseKey: String?,
    private var adListener: VponAdListener?,
    private var onVponNativeAdLoadedListener: VponNativeAd.OnNativeAdLoadedListener?
) {

    interface ImageDownloadListener {
        fun onDownloadSuccess(drawableMap: HashMap<String, Drawable>)
        fun onDownloadFailed()
    }

    class DownloadImagesTask(private val mListener: ImageDownloadListener) {

        /**
         * Because this scope uses the Main dispatcher, listener callbacks run on the main thread;
         * only downloadImages switches to IO for the network work.
         */
        private val scope = CoroutineScope(Dispatchers.Main + Job())

        fun execute(urlsMap: HashMap<String, String>) {
            scope.launch {
                val drawableMap = downloadImages(urlsMap)
                if (drawableMap != null) {
                    mListener.onDownloadSuccess(drawableMap)
                } else {
                    mListener.onDownloadFailed()
                }
            }
        }

        /**
         * Results are all-or-nothing: the first URL that throws returns null and discards
         * drawables already loaded. For example, with three URLs where the second fails, the third
         * is never fetched and onDownloadFailed fires. An empty map yields an empty map and
         * onDownloadSuccess.
         */
        private suspend fun downloadImages(urlsMap: HashMap<String, String>): HashMap<String, Drawable>? =
            withContext(Dispatchers.IO) {
                val drawableMap = hashMapOf<String, Drawable>()
                for ((key, url) in urlsMap) {
                    try {
                        drawableMap[key] = loadDrawable(url)
                    } catch (e: Exception) {
                        Logger.error("DownloadImagesTask", e.message ?: "Unknown error", e)
                        return@withContext null
                    }
                }
                return@withContext drawableMap
            }

        @Throws(IOException::class)
        private fun loadDrawable(urlStr: String): Drawable {
            val inputStream: InputStream = URL(urlStr).openStream()
            // If the stream does not decode to an image, the resulting null makes the density
            // assignment throw, and downloadImages catches that as a failure.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            // Marking the bitmap as baseline density lets BitmapDrawable scale it to the system
            // display density.
            bitmap.density = DisplayMetrics.DENSITY_DEFAULT
            return BitmapDrawable(Resources.getSystem(), bitmap)
        }
    }

    data class Builder(
        var context: Context,
        var licenseKey: String?,
        private var adListener: VponAdListener?,
        private var onVponNativeAdLoadedListener: VponNativeAd.OnNativeAdLoadedListener?
    ) {
        /**
         * Both listeners start null until forNativeAd or withAdListener sets them.
         */
        constructor(context: Context, licenseKey: String?) : this(context, licenseKey, null, null)

        /**
         * Binds the [VponAdLoader] to the [VponNativeAd].
         */
        fun forNativeAd(listener: VponNativeAd.OnNativeAdLoadedListener): Builder {
            this.onVponNativeAdLoadedListener = listener
            return this
        }

        /**
         * Binds the [VponAdLoader] to the [listener].
         */
        fun withAdListener(listener: VponAdListener): Builder {
            this.adListener = listener
            return this
        }

        /**
         * Creates the [VponAdLoader] object.
         */
        fun build(): VponAdLoader {
            // Values are copied at build time, so later changes to the builder do not affect a
            // loader already built.
            return VponAdLoader(context, licenseKey, adListener, onVponNativeAdLoadedListener)
        }
    }


    /**
     * Loads a single NativeAd
     *
     * @param adRequest the [VponAdRequest]
     */
    fun loadAd(adRequest: VponAdRequest) {
        Logger.info(TAG, "loadAd invoked!!")

        // A new ad object is made per call, and it is passed to its own request as the second
        // argument.
        var vponNativeAd =
            VponNativeAd(context, licenseKey, adListener, onVponNativeAdLoadedListener)
        val requestParams = adRequest.requestParams
        vponNativeAd.requestNativeAd(requestParams, vponNativeAd)
    }

    fun getNativeAdCoverUrl(nativeAdData: VponNativeAd?): String? {
        // Gives null when no ad data is supplied.
        return nativeAdData?.coverUrl
    }

    companion object {
        private val TAG = "VponAdLoader"

        @JvmStatic
        fun downloadAndDisplayImage(image: VponNativeAd.Image?, imageView: ImageView) {
            // The literal text "null" is rejected along with a real null, since either leaves
            // nothing to download.
            if (image == null || image.url == null
                || "null".equals(image.url)
            ) {
                Logger.error(
                    TAG,
                    "downloadAndDisplayImage [ (image == null || image.getUrl() == null)" +
                            " || image.getUrl().equals(\"null\") ]"
                )
                return
            }

            // Each call starts its own coroutine that downloads and decodes on IO; only
            // setImageBitmap moves to Main, because views must be updated on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                var bmp: Bitmap? = null
                try {
                    val url: URL = URL(image.url)
                    val connection = url.openConnection()
                    bmp = connection.getInputStream().use { BitmapFactory.decodeStream(it) }
                    withContext(Dispatchers.Main) {
                        imageView.setImageBitmap(bmp)
                    }
                } catch (e: IOException) {
                    // a failed download leaves the view unchanged
                }
            }
        }
    }
}

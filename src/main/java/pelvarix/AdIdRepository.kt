/*
 * Keeps the Google advertising id, its limit-tracking flag, and the app set id and scope in shared
 * preferences, and refreshes each one from Play Services when its stored copy is missing or at
 * least a day old. Readers check the stored values first. The ad id is refreshed synchronously:
 * UpdateAdIdRunnable is started on its own thread and then joined. The app set id is refreshed
 * asynchronously: UpdateAppScopeAndSetIdRunnable registers a success listener that writes the
 * preferences later. Both refresh paths stamp a last-check time, which the update-due checks
 * compare against 24 hours. Each Play Services class is probed by name first, so the code returns
 * null or an empty string when that library is absent.
 */
package pelvarix

import android.content.Context
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID

internal class AdIdRepository(context: Context?) : BaseIdRepository() {
    init {
        // The context is held through a weak reference, so the background fetches find it gone
        // once it has been collected and skip their work. A null context leaves prefs null, and
        // every reader below then falls back to its default: not available, update due, limit
        // tracking on.
        contextRef = WeakReference(context)
        prefs = context?.getSharedPreferences("_vpon_advertisingId", 0)
    }

    override fun isAppScopeAvailable(): Boolean {
        val prefs = prefs
        // An empty stored string counts the same as a missing key, so a scope saved as an empty
        // string reads as unavailable.
        if (prefs != null && "" != prefs.getString("_vpon_app_scope", "")) {
            AppLogger.i(TAG, "App scope Available")
            return true
        }
        return false
    }

    override fun isAdIdAvailable(): Boolean {
        val prefs = prefs
        // Available means preferences exist and a non-empty ad id is stored; whether that id is
        // fresh is judged separately by isAdIdUpdateDue.
        val adIsEnabled = !(prefs == null || "" == prefs.getString("_vpon_advertisingId", ""))
        AppLogger.i(
            TAG,
            if (adIsEnabled) {
                "Ad Id Available"
            } else {
                "Ad Id not Available"
            }
        )
        return adIsEnabled
    }

    override fun getAppScope(): String? {
        try {
            // Probing the class by name lets callers keep working when the app set library is not
            // on the classpath; the method then returns null instead of throwing.
            Class.forName("com.google.android.gms.appset.AppSet")
        } catch (e: ClassNotFoundException) {
            AppLogger.i(TAG, "com.google.android.gms.appset.AppSet not found")
            return null
        }

        // 利用 SharedPreferences 記錄 appScope 的資訊
        val appScope = appScopeFromSp
        AppLogger.i(TAG, "app scope : ${appScope ?: "null"}")
        return appScope
    }

    override fun getAppSetId(): String? {
        try {
            Class.forName("com.google.android.gms.appset.AppSet")
        } catch (e: ClassNotFoundException) {
            AppLogger.i(TAG, "com.google.android.gms.appset.AppSet not found")
            return null
        }
        // A missing scope or a stale check starts an asynchronous refresh and returns null for
        // this call. The success listener writes the refreshed id to preferences, and a later call
        // returns it once the check is fresh again.
        if (!isAppScopeAvailable() || isAppSetIdUpdateDue()) {
            updateAppScopeAndSetId()
            return null
        } else {
            // 利用 SharedPreferences 記錄 appSetId 的資訊
            val appSetId = appSetIdFromSp
            AppLogger.i(TAG, "app set id : ${appSetId ?: "null"}")
            return appSetId
        }
    }

    override fun isAppSetIdAvailable(): Boolean {
        val prefs = prefs
        if (prefs != null && "" != prefs.getString("_vpon_app_set_id", "")) {
            AppLogger.i(TAG, "App set id Available")
            return true
        }
        return false
    }

    override fun isAppSetIdUpdateDue(): Boolean {
        // The flag starts as due, so null preferences or a missing time mark (read as 0) always
        // request a refresh. Example: a mark of 1,000 ms and a clock of 86,401,000 ms give a diff
        // of exactly 86,400,000, which counts as due.
        var updateDue = true
        val prefs = prefs
        prefs?.also { sp ->
            val lastTimeMark = sp.getLong("_vpon_app_set_id_last_check_time", 0)
            AppLogger.i(TAG, "getAdidThread.lastTimeMark : $lastTimeMark")
            val diff = System.currentTimeMillis() - lastTimeMark
            updateDue = diff >= 86400000L // 一天更新一次
        }
        return updateDue
    }

    override fun updateAppScopeAndSetId() {
        AppLogger.i(TAG, "updateAppScopeAndSetId invoked!!")
        // The thread is not joined; the call returns at once and the refresh finishes in the
        // background.
        val command = UpdateAppScopeAndSetIdRunnable()
        val updateThread = Thread(command)
        updateThread.start()
    }

    override fun getCtid(): String {
        var s = prefs?.getString("_vpon_ctid", null)
        // The id is generated once as v1_ followed by a random UUID, a dot and the current millis,
        // then reused from preferences. With null preferences, a new value is produced on every
        // call.
        if (s == null) {
            s = "v1_" + UUID.randomUUID() + "." + System.currentTimeMillis()
            prefs?.edit()?.putString("_vpon_ctid", s)?.apply()
        }
        return s
    }

    override fun isAdIdUpdateDue(): Boolean {
        // This uses the same 24-hour rule as the app set check, but keyed on the ad id's own
        // last-check time, which only a successful ad id fetch updates.
        var updateDue = true
        val prefs = prefs
        prefs?.also { sp ->
            val lastTimeMark = sp.getLong("_vpon_last_check_time", 0)
            AppLogger.i(TAG, "getAdidThread.lastTimeMark : $lastTimeMark")
            val diff = System.currentTimeMillis() - lastTimeMark
            updateDue = diff >= 86400000L // 一天更新一次
        }
        return updateDue
    }

    override fun getAdInfo(): VponAdInfo {
        // googleAdId is read before limitAdTracking, so if reading the id triggers a fetch, the
        // flag returned alongside it already reflects that fetch.
        return VponAdInfo(googleAdId, limitAdTracking)
    }

    /**
     * 取得 Ad ID, 如果 SP 有紀錄就取表面上已經儲存的, 沒有就重新更新
     *
     * @return google ad id
     */
    private val googleAdId: String
        get() {
            // Without the advertising id library, the getter returns an empty string rather than
            // null.
            try {
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            } catch (e: ClassNotFoundException) {
                val message = e.message
                if (message != null) {
                    AppLogger.i(TAG, message, e)
                }
                AppLogger.i(TAG, "google ad id return blank string, AdvertisingIdClient not found")
                return ""
            }

            // A fresh stored id is returned directly. Otherwise the caller blocks while
            // updateGoogleAdId fetches, and a failed fetch (null) becomes an empty string.
            val googleAdId = if (isAdIdAvailable() && !isAdIdUpdateDue()) {
                adIdFromSp // 直接從硬碟裡面取得 ad_id
            } else {
                updateGoogleAdId()
            }
            AppLogger.i(TAG, "google ad id : ${googleAdId ?: ""}")
            return googleAdId ?: ""
        }

    private val adIdFromSp: String?
        get() {
            AppLogger.i(TAG, "getAdIdFromSP invoked!!")
            // The default here is an empty string, not null; callers rely on isAdIdAvailable to
            // rule out the empty case first.
            return prefs?.getString("_vpon_advertisingId", "")
        }

    private val appScopeFromSp: String?
        get() {
            AppLogger.i(TAG, "getAppScopeFromSP invoked!!")
            return prefs?.getString("_vpon_app_scope", null)
        }

    private val appSetIdFromSp: String?
        get() {
            AppLogger.i(TAG, "getAppSetIdFromSP invoked!!")
            return prefs?.getString("_vpon_app_set_id", null)
        }

    override fun updateGoogleAdId(): String? {
        AppLogger.i(TAG, "updateGoogleAdId invoked!!")
        val command = UpdateAdIdRunnable()
        val updateThread = Thread(command)
        updateThread.start()
        // join blocks the calling thread until run() ends, so adId holds its final value when
        // read. It stays null if the fetch failed or was skipped, and an interrupt while waiting
        // also yields null.
        try {
            updateThread.join()
            return command.adId
        } catch (e: InterruptedException) {
        }
        return null
    }

    private val limitAdTracking: Boolean
        get() {
            // The default is true both when preferences are null and when no fetch has stored the
            // flag yet.
            return prefs?.getBoolean("_vpon_limit_ad_tracking", true) ?: true
        }

    /**
     * Delegate 的Thread 板
     */
    private inner class UpdateAppScopeAndSetIdRunnable : Runnable {
        private val logTag = "UpdateAppScopeAndSetIdRunnable"

        /**
         * These fields are volatile because the Play Services success listener writes them on its
         * own callback thread, after run() has returned.
         */
        @Volatile
        private var appScope: String? = null

        @Volatile
        private var appSetId: String? = null

        override fun run() {
            AppLogger.i(logTag, "UpdateAppScopeAndSetIdRunnable invoked!!")
            AppLogger.i(logTag, "getAppSetIdThread.sp is null ? ${prefs == null}")

            try {
                Class.forName("com.google.android.gms.appset.AppSet")
            } catch (e: ClassNotFoundException) {
                AppLogger.i(logTag, "com.google.android.gms.appset.AppSet not found")
                return
            }

            AppLogger.i(logTag, "getAppSetIdThread:enter update id process...")


            // The refresh thread started by updateAppScopeAndSetId has no looper, so this check
            // passes there; calling run() directly on the main thread would do nothing.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Start an asynchronous call:
                try {
                    contextRef?.get()?.also { context ->
                        val client = AppSet.getClient(context)
                        // Registering the listener is all run() does; the id arrives
                        // asynchronously. Nothing is stored on failure, so the last-check time
                        // stays old and the next getAppSetId call tries again.
                        val appSetIdInfoTask = client.appSetIdInfo
                        appSetIdInfoTask.addOnSuccessListener { result ->
                            appScope = result.scope.toString()
                            appSetId = result.id
                            // Scope, id and check time are written in one editor, so a new check
                            // time is never stored without the id that came with it.
                            if (prefs != null && appScope != null && appSetId != null) {
                                prefs!!.edit()
                                    .putString("_vpon_app_scope", appScope)
                                    .putString("_vpon_app_set_id", appSetId)
                                    .putLong(
                                        "_vpon_app_set_id_last_check_time",
                                        System.currentTimeMillis()
                                    )
                                    .apply()
                                AppLogger.i(logTag, "UpdateAppScopeAndSetIdRunnable done")
                            } else {
                                AppLogger.i(
                                    logTag,
                                    "UpdateAppScopeAndSetIdRunnable fail"
                                )
                                AppLogger.i(
                                    logTag,
                                    "SP == null :" + (prefs == null) + " appSetId ==" + (appSetId == null)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception raised while obtaining the client or task is logged and
                    // swallowed, leaving the stored values untouched.
                    AppLogger.e(logTag, e.toString())
                }
            }
        }
    }

    /**
     * Delegate 的Thread 板
     */
    private inner class UpdateAdIdRunnable : Runnable {
        private val logTag = "UpdateAdIdRunnable"
        /**
         * updateGoogleAdId reads this after join; it stays null unless the fetch below succeeds.
         */
        @Volatile
        var adId: String? = null

        override fun run() {
            AppLogger.i(logTag, "updateAdIdThread invoked!!")
            prefs.also {
                AppLogger.i(logTag, "getAdidThread.sp is null ? ${it == null}")
            }

            try {
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            } catch (e: ClassNotFoundException) {
                val message = e.message
                if (message != null) {
                    AppLogger.i(logTag, message, e)
                }
                return
            }

            AppLogger.i(logTag, "getAdidThread:enter update AdInfo process...")
            // The fetch is skipped when the context has been collected, which leaves adId null so
            // the caller receives null.
            if (contextRef != null && contextRef!!.get() != null && Looper.myLooper() != Looper.getMainLooper()) {
                try {
                    // The advertising id is only fetched off the main thread.
                    contextRef!!.get()!!.also { context ->
                        AdvertisingIdClient.getAdvertisingIdInfo(context).apply {
                            adId = this.id
                            AppLogger.i(
                                logTag,
                                ">>>> getAdidThread.adid : $adId"
                            )
                            val isLimitTracking = this.isLimitAdTrackingEnabled
                            AppLogger.i(
                                logTag,
                                ">>>> getAdidThread.isLimitTracking ? $isLimitTracking"
                            )
                            // Only a non-null id updates the stored id, flag and check time
                            // together. Otherwise the previous values remain, and the next read
                            // still finds the update due.
                            if (prefs != null && adId != null) {
                                prefs!!.edit().putString("_vpon_advertisingId", adId)
                                    .putBoolean("_vpon_limit_ad_tracking", isLimitTracking)
                                    .putLong("_vpon_last_check_time", System.currentTimeMillis()).apply()
                                AppLogger.i(logTag, "UpdateAdIdRunnable done")
                            } else {
                                AppLogger.i(logTag, "UpdateAdIdRunnable fail")
                                AppLogger.i(
                                    logTag,
                                    "SP == null :" + (prefs == null) + " adId ==" + (adId == null)
                                )
                            }
                        }
                    }
                } catch (e: IOException) {
                    // Each listed Play Services failure is logged and leaves adId null, which
                    // updateGoogleAdId passes back as a failed fetch.
                    AppLogger.e(logTag, e.toString())
                } catch (e: GooglePlayServicesNotAvailableException) {
                    AppLogger.e(logTag, e.toString())
                } catch (e: GooglePlayServicesRepairableException) {
                    AppLogger.e(logTag, e.toString())
                } catch (e: IllegalStateException) {
                    AppLogger.e(logTag, e.toString())
                }
            }
        }
    }

    companion object {
        private val TAG = "AdIdRepository"
    }
}

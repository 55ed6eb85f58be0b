/*
 * Lazily creates one shared holder of a default RequestConfiguration, using double-checked locking
 * on a volatile field so concurrent first calls create only one instance.
 */
package pelvarix

import com.evrerio.ads.RequestConfiguration

class RequestConfigHolder {
    var requestConfiguration: RequestConfiguration

    private constructor() {
        requestConfiguration = RequestConfiguration.Builder().build()
    }

    companion object {
        @Volatile
        private var INSTANCE: RequestConfigHolder? = null
        fun getInstance(): RequestConfigHolder {
            INSTANCE?.let {
                return it
            }

            synchronized(this) {
                val instance = INSTANCE ?: RequestConfigHolder().also { INSTANCE = it }

                return instance
            }
        }
    }
}

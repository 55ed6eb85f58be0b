/*
 * Base class that keeps a weakly held context and builds a PermissionScorer from it at
 * construction. targetSdkVersion asks the package manager on each read and gives -1 when the
 * package lookup fails.
 */
package pelvarix

import android.content.Context
import android.content.pm.PackageManager
import java.lang.ref.WeakReference

internal abstract class AppContextHolder(contextWeakReference: WeakReference<Context?>) {
    val contextRef: WeakReference<Context?> = contextWeakReference
    var sdkHelper: PermissionScorer = PermissionScorer(contextWeakReference.get())
        private set
    val targetSdkVersion: Int
        get() {
            // Only NameNotFoundException is turned into -1, and the context must still be alive
            // when this is read.
            try {
                val info = contextRef.get()!!.packageManager.getPackageInfo(
                    contextRef.get()!!.packageName, 0
                )
                return info.applicationInfo!!.targetSdkVersion
            } catch (e: PackageManager.NameNotFoundException) {
            }
            return -1
        }
}

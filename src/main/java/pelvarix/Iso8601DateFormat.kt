package pelvarix

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The "Z" pattern accepts only an offset without a colon, such as "+0800".
 */
class Iso8601DateFormat(locale: Locale?) : SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale) {
    public override fun parse(source: String, pos: ParsePosition): Date? {
        // drop the colon of a "+hh:mm" zone offset so that the "Z" pattern accepts it
        val sourceWithoutColon = source.replaceFirst(":(?=[0-9]{2}$)".toRegex(), "")
        // The regex only matches a colon followed by exactly two final digits, so the colons in
        // the time are kept.
        return super.parse(sourceWithoutColon, pos)
    }
}

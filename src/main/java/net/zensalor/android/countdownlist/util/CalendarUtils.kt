/*
 * Maps calendar colors to display colors and gives today's local day number. A fixed lookup table
 * is filled once, when the object is first used, and is shared by the whole process.
 * getDisplayColor checks the table's keys, then its values. Only a color found in neither gets the
 * HSV adjustment, which darkens it if it is bright. Nothing in the shown code changes the table
 * after init.
 */
package net.zensalor.android.countdownlist.util

import java.util.TimeZone
import org.joda.time.DateTimeUtils

object CalendarUtils {
    // Maps Google Calendar colors to the colors used for display
    private val _colorMap = mutableMapOf<Int, Int>()

    init {
        _colorMap[-509406] = -2818048
        _colorMap[-370884] = -765666
        _colorMap[-35529] = -1086464
        _colorMap[-21178] = -1010944
        _colorMap[-339611] = -606426
        _colorMap[-267901] = -1784767
        _colorMap[-4989844] = -4142541
        _colorMap[-8662712] = -8604862
        _colorMap[-15292571] = -16023485
        _colorMap[-12396910] = -16738680
        _colorMap[-7151168] = -13388167
        _colorMap[-6299161] = -16540699
        _colorMap[-6306073] = -12417548
        _colorMap[-11958553] = -12627531
        _colorMap[-6644481] = -8812853
        _colorMap[-4613377] = -5005861
        _colorMap[-5997854] = -6395473
        _colorMap[-3312410] = -7461718
        _colorMap[-3365204] = -5434281
        _colorMap[-618062] = -2614432
        _colorMap[-3118236] = -1672077
        _colorMap[-5475746] = -8825528
        _colorMap[-4013374] = -10395295
        _colorMap[-3490369] = -5792882

        _colorMap[-2350809] = -2818048
        _colorMap[-18312] = -765666
        _colorMap[-272549] = -606426
        _colorMap[-11421879] = -16023485
        _colorMap[-8722497] = -13388167
        _colorMap[-12134693] = -16540699
        _colorMap[-11238163] = -12627531
        _colorMap[-5980676] = -8812853
        _colorMap[-2380289] = -7461718
        _colorMap[-30596] = -1672077
        _colorMap[-1973791] = -10395295

        _colorMap[-2883584] = -2818048
        _colorMap[-831459] = -765666
        _colorMap[-1152256] = -1086464
        _colorMap[-1076736] = -1010944
        _colorMap[-672219] = -606426
        _colorMap[-1914036] = -1784767
        _colorMap[-4208334] = -4142541
        _colorMap[-8670655] = -8604862
        _colorMap[-16089278] = -16023485
        _colorMap[-16738937] = -16738680
        _colorMap[-16606492] = -16540699
        _colorMap[-12483341] = -12417548
        _colorMap[-12624727] = -12627531
        _colorMap[-8878646] = -8812853
        _colorMap[-5071654] = -5005861
        _colorMap[-7527511] = -7461718
        _colorMap[-5500074] = -5434281
        _colorMap[-2680225] = -2614432
        _colorMap[-1737870] = -1672077
        _colorMap[-8891321] = -8825528
        _colorMap[-10263709] = -10395295
    }

    /**
     * Returns the same map instance typed as a read-only Map, so callers see every entry but
     * cannot add entries through this type.
     */
    fun getGoogleCalendarColorMap(): Map<Int, Int> {
        return _colorMap
    }


    /**
     * Results are tried in order: exact key match, then pass-through of a table value, then the
     * brightness adjustment; the input's alpha channel is carried into the adjusted color.
     */
    fun getDisplayColor(color: Int): Int {
        // A known Google palette color maps directly to its display color
        if (_colorMap.containsKey(color)) {
            return _colorMap[color]!!
        }
        // Also return it if it's already one of the colors in our map (values)
        if (_colorMap.containsValue(color)) {
            // A color that is already a display color passes through unchanged, unless it is also
            // a key, since the key check above runs first.
            return color
        }

        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(color, hsv)

        // Darken and saturate bright colors
        if (hsv[2] > 0.79f) {
            hsv[1] = minOf(hsv[1] * 1.3f, 1.0f)
            hsv[2] = hsv[2] * 0.8f
        }

        return android.graphics.Color.HSVToColor(android.graphics.Color.alpha(color), hsv)
    }

    /** Today's Julian day number in the local time zone, the zone in which the provider gives start days. */
    fun todayJulianDay(): Long =
        System.currentTimeMillis().let { now -> DateTimeUtils.toJulianDayNumber(now + TimeZone.getDefault().getOffset(now)) }
}

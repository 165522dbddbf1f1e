/*
 * Converts Julian day values into calendar fields with the usual day-number-to-date arithmetic, in
 * two independent forms. toTimestamp takes a Modified Julian Date and returns a seven-slot int
 * array indexed by the companion constants. julianToDate takes a full Julian Date and returns a
 * java.util.Date built in the default time zone. Neither method keeps state between calls.
 */
package net.zensalor.android.countdownlist.util

import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class JulianHelper {
    // calculate the month, day, year, hour, minute, second
    fun toTimestamp(mjd: Double): IntArray {
        val timestamp = IntArray(7)
        Arrays.fill(timestamp, -1)
        var a: Int
        var b: Int
        var c: Int
        var d: Int
        var e: Int
        var f: Double
        var alpha: Double
        // Adds the MJD offset to reach a Julian Date, then half a day so that the integer part
        // counts days starting at midnight; for example MJD 0.75 gives 2400001.75, so intval is
        // 2400001 and the fraction is 0.75, which the steps below turn into 1858-11-17 18:00.
        var fraction = mjd + 2400000.5 + 0.5
        var intval = Math.floor(fraction).toInt()
        fraction -= intval.toDouble()
        // The alpha correction applies only to day numbers of 2299161 and above; smaller day
        // numbers go straight into the shared steps.
        if (intval >= 2299161) {
            alpha = Math.floor((intval - 1867216.25) / 36524.25)
            intval++
            intval += alpha.toInt()
            intval -= Math.floor((alpha / 4.0)).toInt()
        }
        intval += 1524
        b = Math.floor((intval - 122.1) / 365.25).toInt()
        c = (intval.toDouble() - Math.floor(365.25 * b.toDouble())).toInt()
        d = Math.floor(c.toDouble() / 30.6001).toInt()
        e = Math.floor(30.6001 * d.toDouble()).toInt()
        timestamp[DAY] = c - e
        // d goes past 13 for January and February, which count as months 13 and 14 of the previous
        // year; that is why YEAR subtracts one less for them.
        timestamp[MONTH] = if (d < 14) (d.toDouble() - 1.0).toInt() else (d.toDouble() - 13.0).toInt()
        timestamp[YEAR] = if (timestamp[MONTH] > 2) b - 4716 else b - 4715
        a = HOURS
        // Each pass scales the leftover fraction into the next unit and keeps its floor, so the
        // hours, minutes, seconds and millis results rely on this exact index order.
        while (a <= MILLIS) {
            if (a == HOURS) fraction *= 24.0
            else if (a == MINUTES || a == SECONDS) fraction *= 60.0
            else if (a == MILLIS) fraction *= 1000.0
            f = Math.floor(fraction)
            timestamp[a] = f.toInt()
            fraction -= f
            a++
        }
        return timestamp
    }

    /**
     * Converts a Julian Date to a java date
     * - (calculate month, day, year, hour, minute)
     * @param jd the julian date
     * @return java date
     */
    fun julianToDate(jd: Double): Date {
        val date = Date()
        var w = 0.0
        var z: Double
        var c: Double
        var d: Double
        var e: Double
        var w2: Double
        var a: Double
        var b: Double
        var f: Double
        var day: Double
        var month: Double
        var year: Double
        // Uses the same arithmetic as toTimestamp, but on a full Julian Date and in doubles, with
        // day keeping the day fraction f.
        val shifted = jd + 0.5
        z = Math.floor(shifted)
        f = shifted - z
        if (z < 2299161) {
            a = z
        }
        else {
            w = Math.floor((z - 1867216.25) / 36524.25)
            a = z + 1 + w - Math.floor(w / 4)
        }
        b = a + 1524
        c = Math.floor((b - 122.1) / 365.25)
        d = Math.floor(365.25 * c)
        e = Math.floor((b - d) / 30.6001)
        day = b - d - Math.floor(30.6001 * e) + f
        month = if (e < 13.5) e - 1 else e - 13
        year = if (month > 2.5) c - 4716 else c - 4715

        // The fields are read in the default time zone, so the same jd gives different instants on
        // devices set to different zones.
        val cal = GregorianCalendar()
        cal.time = date

        // use GregorianCalendar to convert Y-M-D values
        cal.set(Calendar.DAY_OF_MONTH, day.toInt())
        // the time comes from the fractions directly; reading fields back would
        // normalize the day against the current month
        w2 = 24 * (day - day.toInt())
        cal[Calendar.HOUR_OF_DAY] = w2.toInt()
        w2 = 60 * (w2 - w2.toInt())
        cal[Calendar.MINUTE] = w2.toInt()
        // Seconds and millis are zeroed, so the result is cut to the minute; for example JD
        // 2400001.25 gives 1858-11-17 18:00 local time.
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        cal[Calendar.MONTH] = (month - 1).toInt()
        cal[Calendar.YEAR] = year.toInt()

        return cal.time
    }

    companion object {
        private const val YEAR = 0
        private const val MONTH = 1
        private const val DAY = 2
        private const val HOURS = 3
        private const val MINUTES = 4
        private const val SECONDS = 5
        private const val MILLIS = 6
    }
}

/*
 * Static helpers that format Dates in fixed US-locale patterns and turn a date string and a time
 * string into a clamped pair of display strings. Every method uses the shared class-level
 * SimpleDateFormat instances.
 */
package nz.co.ralbevel.outages.util;

import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.welveza.android.Logger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * String formatting utility methods
 */

public class DateFormatter {
    private static final String TAG = DateFormatter.class.getSimpleName();
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.US);
    private static final SimpleDateFormat DATE_SLASH_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
    /**
     * TIME_FORMAT has no space before the marker and gives 09:05PM, while TIME_12H_FORMAT gives
     * 09:05 PM.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mmaa", Locale.US);
    private static final SimpleDateFormat TIME_12H_FORMAT = new SimpleDateFormat("hh:mm aa", Locale.US);
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    public static String formatDateTime(Date date) {
        return DATE_TIME_FORMAT.format(date);
    }

    public static String formatTime(Date date) {
        return TIME_FORMAT.format(date);
    }

    public static String formatDateOrRelativeDay(Date date) {
        String formattedDate = DATE_FORMAT.format(date);

        // Counts whole days from the date to now, so 30 hours ago gives 1 and shows Yesterday, and
        // 50 hours ago gives 2 and keeps the dd/MM/yyyy form.
        Period period = new Period(new DateTime(date), new DateTime(DateTimeZone.UTC), PeriodType.days());

        // A date less than a day in the future also counts 0 and shows Today; more than a day
        // ahead gives a negative count and the plain date.
        if (period.getDays() == 0) {
            formattedDate = "Today";
        } else if (period.getDays() == 1) {
            formattedDate = "Yesterday";
        }

        return formattedDate;
    }

    public static String formatCurrentDate() {
        return DATE_FORMAT.format(Calendar.getInstance().getTime());
    }

    public static String formatCurrentTime() {
        return TIME_12H_FORMAT.format(Calendar.getInstance().getTime());
    }

    /**
     * Parses a date and time, adjusting if the resulting date is in the future. Returns the result
     * of the operation as a Pair(date, time); on a parse error the current date and time are used.
     *
     * @param dateStr dd/MM/yyyy
     * @param timeStr hh:mm aa
     * @return Pair(date, time)
     */
    public static Pair<String, String> parseDateAndTime(String dateStr, String timeStr) {
        Date now = new Date();
        Date date;
        try {
            // The two strings are joined with a space to match dd/MM/yyyy hh:mm aa, for example
            // with a time of 09:15 PM. A result later than now is clamped to now, so the pair
            // never describes the future.
            date = DATE_SLASH_TIME_FORMAT.parse(dateStr + " " + timeStr);
            if (date.after(now)) {
                date = now;
            }
        } catch (ParseException e) {
            new StringBuilder("Parse error, date=").append(dateStr).append(", time=").append(timeStr);
            Logger.error();
            date = now;
        }
        // Both halves come from the same Date, so a clamped or fallback value keeps the date and
        // the time consistent.
        return new Pair<>(DATE_FORMAT.format(date), TIME_12H_FORMAT.format(date));
    }
}

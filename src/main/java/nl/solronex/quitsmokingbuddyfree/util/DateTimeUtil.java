/*
 * Holds shared default-locale formatters, one for day-month-year dates and one for 24-hour times.
 */
package nl.solronex.quitsmokingbuddyfree.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtil {
    /**
     * MMMM prints the full month name. yyy prints the full year, as does any year count other than
     * two.
     */
    public static final String DATE_FORMAT_DD_MMM_YYYY = "dd-MMMM-yyy";
    public static final String TIME_FORMAT_HH_MM = "HH:mm";

    public static SimpleDateFormat dateFormat_DD_MMM_YYYY = new SimpleDateFormat(DATE_FORMAT_DD_MMM_YYYY,
            Locale.getDefault());

    public static SimpleDateFormat timeFormat_HH_MM = new SimpleDateFormat(TIME_FORMAT_HH_MM, Locale.getDefault());

}

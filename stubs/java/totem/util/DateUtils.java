// Stand-in for the totem framework library, written from this app's calls.
package totem.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(String pattern, long time) {
        return formatDate(pattern, new Date(time));
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}

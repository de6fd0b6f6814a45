package torvilin.com.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Network state, screen size and the date texts. The server stores and returns dates in the
 * form getDateTime gives: yyyy-MM-dd HH:mm:ss, device local time.
 */
public class ConnectionCheck {

    static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";
    private static final String SHOWN_DATE = "dd MMM yyyy, hh:mm a";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDateTime() {
        return new SimpleDateFormat(SERVER_DATE, Locale.US).format(new Date());
    }

    /**
     * The date part only, used as a per-day key.
     */
    public static String getSimpleDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * A server date (or one from getFormatedDateTime) as "5 minutes ago", "Yesterday" and so on.
     * Text that is no such date comes back unchanged.
     */
    public static String getTimeAgo(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            return dateTime;
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String covertTimeToText(String dateTime) {
        return getTimeAgo(dateTime);
    }

    /**
     * A server date as "17 Dec 2024, 01:14 PM"; text that is no such date comes back unchanged.
     */
    public static String getFormatedDateTime(String dateTime) {
        Date date = parse(dateTime);
        return date == null ? dateTime : new SimpleDateFormat(SHOWN_DATE, Locale.getDefault()).format(date);
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads a server date or a getFormatedDateTime text; null when it is neither.
     */
    static Date parse(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(dateTime);
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(SHOWN_DATE, Locale.getDefault()).parse(dateTime);
            } catch (ParseException e1) {
                return null;
            }
        }
    }
}

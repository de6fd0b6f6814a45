package torvilin.com.utility;

import android.content.Context;

import com.soltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import torvilin.com.volley.Controller;

/**
 * Text helpers shared by the screens.
 */
public class FunctionList {

    /**
     * Server category ids and their titles, in the same order. There is no id 14.
     */
    private static final String[] CATEGORY_IDS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
            "12", "13", "15", "16", "17", "18", "19", "20"};
    private static final int[] CATEGORY_TITLES = {R.string.menu_ten, R.string.menu_first, R.string.menu_second,
            R.string.menu_elevan, R.string.menu_third, R.string.menu_fifth, R.string.menu_six, R.string.menu_nine,
            R.string.menu_twelve, R.string.menu_eight, R.string.menu_thirteen, R.string.menu_fourteen,
            R.string.menu_classess, R.string.menu_news, R.string.menu_house, R.string.menu_doctor,
            R.string.menu_legal, R.string.menu_islamin, R.string.menu_job_seekers};
    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:v=|/embed/|/v/|/shorts/|youtu\\.be/)([\\w-]{11})");

    /**
     * User text as plain ASCII: each character outside printable ASCII (emoji included, as its two
     * UTF-16 units) and the backslash become a backslash, "u" and four hex digits, so any text
     * passes through form fields and JSON, and plain text stays readable as it is.
     */
    public static String getEncodedString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c < ' ' || c > '~' || c == '\\') {
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Reverses getEncodedString; a backslash that starts no such escape stays as it is.
     */
    public static String getDecodedString(String text) {
        if (text == null) {
            return null;
        }
        Matcher escape = ESCAPE.matcher(text);
        StringBuffer out = new StringBuffer(text.length());
        while (escape.find()) {
            escape.appendReplacement(out, "");
            out.append((char) Integer.parseInt(escape.group(1), 16));
        }
        escape.appendTail(out);
        return out.toString();
    }

    /**
     * The URL as https, then through the server setting (Controller.urlRewriter), as the requests go.
     */
    public static String getHttpsUrl(String url) {
        if (url != null && !url.contains("https")) {
            url = url.replace("http", "https");
        }
        return url == null ? null : Controller.urlRewriter.rewriteUrl(url);
    }

    /**
     * The 11-character id of a YouTube link (watch?v=, youtu.be/, embed/, v/ or shorts/), or null.
     */
    public static String getYouTubeId(String url) {
        Matcher matcher = YOUTUBE_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static List<String> getCategory(Context context) {
        List<String> titles = new ArrayList<>();
        for (int title : CATEGORY_TITLES) {
            titles.add(context.getString(title));
        }
        return titles;
    }

    /**
     * The titles of a comma list of category ids joined by ", "; unknown ids are left out.
     */
    public static String getCategoryName(Context context, String categoryIds) {
        StringBuilder names = new StringBuilder();
        for (String id : categoryIds.split(",")) {
            int index = Arrays.asList(CATEGORY_IDS).indexOf(id.trim());
            if (index >= 0) {
                names.append(names.length() == 0 ? "" : ", ").append(context.getString(CATEGORY_TITLES[index]));
            }
        }
        return names.toString();
    }

    /**
     * A server date as MM-dd-yyyy hh:mm:ss AM/PM; text that is no server date comes back unchanged.
     */
    public static String parseDateToMM_dd_yyyy_hh_mm_ss(String dateTime) {
        Date date = ConnectionCheck.parse(dateTime);
        return date == null ? dateTime : new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US).format(date);
    }
}

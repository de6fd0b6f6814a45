package torvilin.com.volley;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application class. It holds the app-wide context and the request queue that the form
 * requests go through.
 */
public class Controller extends Application {

    public static final String TAG = Controller.class.getSimpleName();
    public static Context context;
    private static Controller instance;
    private RequestQueue requestQueue;

    /**
     * Points every request at the server named by the system property "soltavan.server" (for
     * example http://127.0.0.1:8081) by replacing the scheme, host and port of its URL. The
     * property is read per request; when it is unset the URL is left as written. Picture URLs
     * pass through it too (FunctionList.getHttpsUrl).
     */
    public static final HurlStack.UrlRewriter urlRewriter = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String url) {
            String server = System.getProperty("soltavan.server");
            int host = url.indexOf("://");
            if (server == null || server.isEmpty() || host < 0) {
                return url;
            }
            int path = url.indexOf('/', host + 3);
            return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static synchronized Controller getInstance() {
        return instance;
    }

    /**
     * Callers queue from worker threads too, so the queue is created under the lock on first use.
     */
    public synchronized <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(urlRewriter));
        }
        requestQueue.add(request);
    }

    /**
     * The key click sound, as the like button plays it.
     */
    public static void playSound() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.playSoundEffect(AudioManager.FX_KEY_CLICK, 0.75f);
    }
}

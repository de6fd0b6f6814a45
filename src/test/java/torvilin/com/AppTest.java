package torvilin.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.soltavan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.ObjIntConsumer;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import stubserver.BackendServer;
import torvilin.com.register.Splash;
import torvilin.com.soltavan.MainActivity;
import torvilin.com.utility.FunctionList;

/**
 * Runs the app under Robolectric against the stand-in backend (stubs/server), started afresh for
 * each test on a free port of this machine, with the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The password of the users that otherUser registers. */
    protected static final String OTHER_PASSWORD = "pass12";
    protected BackendServer server;
    private HttpServer broken;

    @Before
    public void startBackend() throws Exception {
        // FileProvider keeps its paths in a static map: a device starts each run afresh, while the
        // tests share the classes, so forget the paths of the last test's files folder.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        server = BackendServer.start();
        System.setProperty("soltavan.server", server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        if (broken != null) broken.stop(0);
        System.clearProperty("soltavan.server");
        System.clearProperty("soltavan.admins");
    }

    /** The server can't be reached (the app is pointed at a closed port of this machine) until serverBack. */
    protected static void serverDown() {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("soltavan.server", "http://127.0.0.1:" + closed.getLocalPort());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Until serverBack, every request is answered with a server's error page (HTTP 200, not JSON). */
    protected void serverBroken() {
        try {
            if (broken == null) {
                broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                broken.createContext("/", ex -> {
                    byte[] page = "<b>Fatal error</b>: database is down".getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders(200, page.length);
                    ex.getResponseBody().write(page);
                    ex.close();
                });
                broken.start();
            }
            System.setProperty("soltavan.server", "http://127.0.0.1:" + broken.getAddress().getPort());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app reaches the stand-in backend again. */
    protected void serverBack() {
        System.setProperty("soltavan.server", server.baseUrl());
    }

    /** Runs the main looper, letting Volley's threads answer, until the condition holds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while (delayed posts, answers that are not awaited). */
    public static void settle() {
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The app's start: Splash, its language dialog answered with English, then the screen it opens. */
    protected static Activity startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.lan_en).performClick();
            dialog.findViewById(R.id.proceed).performClick();
        }
        return next(splash);
    }

    /**
     * Builds and resumes the next screen the app started, as the system would; system requests
     * (such as permission prompts) on the way are passed over.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = nextScreen(from);
        try {
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return (T) Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent of the next screen of this app that was started. */
    public static Intent nextScreen(Activity from) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether a screen of this app was started since the last look. */
    public static boolean startedScreen(Activity from) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return true;
        }
        return false;
    }

    /** A small PNG picture whose pixels differ from place to place. */
    protected static byte[] picture() {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) image.setRGB(x, y, x * 6 << 16 | y * 8 << 8 | 0x80);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return png.toByteArray();
    }

    /** Waits for the image loader to put a picture into the view, then checks it has the PNG's pixels. */
    public static void assertShows(byte[] png, ImageView view) throws Exception {
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        BufferedImage expected = ImageIO.read(new ByteArrayInputStream(png));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(expected.getWidth(), shown.getWidth());
        assertEquals(expected.getHeight(), shown.getHeight());
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) assertEquals(expected.getRGB(x, y), shown.getPixel(x, y));
        }
    }

    /** Scrolls the list to its end in small steps, as a finger would, handing each row shown on the way and its position to the check. */
    public static void scrollThrough(RecyclerView list, ObjIntConsumer<View> check) {
        for (int step = 0; step < 1000; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                if (position >= 0) check.accept(list.getChildAt(i), position);
            }
            if (!list.canScrollVertically(1)) return;
            list.scrollBy(0, 40);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** Registers a new user through the app's start, Login and FirstPage; returns MainActivity. */
    protected static MainActivity register(String name, String number, String password) {
        Activity login = startApp();
        click(login, R.id.txtRegister);
        Activity first = next(login);
        type(first, R.id.edtName, name);
        type(first, R.id.edtNumber, number);
        type(first, R.id.edtPassword, password);
        click(first, R.id.btnSubmit);
        return next(first);
    }

    /** Logs in through the app's start and Login; returns MainActivity. */
    protected static MainActivity logIn(String number, String password) {
        Activity login = startApp();
        type(login, R.id.edtNumber, number);
        type(login, R.id.edtPassword, password);
        click(login, R.id.btnSubmit);
        return next(login);
    }

    /** Registers another user straight at the backend, as that user's phone would; returns the id. */
    protected String otherUser(String name, String number) {
        String answer = post("registration.php", "name", FunctionList.getEncodedString(name), "number", number,
                "password", OTHER_PASSWORD, "datetime", "2026-12-01 10:00:00");
        try {
            return new JSONObject(answer).getJSONArray("body").getJSONObject(0).getString("user_id");
        } catch (Exception e) {
            throw new AssertionError(answer, e);
        }
    }

    /**
     * Posts a form to the stand-in backend as another phone running the app would, for data that
     * other users make; returns the answer's text.
     */
    protected String post(String endpoint, String... keysAndValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(keysAndValues[i], StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/" + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

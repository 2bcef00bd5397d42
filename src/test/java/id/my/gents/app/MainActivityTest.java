/*
 * Robolectric tests drive MainActivity through its WebView's two JavaScript interfaces and check
 * the launcher icon aliases and the Google sign-in handoff. A local HTTP server started once for
 * the class answers the icon config request. Its URL goes into the gents.config_url property, and
 * the per-test status and body fields decide its answer. start() builds the activity and blocks
 * until the server has counted a new request. The helpers call interface methods by reflection and
 * then idle the main looper, so that work posted there runs before the checks.
 */
package id.my.gents.app;

import static android.content.pm.PackageManager.*;
import static android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The icon config server on this machine that each start's sync asks.
    private static final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the server's handler thread reads status and body while the test thread
     * writes them.
     */
    private static volatile int status;
    private static volatile String body;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is counted in chars, which matches the byte count only because every body
            // here is ASCII.
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
            // Counted only after the exchange closes, so when start() sees the count rise the
            // answer has already been sent.
            requests.incrementAndGet();
        });
        server.start();
        System.setProperty("gents.config_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app_config.json");
    }

    @Before
    public void resetConfigServer() {
        // Defaults to 404 so that tests which ignore the sync leave every alias untouched; the
        // body still names v5, so setting status to 200 alone makes the remote icon v5.
        status = 404;
        body = "{\"active_icon\":\"v5\"}";
    }

    @Test
    public void startShowsTheWebViewWithBothBridgesAndStartsTheSync() throws Exception {
        MainActivity activity = start();
        assertNotNull(webView(activity).getJavascriptInterface("AndroidGoogleAuth"));
        assertNotNull(webView(activity).getJavascriptInterface("AndroidAppIcon"));
        assertEquals(LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // MATCH_DISABLED_COMPONENTS is needed because the alias may be disabled, and then the
        // lookup would not find it.
        ComponentName alias = new ComponentName(activity, "id.my.gents.app.IconV11");
        assertEquals(MainActivity.class.getName(),
                activity.getPackageManager().getActivityInfo(alias, MATCH_DISABLED_COMPONENTS).targetActivity);
    }

    @Test
    public void signInSendsTheEscapedIdTokenToThePageAndNothingWhenCancelled() throws Exception {
        Intent result = new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "ab'cd");
        // The quote in the token comes back backslash-escaped, so the token stays inside the
        // JavaScript string literal.
        assertEquals("if(window.handleGoogleNativeToken){window.handleGoogleNativeToken('ab\\'cd');}",
                signIn(Activity.RESULT_OK, result));
        // A cancelled result makes the page run nothing, so no JavaScript was evaluated at all.
        assertNull(signIn(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void setIconEnablesOnlyItsAliasAndGetIconReadsTheSavedKey() throws Exception {
        MainActivity activity = start();
        assertEquals("default", call(activity, "getIcon"));
        call(activity, "setIcon", "v3");
        assertOnlyEnabled(activity, "IconV3");
        assertEquals("v3", call(activity, "getIcon"));
        // v12 has no alias of its own, so IconDefault is switched on, yet the key saved and read
        // back is still "v12".
        call(activity, "setIcon", "v12");
        assertOnlyEnabled(activity, "IconDefault");
        assertEquals("v12", call(activity, "getIcon"));
    }

    @Test
    public void syncAppliesAndSavesTheRemoteIconOrDefaultWhenAbsent() throws Exception {
        status = 200;
        MainActivity activity = start();
        // The sync applies its answer off the test thread, so this polls until the saved key
        // changes.
        waitFor(() -> "v5".equals(call(activity, "getIcon")));
        assertOnlyEnabled(activity, "IconV5");
        // The status stays 200; an answer without active_icon must reset the icon to default.
        body = "{}";
        MainActivity next = start();
        waitFor(() -> "default".equals(call(next, "getIcon")));
        assertOnlyEnabled(next, "IconDefault");
    }

    @Test
    public void syncChangesNothingOnANon200AnswerOrBadJson() throws Exception {
        // The first pass keeps the valid v5 body behind a 404, and the second sends truncated JSON
        // with a 200.
        for (int answer : new int[] {404, 200}) {
            status = answer;
            body = answer == 404 ? body : "{active_icon";
            MainActivity activity = start();
            // No change is expected, so there is nothing to poll for; the sleep gives a wrong
            // change time to show.
            Thread.sleep(300);
            assertOnlyEnabled(activity, null);
            assertEquals("default", call(activity, "getIcon"));
        }
    }

    /** Starts MainActivity as Android does and waits until its icon sync has asked the server. */
    private static MainActivity start() throws Exception {
        int before = requests.get();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> requests.get() > before);
        return activity;
    }

    private static ShadowWebView webView(MainActivity activity) {
        return shadowOf(activity.getBridge().getWebView());
    }

    /** Calls signIn() from the page, answers the sign-in screen and returns what the page ran. */
    private static String signIn(int resultCode, Intent result) throws Exception {
        MainActivity activity = start();
        Object auth = webView(activity).getJavascriptInterface("AndroidGoogleAuth");
        auth.getClass().getMethod("signIn").invoke(auth);
        // Runs what signIn() posted to the main looper, which starts the sign-in activity for a
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        // Hands the started intent back with the chosen result, as if the sign-in screen had
        // finished.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
        return webView(activity).getLastEvaluatedJavascript();
    }

    /** Calls getIcon() or setIcon(key) on the page's AndroidAppIcon and runs what it posted. */
    private static Object call(MainActivity activity, String method, String... key) {
        Object icon = webView(activity).getJavascriptInterface("AndroidAppIcon");
        try {
            Object result = key.length == 0 ? icon.getClass().getMethod(method).invoke(icon)
                    : icon.getClass().getMethod(method, String.class).invoke(icon, key[0]);
            shadowOf(Looper.getMainLooper()).idle();
            return result;
        } catch (ReflectiveOperationException e) {
            // The check is wrapped as unchecked so that the BooleanSupplier lambdas passed to
            // waitFor can call this helper.
            throw new AssertionError(e);
        }
    }

    /** Checks all twelve aliases: only {@code enabled} on, or none set when it is null. */
    private static void assertOnlyEnabled(MainActivity activity, String enabled) {
        // Index 0 is IconDefault and 1 to 11 are IconV1 to IconV11, which makes twelve aliases.
        for (int i = 0; i <= 11; i++) {
            String alias = i == 0 ? "IconDefault" : "IconV" + i;
            // DEFAULT means the activity never set this alias, so it keeps its manifest state.
            int expected = enabled == null ? COMPONENT_ENABLED_STATE_DEFAULT
                    : alias.equals(enabled) ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED;
            ComponentName component = new ComponentName(activity, "id.my.gents.app." + alias);
            assertEquals(alias, expected, activity.getPackageManager().getComponentEnabledSetting(component));
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

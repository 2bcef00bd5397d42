/*
 * Connects a Capacitor web view to native Google sign-in and to a switchable launcher icon.
 * onCreate builds the sign-in client and registers a result launcher. It then exposes two
 * JavaScript objects, AndroidGoogleAuth and AndroidAppIcon, on the bridge web view, and the
 * launcher callback passes the ID token back into the page through window.handleGoogleNativeToken.
 * Icon state lives in one SharedPreferences key that is shared by the JavaScript setter and getter
 * and by a background sync that fetches a JSON config when the activity is created. Both the
 * setter and the sync call applyAppIconAlias, which enables one activity alias and disables the
 * rest.
 */
package id.my.gents.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.getcapacitor.BridgeActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MainActivity extends BridgeActivity {

    /**
     * Read once when the class loads, from a system property, with the literal URL used when the
     * property is unset.
     */
    private static final String CONFIG_URL = System.getProperty("gents.config_url", "https://config.example/app_config.json");
    /**
     * These are the preference file and key used by setIcon, getIcon and syncDynamicAppIcon; a
     * missing value reads as "default".
     */
    private static final String PREFS_NAME = "gents_icon_prefs";
    private static final String KEY_ACTIVE_ICON = "active_icon";
    private static final String GOOGLE_WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com";

    private GoogleSignInClient googleSignInClient;
    private ActivityResultLauncher<Intent> googleSignInLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Terapkan tampilan layar penuh (Edge-to-Edge)
        EdgeToEdge.enable(this);

        // Requesting an ID token with the web client ID is what lets getIdToken return a token in
        // the result callback below.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GOOGLE_WEB_CLIENT_ID)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Registered during onCreate because result launchers must be registered before the
        // activity starts; signIn only launches it later.
        googleSignInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // getResult throws ApiException when sign-in is cancelled or fails, and the
                    // catch then leaves the page untouched.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                    try {
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        if (account != null && account.getIdToken() != null) {
                            // The token goes into a single-quoted JavaScript string literal, so
                            // single quotes are backslash-escaped first.
                            String idToken = account.getIdToken().replace("'", "\\'");
                            runOnUiThread(() -> {
                                if (getBridge() != null && getBridge().getWebView() != null) {
                                    // The script checks that window.handleGoogleNativeToken exists
                                    // before calling it, so a page without the handler drops the
                                    // token.
                                    getBridge().getWebView().evaluateJavascript("if(window.handleGoogleNativeToken){window.handleGoogleNativeToken('" + idToken + "');}", null);
                                }
                            });
                        }
                    } catch (ApiException e) {
                        // Gagal login native
                    }
                }
        );

        // Interface JavaScript untuk login dan ikon aplikasi
        if (getBridge() != null && getBridge().getWebView() != null) {
            // JavaScript interface methods are called on a WebView background thread, which is why
            // the work is posted with runOnUiThread.
            getBridge().getWebView().addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void signIn() {
                    runOnUiThread(() -> {
                        if (googleSignInClient != null && googleSignInLauncher != null) {
                            // Signing out first makes each call show the account chooser instead
                            // of reusing the last account; the launch waits until sign-out
                            // completes, whether it succeeded or not.
                            googleSignInClient.signOut().addOnCompleteListener(t -> 
                                googleSignInLauncher.launch(googleSignInClient.getSignInIntent())
                            );
                        }
                    });
                }
            }, "AndroidGoogleAuth");

            getBridge().getWebView().addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void setIcon(String iconKey) {
                    // The alias is applied before the raw key is saved, so an unknown key such as
                    // "v12" enables IconDefault but still stores "v12" for getIcon.
                    runOnUiThread(() -> {
                        applyAppIconAlias(iconKey);
                        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        prefs.edit().putString(KEY_ACTIVE_ICON, iconKey).apply();
                    });
                }

                @JavascriptInterface
                public String getIcon() {
                    // Runs on the calling thread and returns "default" when nothing has been
                    // stored.
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    return prefs.getString(KEY_ACTIVE_ICON, "default");
                }
            }, "AndroidAppIcon");
        }

        syncDynamicAppIcon();
    }

    private void syncDynamicAppIcon() {
        // Network work runs on a plain background thread, and any exception is swallowed, leaving
        // the current icon unchanged.
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                // Parameter waktu agar respons tidak diambil dari cache
                URL url = new URL(CONFIG_URL + "?t=" + System.currentTimeMillis());
                conn = (HttpURLConnection) url.openConnection();
                // Each phase, connecting and reading, gives up after 4000 ms of waiting.
                conn.setConnectTimeout(4000);
                conn.setReadTimeout(4000);
                conn.setRequestMethod("GET");

                int status = conn.getResponseCode();
                // Only HTTP 200 is processed; any other status leaves preferences and aliases as
                // they were.
                if (status == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // readLine drops line breaks, so lines are joined with no separator,
                            // which still parses because newlines between JSON tokens are
                            // insignificant.
                            sb.append(line);
                        }
                    }

                    JSONObject json = new JSONObject(sb.toString());
                    // A config without active_icon yields "default", which switches the app back
                    // to the default alias.
                    String targetIcon = json.optString("active_icon", "default");

                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    String currentIcon = prefs.getString(KEY_ACTIVE_ICON, "default");

                    // The comparison is against the stored key, not the enabled alias. With "v2"
                    // stored, a remote "v2" does nothing, while a remote "v3" switches the aliases
                    // and saves "v3".
                    if (!targetIcon.equals(currentIcon)) {
                        applyAppIconAlias(targetIcon);
                        prefs.edit().putString(KEY_ACTIVE_ICON, targetIcon).apply();
                    }
                }
            } catch (Exception e) {
                // Gagal sinkronisasi ikon, abaikan
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Maps the key to an alias class in the app package; an unmatched key, including null, falls
     * back to IconDefault.
     */
    private void applyAppIconAlias(String iconKey) {
        String pkg = getPackageName();
        PackageManager pm = getPackageManager();

        String[][] aliases = {
            {"default", pkg + ".IconDefault"},
            {"v1", pkg + ".IconV1"},
            {"v2", pkg + ".IconV2"},
            {"v3", pkg + ".IconV3"},
            {"v4", pkg + ".IconV4"},
            {"v5", pkg + ".IconV5"},
            {"v6", pkg + ".IconV6"},
            {"v7", pkg + ".IconV7"},
            {"v8", pkg + ".IconV8"},
            {"v9", pkg + ".IconV9"},
            {"v10", pkg + ".IconV10"},
            {"v11", pkg + ".IconV11"}
        };

        String activeCls = pkg + ".IconDefault";
        for (String[] pair : aliases) {
            if (pair[0].equals(iconKey)) {
                activeCls = pair[1];
                break;
            }
        }

        // Aktifkan hanya alias yang dipilih, nonaktifkan sisanya
        for (String[] pair : aliases) {
            // Every alias is written on each call, so exactly one ends up enabled: key "v3"
            // enables pkg.IconV3 and disables the other eleven. DONT_KILL_APP keeps the running
            // process alive.
            int targetState = pair[1].equals(activeCls) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            pm.setComponentEnabledSetting(
                new ComponentName(pkg, pair[1]),
                targetState,
                PackageManager.DONT_KILL_APP
            );
        }
    }
}

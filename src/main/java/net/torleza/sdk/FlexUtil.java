/*
 * Static helpers for an offerwall web page. They give the server URL (a system property can
 * override it) and test whether a page shares that URL's origin. They build form-encoded bodies,
 * turn page callbacks and button actions into loadable "javascript:" URLs, and read device
 * identifiers, each of which returns "" when unavailable. A "flex_sdk" preferences file keeps a
 * Google account and a JSON array of CPI entries: insertCpi adds entries, and checkInstalledCpi
 * reports installed ones to the server's "cpi" path with a background POST and then drops them.
 */
package net.torleza.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class FlexUtil {

    public static final String accountChooserText = "오퍼월 이용을 위해 구글 계정을 선택해 주세요.";
    public static final String permissionDeniedMessage = "권한이 허용되지 않아 오퍼월을 이용할 수 없습니다.";

    private static final String OFFERWALL_URL_PROPERTY = "torleza.offerwall.url";
    private static final String DEFAULT_OFFERWALL_URL = "https://api.torleza.example/offerwall/";
    private static final String PREFS = "flex_sdk";
    private static final String KEY_GOOGLE = "google_account";
    private static final String KEY_CPI = "cpi_list";
    private static final UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);

    private FlexUtil() {
    }

    public static String getOfferwallUrl() {
        // Read on every call, so setting the property takes effect on the next lookup.
        return System.getProperty(OFFERWALL_URL_PROPERTY, DEFAULT_OFFERWALL_URL);
    }

    // Pages of the offerwall server's own origin (scheme, host and port), the ones given the flexjs bridge.
    public static boolean isOfferwallPage(String url) {
        // Only the scheme and the encoded authority are compared, ignoring case; the path is
        // ignored. The authority includes any port. So the same host over http, or with a port the
        // configured URL lacks, is not an offerwall page, and a URL without a scheme never
        // matches.
        Uri page = Uri.parse(url);
        Uri offerwall = Uri.parse(getOfferwallUrl());
        return offerwall.getScheme().equalsIgnoreCase(page.getScheme())
                && offerwall.getEncodedAuthority().equalsIgnoreCase(page.getEncodedAuthority());
    }

    public static String buildPostData(Context context, String userKey, String screenMode, String flexCode) {
        // Keys go out in this order; formData URL-encodes each value and turns a null into an
        // empty value.
        return formData("userkey", userKey, "screenmode", screenMode, "flexcode", flexCode, "package", context.getPackageName());
    }

    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give "no".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "no";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "etc";
        }
    }

    public static String getBackKeyUrl() {
        // These are scripts the WebView runs in the current page when they are loaded as URLs, so
        // the page must define the named functions.
        return "javascript:onBackKey()";
    }

    public static String getPauseUrl() {
        return "javascript:onPause()";
    }

    public static String getResumeUrl() {
        return "javascript:onResume()";
    }

    public static String getPermissionGrantedUrl() {
        return "javascript:onPermissionGranted()";
    }

    public static String getPermissionDeniedUrl() {
        return "javascript:onPermissionDenied()";
    }

    public static String getAlertUrl(String url) {
        return toLoadableUrl(url);
    }

    public static String getPrimaryButtonUrl(String url) {
        return toLoadableUrl(url);
    }

    public static String getSecondaryButtonUrl(String url) {
        return toLoadableUrl(url);
    }

    public static String getTertiaryButtonUrl(String url) {
        return toLoadableUrl(url);
    }

    // A button carries either a URL (with a scheme) or a script for the page.
    private static String toLoadableUrl(String url) {
        // Text with a scheme passes unchanged; other text is prefixed, so "close()" becomes
        // "javascript:close()". Uri.parse takes everything before the first colon as the scheme,
        // so any script containing a colon, such as "f('a:b')", passes through without the prefix.
        return Uri.parse(url).getScheme() != null ? url : "javascript:" + url;
    }

    public static String getAdid(Context context) {
        try {
            // Blocks for a round trip to the ad ID service; any failure, and a null ID, both yield
            // "".
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUniqAid(Context context) {
        // A null from the settings provider becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUniqImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26, and older releases use getDeviceId. A SecurityException
            // without the phone permission, a missing TelephonyManager, or a null ID all give "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static String getUniqEmail(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
            // Only the first Google account is returned. No account, or an error while reading
            // accounts, gives "".
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserSerial(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // The serial of the current user profile as a decimal string, or "" when there is no
        // UserManager.
        return um == null ? "" : String.valueOf(um.getSerialNumberForUser(Process.myUserHandle()));
    }

    public static String getWidevineInfo(String kind) {
        MediaDrm drm = null;
        try {
            // Any kind other than "level" returns the deviceUniqueId bytes as single-line base64.
            // Throwable is caught, so a device without this DRM scheme gives "" instead of
            // failing.
            drm = new MediaDrm(WIDEVINE_UUID);
            if ("level".equals(kind)) {
                String level = drm.getPropertyString("securityLevel");
                return level == null ? "" : level;
            }
            return Base64.encodeToString(drm.getPropertyByteArray("deviceUniqueId"), Base64.NO_WRAP);
        } catch (Throwable e) {
            return "";
        } finally {
            // Closes the DRM session whether or not a value was read.
            if (drm != null) {
                drm.close();
            }
        }
    }

    public static String someAction(Context context, String mode, String value1, String value2) {
        // Unknown modes, and the modes that only act or write, return "".
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        switch (mode) {
            case "toast":
                Toast.makeText(context, value1, Toast.LENGTH_SHORT).show();
                return "";
            case "google":
                prefs.edit().putString(KEY_GOOGLE, value1).apply();
                return "";
            case "get_google":
                return prefs.getString(KEY_GOOGLE, "");
            case "get_cpi":
                // The "[]" default lets savedCpi parse a list even before anything has been
                // stored.
                return prefs.getString(KEY_CPI, "[]");
            default:
                return "";
        }
    }

    /**
     * synchronized on the class, so this method and checkInstalledCpi never interleave their
     * read-modify-write of the list. For example, if saved is [A, B], inserting A again gives [B,
     * A']: the older entry for the same package is dropped and the new one goes last.
     */
    public static synchronized void insertCpi(Context context, String value, String packageName, String flexCode) {
        try {
            JSONArray kept = new JSONArray();
            JSONArray saved = savedCpi(context);
            for (int i = 0; i < saved.length(); i++) {
                if (!packageName.equals(saved.getJSONObject(i).getString("package"))) {
                    kept.put(saved.getJSONObject(i));
                }
            }
            kept.put(new JSONObject().put("value", value).put("package", packageName).put("flexcode", flexCode));
            saveCpi(context, kept);
        } catch (JSONException e) {
            Log.e("FlexUtil", "insertCpi", e);
        }
    }

    // Reports each saved CPI package that is now installed to the offerwall server, and drops it.
    public static synchronized void checkInstalledCpi(FlexOfferwall offerwall) {
        try {
            JSONArray kept = new JSONArray();
            // The offerwall serves as the Context for both the preferences and the package
            // lookups.
            JSONArray saved = savedCpi(offerwall);
            for (int i = 0; i < saved.length(); i++) {
                JSONObject cpi = saved.getJSONObject(i);
                // An installed entry is reported with the offerwall's userKey and left out of the
                // kept list, while uninstalled ones wait for a later check. An entry is removed as
                // soon as its report starts, and the report's outcome is only logged.
                if (isInstalled(offerwall, cpi.getString("package"))) {
                    report(formData("value", cpi.getString("value"), "package", cpi.getString("package"),
                            "flexcode", cpi.getString("flexcode"), "userkey", offerwall.userKey));
                } else {
                    kept.put(cpi);
                }
            }
            saveCpi(offerwall, kept);
        } catch (JSONException e) {
            Log.e("FlexUtil", "checkInstalledCpi", e);
        }
    }

    private static JSONArray savedCpi(Context context) throws JSONException {
        // Reading through someAction keeps the "[]" default in one place.
        return new JSONArray(someAction(context, "get_cpi", "", ""));
    }

    private static void saveCpi(Context context, JSONArray list) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CPI, list.toString()).apply();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags of 0 are enough because only existence matters; NameNotFoundException means
            // the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void report(final String body) {
        // One new thread per report, so the caller, even on the main thread, never waits on the
        // network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Resolved against the configured URL: a base path ending in "/offerwall/"
                    // gives "/offerwall/cpi", while "/offerwall" without the slash gives "/cpi".
                    connection = (HttpURLConnection) new URL(new URL(getOfferwallUrl()), "cpi").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // Reading the response code completes the exchange; the code is only logged.
                    Log.i("FlexUtil", "cpi report: " + connection.getResponseCode());
                } catch (Exception e) {
                    Log.e("FlexUtil", "cpi report failed", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "flex-cpi-report").start();
    }

    /**
     * Takes alternating keys and values, so the argument count must be even. Keys are written as
     * given; values are URL-encoded as UTF-8, with null written as "". For example, ("userkey", "a
     * b", "package", null) gives "userkey=a+b&package=".
     */
    private static String formData(String... pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}

package net.torleza.sdk;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import java.util.Objects;

public class FlexOfferwall extends AppCompatActivity implements InstallReferrerStateListener {

    public String userKey;
    public String flexCode;
    public String screenMode;
    public View loadingView;
    public WebView webView;
    public BroadcastReceiver packageReceiver;
    public InstallReferrerClient analyticsTracker;
    public static Handler mainHandler = new Handler();
    public boolean exitArmed = false;
    public long closeClickTime = 0;
    public long closePromptTime = 0;

    public class JsBridge {
        public final FlexOfferwall offerwall = FlexOfferwall.this;

        @JavascriptInterface
        public void alert(String message, String confirmLabel, String confirmUrl) {
            FlexOfferwall.mainHandler.post(new AlertRunnable(this, message, confirmLabel, confirmUrl));
        }

        @JavascriptInterface
        public String checkPermission() {
            return (Build.VERSION.SDK_INT >= 23 && (checkSelfPermission("android.permission.GET_ACCOUNTS") != 0 || checkSelfPermission("android.permission.READ_PHONE_STATE") != 0)) ? "no" : "ok";
        }

        @JavascriptInterface
        public void checkPermissionAction() {
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission("android.permission.GET_ACCOUNTS") != 0) {
                    requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                } else if (checkSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                    requestPermissions(new String[]{"android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                }
            }
        }

        @JavascriptInterface
        public void closeWindow(final String value, final String str2) {
            FlexOfferwall.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String str3 = value;
                    str3.hashCode();
                    if (!str3.equals("close")) {
                        if (str3.equals("exit")) {
                            FlexOfferwall.this.finish();
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            return;
                        }
                        FlexOfferwall.this.finish();
                        return;
                    }
                    // A second "close" within two seconds of the prompt exits the app.
                    FlexOfferwall flexOfferwall = FlexOfferwall.this;
                    flexOfferwall.closeClickTime = System.currentTimeMillis();
                    FlexOfferwall flexOfferwall2 = FlexOfferwall.this;
                    if (flexOfferwall2.closeClickTime - flexOfferwall2.closePromptTime > 2000) {
                        flexOfferwall2.exitArmed = false;
                    }
                    FlexOfferwall flexOfferwall3 = FlexOfferwall.this;
                    if (flexOfferwall3.exitArmed) {
                        flexOfferwall3.finish();
                        System.exit(0);
                        return;
                    }
                    flexOfferwall3.exitArmed = true;
                    flexOfferwall3.closePromptTime = System.currentTimeMillis();
                    FlexUtil.someAction(FlexOfferwall.this, "toast", str2, "");
                }
            });
        }

        @JavascriptInterface
        public void confirm(String str, String str2, String value, String str3, String str4) {
            FlexOfferwall.mainHandler.post(new ConfirmRunnable(this, str, str2, value, str3, str4));
        }

        @JavascriptInterface
        public void confirm_three(String str, String str2, String value, String str3, String str4, String str5, String str6) {
            FlexOfferwall.mainHandler.post(new ConfirmThreeRunnable(this, str, str2, value, str3, str4, str5, str6));
        }

        @JavascriptInterface
        public String get_adid() {
            return FlexUtil.getAdid(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String getWidevine() {
            return FlexUtil.getWidevineInfo("widevine");
        }

        @JavascriptInterface
        public String getWidevineLevel() {
            return FlexUtil.getWidevineInfo("level");
        }

        @JavascriptInterface
        public void insert_cpi(String value, String packageName, String flexCode) {
            FlexUtil.insertCpi(FlexOfferwall.this, value, packageName, flexCode);
        }

        @JavascriptInterface
        public void outlink(String url) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            FlexOfferwall.this.startActivity(intent);
        }

        @JavascriptInterface
        public void send_googleEmail() {
            FlexOfferwall.this.chooseGoogleAccount(FlexUtil.accountChooserText);
        }

        @JavascriptInterface
        public void send_permission() {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", FlexOfferwall.this.getPackageName(), null));
            FlexOfferwall.this.startActivity(intent);
        }

        @JavascriptInterface
        public void share_link(String str, String str2, String str3) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT", str2);
            intent.putExtra("android.intent.extra.TEXT", str3);
            FlexOfferwall.this.startActivity(Intent.createChooser(intent, str));
        }

        @JavascriptInterface
        public String some_action(String mode, String value1, String value2) {
            return FlexUtil.someAction(FlexOfferwall.this, mode, value1, value2);
        }

        @JavascriptInterface
        public String uniq_aid() {
            return FlexUtil.getUniqAid(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String uniq_email() {
            return FlexUtil.getUniqEmail(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String uniq_imei() {
            return FlexUtil.getUniqImei(FlexOfferwall.this);
        }

        @JavascriptInterface
        public String user_serial() {
            return FlexUtil.getUserSerial(FlexOfferwall.this);
        }

        public class AlertRunnable implements Runnable {
            public final FlexOfferwall.JsBridge bridge;
            public final String html;
            public final String label;
            public final String url;

            public AlertRunnable(FlexOfferwall.JsBridge bridge, String html, String label, String url) {
                this.bridge = bridge;
                this.html = html;
                this.label = label;
                this.url = url;
            }

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(bridge.offerwall);
                builder.setMessage(Html.fromHtml(html));
                builder.setCancelable(false);
                builder.setNegativeButton(label, new AlertClickListener(this));
                builder.show();
            }

            public class AlertClickListener implements DialogInterface.OnClickListener {

                public final AlertRunnable runnable;

                public AlertClickListener(AlertRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (!runnable.url.equals("")) {
                        WebView webView = runnable.bridge.offerwall.webView;
                        if (webView != null) {
                            webView.loadUrl(FlexUtil.getAlertUrl(runnable.url));
                        }
                    }
                    dialogInterface.cancel();
                }
            }
        }

        public class ConfirmRunnable implements Runnable {
            public final FlexOfferwall.JsBridge bridge;
            public final String html;
            public final String primaryUrl;
            public final String primaryLabel;
            public final String secondaryUrl;
            public final String secondaryLabel;

            public ConfirmRunnable(FlexOfferwall.JsBridge bridge, String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl) {
                this.bridge = bridge;
                this.html = html;
                this.primaryLabel = primaryLabel;
                this.primaryUrl = primaryUrl;
                this.secondaryLabel = secondaryLabel;
                this.secondaryUrl = secondaryUrl;
            }

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(bridge.offerwall);
                builder.setMessage(Html.fromHtml(html));
                builder.setCancelable(false);
                builder.setPositiveButton(primaryLabel, new ConfirmPrimaryListener(this));
                builder.setNegativeButton(secondaryLabel, new ConfirmSecondaryListener(this));
                builder.show();
            }

            public class ConfirmPrimaryListener implements DialogInterface.OnClickListener {

                public final ConfirmRunnable runnable;

                public ConfirmPrimaryListener(ConfirmRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getPrimaryButtonUrl(runnable.primaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmSecondaryListener implements DialogInterface.OnClickListener {

                public final ConfirmRunnable runnable;

                public ConfirmSecondaryListener(ConfirmRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getSecondaryButtonUrl(runnable.secondaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }
        }

        public class ConfirmThreeRunnable implements Runnable {
            public final FlexOfferwall.JsBridge bridge;
            public final String html;
            public final String primaryUrl;
            public final String primaryLabel;
            public final String secondaryUrl;
            public final String secondaryLabel;
            public final String tertiaryUrl;
            public final String tertiaryLabel;

            public ConfirmThreeRunnable(FlexOfferwall.JsBridge bridge, String html, String primaryLabel, String primaryUrl, String secondaryLabel, String secondaryUrl, String tertiaryLabel, String tertiaryUrl) {
                this.bridge = bridge;
                this.html = html;
                this.primaryLabel = primaryLabel;
                this.primaryUrl = primaryUrl;
                this.secondaryLabel = secondaryLabel;
                this.secondaryUrl = secondaryUrl;
                this.tertiaryLabel = tertiaryLabel;
                this.tertiaryUrl = tertiaryUrl;
            }

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(bridge.offerwall);
                builder.setMessage(Html.fromHtml(html));
                builder.setCancelable(false);
                builder.setPositiveButton(primaryLabel, new ConfirmPrimaryListener(this));
                builder.setNegativeButton(secondaryLabel, new ConfirmSecondaryListener(this));
                builder.setNeutralButton(tertiaryLabel, new ConfirmTertiaryListener(this));
                builder.show();
            }

            public class ConfirmPrimaryListener implements DialogInterface.OnClickListener {

                public final ConfirmThreeRunnable runnable;

                public ConfirmPrimaryListener(ConfirmThreeRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getPrimaryButtonUrl(runnable.primaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmSecondaryListener implements DialogInterface.OnClickListener {

                public final ConfirmThreeRunnable runnable;

                public ConfirmSecondaryListener(ConfirmThreeRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getSecondaryButtonUrl(runnable.secondaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }

            public class ConfirmTertiaryListener implements DialogInterface.OnClickListener {

                public final ConfirmThreeRunnable runnable;

                public ConfirmTertiaryListener(ConfirmThreeRunnable runnable) {
                    this.runnable = runnable;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    WebView webView = runnable.bridge.offerwall.webView;
                    if (webView != null) {
                        webView.loadUrl(FlexUtil.getTertiaryButtonUrl(runnable.tertiaryUrl));
                    }
                    dialogInterface.cancel();
                }
            }
        }
    }

    public void chooseGoogleAccount(String str) {
        if (Build.VERSION.SDK_INT >= 26) {
            startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, str, null, null, null), 1000);
        }
    }

    public void hideLoading() {
        View view = this.loadingView;
        if (view != null) {
            view.setVisibility(8);
            this.loadingView = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void loadOffer() {
        getWindow().setFlags(1024, 1024);
        getWindow().setFlags(4, 4);
        getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        String str = this.screenMode;
        if (str == null || str.equals("")) {
            setRequestedOrientation(1);
        } else if (this.screenMode.equals("LANDSCAPE")) {
            setRequestedOrientation(0);
        } else if (this.screenMode.equals("SENSOR")) {
            setRequestedOrientation(4);
        } else {
            setRequestedOrientation(1);
        }
        if (this.webView == null) { // a window feature can only be asked for before the first content
            requestWindowFeature(1);
        }
        onConfigurationChanged(Resources.getSystem().getConfiguration());
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(-1, -1);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(0);
        linearLayout.setOrientation(1);
        setContentView(linearLayout);
        View view = new View(this);
        this.loadingView = view;
        view.setLayoutParams(layoutParams);
        linearLayout.addView(this.loadingView);
        showLoading();
        unregisterPackageReceiver();
        registerPackageReceiver();
        FlexUtil.checkInstalledCpi(this);
        if (this.analyticsTracker != null) {
            this.analyticsTracker.endConnection();
        }
        InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
        this.analyticsTracker = client;
        client.startConnection(this);
        WebView webView = new WebView(this);
        this.webView = webView;
        webView.setLayoutParams(layoutParams);
        this.webView.setBackgroundColor(0);
        this.webView.setMinimumHeight(-1);
        linearLayout.addView(this.webView);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setTextZoom(100);
        this.webView.clearHistory();
        this.webView.clearCache(true);
        this.webView.clearView();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        cookieSyncManager.sync();
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.addJavascriptInterface(new JsBridge(), "flexjs");
        this.webView.setLongClickable(false);
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view2) {
                return true;
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView2, String str2) {
                super.onPageFinished(webView2, str2);
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView2, String str2) {
                if (str2.startsWith("http") && !FlexUtil.isOfferwallPage(str2)) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str2)));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView webView2, int i, String str2, String str3) {
                super.onReceivedError(webView2, i, str2, str3);
                String num = Integer.toString(i);
                if (num.equals("") || str2.equals("net::ERR_INSUFFICIENT_RESOURCES") || str2.equals("net::ERR_SSL_PROTOCOL_ERROR")) {
                    return;
                }
                Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인해 주세요! : " + str2, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView webView2, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                if (webResourceRequest.isForMainFrame()) {
                    onReceivedError(webView2, webResourceError.getErrorCode(), webResourceError.getDescription().toString(), webResourceRequest.getUrl().toString());
                }
            }
        });
        if (FlexUtil.getNetworkState(this).equals("no")) {
            Toast.makeText(getApplicationContext(), "인터넷 연결 상태를 확인해 주세요!!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String userUrl = FlexUtil.getOfferwallUrl();
        String string = FlexUtil.buildPostData(this, this.userKey, this.screenMode, flexCode);
        this.webView.postUrl(userUrl, string.getBytes());
    }

    public final void onSessionReady() {
    }

    public final void registerPackageReceiver() {
        if (packageReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addDataScheme("package");
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String schemeSpecificPart = Objects.requireNonNull(intent.getData()).getSchemeSpecificPart();
                if (Objects.equals(intent.getAction(), "") || intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String v = FlexUtil.someAction(FlexOfferwall.this, "get_cpi", "", "");
                    if (!v.contains(schemeSpecificPart)) {
                        return;
                    }
                    FlexUtil.checkInstalledCpi(FlexOfferwall.this);
                }
            }
        };
        packageReceiver = broadcastReceiver;
        registerReceiver(broadcastReceiver, intentFilter);
    }

    public final void unregisterPackageReceiver() {
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onInstallReferrerSetupFinished(int i) {
        if (i == 0) {
            try {
                this.analyticsTracker.getInstallReferrer();
                onSessionReady();
                this.analyticsTracker.endConnection();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 1000 && intent != null) {
            Bundle extras = intent.getExtras();
            assert extras != null;
            FlexUtil.someAction(this, "google", extras.getString("authAccount"), "");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        flexCode = getIntent().getStringExtra("flexcode");
        screenMode = getIntent().getStringExtra("ScreenMode");
        userKey = getIntent().getStringExtra("userkey");
        loadOffer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPackageReceiver();
        this.analyticsTracker.endConnection();
        this.webView.clearHistory();
        this.webView.clearCache(true);
        this.webView.clearView();
        this.webView.destroy();
        this.webView = null;
        this.loadingView = null;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) {
            WebView webView = this.webView;
            if (webView != null) {
                webView.loadUrl(FlexUtil.getBackKeyUrl());
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String stringExtra = intent.getStringExtra("flexcode");
            flexCode = stringExtra;
            this.screenMode = intent.getStringExtra("ScreenMode");
            this.userKey = intent.getStringExtra("userkey");
            setIntent(intent);
        }
        loadOffer();
    }

    @Override
    public void onPause() {
        super.onPause();
        WebView webView = this.webView;
        if (webView != null) {
            webView.loadUrl(FlexUtil.getPauseUrl());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean z) {
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        if (i != 1) {
            return;
        }
        if (iArr.length > 1 && iArr[0] == 0 && iArr[1] == 0) {
            if (webView == null) {
                return;
            }
            String v = FlexUtil.someAction(this, "get_google", "", "");
            if (v == null || v.equals("")) {
                chooseGoogleAccount(FlexUtil.accountChooserText);
            }
            webView.loadUrl(FlexUtil.getPermissionGrantedUrl());
            return;
        }
        WebView webView2 = this.webView;
        if (webView2 == null) {
            FlexUtil.someAction(this, "toast", FlexUtil.permissionDeniedMessage, "");
        } else {
            webView2.loadUrl(FlexUtil.getPermissionDeniedUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        unregisterPackageReceiver();
        registerPackageReceiver();
        WebView webView = this.webView;
        if (webView != null) {
            webView.loadUrl(FlexUtil.getResumeUrl());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void showLoading() {
        View view = this.loadingView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}

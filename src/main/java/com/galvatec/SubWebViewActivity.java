/*
 * A portrait screen that loads the url extra it was started with into its own WebView. Popups the
 * page opens appear in a dialog, each with a second WebView, and tel:, intent: and market: links
 * go to other apps. The inherited FullscreenChromeClient keeps video fullscreen working and adds
 * page alerts and popups on top. Page JavaScript can read and write the app's preferences through
 * the SubBridge object, but only while the current page, tracked in pageUrl by onPageStarted, has
 * the same scheme and authority as the url it was started with. Back navigates the WebView's
 * history until it would reach an index.html page, then closes the activity.
 */
package com.galvatec;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URISyntaxException;

/**
 *  새 창 처리 웹뷰 클래스
 */
public class SubWebViewActivity extends AppCompatActivity {
    private WebView webView;
    SharedPreferences preferences;          // 환경설정 저장
    /**
     * Written on the UI thread by onPageStarted and read by JsBridge methods, which the WebView
     * calls on its own background thread. volatile makes the latest written address visible to
     * those reads.
     */
    private volatile String pageUrl;        // 지금 열린 페이지 주소

    // 웹뷰에서 뒤로가기 주소처리
    @Override
    public void onBackPressed() {

        // Looks at the history entry just before the current one. For example, with history [a, b]
        // at index 1 it checks a. If a contains index.html the activity finishes instead of going
        // back.
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        String historyUrl = null;

        // On the first page the index is -1, getItemAtIndex gives null and getUrl throws. The
        // catch leaves historyUrl null, and canGoBack is then false, so the contains check is
        // skipped.
        try {
            historyUrl = backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()-1).getUrl();
        }catch(NullPointerException ne) {}

        if (webView.canGoBack() && !historyUrl.contains("index.html")) {
            webView.goBack();
        } else {
            super.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("SUB_WEBVIEW", "INIT.....");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 레이아웃 설정
        setContentView(R.layout.activity_sub_webview);
        // 웹뷰 초기화
        webView = findViewById(R.id.subWebView);
        // tvpoitn 환경설정
        preferences = getSharedPreferences("tvpointV2.xml", MODE_PRIVATE);


        // 웹뷰 기본 설정
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        // This mode would serve stale cached pages, but the cache is cleared in full a few lines
        // below, so the first loads of each launch still come from the network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 3. 팝업창
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // 3.2 다중 윈도우
        webSettings.setSupportMultipleWindows(true);

        // 4. 비디오
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 4.1 기기에 맞게 하기 위해 사용
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 화면에 맞게 로딩
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); // 컨텐츠 사이즈 맞추기
        // An https page is not allowed to load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 4.3 컨텐츠 정보
        webSettings.setTextZoom(100);



        // 웹뷰 스크롤바 설정(가로 / 세로)
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollbarFadingEnabled(true);

        webView.clearCache(true);
        webView.clearHistory();


        // if) [안드로이드 JS Bridge]
        webView.addJavascriptInterface(new JsBridge(), "SubBridge");

        // [WebChromeClient] 웹뷰 내에서 자바스크립트 얼랏창과 새창 처리
        webView.setWebChromeClient(new FullscreenChromeClient(this) {

            // 자바스크립트 얼랏창
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true means the app handles the alert, and the page's script waits
                // until result.confirm runs. The dialog cannot be cancelled, so the only way out
                // is the button that confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(SubWebViewActivity.this);
                builder.setTitle("안내");
                builder.setMessage(message);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            // 새창
            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Each popup gets a new WebView inside a Dialog. It is set up apart from the main
                // one and has no bridge and no custom URL scheme handling.
                final WebView newWebView = new WebView(SubWebViewActivity.this);
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportMultipleWindows(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setTextZoom(100);
                // 4. 웹 렌더링
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                // 3. 드레그 이벤트 (없을 경우, 그림자 생성)
                newWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                // 1. 새창 다이얼로그 생성
                final Dialog dialog = new Dialog(SubWebViewActivity.this);
                dialog.setContentView(newWebView);

                WindowManager wm = getWindowManager();
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The dialog spans the full width and 96% of the display height. For example, a
                // height of 2000 px gives (int)(1920.0) = 1920 px.
                int height = size.y;

                // 화면 높이의 96% 크기로 표시
                int adHeight = (int) (height * 0.96d);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
                dialog.show();
                newWebView.setWebViewClient(new WebViewClient() {
                    // 새창 안의 이동은 새창 웹뷰에서 로드
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Every navigation inside the popup stays in the popup's WebView, whatever
                        // the scheme.
                        view.loadUrl(request.getUrl().toString());
                        return true;
                    }
                });
                newWebView.setWebChromeClient(new WebChromeClient() {
                    // 2. 커스텀 팝업 종료
                    @Override
                    public void onCloseWindow(final WebView window) {
                        // When the page calls window.close, the popup's dialog closes with it.
                        dialog.dismiss();
                        super.onCloseWindow(window);
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });

        // [WebViewClient] URL 로딩 처리
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Defers to the default behaviour, which cancels the load on any SSL error.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each page as it begins loading. isOpenedSite checks against this
                // address.
                pageUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){

                // tel: 구분, 전화 다이얼 전환
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                }

                // intent: 스킴 처리
                else if (url != null && url.startsWith("intent:")) {
                    Intent intent = null;
                    try {

                        // Removes component and selector and adds the BROWSABLE category, so the
                        // parsed intent resolves only to activities that accept links from a
                        // browser.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        // If the intent names a package, its store page is opened. With no
                        // package, the code below tries again, and any exception there is printed
                        // and the URL still counts as handled.
                        String packageNm = intent.getPackage();
                        if (packageNm != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageNm)));
                            return true;
                        }

                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            if (getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                                startActivity(intent);
                            } else {
                                // 해당 패키지의 어플이 설치 되어있지 않을 때, 구글마켓 이동
                                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                storeIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
                                startActivity(storeIntent);
                            }

                            return true;
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            return true;
                        }

                    } catch (URISyntaxException ur) {
                        ur.printStackTrace();
                        return false;
                    }
                }
                // 구글마켓 호출처리
                else if (url != null && url.startsWith("market:")) {
                    try {
                        // If parsing or launching fails, the exception is printed and control
                        // falls through to loading the URL in the WebView.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Anything else is loaded in this same WebView. Returning true tells WebView the
                // app already handled the navigation.
                view.loadUrl(url);
                return true;
            }

        });


        // 전달받은 파라미터
        Bundle bundle  = getIntent().getExtras();
        String callBackUrl = bundle.getString("url");

        // URL 확인
        if(!"".equals(callBackUrl)) {
            Log.i("SUB_WEBVIEW", "SUCCESS.....");
            Log.i("SUB_WEBVIEW", callBackUrl);
            // 1. 웹뷰 URL 로드
            webView.loadUrl(callBackUrl);
        }
        else {
            Log.i("SUB_WEBVIEW", "FAIL.....");
            Log.i("SUB_WEBVIEW", callBackUrl);
            // 2. 안내 메시지 팝업
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("안내");
            builder.setMessage("페이지 정보를 호출하는데 실패하였습니다. 잠시 후 다시시도해주세요.");
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Dismisses only the alert. The activity stays open with nothing loaded.
                    dialogInterface.dismiss();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    // [웹 => 안드로이드 기능처리 함수]
    public class JsBridge {

        // 처음 연 주소와 같은 출처(scheme, host, port)의 페이지만 환경설정을 읽고 쓴다
        private boolean isOpenedSite() {
            Uri opened = Uri.parse(getIntent().getStringExtra("url"));
            Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
            return opened.getScheme() != null && opened.getScheme().equalsIgnoreCase(page.getScheme())
                    && opened.getEncodedAuthority() != null && opened.getEncodedAuthority().equalsIgnoreCase(page.getEncodedAuthority());
        }

        // 1. 환경설정 get
        @JavascriptInterface
        public String getStringPreference(final String key) {
            Log.i("GET_STRING_PRE", "INIT.....");
            if (!isOpenedSite()) {
                // Scripts from any other origin get null instead of a stored value.
                return null;
            }

            // These defaults apply only when the key is not yet stored: N for autoLoginYn, an
            // empty string for stopSee and Y for any other key.
            String value = "";
            // 자동 로그인 값
            switch(key) {
                case "autoLoginYn" :
                    value = "N";
                    break;
                case "stopSee" :
                    value = "";
                    break;
                default :
                    value = "Y";
                    break;
            }
            return preferences.getString(key, value);
        }

        // 2. 환경설정 set
        @JavascriptInterface
        public void setStringPreference(String key, String value){
            Log.i("SET_STRING_PRE", "INIT.....");
            if (!isOpenedSite()) {
                return;
            }

            SharedPreferences.Editor editor;
            editor = preferences.edit();
            // remove followed by put in the same editor has the same result as a plain put. commit
            // writes synchronously, so the bridge thread waits until the value is on disk.
            editor.remove(key);
            editor.putString(key, value);
            editor.commit();
        }

        /**    3. 액티비티 종료    */
        @JavascriptInterface
        public void activityClose(){
            // Lets the page close this screen and return to the activity that started it.
            finish();
        }
    }
}

/*
 * Hosts the app's single-page web UI in one WebView and connects it to native features in both
 * directions. onCreate checks the network, configures the WebView, and starts asynchronous
 * Firebase work: the remote config fetch, the instance token and the dynamic link lookup. It reads
 * push extras to pick a start route, installs a WebViewClient and then loads ACCESS_URL. The
 * fields fcmToken, prefs, permissionResult and permissionType are written by those callbacks and
 * by JavascriptBridge methods, and read back when the first app page finishes or when the page
 * calls in again. Native-to-page calls go through evaluateJavascript to global functions the page
 * must define, such as exitPopup, saveFirstInit, permissionRecheck and savePermission.
 */
package com.galvatec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	// 대상 URL
	private static final String ACCESS_URL = "https://www.app-web.example/TVPMV2/index.html";

	/**
	 * Constructed with the activity on the main thread, so runnables posted here run on the UI
	 * thread. Bridge methods, which WebView invokes on its own thread, use it to reach the WebView
	 * and start activities.
	 */
	public final Handler handler = new Handler();
	/**
	 * Assigned by initRemoteConfig early in onCreate; fetchLatestVersionCode and the bridge's
	 * checkFirebaseVersion read it and assume that assignment already happened.
	 */
	private FirebaseRemoteConfig remoteConfig;
	private WebView webView;
	/**
	 * Starts as a single space and is overwritten with each finished page URL by onPageFinished.
	 */
	private String currentUrl = " ";
	/**
	 * Only ever cleared, by the first onPageFinished, and never set back to true, so the 60-second
	 * timeout posted in onPageStarted shows its exit alert only if no page at all has finished by
	 * then.
	 */
	boolean pageLoading = true;

	/**
	 * 첫 페이지 로드 처리 여부
	 */
	boolean initialLoadDone = false;

	/**
	 * Opened in onCreate; the first-run logic in onPageFinished and the bridge's preference
	 * methods share this one store, for example the boolean keys tvpointInit and permissionUpdate.
	 */
	SharedPreferences prefs;
	/**
	 * Null until a token callback succeeds; onPageFinished reads a null token as a sign that this
	 * is the first launch after installation.
	 */
	String fcmToken = null;
	/**
	 * Replaced by every checkPermission call and filled with resultCode plus resultData or
	 * message. onRequestPermissionsResult writes into it, so checkPermission must have run first;
	 * otherwise that method ends in its catch with nothing sent to the page.
	 */
	JSONObject permissionResult = null;
	String deviceUniqueId = null;
	/**
	 * The last type passed to checkPermission, echoed to the page's permissionDeny when a
	 * requested permission is refused.
	 */
	String permissionType = null;
	/**
	 * Copied from the tvpointInit preference when the first app page finishes loading.
	 */
	boolean initChecked;
	/**
	 * Copied from the permissionUpdate preference; it picks the recheck type sent to the page.
	 */
	boolean permissionUpdated;

	/**
	 * Returns the activated remote value for aos_latest_version_code. Before a fetch has
	 * activated, the value may not parse as a number, which is why onPageFinished wraps its use in
	 * a catch for NumberFormatException.
	 */
	private String fetchLatestVersionCode() {
		String version;
		version = this.remoteConfig.getString("aos_latest_version_code");
		Log.i("REMOTE_COFING", "firebase latest_version : " + version);
		return version;
	}

	/**
	 * Fetches and activates asynchronously with a listener bound to this activity. The listener
	 * only logs, so new values reach later getString calls once activation completes, and the page
	 * is never told.
	 */
	private void fetchRemoteConfig() {
		this.remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				if (task.isSuccessful()) {
					boolean updated = task.getResult();
					Log.i("REMOTE_COFING", "updated: " + updated);
				} else {
					Log.i("REMOTE_COFING", "fetch failed");
				}
			}
		});
	}

	/**
	 * Must run before anything reads remoteConfig; onCreate calls it ahead of building the
	 * WebView.
	 */
	private void initRemoteConfig() {
		this.remoteConfig = FirebaseRemoteConfig.getInstance();
		fetchRemoteConfig();
	}

	/**
	 * back button 처리에 관한 소스 입니다.
	 */
	@Override
	public void onBackPressed() {
		// Back handling is shared with the page. The history entry before the current one is read
		// so that going back onto the permission screen can be treated as leaving the app.
		WebBackForwardList webBackForwardList = webView.copyBackForwardList();
		String histUrl = null;
		try {
			// At history index 0, getItemAtIndex(-1) returns null and getUrl on it throws; the
			// empty catch then leaves histUrl null.
			histUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
		} catch (NullPointerException e) { }
		
		// On the permission screen, back closes every activity in the task at once.
		if (webView.getUrl().contains("permissionScreen")) {
			finishAffinity();
		} else if (webView.canGoBack()) {
			// From initPage, or when the previous entry is the permission screen, the page's
			// exitPopup is asked to confirm leaving instead of navigating back.
			if (webView.getUrl().contains("/initPage") || histUrl.contains("permissionScreen")) {
				webView.evaluateJavascript("javascript:exitPopup()", null);
			} else {
				// backBtnHandler's return value arrives JSON-encoded, so only the literal false
				// lets native handle back. A page opened from a push (pushYn=Y in its URL) then
				// gets exitPopup; any other page steps back one history entry.
				webView.evaluateJavascript("javascript:backBtnHandler()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String result) {
						if (result.equals("false")) {
							if (webView.getUrl().contains("pushYn=Y")) {
								webView.evaluateJavascript("javascript:exitPopup()", null);
							} else {
								webView.goBack();
							}
						}
					}
				});
			}
		} else {
			// With no history left, back offers the exit popup.
			webView.evaluateJavascript("javascript:exitPopup()", null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the status bar by going fullscreen, and portrait restores it. The
		// current resource configuration is read before super is called.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("MAIN", "INIT.....");

		// 네트워크 미연결 시 안내 화면으로 이동
		if (((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
			// Without an active network, the notice activity replaces this one and nothing else in
			// onCreate runs, so webView and prefs stay null.
			startActivity(new Intent(this, NetworkNotConnectionActivity.class));
			finish();
			return;
		}

		prefs = getSharedPreferences("tvpointV2.xml", Context.MODE_PRIVATE);

		/**
		 * Firebase RemoteConfig Version check.....
		 */
		initRemoteConfig();

		// Portrait is locked at start; the bridge's setLandscape, setPortrait and setUnspecified
		// change this later at the page's request.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_main);

		webView = findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is required for both directions: the Android bridge object and every
		// evaluateJavascript call below.
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDomStorageEnabled(true); // 로컬 스토리지 (localStorage) 사용여부

		// 웹뷰 캐시모드
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		/**
		 * 부가기능 사용여부.....
		 */
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Automatic window opening together with setSupportMultipleWindows sends window.open calls
		// to onCreateWindow below instead of loading them in this WebView.
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);

		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Text autosizing with wide viewport and overview mode fits desktop-width pages to the
		// screen.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		// An HTTPS page here never loads HTTP subresources.
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		// A fixed 100 percent text zoom keeps the system font size setting from rescaling page
		// text.
		webSettings.setTextZoom(100);

		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.setScrollbarFadingEnabled(true);

		// Exposes JavascriptBridge's annotated methods to the page as window.Android. WebView
		// calls them on its own thread, which is why many of them post their work to handler or
		// webView.
		webView.addJavascriptInterface(new JavascriptBridge(), "Android");
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				 // Each popup gets its own WebView with JavaScript on. Its client hands every
				 // navigation it is asked about to an ACTION_VIEW intent and returns true, so
				 // those URLs open outside the app.
				 final WebView newWebView = new WebView(MainActivity.this);
				  WebSettings webSettings = newWebView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					System.out.println("☆ onCreateWindow isUserGesture" + isUserGesture);
					newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						System.out.println("☆ onCreateWindow shouldOverrideUrlLoading url" + url);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						System.out.println("☆ onCreateWindow shouldOverrideUrlLoading url" + Uri.parse(url));
						startActivity(intent);
						return true;
					}
				});
				final Dialog dialog = new Dialog(MainActivity.this);
				dialog.setContentView(newWebView);

				// When the popup page closes its window, onCloseWindow dismisses the Dialog that
				// holds the popup WebView.
				newWebView.setWebChromeClient(new WebChromeClient()
				{
					@Override
					public void onCloseWindow(WebView window)
					{
						dialog.dismiss();
					}
				});

				// The transport in resultMsg carries the new WebView back to the opener, and
				// sendToTarget completes the window creation. Returning true tells WebView that a
				// window was supplied.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();

				return true;

			}
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Replaces the page's alert() with a native dialog that can't be cancelled.
				// result.confirm must be called, or the page's script stays blocked waiting for
				// the alert to return.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("알림");
				builder.setMessage(message);
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}
		});

		/**
		 * 앱 시작 시 캐시 삭제.....
		 */
		webView.clearCache(true);
		// Together with clearCache(true), every launch starts with an empty cache and no back
		// history, despite the cache-first mode set above.
		webView.clearHistory();

		// Asynchronous: fcmToken stays null until this succeeds. onPageFinished treats null as a
		// first-run signal, so its branch depends on whether this callback has landed before the
		// first app page finishes.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					Log.e("TOKEN", "getInstanceId failed", task.getException());
					return;
				}

				// Get new Instance ID token
				fcmToken = task.getResult().getToken();
				System.out.println("☆ token received");
				Log.i("TOKEN", "token received");
			}
		});

		FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
		// The listener runs on the main thread after onCreate returns, so any page it loads
		// replaces the load onCreate started. Only success with non-null link data and a data URI
		// on the launch intent leads to a load.
		dynamicLinks.getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {

			@Override
			public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
				Log.i("DYNAMIC_LINK_OPEN", "SUCCESS.....");

				Uri deepLink = getIntent().getData();

				if (pendingDynamicLinkData != null ) {
					pendingDynamicLinkData.getLink();
					if (deepLink != null) {
						Log.i("DYNAMIC_LINK_OPEN", deepLink.toString());

						String linkParam = getIntent().getData().toString();
						// Removing every # lets a hash-route link parse as an ordinary query. For
						// example, path#/?redirectPage=/event&id=7 becomes
						// path/?redirectPage=/event&id=7, so getQueryParameter finds redirectPage
						// and id.
						Uri linkUri = Uri.parse(linkParam.replace("#", ""));
						System.out.println("☆ iteratorParam data : " + linkUri);
						/**
						 * uri 파라미터 조회
						 */
						String tvTermId = "";
						// Every parameter starts empty, so a missing one appears as an empty value
						// in the rebuilt URL, and redirectPage is never null when it reaches the
						// switch below.
						String tvTermType = "";
						String redirectPage = "";
						String benefitId = "";
						String menuId = "";
						String operationId = "";
						String linkType = "";
						String componentId = "";
						String groupId = "";
						String groupType = "";
						String pageId = "";
						String id = "";

						// Only names present in the link are copied and unknown names are ignored.
						// For a repeated name, getQueryParameter returns its first value.
						Iterator<String> iterator = linkUri.getQueryParameterNames().iterator();
						while( iterator.hasNext() ){
							switch (iterator.next()) {
								case "redirectPage":
									redirectPage = linkUri.getQueryParameter("redirectPage");
										break;
								case "benefitId":
									benefitId = linkUri.getQueryParameter("benefitId");
										break;
								case "tvTermId":
									tvTermId = linkUri.getQueryParameter("tvTermId");
										break;
								case "tvTermType":
									tvTermType = linkUri.getQueryParameter("tvTermType");
										break;
								case "operationId":
									operationId = linkUri.getQueryParameter("operationId");
										break;
								case "menuId":
									menuId = linkUri.getQueryParameter("menuId");
										break;
								case "componentId":
									componentId = linkUri.getQueryParameter("componentId");
										break;
								case "groupId":
									groupId = linkUri.getQueryParameter("groupId");
										break;
								case "groupType":
									groupType = linkUri.getQueryParameter("groupType");
										break;
								case "pageId":
									pageId = linkUri.getQueryParameter("pageId");
										break;
								case "linkType":
									linkType = linkUri.getQueryParameter("linkType");
										break;
								case "id":
									id = linkUri.getQueryParameter("id");
										break;
							}
						}
						System.out.println("☆ iteratorParam redirect : " + redirectPage);
						System.out.println("☆ iteratorParam benefitId : " + benefitId);
						System.out.println("☆ iteratorParam benefitId : " + benefitId);

						// Each group of routes forwards only the parameters its page uses. For
						// example, redirectPage=/banner with menuId=3, operationId=9 and
						// linkType=A loads the hash route
						// ?redirectPage=/banner&menuId=3&operationId=9&linkType=A. Values are
						// concatenated as parsed.
						switch (redirectPage) {
							case "/point/history" :
							case "/tvmobile/inquireinfo" :
							case "/buzzvil" : // 버즈빌 광고
							case "/point/purchase" : // 포인트 구매
							case "/point/exchange" : // 포인트 전환
							case "/point/tmo" :
							case "/point/family" :
							case "/point/gift/chargecoupon" : // 충전권 선물하기
							case "/point/pointGift" : // 포인트 선물하기
								linkUri = Uri.parse("https://www.app-web.example/TVPMV2/index.html#/?redirectPage="+redirectPage+"&tvTermId="+ tvTermId +"&tvTermType="+ tvTermType);
								webView.loadUrl(linkUri.toString());

								break;
							case "/bbarshop/exhibitionDetail" :
							case "/bbarshop/productDetail" :
							case "/event" : // 이벤트 상세
								linkUri = Uri.parse("https://www.app-web.example/TVPMV2/index.html#/?redirectPage="+redirectPage+"&id="+ id);
								webView.loadUrl(linkUri.toString());

								break;
							case "/channelBenefit" : // 채널혜택
								linkUri = Uri.parse("https://www.app-web.example/TVPMV2/index.html#/?redirectPage="+redirectPage+"&id="+ id + "&benefitId="+ benefitId);
								webView.loadUrl(linkUri.toString());

								break;
							case "/banner" : // 배너
								linkUri = Uri.parse("https://www.app-web.example/TVPMV2/index.html#/?redirectPage="+redirectPage+"&menuId="+ menuId + "&operationId="+ operationId + "&linkType=" + linkType);
								webView.loadUrl(linkUri.toString());

								break;
							case "/event/vod" :
								linkUri = Uri.parse("https://www.app-web.example/TVPMV2/index.html#/?redirectPage="+redirectPage+"&componentId="+ componentId + "&groupId="+ groupId + "&groupType=" + groupType + "&pageId=" + pageId + "&id=" + id);
								webView.loadUrl(linkUri.toString());

								break;
							// An empty or unknown redirectPage opens the web app's home route.
							default:
								linkUri = Uri.parse("https://www.app-web.example/TVPMV2/index.html#/");
								webView.loadUrl(linkUri.toString());

								break;
						}

					}
				}
			}
		}).addOnFailureListener(this, new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// A failed lookup shows an alert whose button, through the exit action, closes
				// every activity in the task.
				Log.e("DYNAMIC_LINK_OPEN", "FAIL.....", e);
				JavascriptBridge jsb = new JavascriptBridge();
				jsb.systemAlert("공유하기 링크를 호출하는데 실패하였습니다. 나중에 다시 시도해주세요.", "확인", "exit");
			}
		});

		// Push notifications deliver their fields as string extras on the launch intent. A
		// redirectPage extra takes precedence over a link taken from the buttons JSON.
		Intent intent = getIntent();

		if(intent != null) {

			System.out.println("☆ android push intent [ " + intent + " ]");

			String redirectTo = intent.getStringExtra("redirectPage");
			String pushId = intent.getStringExtra("id");
			System.out.println("☆ android push intent redirectPage [ " + redirectTo + " ]");
			System.out.println("☆ android push intent id [ " + pushId + " ]");

			String exposePage = intent.getStringExtra("expose_page");
			String body = intent.getStringExtra("body");
			String title = intent.getStringExtra("title");
			String buttons = intent.getStringExtra("buttons");
			System.out.println("☆ android push intent expose_page [ " + exposePage + " ]");
			System.out.println("☆ android push intent body [ " + body + " ]");
			System.out.println("☆ android push intent title [ " + title + " ]");
			System.out.println("☆ android push intent buttons [ " + buttons + " ]");

			JSONObject pushJsonData = new JSONObject();
			String linkType = null;
			String linkValue = null;

			if (buttons != null) {
				try {
					JSONArray jsonArray = new JSONArray(buttons);
					System.out.println("☆ android push jsonArray [ " + jsonArray + " ]");
					// Each iteration overwrites the previous one, so linkType and linkValue come
					// from the last button. A button missing any expected key throws JSONException
					// and stops the loop, leaving the values from earlier buttons in place.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						pushJsonData.put("pushId", jsonObject.getInt("id"));
						pushJsonData.put("img_path", jsonObject.getString("img_path"));
						pushJsonData.put("name", jsonObject.getString("name"));
						pushJsonData.put("type", jsonObject.getString("type"));

						// link inner JSONObject
						JSONObject jsonInnerObject = jsonObject.getJSONObject("link");
						JSONObject jsoninner = new JSONObject();
						jsoninner.put("name", jsonInnerObject.getString("name"));
						jsoninner.put("type", jsonInnerObject.getString("type"));
						jsoninner.put("value", jsonInnerObject.getString("value"));
						linkType = jsonInnerObject.getString("type");
						linkValue = jsonInnerObject.getString("value");
						pushJsonData.put("link", jsoninner);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			System.out.println("☆ android push jsonData [ " + pushJsonData + " ]");
			System.out.println("☆ android push type [ " + linkType + " ]");
			System.out.println("☆ android push value [ " + linkValue + " ]");

			// A redirectPage extra wins: /storeRoom opens that page with the push id, test2 does
			// nothing, and any other value opens the notifications list. The return ends onCreate
			// here, so the WebViewClient below is not installed and ACCESS_URL is not loaded on
			// this path.
			if (redirectTo != null) {
				Log.e("PUSH_NOTI", " redirectTo: " + redirectTo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						switch (redirectTo) {
							case "test2":
								break;
							case "/storeRoom":
								webView.loadUrl("https://www.app-web.example/TVPMV2/index.html#/?redirectPage=" + redirectTo + "&id=" + pushId);
								break;
							default:
								webView.loadUrl("https://www.app-web.example/TVPMV2/index.html#/notifications");
								break;
						}
					}
				});
				return;
			}
			// Without a redirect, a button link reaches the page as linkType and linkValue plus
			// the push id. The load is posted, so it runs after onCreate's own loadUrl of
			// ACCESS_URL and replaces it.
			if (linkType != null && linkValue != null ) {
				final String pushLinkType = linkType;
				final String pushLinkValue = linkValue;
				handler.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("https://www.app-web.example/TVPMV2/index.html#/?linkType=" + pushLinkType + "&linkValue=" + pushLinkValue + "&pushId=" + pushId );
					}
				});
			}
		}

		// 웹뷰에서 페이지 이동
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page and records the URL. The first-run and version
				// checks below run only once, for the first finished URL containing ACCESS_URL
				// followed by #/, and initialLoadDone blocks any repeat.
				pageLoading = false;
				currentUrl = url;
				super.onPageFinished(view, url);
				boolean prevApp;
				System.out.println("☆ urlFinished isFirst " + initialLoadDone);
				System.out.println("☆ url : " + currentUrl);
				if (!currentUrl.contains(ACCESS_URL + "#/") || initialLoadDone) {
					return;
				}


				initialLoadDone = true;
				System.out.println("☆ urlFinished");
				// saveFirstInit(true) is sent only when the tvpointInit flag is unset and no token
				// has arrived yet. Every other case takes the recheck and version path.
				initChecked = prefs.getBoolean("tvpointInit", false); // 첫 진입,
				prevApp = (fcmToken == null); // 설치 후 첫 진입,

				System.out.println("☆ prevApp : " + prevApp);
				System.out.println("☆ checkFirst : " + initChecked);

				Log.i("PUSH_NOTI", " prevApp: " + prevApp);
				if (!initChecked && prevApp)
					webView.evaluateJavascript("javascript:saveFirstInit(true);", null);
				else {
					permissionUpdated =	prefs.getBoolean("permissionUpdate", false);
					String recheckType;
					// The recheck type is update until the permissionUpdate flag has been stored,
					// and disagree afterwards.
					if (!permissionUpdated) {
						recheckType = "update";
					} else {
						recheckType = "disagree";
					}
					System.out.println("☆ permissionUpdate : " + permissionUpdated);
					System.out.println("☆ recheckType : " + recheckType);

					System.out.println("☆ Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
					System.out.println("☆ Build.VERSION_CODES.R : " + Build.VERSION_CODES.R);

					// On API 30 and above, a missing permissionUpdate flag always triggers a
					// recheck. With the flag set, and on all older versions, a recheck is sent
					// only while READ_PHONE_NUMBERS is not granted. saveFirstInit(false) is sent
					// in every branch.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						Log.i("PUSH_NOTI","☆ permissionUpdate : " + permissionUpdated);
						Log.i("PUSH_NOTI","☆ recheckType : " + recheckType);
						if (!permissionUpdated) {
							webView.evaluateJavascript("javascript:saveFirstInit(false);", null);
							webView.evaluateJavascript("javascript:permissionRecheck(\"" + recheckType + "\");", null);
						} else {
							if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
								webView.evaluateJavascript("javascript:saveFirstInit(false);", null);
							} else {
								webView.evaluateJavascript("javascript:saveFirstInit(false);", null);
								webView.evaluateJavascript("javascript:permissionRecheck(\"" + recheckType + "\");", null);
							}
						}
					} else {
						if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
							webView.evaluateJavascript("javascript:saveFirstInit(false);", null);
						} else {
							webView.evaluateJavascript("javascript:saveFirstInit(false);", null);
							webView.evaluateJavascript("javascript:permissionRecheck(\"" + recheckType + "\");", null);
						}
					}
					/**
					 * 앱 버전과 remote config 최신 버전 비교
					 */
					try {
						// The installed versionCode is compared with the remote value after its
						// dots are removed. For example, remote 1.2.3 becomes 123, so an app with
						// versionCode 122 gets noticeUpdate and 123 does not.
						int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						int latestVersionCode = Integer.parseInt(fetchLatestVersionCode().replaceAll("\\.", ""));
						System.out.println("☆ version :" + versionCode);
						System.out.println("☆ latest version :" + latestVersionCode);

						if (versionCode < latestVersionCode) {
							webView.evaluateJavascript("javascript:noticeUpdate();", null);
						}
					} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start schedules a check 60 seconds later on the current looper.
				// Because pageLoading is never reset, the exit alert fires only if no page has
				// finished at all since launch.
				final String failMsg = "앱정보를 호출하는데 실패하였습니다. 나중에 다시시도해주세요.";
				Runnable r = new Runnable() {
					@Override
					public void run() {
						if (pageLoading) {
							JavascriptBridge jsb = new JavascriptBridge();
							jsb.systemAlert(failMsg, "확인", "exit");
						}
					}
				};
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(r, 60000); // set timeout
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer with the number filled in, which places no call.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				if (url != null && (!url.startsWith("http://") || !url.startsWith("https://") || !url.startsWith("javascript:"))) {

					// intent scheme 파싱
					if (url.startsWith("intent")) {
						Intent schemeIntent = null;

						try {
							// Adding BROWSABLE and clearing the component and selector makes
							// resolution go only to activities that accept browser links, not to a
							// component named inside the URI.
							schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							// URI가 있는 컴포넌트를 브라우저로 제한.
							schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
							schemeIntent.setComponent(null);
							schemeIntent.setSelector(null);
							System.out.println("☆ android schemeIntent [ " + schemeIntent + " ]");
						} catch (URISyntaxException e) {
							e.printStackTrace();
							// A malformed intent URI returns false, so the WebView tries to load
							// the URL itself.
							return false;
						}
						try {
							System.out.println("☆ android startActivity [ " + schemeIntent + " ]");
							startActivity(schemeIntent);
							return true;
						} catch (ActivityNotFoundException e) {
							// 설치되어있지 않은 앱은 마켓으로 이동
							String packageName = schemeIntent.getPackage();
							if (packageName != null) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
								return true;
							}
						}
					}

					// 앱 실행 intent 파싱
					try {
						// Every URL reaching here is parsed with URI_INTENT_SCHEME. An ordinary
						// https URL yields an ACTION_VIEW intent whose data is that URL and which
						// names no package.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						// URI가 있는 컴포넌트를 브라우저로 제한.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						System.out.println("☆ android intent [ " + intent + " ]");
						System.out.println("☆ android intent.getData() [ " + intent.getData() + " ]");
						// An intent with no data part throws here, and the outer catch leaves the
						// navigation cancelled by the final return true.
						String baseURL = intent.getData().toString();
						System.out.println("☆ android baseUrl [ " + baseURL + " ]");

						// 앱 설치여부 체크..... (패키지 없는 링크는 링크 자체를 연다)
						Intent existPackage = intent.getPackage() == null ? intent : getPackageManager().getLaunchIntentForPackage(intent.getPackage());
						System.out.println("☆ android existPackage [ " + existPackage + " ]");
						if (existPackage != null) {
							System.out.println("☆ android existPackage != null [ " + existPackage + " ]");
							// Links into the mobile web app's own index page return false and load
							// inside this WebView. Any other resolvable URL is started as an
							// external intent, and the in-app load is cancelled.
							if (baseURL.contains("https://www.app-mobile.example/TVPMV2/index.html")) {
								System.out.println("☆ android existPackage 11111 [ " + existPackage + " ]");
								return false;
								} else {
								System.out.println("☆ android existPackage 222222 [ " + existPackage + " ]");
								startActivity(intent);
							}
						}
						// 설치되지 않은 경우
						else {
							// The package is named but not installed, so its store details page
							// opens.
							Intent intentStore = new Intent(Intent.ACTION_VIEW);
							// URI가 있는 컴포넌트를 브라우저로 제한.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);

							intentStore.setData(Uri.parse("market://details?id=" + intent.getPackage()));
							startActivity(intentStore);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Every path that doesn't return earlier cancels the WebView's own load.
				return true;
			}

		});
		System.out.println("☆ check ACCESS_URL : " + ACCESS_URL);
		// This load is replaced whenever a posted push load or a dynamic-link load runs after
		// onCreate.
		webView.loadUrl(ACCESS_URL);
	}

	/**
	 * Handles the answer to checkPermission's request for any request code. After each permission,
	 * the map of short names (the android.permission. prefix removed) to granted flags grows and
	 * the whole permissionResult goes to savePermission. With two permissions the page gets two
	 * calls, the second holding both entries.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.i("REQ_PERMISSION_RESULT", "INIT.....");
		JSONObject jsonObject = new JSONObject();

		try {
			// If the user dismisses the request, grantResults is empty, the loop never runs and
			// the page receives nothing.
			for(int i=0; i <grantResults.length; i++) {
				if(grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					Log.i("REQ_PERMISSION_RESULT", permissions[i] + "::PERMISSION_STATE: GRANTED (USER GRANTED)");
				}
				else {
					Log.i("REQ_PERMISSION_RESULT", permissions[i] + "::PERMISSION_STATE: DENIED (USER DENIED)");
					// A denial tells the page the stored type through permissionDeny, then opens
					// this app's system settings page one second later on the main thread.
					webView.evaluateJavascript("javascript:permissionDeny(\"" + permissionType + "\");", null);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", getPackageName(), null));
							startActivity(intent);
						}
					}, 1000);
				}

				jsonObject.put(permissions[i].replace("android.permission.", ""), grantResults[i] == PackageManager.PERMISSION_GRANTED);
				permissionResult.put("resultCode", getString(R.string.CODE_SUCCESS));
				permissionResult.put("resultData", jsonObject);

				webView.evaluateJavascript("javascript:savePermission(" + permissionResult + ")", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Reports every focus gain and loss to the page as a boolean literal.
		webView.evaluateJavascript("javascript:nativeFocusHandler(" + hasFocus + ")", null);
	}

	public class JavascriptBridge {

		JavascriptBridge() { }

		/**
		 * 앱 확인
		 */

		@JavascriptInterface
		public String AppVersionCheck() {
			// Returns the installed versionName, or an empty string if the package lookup fails.
			String versionName = "";
			try {
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionName;
		}
		/**
		 * 최신 firebase 버전 확인
		 */
		@JavascriptInterface
		public String checkFirebaseVersion() {
			// Reads a different remote key from fetchLatestVersionCode: the version name rather
			// than the numeric code.
			String version = remoteConfig.getString("aos_latest_version_name");
			Log.i("REMOTE_COFING", "☆ firebase latest_version : " + version);
			return version;
		}
		/**
		 * 최신 playStore 버전 확인
		 */
		@JavascriptInterface
		public String checkPlayStoreVersion() {
			// Calls doInBackground directly, so the store page is fetched and parsed synchronously
			// on the bridge thread while the page's call waits. The result is null on a network
			// error or when nothing matches.
			return new PlayStoreVersionTask().doInBackground();
		}

		private class PlayStoreVersionTask extends AsyncTask<Void, Void, String> {

			private PlayStoreVersionTask() {
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					// CSS querySelectorAll
					Elements versionElements = Jsoup.connect(System.getProperty("galvatec.playStoreUrl", "https://play.google.com/store/apps/details?id=com.galvatec"))
							.get().select(".htlgb");
					// Returns the text of the first element with class htlgb that contains MG. The
					// page URL can be replaced through the galvatec.playStoreUrl system property.
					for (int idx = 0; idx < versionElements.size(); idx++) {
						String currentVersion = versionElements.get(idx).text();
						if (currentVersion.contains("MG")) {
							return currentVersion;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
		}

		/**
		 * 카카오링크 발송
		 */
		@JavascriptInterface
		public void callKakaoLink(String host, String templateId, String btnFirstTitle, String btnSecondTitle, String btnSecondUrl) {
			Log.i("MAIN", host);
			Log.i("MAIN", templateId);
			Log.i("MAIN", btnFirstTitle);

			// host is passed to both setters of the first and second builder chains, and
			// btnSecondUrl to both setters of the third. templateId and the first chain's result
			// start the template, the two titled entries are added in that order, and the result
			// goes with this activity to the final call, whose two callbacks do nothing.
			c.c.c.a.b_2.a_2 linkBuilder = c.c.c.a.b_2.a();
			linkBuilder.g(host);
			linkBuilder.f(host);

			c.c.c.a.d_2.a_2 templateBuilder = c.c.c.a.d_2.c(templateId, linkBuilder.e());

			c.c.c.a.b_2.a_2 firstLinkBuilder = c.c.c.a.b_2.a();
			firstLinkBuilder.g(host);
			firstLinkBuilder.f(host);
			c.c.c.a.b_2 firstLink = firstLinkBuilder.e();
			templateBuilder.a(new c.c.c.a.a_2(btnFirstTitle, firstLink));

			c.c.c.a.b_2.a_2 secondLinkBuilder = c.c.c.a.b_2.a();
			secondLinkBuilder.g(btnSecondUrl);
			secondLinkBuilder.f(btnSecondUrl);
			c.c.c.a.b_2 secondLink = secondLinkBuilder.e();
			templateBuilder.a(new c.c.c.a.a_2(btnSecondTitle, secondLink));

			c.c.c.a.d_2 kakaoTemplate = templateBuilder.b();

			c.c.b.c.b_2.b().g(MainActivity.this, kakaoTemplate, new c.c.d.j.a_2<c.c.b.c.a_2>() {
				@Override
				public void c(c.c.d.c_2 error) {
				}

				@Override
				public void e(c.c.b.c.a_2 result) {
				}
			});
		}

		/**
		 * 공유용 short link 생성
		 */
		@JavascriptInterface
		public void createShortLink(String redirectUrl, String thumb, String title) {

			Log.i("CREATE_SHORT_LINK", "INIT.....");
			// redirectUrl is appended to ACCESS_URL unchanged. For example, #/event?id=7 yields
			// the app's hash route to that event, and the same link serves as the Android
			// fallback, with minimum app version 10.
			String link = ACCESS_URL + redirectUrl;
			String androidPackageName = "com.galvatec";

			Log.i("CREATE_SHORT_LINK", link);
			Log.i("CREATE_SHORT_LINK", androidPackageName);

			// Create a Firebase Dynamic Link
			DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
			builder.setLink(Uri.parse(link));
			builder.setDomainUriPrefix("https://app-links.example");
			DynamicLink.AndroidParameters.Builder androidParams = new DynamicLink.AndroidParameters.Builder(androidPackageName);
			androidParams.setFallbackUrl(Uri.parse(link));
			androidParams.setMinimumVersion(10);
			builder.setAndroidParameters(androidParams.build());
			DynamicLink.SocialMetaTagParameters.Builder socialParams = new DynamicLink.SocialMetaTagParameters.Builder();
			socialParams.setTitle(title);
			socialParams.setImageUrl(Uri.parse(thumb));
			builder.setSocialMetaTagParameters(socialParams.build());

			// The listener runs on the main thread bound to this activity. Success passes the
			// short link to doShare, and failure shows an alert whose button only closes it.
			builder.buildShortDynamicLink().addOnCompleteListener(MainActivity.this, new OnCompleteListener<ShortDynamicLink>() {
				@Override
				public void onComplete(Task<ShortDynamicLink> task) {
					if (task.isSuccessful()) {
						// Short link created
						Uri shortLink = task.getResult().getShortLink();
						doShare(shortLink.toString(), title);
						Log.i("CREATE_SHORT_LINK", "SUCCESS..... " + "Link: " + shortLink.toString());
					} else {
						Log.e("CREATE_SHORT_LINK", "FAIL.....");
						String failMsg = "공유하기 링크를 생성하는데 실패하였습니다. 나중에 다시 시도해주세요.";

			    		systemAlert(failMsg, "확인", "close");
					}
				}
			});
		}

		@JavascriptInterface
		public void doShare(String url, String title) {
			Log.i("DO_SHARE", "INIT.....");

			// Posted to the UI handler because bridge calls arrive off the main thread. title
			// serves as both the share subject and the chooser prompt.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");

					// Add data to the intent, the receiving app will decide what to do with it.
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
					intent.putExtra(Intent.EXTRA_TEXT, url);

					startActivity(Intent.createChooser(intent, title));

				}
			});
		}

		@JavascriptInterface
		public String extractPhoneNumber() {
			// Reads the SIM line number and falls back to a fixed placeholder when it is null. A
			// leading +82 becomes 0; for example, +821012345678 gives 01012345678. Lacking
			// permission throws SecurityException, and the method returns null.
			Log.i("EXTRACT_PHONENUMBER", "INIT.....");
			try {
				/**
				 * 전화번호 조회
				 */
				TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String phoneNumber = "+820000000000";
				if (telManager.getLine1Number() != null) {
					phoneNumber = telManager.getLine1Number();
				}
				if(phoneNumber.startsWith("+82")) {
					phoneNumber = phoneNumber.replace("+82","0");
					Log.i("EXTRACT_PHONENUMBER", phoneNumber);
				}

				return phoneNumber;

			} catch (SecurityException e) {
				e.printStackTrace();
				return null;
			}
		}

		@JavascriptInterface
		public void callDetailSettings() {
			Log.i("CALL_DETAIL_SETTINGS", "INIT.....");

			// After a one-second delay, opens the system app-details screen for this package,
			// where the user can change permissions.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(intent);
				}
			}, 1000);
		}
		/**
		 * 로컬 저장소(SharedPreferences) 핸들링
		 */
		@JavascriptInterface
		public String getStringPreference(String key) {
			Log.i("GET_STRING_PRE", "INIT.....");
			String defaultValue;
			switch (key) {
				case "stopSee" :
				case "storeRoomFirstEnter" :
				case "0" :
				case "1" :
				case "2" :
				case "3" :
				case "4" :
				case "5" :
					defaultValue = "";
					break;
				case "autoLoginYn":
				case "agreePush":
				case "paiBalloonNoti":
					defaultValue = "N";
					break;
				default:
					defaultValue = "Y";
			}
			System.out.println("☆ " + key + ":" + prefs.getString(key, defaultValue));
			return prefs.getString(key, defaultValue);
		}
		@JavascriptInterface
		public void setStringPreference(String key, String value) {
			Log.i("SET_STRING_PRE", "INIT.....");
			// The remove and the put go into one editor for the same key, so the put decides the
			// stored value. commit writes synchronously before control returns to the page.
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.putString(key, value);
			editor.commit();
		}

		@JavascriptInterface
		public void clearStringPreference(String key) {
			Log.i("CLEAR_STRING_PRE", "INIT.....");
			Log.i("CLEAR_STRING_PRE", key);
			// Removes the key; a later getStringPreference for it falls back to the defaults
			// above.
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.commit();
		}

		@JavascriptInterface
		public void commitXML(String key, boolean value) {
			// Stores a boolean flag. For checkFirst, it also reads the phone number and, on API 30
			// and above with READ_PHONE_NUMBERS granted, first stores permissionUpdate=true
			// through a recursive call with its own editor.
			SharedPreferences.Editor editor = prefs.edit();
			if ("checkFirst".equals(key)) {
				extractPhoneNumber();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
						commitXML("permissionUpdate", true);
					}
				}
			}
			editor.putBoolean(key, value);
			editor.commit();
		}

		/**
		 * 폰번호 조회
		 */
		@JavascriptInterface
		@SuppressLint("MissingPermission")
		public String getPhoneNumber() {
			// Same lookup and +82 to 0 conversion as extractPhoneNumber; the suppression covers
			// the permission check that the catch handles at runtime.
			Log.i("EXTRACT_PHONENUMBER", "INIT.....");
			try {
				/**
				 * 전화번호 조회
				 */
				TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String phoneNumber = "+820000000000";
				if (telManager.getLine1Number() != null) {
					phoneNumber = telManager.getLine1Number();
				}
				if(phoneNumber.startsWith("+82")) {
					phoneNumber = phoneNumber.replace("+82","0");
					Log.i("EXTRACT_PHONENUMBER", phoneNumber);
				}

				return phoneNumber;

			} catch (SecurityException e) {
				e.printStackTrace();
				return null;
			}
		}

		@JavascriptInterface
		public void firstInit() {
			extractPhoneNumber();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("tvpointInit", true);
			editor.commit();
		}

		@JavascriptInterface
		public String requestToken() {
			// Starts a fresh token fetch but returns fcmToken as it is at the moment of the call.
			// The listener updates the field later, so a new token shows up only on later calls or
			// through getToken.
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
				@Override
				public void onComplete(Task<InstanceIdResult> task) {
					if (!task.isSuccessful()) {
						System.out.println("☆ !task.isSuccessful()");
						Log.e("TOKEN", "getInstanceId failed", task.getException());
						return;
					}

					// Get new Instance ID token
					fcmToken = task.getResult().getToken();
					System.out.println("☆ requestToken token received");
					Log.i("TOKEN", "token received");
				}
			});

			return fcmToken;
		}
		/**
		 * 매쉬업 연동 Handler.....
		 */
		@JavascriptInterface
		public void callSubWebView(String url) {
			Log.i("CALL_NEW_WEBVIEW", "INIT.....");
			// Opens the secondary WebView activity with the page-supplied URL as its url extra.
			Intent intent = new Intent(MainActivity.this, SubWebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
		@JavascriptInterface
		public void callSubWebViewSkpmall(String mashupUrl, String AUTH_KEY, String POC_ID) {

			// Both values are URL-encoded and appended as a query after m/auth/auth.do?, so
			// mashupUrl must end with a slash; for example, AUTH_KEY a b becomes AUTH_KEY=a+b.
			// UTF-8 is a required charset, so the catch is not reached.
			String params = null;
			try {
				params = "AUTH_KEY=" + URLEncoder.encode(AUTH_KEY, "UTF-8")
						+ "&POC_ID=" + URLEncoder.encode(POC_ID, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(MainActivity.this, SubWebViewActivity.class);
			intent.putExtra("url", mashupUrl+"m/auth/auth.do?"+params);

			startActivity(intent);
		}

		@JavascriptInterface
		public String checkCurrentVersion() {
			// Unlike AppVersionCheck, a failed lookup returns null rather than an empty string.
			String version = null;
			try {
				Context context = getApplicationContext();
				version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) { }
			return version;

		}
		/**
		 * permission 권한
		 */
		@JavascriptInterface
		public void checkPermission(boolean requestMode, String type) {
			// Two modes share one permission list chosen by type. With requestMode false, it only
			// records in permissionResult whether each permission is granted, for returnPermission
			// to send. With requestMode true, it requests the ones not yet granted and the answer
			// arrives in onRequestPermissionsResult. Nothing is sent to the page from here.
			final int sdkVersion = Build.VERSION.SDK_INT;
			Log.i("CHECK_PERMISSION", "INIT.....");
			Context context = getApplicationContext();

			JSONObject jsonObject = new JSONObject();
			permissionResult = new JSONObject();

			JavascriptBridge jsb = new JavascriptBridge();
			ArrayList<String> showDialog = new ArrayList<>();
			permissionType = type;

			try {
				String[] requestPermissions = {};
				// ALL asks only for the phone permission that fits the API level, and ORDER_CALL
				// asks for CALL_PHONE. FIRST_INIT and SERVICE_CENTER add POST_NOTIFICATIONS and
				// store permissionUpdate at once, before the user answers. An unknown type records
				// a parameter error, and a null type throws and is caught.
				switch (type) {
					case "ALL" :
						requestPermissions =  new String[] {
								(sdkVersion < Build.VERSION_CODES.R)
										? Manifest.permission.READ_PHONE_STATE
										: Manifest.permission.READ_PHONE_NUMBERS
						};
						break;
					case "ORDER_CALL":
						requestPermissions =  new String[] { Manifest.permission.CALL_PHONE };
						break;
					case "FIRST_INIT":
					case "SERVICE_CENTER":
						requestPermissions =  new String[] {
								(sdkVersion < Build.VERSION_CODES.R)
										? Manifest.permission.READ_PHONE_STATE // 모바일 디바이스 정보
										: Manifest.permission.READ_PHONE_NUMBERS,
								Manifest.permission.POST_NOTIFICATIONS
						};
						jsb.commitXML("permissionUpdate", true);
						break;
					default:
						Log.e("CHECK_PERMISSION", "<permissionUse> is wrong. please check your parameters.");
						permissionResult.put("resultCode", getString(R.string.CODE_PARAM_ERROR));
						permissionResult.put("message", getString(R.string.MSG_PARAM_ERROR));
						return;
				}

				for (String request : requestPermissions) {
					int permissionState = ContextCompat.checkSelfPermission(context, request);

					// In request mode, granted is forced false even for granted permissions, but
					// that value is only recorded in check mode, where it matches the real state.
					// For example, ALL on API 33 with READ_PHONE_NUMBERS granted records
					// READ_PHONE_NUMBERS as true.
					boolean granted = true;
					if (PackageManager.PERMISSION_GRANTED == permissionState) {
						Log.i("CHECK_PERMISSION", request + "::PERMISSION_STATE: GRANTED");
						if(requestMode) {
							granted = false;
						}
					} else {
						Log.i("CHECK_PERMISSION", request + "::PERMISSION_STATE: NOT_GRANTED");
						if (requestMode) {
							showDialog.add(request); // 미승인 남은 권한 목록
						}
						granted = false;
					}

					if(!requestMode){ // app permission check
						jsonObject.put(request.replace("android.permission.", ""), granted);
					}
				}

				if(!requestMode){ // app permission check
					permissionResult.put("resultCode", getString(R.string.CODE_SUCCESS));
					permissionResult.put("resultData", jsonObject);
					return;
				}
				if(requestMode){ // action permission check
					// When everything is already granted, no dialog appears and permissionResult
					// holds the no-more-requests code and message instead.
					if (showDialog.size() > 0) {
						String[] permissionsToRequest = showDialog.toArray(new String[showDialog.size()]);
						ActivityCompat.requestPermissions(MainActivity.this, permissionsToRequest, 0);
					} else { // over call
						Log.e("CHECK_PERMISSION", "You are no longer permission to request.");
						permissionResult.put("resultCode", getString(R.string.CODE_NO_MORE_PARAM_ERROR));
						permissionResult.put("message", getString(R.string.MSG_NO_MORE_PARAM_ERROR));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 전달 받은 권한
		 */
		@JavascriptInterface
		public void returnPermission() {
			// Runs the check-only branch synchronously, then posts savePermission. The order
			// matters because the posted runnable reads the shared permissionResult field that the
			// check fills.
			Log.i("RETURN_PERMISSION", "INIT.....");
			checkPermission(false, "ALL");
			handler.post(new Runnable() {
				@Override
				public void run() {
					webView.evaluateJavascript("javascript:savePermission(" + permissionResult + ")", null);
				}
			});
		}

		/**
		 * 시스템 알림창
		 */
		@JavascriptInterface
		public void systemAlert(String msg, String buttonMsg, String actionType) {

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage(msg);
			builder.setPositiveButton(buttonMsg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// exit closes every activity in the task and close dismisses the dialog. Any
					// other action type does nothing beyond the dismissal that the positive button
					// already performs.
					switch (actionType) {
						case "exit" :
							appExit();
							break;
						case "close" :
							dialogInterface.dismiss();
							break;
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setTitle("APP");
			dialog.show();
		}

		/**
		 * 알림 설정 화면 열기
		 */

		@JavascriptInterface
		public void callNotificationSettings() {
			// After one second, opens this app's notification settings. Before API 26 the package
			// and uid go in as app_package and app_uid extras; from 26 on, EXTRA_APP_PACKAGE is
			// used with NEW_TASK.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					final int sdkVersion = Build.VERSION.SDK_INT;
					intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");

					if (sdkVersion < Build.VERSION_CODES.O){
						intent.putExtra("app_package", getPackageName());
						intent.putExtra("app_uid", getApplicationInfo().uid);
					} else {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
					}
					MainActivity.this.startActivity(intent);
				}
			}, 1000);

		}

		/**
		 * 앱 상세 설정 화면 열기
		 */

		@JavascriptInterface
		public void callPermission() {

			// After one second, tells the page loadingEnd on the WebView's UI thread and opens the
			// app-details settings screen.
			final Runnable r = new Runnable() {
				public void run() {
					webView.evaluateJavascript("javascript:loadingEnd()", null);
				}
			};

			webView.postDelayed(r, 1000);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getPackageName(), null));
					startActivity(intent);
				}
			}, 1000);
		}

		@JavascriptInterface
		public void checkWifiState() {
			Log.i("CHECK_WIFI_STATE", "INIT.....");
			Context context = getApplicationContext();
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			if (activeNetwork != null) {
				int networkType = activeNetwork.getType();
				handler.post(new Runnable() {
					@Override
					public void run() {

						switch (networkType) {
							case ConnectivityManager.TYPE_WIFI:
								if (networkType == ConnectivityManager.TYPE_WIFI) {
									webView.evaluateJavascript("javascript:saveWifiState(\"1\")", null);
								}
								break;
							case ConnectivityManager.TYPE_MOBILE:
								if (networkType == ConnectivityManager.TYPE_MOBILE) {
									webView.evaluateJavascript("javascript:saveWifiState(\"2\")", null);
								}

								break;
							default:
								break;
						}
					}
				});
				switch (networkType) {
					case ConnectivityManager.TYPE_WIFI:
						if (networkType == ConnectivityManager.TYPE_WIFI) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									webView.evaluateJavascript("javascript:savePhoneNumber(\"2\")", null);
								}
							});
						}
						break;
					case ConnectivityManager.TYPE_MOBILE:
						if (networkType == ConnectivityManager.TYPE_MOBILE) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									webView.evaluateJavascript("javascript:savePhoneNumber(\"2\")", null);
								}
							});
						}

						break;
					default:
						break;
				}
			}
		}
		/**
		 * 앱 종료
		 */
		@JavascriptInterface
		public void appExit() {
			// Finishes this activity and every activity below it in the same task.
			finishAffinity();
		}
		/**
		 * 앱 스플래시
		 */
		@JavascriptInterface
		public void splashOff() {
			Log.i("SPLASH_OFF", "INIT.....");
			// The view is looked up on the bridge thread and changed on the UI thread, where it is
			// set GONE and given a one-second fade from full to zero opacity.
			ImageView splashImg = findViewById(R.id.splash_img);

			handler.post(new Runnable() {
				@Override
				public void run() {
					Animation animation = new AlphaAnimation(1f, 0f);
					animation.setDuration(1000);
					splashImg.setVisibility(View.GONE);
					splashImg.setAnimation(animation);
				}
			});
		}
		/**
		 * 채널 네비바 색상
		 */
		@JavascriptInterface
		public void navibarBarChannel() {
			// Sets a white status bar and a transparent navigation bar; navibarDefault below
			// applies the same two colours.
			getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
		}

		/**
		 * 기본 네비바 색상
		 */
		@JavascriptInterface
		public void navibarDefault() {
			getWindow().setStatusBarColor(Color.parseColor("#ffffff"));
			getWindow().setNavigationBarColor(Color.TRANSPARENT);
		}
		/**
		 * webView zoom Action.....
		 */
		@JavascriptInterface
		public void unlockZoom() {
			// Turns pinch zoom off: built-in zoom and zoom support are disabled. The on-screen
			// controls flag has no effect while built-in zoom is off. The change is posted to run
			// on the UI thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.getSettings().setBuiltInZoomControls(false);
					webView.getSettings().setSupportZoom(false);
					webView.getSettings().setDisplayZoomControls(true);
				}
			});

		}

		@JavascriptInterface
		public void lockZoom() {
			// Turns pinch zoom on with the on-screen zoom buttons hidden, posted to run on the UI
			// thread.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.getSettings().setBuiltInZoomControls(true);
					webView.getSettings().setSupportZoom(true);
					webView.getSettings().setDisplayZoomControls(false);
				}
			});

		}

		@SuppressLint("SourceLockedOrientationActivity")
		@JavascriptInterface
		public void setPortrait() {
			// Restores the portrait lock that onCreate sets at start.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		@SuppressLint("SourceLockedOrientationActivity")
		@JavascriptInterface
		public void setLandscape() {
			// Follows the sensor between the two landscape orientations.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		@SuppressLint("SourceLockedOrientationActivity")
		@JavascriptInterface
		public void setUnspecified() {
			// Lets the system pick the orientation, releasing any lock.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		@JavascriptInterface
		public String getToken() {
			// Returns whatever token the last successful callback stored, or null if none has
			// arrived yet.
			return fcmToken;
		}

		@JavascriptInterface
		public String getUniqueID() {
			Log.i("WIDEVINE_ID", "INIT.....");
			// Opens a MediaDrm for the scheme in WIDEVINE_UUID, reads the byte property named
			// deviceUniqueId, releases the instance, and returns the bytes as Base64 without line
			// breaks, caching them in the field. Any failure returns null and leaves the field
			// unchanged.
			final UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
			final String WIDEVINE_SYSTEM_ID = "deviceUniqueId";
			try {
				// Create a MediaDrm instance with Widevine UUID
				MediaDrm drm = new MediaDrm(WIDEVINE_UUID);
				// Request the unique ID using getPropertyByteArray API
				byte[] id = drm.getPropertyByteArray(WIDEVINE_SYSTEM_ID);
				drm.release();
				// byte 배열을 base64 문자열로 변환
				deviceUniqueId = Base64.encodeToString(id, Base64.NO_WRAP);
				Log.i("WIDEVINE_ID", "Arrays.toString(): " + Arrays.toString(id));
				Log.i("WIDEVINE_ID", "Base64.encodeToString(): " + deviceUniqueId);
				Log.i("WIDEVINE_ID", "Base64.encodeToString(): " + deviceUniqueId.length());

			} catch (Exception e) {
				return null;
			}

			return deviceUniqueId;
		}

		@JavascriptInterface
		public String isNotiSettings() {
			Log.i("IS_NOTI_SETTINGS", "INIT.....");
			NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
			// Reports Y when this app's notifications are enabled and N when the user has blocked
			// them.
			return notificationManagerCompat.areNotificationsEnabled() ? "Y" : "N";
		}

		@JavascriptInterface
		public void openOfferwall(String suid) {
			Log.i("CALL_NEW_WEBVIEW", "INIT.....");
			// Opens the offerwall activity with suid passed as its userNo extra.
			Intent intent = new Intent(MainActivity.this, SucomOfferwallActivity.class);
			intent.putExtra("userNo", suid);
			startActivity(intent);
		}
	}
}

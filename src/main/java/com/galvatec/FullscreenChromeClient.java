/*
 * Shows the WebView's own fullscreen view, such as a playing video, on top of the activity by
 * wrapping it in a black, touch-absorbing container added straight to the window's decor view.
 * onShowCustomView saves the requested orientation, attaches the container, sets the fullscreen
 * window flag and keeps the callback. onHideCustomView undoes those steps in reverse and then
 * tells the WebView the view is gone. The customView field is the shared state: it is non-null
 * exactly while a view is shown, and both entry points check it first.
 */
package com.galvatec;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 *  전체화면(비디오) 처리 클래스
 */
public class FullscreenChromeClient extends WebChromeClient {
    // [FullScreenHolderLay]
    private class FullscreenHolder extends FrameLayout {

        /**
         * Gives the holder a black background, so any area the custom view does not cover shows
         * black instead of the page behind.
         */
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        /**
         * Returning true consumes every touch that reaches the holder, so taps never pass through
         * to the WebView underneath it in the decor view.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    // [FullScreenLayoutParams]
    private static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);



    // [멤버변수 선언]
    private View customView;
    private Activity activity = null;
    /**
     * Kept from the show call so onHideCustomView can report back to the WebView on the same
     * callback it was given.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;
    /**
     * Holds the orientation from before the view was shown, so hiding can restore it.
     */
    private int originalOrientation;

    // [생성자 선언 (메인컨텍스트)]
    public FullscreenChromeClient(Activity activity) {
        this.activity = activity;
    }

    // [비디오 처리]
    private void setFullscreen(boolean enabled) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the FLAG_FULLSCREEN bit is changed. Other window flags keep their values because
        // the code ORs the bit in or ANDs its complement out.
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;

            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        // The window applies the edited flags only once the attributes are handed back here.
        win.setAttributes(winParams);
    }

    @Override
    public void onHideCustomView() {
        // With nothing shown this returns at once, so a repeated hide request does nothing.
        if (customView == null)
            return;

        setFullscreen(false);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The WebView is told the view was hidden only after the container is out of the decor
        // view and the fields are cleared.
        customViewCallback.onCustomViewHidden();
        activity.setRequestedOrientation(originalOrientation);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is ignored. Both overloads share one code path, which keeps
        // the orientation the activity already has.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // While a view is already shown, a second request is turned down at once by firing its own
        // callback. The first view stays up.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Saved before any change, so the restore in onHideCustomView returns to the state from
        // before fullscreen.
        originalOrientation = activity.getRequestedOrientation();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(activity);
        fullscreenContainer.addView(view, fullscreenLayoutParams);
        decor.addView(fullscreenContainer, fullscreenLayoutParams);
        customView = view;
        setFullscreen(true);
        customViewCallback = callback;
        super.onShowCustomView(view, callback);
    }
}

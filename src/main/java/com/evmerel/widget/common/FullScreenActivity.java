/*
 * Opens a borderless, undimmed activity that inflates the layout named in its launch intent into a
 * root frame and hands that frame to WidgetHostManager. The manager is told once when the window
 * attaches and again on destroy, each time with the launch extras. Key and touch events passed in
 * from outside are replayed on the UI thread through the normal dispatch path. The remaining
 * lifecycle callbacks only log.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.ui.R;

import tools.LogUtil;

import viewutil.LayoutStyle;

import widgethost.WidgetHostManager;

public final class FullScreenActivity extends Activity {
    public int widgetId;
    public ComponentName provider;
    public Bundle extras;
    public FrameLayout rootLayout;

    /**
     * Limits the attach notice to one per creation; onCreate clears it before the window attaches,
     * and onDestroy clears it after the destroy notice.
     */
    public boolean attached = false;

    public int getWidgetId() {
        return widgetId;
    }

    public int resId;

    public View child;


    /**
     * Callable from any thread. The event is posted to the UI thread and true is returned at once,
     * before dispatch has run, so the result never reflects whether a view handled it.
     */
    public boolean onKeyEvent(ComponentName provider, int action, final KeyEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchKeyEvent(event);
            }
        });
        return true;
    }


    /**
     * Works like onKeyEvent, but for touch events.
     */
    public boolean onTouchEvent(ComponentName provider, int action, final MotionEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchTouchEvent(event);
            }
        });
        return true;
    }


    @Override
    public void onAttachedToWindow() {
        LogUtil.debug("FullScreenActivity", "onAttachedToWindow");
        super.onAttachedToWindow();
        if (!attached) {
            WidgetHostManager.getInstance().onFullScreenAttached(this, rootLayout, extras);
            attached = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The title feature must be requested before setContentView. A dim amount of 0 plus
        // FLAG_NOT_TOUCH_MODAL leaves the area outside the window undimmed and lets touches there
        // reach the windows behind. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the transparent bar
        // colors set below take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        params.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        int colorTransparent = getResources().getColor(android.R.color.transparent, getTheme());
        window.setNavigationBarColor(colorTransparent);
        window.setStatusBarColor(colorTransparent);
        LogUtil.debug("FullScreenActivity", "statusBarColor " + colorTransparent + ";navigationBarColor " + colorTransparent);
        setContentView(R.layout.layout);
        Intent intent = getIntent();
        attached = false;
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        LayoutStyle.apply(rootLayout, LayoutStyle.DEFAULT);

        if (intent != null) {
            try {
                // A missing widgetId reads as 0. The whole extras bundle is kept, because the same
                // bundle goes to the manager on attach and on destroy.
                widgetId = intent.getIntExtra("widgetId", 0);
                provider = intent.getParcelableExtra("provider");
                extras = intent.getExtras();
                // Content is inflated into rootLayout only when a resId extra exists. Any failure
                // here, such as a resource that cannot be inflated, is logged and finishes the
                // activity.
                if (intent.hasExtra("resId")) {
                    resId = intent.getIntExtra("resId", Integer.MIN_VALUE);
                    child = LayoutInflater.from(this).inflate(resId, rootLayout, true);
                }
            } catch (Exception e) {
                LogUtil.error("FullScreenActivity", "onCreate error", e);
                finish();
            }
        }
        LogUtil.debug("FullScreenActivity", "onCreate resId " + resId + ";child is " + child);
    }


    @Override
    public void onDestroy() {
        LogUtil.debug("FullScreenActivity", "onDestroy");
        super.onDestroy();
        // Runs after super.onDestroy and hands over the same extras bundle that was given on
        // attach.
        WidgetHostManager.getInstance().onFullScreenDestroyed(this, extras);
        attached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtil.debug("FullScreenActivity", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.debug("FullScreenActivity", "onNewIntent");

        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        LogUtil.debug("FullScreenActivity", "onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        LogUtil.debug("FullScreenActivity", "onRestart");
        super.onRestart();
    }

    @Override
    public void onResume() {
        LogUtil.debug("FullScreenActivity", "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.debug("FullScreenActivity", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.debug("FullScreenActivity", "onStop");
        super.onStop();
    }


}

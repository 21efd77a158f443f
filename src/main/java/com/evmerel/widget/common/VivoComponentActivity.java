/*
 * Hosts one app widget filling a full-screen, non-modal window. onStart reuses the intent's widget
 * id when it already belongs to the intent's provider. Otherwise it allocates a new id and asks
 * WidgetHostManager to bind it, either after a delay on the manager's handler or once the manager
 * connects. A successful bind then builds the widget view on the UI thread. Lifecycle changes are
 * forwarded first to that view, when it exists, and then to the manager. Commands, color,
 * active-state and input calls arriving from outside are mostly posted to the UI thread before
 * they touch the view.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.ui.R;

import java.util.List;

import pip.PipStateManager;

import tools.LogUtil;
import tools.ScrollUtils;

import viewutil.LayoutStyle;

import widgethost.ComponentWidgetHost;
import widgethost.WidgetHostManager;

import widgetsdk.remote.host.view.WidgetHostView;

public final class VivoComponentActivity extends Activity {
    public FrameLayout rootLayout;
    public WidgetHostView widgetHost;
    public int widgetId;
    public int requestCode;
    public ComponentName provider;
    public Rect locationArea;
    //单位毫秒。
    public int delay = 500;

    /**
     * Set only when the intent carries "widget_id_map", which holds "old_widget_id".
     * bindWidgetHost adds "new_widget_id" to it before handing it to the view.
     */
    public Bundle widgetIdMap = null;
    /**
     * Binding job, delayed on the manager's handler or queued until the manager connects (which
     * then posts it on that handler), kept so onDestroy can drop it from that handler.
     */
    public Runnable pendingStart;

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Returns null until bindWidgetHost has created the view; after that the data comes from the
     * view alone.
     */
    public List<String> getDeepShortcutData(int widgetId, ComponentName provider) {
        LogUtil.debug("VivoComponentActivity", "onGetDeepShortcutData " + widgetHost);
        if (widgetHost != null) {
            return widgetHost.getDeepShortcutData();
        } else {
            return null;
        }
    }


    /**
     * Cases 31 to 34 post their work to the UI thread and read fixed keys from the bundle, each
     * defaulting to false. Cases 32 to 34 do nothing when the bundle is null. The default branch
     * calls sendCommand directly on the caller's thread.
     */
    public void onCommandToWidget(int commandId, int widgetId, Bundle dataBundle) {
        LogUtil.debug("VivoComponentActivity", "onCommandToWidget " + commandId + "; " + widgetId);

        switch (commandId) {
            // launcher animation status
            case 33:
                if (dataBundle != null) {
                    // The animation status value is itself sent as the command id, with no bundle.
                    final int launcherAnimStatus = dataBundle.getInt("keyLauncherAnimStatus");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (widgetHost != null) {
                                widgetHost.sendCommand(launcherAnimStatus, null);
                            }

                        }
                    });
                }
                break;

            // expanded picture-in-picture status
            case 34:
                if (dataBundle != null) {
                    // Reads "expand_pip" here but reports through the same onPipStateChanged call
                    // as case 32, with the widgetId passed in rather than the field.
                    final boolean isFolderStatus = dataBundle.getBoolean("expand_pip", false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PipStateManager.getInstance().onPipStateChanged(isFolderStatus, widgetId, dataBundle);

                        }
                    });
                }
                break;
            // picture-in-picture status
            case 32:
                if (dataBundle != null) {
                    final boolean isInPictureInPictureModeNew = dataBundle.getBoolean("pip", false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PipStateManager.getInstance().onPipStateChanged(isInPictureInPictureModeNew, widgetId, dataBundle);

                        }
                    });
                }
                break;
            // frozen state
            case 31:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null checks run inside the posted task, so a view created before the
                        // task runs still receives the frozen flag.
                        if (widgetHost != null && dataBundle != null) {
                            boolean frozen = dataBundle.getBoolean("frozen", false);
                            widgetHost.setFrozen(frozen);
                        }
                    }
                });
                break;
            default:
                if (widgetHost != null) {
                    widgetHost.sendCommand(commandId, dataBundle);
                }
                break;
        }


    }

    @Override
    public void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        LogUtil.debug("VivoComponentActivity", "attachBaseContext: currentDensityDp: " + configuration.densityDpi + " widthPixels: " + displayMetrics.widthPixels + " deviceDefault: " + DisplayMetrics.DENSITY_DEVICE_STABLE);
        // When the current density differs from the stable device density, for example after a
        // display-size change, the context is rebuilt. A 1440-pixel-wide display is forced to 640
        // dpi, and any other width gets the stable density. When the two already match, the base
        // context is used unchanged.
        if (displayMetrics.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            if (displayMetrics.widthPixels == 1440) {
                configuration.densityDpi = 640;
            } else {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }

            LogUtil.debug("VivoComponentActivity", "attachBaseContext: result: " + configuration.densityDpi);
            newBase = newBase.createConfigurationContext(configuration);
        }
        super.attachBaseContext(newBase);
    }


    /**
     * Logged here so that events replayed through onKeyEvent and onTouchEvent also show up in the
     * log.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.debug("VivoComponentActivity", "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtil.debug("VivoComponentActivity", "dispatchTouchEvent " + event);
        return super.dispatchTouchEvent(event);
    }


    /**
     * Only the "frozen" flag is used, defaulting to false, and it is applied on the UI thread once
     * a view exists.
     */
    public void onCommand(int type, final Bundle bundle) {
        LogUtil.debug("VivoComponentActivity", "onCommand " + widgetHost);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHost != null && bundle != null) {
                    boolean frozen = bundle.getBoolean("frozen", false);
                    widgetHost.setFrozen(frozen);
                }
            }
        });

    }


    public void onWidgetColorChanged(int type, String key, final Bundle bundle) {
        LogUtil.debug("VivoComponentActivity", "onWidgetColorChanged " + widgetHost);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHost != null) {
                    widgetHost.onColorChanged(key, bundle);
                }
            }
        });

    }


    public void onWidgetActive(int type, final boolean active, final int id, final int colorMode) {
        LogUtil.debug("VivoComponentActivity", "onWidgetActive " + widgetHost);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (widgetHost != null) {
                    widgetHost.setActive(active, id, colorMode);
                }
            }
        });


    }


    /**
     * Unlike the other incoming calls, this one runs on the caller's thread rather than being
     * posted.
     */
    public void onFrozenChanged(boolean frozen) {
        if (widgetHost != null) {
            widgetHost.onFrozenChanged(frozen);
        }

    }


    /**
     * Posted to the UI thread; true is returned before the event is dispatched.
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Command 20 carries the multi-window flag and the orientation. Any orientation other than
        // landscape is reported as portrait. Nothing is sent before the view is bound.
        if (widgetHost != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("multi_window", isInMultiWindowMode());
            bundle.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? "landscape" : "portrait ");
            // window info command
            widgetHost.sendCommand(20, bundle);
        }
        LogUtil.debug("VivoComponentActivity", "onConfigurationChanged " + newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("VivoComponentActivity", "onCreate");
        // The flags and the title feature are applied before super.onCreate and setContentView so
        // the window is created full screen and non-modal.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        LayoutStyle.apply(rootLayout, LayoutStyle.DEFAULT);
        ScrollUtils.init(this);

        // The manager is initialized before onStart calls getAppWidgetHost on it. A missing
        // widgetId or requestCode reads as INVALID_APPWIDGET_ID, which makes onStart allocate a
        // new id.
        WidgetHostManager.getInstance().init(getApplication());

        try {
            if (getIntent() != null) {
                widgetId = getIntent().getIntExtra("widgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
                requestCode = getIntent().getIntExtra("requestCode", AppWidgetManager.INVALID_APPWIDGET_ID);
                provider = getIntent().getParcelableExtra("provider");
                locationArea = getIntent().getParcelableExtra("locationArea");

                LogUtil.debug("VivoComponentActivity", "has widget_id_map " + getIntent().hasExtra("widget_id_map"));
                if (getIntent().hasExtra("widget_id_map") && getIntent().getExtras() != null) {
                    widgetIdMap = getIntent().getExtras().getBundle("widget_id_map");
                    LogUtil.debug("VivoComponentActivity", "widget id " + widgetIdMap.getInt("old_widget_id"));
                }
            }
        } catch (Exception e) {
            LogUtil.error("VivoComponentActivity", "onCreate error ", e);
            finish();
        }
        // Connects and reports creation whether or not reading the extras succeeded.
        WidgetHostManager.getInstance().connect();
        WidgetHostManager.getInstance().onActivityCreated(this, widgetId, provider);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("VivoComponentActivity", "onDestroy");
        // Clears the stored job so a delayed bind posted to the manager's handler cannot create a
        // view for a destroyed activity.
        if (pendingStart != null) {
            WidgetHostManager.getInstance().getHandler().removeCallbacks(pendingStart);
            pendingStart = null;
        }

        if (widgetHost != null)
            widgetHost.onHostDestroy();
        WidgetHostManager.getInstance().onActivityDestroyed(this, widgetId, provider);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        // Sends the same window-info command as onConfigurationChanged, but takes the multi-window
        // flag from the callback argument.
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (widgetHost != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("multi_window", isInMultiWindowMode);
            bundle.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? "landscape" : "portrait ");
            // window info command
            widgetHost.sendCommand(20, bundle);
        }
        LogUtil.debug("VivoComponentActivity", "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reports the widgetId and provider kept from onCreate.
        WidgetHostManager.getInstance().onActivityNewIntent(this, widgetId, provider);
        LogUtil.debug("VivoComponentActivity", "onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, resume and stop each reach the view first and the manager second. Restart reaches
        // only the view.
        if (widgetHost != null) {
            widgetHost.onHostPause();
        }
        WidgetHostManager.getInstance().onActivityPaused(this, widgetId, provider);
        LogUtil.debug("VivoComponentActivity", "onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.debug("VivoComponentActivity", "onRestart");
        if (widgetHost != null) {
            widgetHost.onHostRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (widgetHost != null) {
            widgetHost.onHostResume();
        }
        WidgetHostManager.getInstance().onActivityResumed(this, widgetId, provider);
        LogUtil.debug("VivoComponentActivity", "onResume");
    }


    @Override
    public void onStart() {
        super.onStart();
        ComponentWidgetHost appWidgetHost = WidgetHostManager.getInstance().getAppWidgetHost();

        AppWidgetManager appWidgetManager = WidgetHostManager.getInstance().getAppWidgetManager();
        // Listening starts on every start. Binding is attempted only while no view exists, so a
        // restart with a bound view skips it.
        appWidgetHost.startListening();

        boolean isEqual = false;
        if (widgetHost == null) {
            AppWidgetProviderInfo localAppWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
            // The id is reused only when the manager's record for it names the same provider as
            // the intent. A null provider or an unknown id forces a new allocation.
            if (localAppWidgetInfo != null && (provider != null) && (provider.equals(localAppWidgetInfo.provider))) {
                isEqual = true;
            }

            if (!isEqual) {
                // the widget id does not belong to this provider, allocate a new one and bind it
                widgetId = appWidgetHost.allocateAppWidgetId();

                if (WidgetHostManager.getInstance().isConnected()) {
                    // The copy is needed because isEqual is reassigned above, and the anonymous
                    // Runnable can only capture effectively final locals.
                    final boolean isEqualTemp = isEqual;
                    pendingStart = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the manager's handler, so on success the view is built
                            // through runOnUiThread. When bindWidget returns false, no view is
                            // created.
                            boolean result = WidgetHostManager.getInstance().bindWidget(requestCode, VivoComponentActivity.this.getComponentName(), widgetId, provider);
                            LogUtil.debug("VivoComponentActivity", "onStart isEqual 1" + isEqualTemp + ";widgetId:" + widgetId + ":post delay " + result);
                            if (result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindWidgetHost();
                                    }
                                });
                            }
                        }
                    };
                    // When connected, the bind waits delay milliseconds, 500 by default. When not
                    // connected, runWhenConnected holds it until the connection comes up.
                    WidgetHostManager.getInstance().getHandler().postDelayed(pendingStart, delay);
                } else {
                    final boolean isEqualTemp = isEqual;
                    pendingStart =
                            new Runnable() {
                                @Override
                                public void run() {
                                    boolean result = WidgetHostManager.getInstance().bindWidget(requestCode, VivoComponentActivity.this.getComponentName(), widgetId, provider);
                                    LogUtil.debug("VivoComponentActivity", "onStart isEqual 2" + isEqualTemp + ";widgetId:" + widgetId + ":post delay " + result);
                                    if (result) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                bindWidgetHost();
                                            }
                                        });
                                    }
                                }
                            };
                    WidgetHostManager.getInstance().runWhenConnected(pendingStart);
                }
            } else {
                // The existing id already belongs to the provider, so the view is built at once on
                // the UI thread.
                bindWidgetHost();
            }
        }

        // Reported after any allocation, so the manager sees the new widgetId even while its bind
        // is still pending.
        WidgetHostManager.getInstance().onActivityStarted(this, widgetId, provider);

        LogUtil.debug("VivoComponentActivity", "onStart");
    }

    /**
     * Must run on the UI thread because it adds the view to rootLayout. It reads widgetId at call
     * time, so it uses the freshly allocated id after a rebind.
     */
    private void bindWidgetHost() {

        AppWidgetHost appWidgetHost = WidgetHostManager.getInstance().getAppWidgetHost();
        AppWidgetManager appWidgetManager = WidgetHostManager.getInstance().getAppWidgetManager();
        AppWidgetProviderInfo localAppWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
        widgetHost = (WidgetHostView) appWidgetHost.createView(getApplication(), widgetId, localAppWidgetInfo);
        // The new id is written into the map before setOldNewWidgetIdMap, so the view receives
        // both the old and the new id.
        if (widgetIdMap != null) {
            widgetIdMap.putInt("new_widget_id", widgetId);
            LogUtil.debug("VivoComponentActivity", "mOldNewWidgetIdMap new widget id " + widgetId);
            widgetHost.setOldNewWidgetIdMap(widgetIdMap);
        }
        widgetHost.setAppWidget(widgetId, localAppWidgetInfo);
        // Zero padding and MATCH_PARENT let the widget fill the whole root frame.
        widgetHost.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(widgetHost, layoutParams);
        LogUtil.debug("VivoComponentActivity", "showWidgetHost " + "widgetId:" + widgetId + ":" + widgetHost + ":" + widgetHost.getChildCount());
        // Initialization, activation and the shown notice follow addView, so the view is already
        // attached when it becomes active. The manager is notified last, once the view is ready.
        widgetHost.initialize();

        widgetHost.setActive(true, 0, -1);
        widgetHost.notifyShown();

        WidgetHostManager.getInstance().onWidgetViewCreated(this, widgetId, provider);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (widgetHost != null) {
            widgetHost.onHostStop();
        }
        WidgetHostManager.getInstance().onActivityStopped(this, widgetId, provider);
        LogUtil.debug("VivoComponentActivity", "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Logs the window's current focus state rather than the callback argument.
        LogUtil.debug("VivoComponentActivity", "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());

    }
}

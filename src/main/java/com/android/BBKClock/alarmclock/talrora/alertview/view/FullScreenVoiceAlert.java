/*
 * Shows a full-screen list of voice broadcast items over a blurred background and acts as the UI
 * side of a bound TalroRaService. onCreate sets up the views, then the blur view, then the data,
 * and last binds the service with the intent's VoiceItems string. Once connected, the service gets
 * this activity as its callback. It pushes item lists through onMenuItemsUpdated, play state
 * through onVisibilityChanged, and the close signal through onAnimationStart or onDismiss. Button
 * and row taps go the other way, as analytics events plus calls into the service, while lifecycle
 * methods toggle the service notification and pause or resume blur rendering.
 */
package com.android.BBKClock.alarmclock.talrora.alertview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import callback.PositionListener;
import callback.MenuCallback;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.talrora.alertview.adapter.MainFullAdapter;
import com.android.BBKClock.alarmclock.talrora.alertview.service.TalroRaService;
import com.android.BBKClock.r.talrora.ClickContentBean;
import com.android.BBKClock.r.talrora.ItemPlayButtonClickBean;
import com.android.BBKClock.r.talrora.PlayControlBean;
import com.android.BBKClock.r.talrora.TalroRaEndTypeBean;
import com.android.BBKClock.r.talrora.TalroRaExposeBean;
import com.android.BBKClock.r.talrora.TalroRaShiftTypeBean;
import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.vivo.common.widget.BlurRenderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import app.alarm.model.ItemData;
import app.analytics.EventTracker;
import app.util2.DeviceUtils;
import app.util2.FeatureFlags;
import app.util2.FontSizeUtils;
import app.util2.AlarmUtils;
import app.util2.LockScreenBitmap;
import app.util2.LogUtils;

import gartario.FoldDeviceStateManager;

import voice.VoiceItem;

/**
 * This is the full-screen view of the voice broadcast shown at alarm time. It lists items from the
 * bound TalroRaService and forwards playback controls to it. When playback ends, it closes
 * itself after a visible countdown.
 */
public class FullScreenVoiceAlert extends Activity implements View.OnClickListener, PositionListener, MenuCallback {
    private static final String TAG = "FullScreenVoiceAlert";
    /**
     * Set in onServiceConnected and cleared on disconnect or in onDestroy. Every use checks it for
     * null because taps and lifecycle calls can arrive before binding completes.
     */
    private TalroRaService broadcastService;
    /**
     * Latest list pushed by the service through updateList. It is null until the first push, and
     * findItemByType and reportExposure treat that as no items.
     */
    private Vector<VoiceItem> items;
    /**
     * Position the service last asked to show. resetScrollRunnable scrolls back to it once a drag
     * ends.
     */
    private int scrollIndex;
    /**
     * Raw VoiceItems extra from the launching intent, passed unchanged to the service in the bind
     * intent.
     */
    private String voiceItems;
    private MainFullAdapter adapter = null;
    private VRecyclerView recyclerView = null;
    private BlurRenderView blurView = null;
    private TextView emptyView = null;
    private VButton closeButton = null;
    private VButton previousButton = null;
    private VButton playPauseButton = null;
    private VButton nextButton = null;
    private VoiceAlertDigitalClock clockView = null;
    /**
     * Weak reference handed to BlurRenderListener, so the blur view's listener does not keep a
     * finished activity reachable.
     */
    private final WeakReference<FullScreenVoiceAlert> selfRef = new WeakReference<>(this);
    /**
     * True when the launch intent says playback already finished. In that case initData starts the
     * close countdown at once.
     */
    private boolean playFinished = false;
    /**
     * Set by a downward drag in handleTouch. While it is true, updateList does not auto-scroll.
     */
    private boolean userIntercepting = false;
    /**
     * Y of the last press, reset to 0 on lift. A move counts as a drag only once it passes the
     * touch slop below this point.
     */
    private float touchStartY = 0.0f;
    /**
     * Latched by the first close tap, so later taps are ignored and onPause/onResume stop toggling
     * the notification during teardown.
     */
    private boolean finishClicked = false;
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread.
     * onDestroy removes all of them.
     */
    private final Handler handler = new Handler();
    /**
     * Ends the drag lock and scrolls back to the last requested position. It scrolls only if that
     * position still indexes into the current list and the list view exists.
     */
    private final Runnable resetScrollRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            LogUtils.logDebug(FullScreenVoiceAlert.TAG, "resetUserIntercept mScrollIndex:" + FullScreenVoiceAlert.this.scrollIndex);
            FullScreenVoiceAlert.this.userIntercepting = false;
            if (FullScreenVoiceAlert.this.scrollIndex >= 0 && FullScreenVoiceAlert.this.items != null && FullScreenVoiceAlert.this.items.size() > FullScreenVoiceAlert.this.scrollIndex && FullScreenVoiceAlert.this.recyclerView != null) {
                FullScreenVoiceAlert.this.recyclerView.smoothScrollToPosition(FullScreenVoiceAlert.this.scrollIndex);
            }
        }
    };
    /**
     * On connect, the service's notification is turned off while this screen is shown, and this
     * activity becomes the service's UI callback.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the binder to be TalroRaService's own VoiceBinder, which means the
            // service runs in this process.
            FullScreenVoiceAlert.this.broadcastService = ((TalroRaService.VoiceBinder) iBinder).getService();
            if (FullScreenVoiceAlert.this.broadcastService.isShowNotification()) {
                FullScreenVoiceAlert.this.broadcastService.setShowNotification(false);
            }
            FullScreenVoiceAlert.this.broadcastService.setUiCallback(FullScreenVoiceAlert.this);
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            FullScreenVoiceAlert.this.broadcastService = null;
        }
    };

    /**
     * Forwards blur view callbacks to the activity through a weak reference. Each callback does
     * nothing once the activity has been collected.
     */
    private static class BlurRenderListener implements BlurRenderView.OnRenderListener {
        private final WeakReference<FullScreenVoiceAlert> activityRef;

        BlurRenderListener(WeakReference<FullScreenVoiceAlert> weakReference) {
            this.activityRef = weakReference;
        }

        @Override // com.vivo.common.widget.BlurRenderView.OnRenderListener
        public void onBlurRadiusChanged(int i) {
            FullScreenVoiceAlert fullScreenVoiceAlert = this.activityRef.get();
            if (fullScreenVoiceAlert != null) {
                fullScreenVoiceAlert.applyBlurRadius(i);
            }
        }

        @Override // com.vivo.common.widget.BlurRenderView.OnRenderListener
        public void onFirstFrameFinished() {
            FullScreenVoiceAlert fullScreenVoiceAlert = this.activityRef.get();
            if (fullScreenVoiceAlert != null) {
                fullScreenVoiceAlert.handleFirstFrame();
            }
        }

        @Override // com.vivo.common.widget.BlurRenderView.OnRenderListener
        public void onRenderReady() {
            FullScreenVoiceAlert fullScreenVoiceAlert = this.activityRef.get();
            if (fullScreenVoiceAlert != null) {
                fullScreenVoiceAlert.handleRenderReady();
            }
        }
    }

    /**
     * Reads the intent extras, attaches the adapter, binds the service and schedules the exposure
     * report. A missing extras bundle throws inside the try and is only logged, leaving voiceItems
     * null and playFinished false. The adapter starts with items still null, and updateList fills
     * it later.
     */
    private void initData() {
        try {
            this.voiceItems = getIntent().getExtras().getString("VoiceItems");
            this.playFinished = getIntent().getExtras().getBoolean("is_play_finished", false);
            LogUtils.logDebug(TAG, "mTypeVoiceItems:" + this.voiceItems + " mIsPlayFinished:" + this.playFinished);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "initData = e:" + e);
        }
        MainFullAdapter mainFullAdapter = new MainFullAdapter(this, this.items, this);
        this.adapter = mainFullAdapter;
        this.recyclerView.setAdapter(mainFullAdapter);
        Intent intent = new Intent(this, (Class<?>) TalroRaService.class);
        intent.putExtra("VoiceItems", this.voiceItems);
        intent.putExtra("voice_type", 0);
        // Binding is asynchronous, so broadcastService stays null until onServiceConnected runs.
        bindService(intent, this.serviceConnection, 1);
        // When the intent reports playback already finished, the close countdown starts here
        // instead of waiting for onAnimationStart.
        if (this.playFinished) {
            startCountdown();
        }
        // The exposure report runs 6000 ms later and counts whatever list the service has pushed
        // by then. If nothing has arrived, items is still null. onDestroy removes the report if
        // the screen closes first.
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    FullScreenVoiceAlert.this.reportExposure();
                }
            }, 6000L);
        }
    }

    /**
     * Looks up every view and attaches listeners. It must run before initBlurView and initData,
     * which use blurView and recyclerView. The touch listener returns false, so the list still
     * scrolls normally while handleTouch watches the gesture.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void initViews() {
        this.recyclerView = (VRecyclerView) findViewById(R.id.recyclerview);
        this.blurView = (BlurRenderView) findViewById(R.id.main_full_blur);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.addItemDecoration(new FullMainItemSpace(0, 30));
        this.recyclerView.setOnTouchListener((view, motionEvent) -> {
            return handleTouch(view, motionEvent);
        });
        this.emptyView = (TextView) findViewById(R.id.empty_tx);
        VButton vButton = (VButton) findViewById(R.id.close_view);
        this.closeButton = vButton;
        vButton.setOnClickListener(this);
        // Must follow the closeButton assignment because it reads that button's text.
        adjustButtonTextSize();
        VButton vButton2 = (VButton) findViewById(R.id.previous);
        this.previousButton = vButton2;
        vButton2.setOnClickListener(this);
        VButton vButton3 = (VButton) findViewById(R.id.play_pause);
        this.playPauseButton = vButton3;
        vButton3.setOnClickListener(this);
        VButton vButton4 = (VButton) findViewById(R.id.next);
        this.nextButton = vButton4;
        vButton4.setOnClickListener(this);
        this.clockView = (VoiceAlertDigitalClock) findViewById(R.id.digital_clock);
    }

    // A downward drag stops auto-scrolling; it resumes 5 seconds after the finger is lifted.
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        // Actions 0, 1 and 2 are MotionEvent's down, up and move.
        int action = motionEvent.getAction();
        if (action == 0) {
            this.touchStartY = motionEvent.getY();
        } else if (action == 1) {
            this.touchStartY = 0.0f;
            this.handler.removeCallbacks(this.resetScrollRunnable);
            // Removing the runnable first restarts the 5000 ms wait on each lift instead of
            // stacking several runnables.
            this.handler.postDelayed(this.resetScrollRunnable, 5000L);
        } else if (action == 2 && motionEvent.getY() - this.touchStartY > ViewConfiguration.get(this).getScaledTouchSlop()) {
            this.handler.removeCallbacks(this.resetScrollRunnable);
            this.userIntercepting = true;
        }
        return false;
    }

    /**
     * Applies a list pushed by the service. A null vector still overwrites items and scrollIndex
     * but leaves the views alone. An empty list hides the list view and shows emptyView, and a
     * non-empty one does the reverse. The compared values 0 and 8 are View.VISIBLE and View.GONE.
     */
    private void updateList(Vector<VoiceItem> vector, int i) {
        this.items = vector;
        this.scrollIndex = i;
        if (vector != null) {
            if (vector.size() == 0) {
                if (this.recyclerView.getVisibility() == 0) {
                    this.recyclerView.setVisibility(View.GONE);
                }
                if (this.emptyView.getVisibility() == 8) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (this.recyclerView.getVisibility() == 8) {
                    this.recyclerView.setVisibility(View.VISIBLE);
                }
                if (this.emptyView.getVisibility() == 0) {
                    this.emptyView.setVisibility(View.GONE);
                }
            }
            this.adapter.setItems(this.items);
            this.adapter.notifyDataSetChanged();
            // Auto-scroll needs an index inside the list and no drag in progress. For example,
            // index 3 with 5 items scrolls, but index 5 does not.
            if (i >= 0 && this.items.size() > i && !this.userIntercepting) {
                this.recyclerView.smoothScrollToPosition(i);
            }
        }
    }

    /**
     * Shows the blur view only while it reports a positive radius. A radius of 0 or less sets
     * alpha 0, anything above sets alpha 1, and alpha is written only when it differs.
     */
    private void applyBlurRadius(int i) {
        if (this.blurView == null) {
            return;
        }
        try {
            float alpha = this.blurView.getAlpha();
            LogUtils.logDebug(TAG, "onBlurRadiusChanged = radius:" + i + ",alpha:" + alpha);
            if (i <= 0) {
                if (alpha != 0.0f) {
                    this.blurView.setAlpha(0.0f);
                }
            } else if (alpha != 1.0f) {
                this.blurView.setAlpha(1.0f);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "onBlurRadiusChanged = e:" + e);
        }
    }

    /**
     * The first rendered frame applies the fixed blur radius.
     */
    private void handleFirstFrame() {
        setBlurViewRadius();
    }

    /**
     * Render ready applies the same radius again, so it is set whichever of the two callbacks
     * arrives.
     */
    private void handleRenderReady() {
        setBlurViewRadius();
    }

    /**
     * Picks the lock screen bitmap to blur, hands it to the blur view and resumes rendering; it is
     * called from each onResume. A single bitmap is used as is. With two, hinge devices take index
     * 0 on the large screen and 1 otherwise, while fold devices take 1 on the small flip screen
     * and 0 otherwise. Any other count, or two bitmaps on a device with neither feature, leaves
     * bitmap null and returns without showing the blur view.
     */
    private void setBlurRenderSource() {
        ArrayList<Bitmap> bitmaps = LockScreenBitmap.getInstance().getBitmaps();
        LogUtils.logDebug(TAG, "setBlurRenderSource = bitmaps.size():" + bitmaps.size());
        Bitmap bitmap = null;
        if (bitmaps.size() == 1) {
            bitmap = bitmaps.get(0);
        } else if (bitmaps.size() == 2) {
            if (FoldDeviceStateManager.getInstance().isHingeSupported()) {
                bitmap = DeviceUtils.isFoldDeviceLargeScreen() ? bitmaps.get(0) : bitmaps.get(1);
            } else if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
                bitmap = DeviceUtils.isFlipDeviceSmallScreen(this) ? bitmaps.get(1) : bitmaps.get(0);
            }
        }
        // A recycled bitmap cannot be drawn, so it is skipped like a missing one.
        if (this.blurView == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        LogUtils.logDebug(TAG, "setBlurRenderSource = mBlurView:" + this.blurView);
        try {
            this.blurView.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // A bitmap narrower than the screen is rendered at the display's size. For example, a
            // 720-wide bitmap on a 1080x2400 screen gets 1080x2400; otherwise the bitmap's own
            // size is kept.
            if (bitmap.getWidth() < displayMetrics.widthPixels) {
                this.blurView.setRenderSource(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, 0.2f);
            } else {
                this.blurView.setRenderSource(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0.2f);
            }
            this.blurView.onResume();
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setRenderSource:" + e);
        }
    }

    private void setBlurViewRadius() {
        // Each blur view call in these helpers is wrapped, so an exception from rendering is only
        // logged and does not end the alarm screen.
        try {
            if (this.blurView != null) {
                this.blurView.setBlurRadius(25);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setBlurViewBlurRadius = e:" + e);
        }
    }

    /**
     * Called from onPause. Alpha returns to 1 before rendering pauses, and setBlurRenderSource
     * resumes rendering on the next onResume.
     */
    private void pauseBlurView() {
        try {
            if (this.blurView != null) {
                this.blurView.setAlpha(1.0f);
                this.blurView.onPause();
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setBlurViewPause = e:" + e);
        }
    }

    /**
     * Releases the blur view during onDestroy; nothing uses it afterwards.
     */
    private void releaseBlurView() {
        try {
            if (this.blurView != null) {
                this.blurView.release();
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setBlurViewRelease = e:" + e);
        }
    }

    /**
     * Runs on every onResume, adding the window flags again and setting the navigation bar color
     * to 0, which is fully transparent.
     */
    private void setWindowFlags() {
        Window window = getWindow();
        window.addFlags(2097280);
        window.addFlags(Integer.MIN_VALUE);
        window.setNavigationBarColor(0);
    }

    /**
     * Shrinks the close button's text by label length, except when the default language is zh,
     * where it returns untouched. Lengths 6 to 11 use scale argument 5, lengths of 12 and above
     * use 3, and shorter labels keep their size. For example, the 9-character label "Stop | 5s"
     * takes the first branch.
     */
    private void adjustButtonTextSize() {
        int length = this.closeButton.getButtonTextView().getText().length();
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return;
        }
        if (length >= 6 && length < 12) {
            this.closeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.full_alert_close_button_font_size), 5));
        } else {
            if (length < 12) {
                return;
            }
            this.closeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.full_alert_close_button_font_size), 3));
        }
    }

    /**
     * Counts down on the close button and then finishes the task. With a 5200 ms span and 1000 ms
     * ticks, the first tick sees just under 5200 ms left. Integer division shows that as 5,
     * followed by 4, 3, 2 and 1 a second apart.
     */
    private void startCountdown() {
        LogUtils.logDebug(TAG, "delayFinished:" + this.playFinished);
        final String string = getResources().getString(R.string.alarm_finish);
        // The base size is computed once and reapplied on each tick before adjustButtonTextSize
        // may override it for the new label.
        final float fScaleFontSize = FontSizeUtils.scaleFontSize(getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.full_alert_close_button_font_size), 5);
        new CountDownTimer(5200L, 1000L) {
            @Override // android.os.CountDownTimer
            public void onFinish() {
                FullScreenVoiceAlert.this.finishAndRemoveTask();
            }

            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
                String strFormatNumber = AlarmUtils.formatNumber((int) (millisUntilFinished / 1000));
                if (FullScreenVoiceAlert.this.closeButton != null) {
                    FullScreenVoiceAlert.this.closeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, fScaleFontSize);
                    // The label is the finish string, a bar and the seconds formatted by
                    // AlarmUtils.formatNumber. For example, 3200 ms left gives "<finish text> |
                    // 3s".
                    FullScreenVoiceAlert.this.closeButton.setText(String.format("%s | %ss", string, strFormatNumber));
                    FullScreenVoiceAlert.this.adjustButtonTextSize();
                }
            }
        }.start();
    }

    /**
     * Sends one exposure event describing what the list holds. The weather, express and news flags
     * are 1 when an item of type 1, 3 or 5 exists and 2 when it does not. For the type 2 item,
     * each non-null content entry is counted by its type: 3 or 4 through jovitripReportNumPlus, 5
     * calendar, 6 note and 7 jovisession, with others ignored. With items still null, the bean is
     * sent as constructed.
     */
    private void reportExposure() {
        TalroRaExposeBean talroRaExposeBean = new TalroRaExposeBean();
        if (this.items != null) {
            if (findItemByType(1) != null) {
                talroRaExposeBean.setIsWeather(1);
            } else {
                talroRaExposeBean.setIsWeather(2);
            }
            if (findItemByType(3) != null) {
                talroRaExposeBean.setIsExpress(1);
            } else {
                talroRaExposeBean.setIsExpress(2);
            }
            if (findItemByType(5) != null) {
                talroRaExposeBean.setIsNews(1);
            } else {
                talroRaExposeBean.setIsNews(2);
            }
            VoiceItem voiceItemFindItemByType = findItemByType(2);
            if (voiceItemFindItemByType != null && voiceItemFindItemByType.getContentList().size() > 0) {
                Iterator<ItemData> it = voiceItemFindItemByType.getContentList().iterator();
                while (it.hasNext()) {
                    ItemData next = it.next();
                    if (next != null) {
                        int type = next.getType();
                        if (type != 3 && type != 4) {
                            if (type != 5) {
                                if (type == 6) {
                                    talroRaExposeBean.noteReportNumPlus();
                                } else if (type == 7) {
                                    talroRaExposeBean.jovisessionReportNumPlus();
                                }
                            } else {
                                talroRaExposeBean.calendarReportNumPlus();
                            }
                        } else {
                            talroRaExposeBean.jovitripReportNumPlus();
                        }
                    }
                }
            }
        }
        LogUtils.logDebug(TAG, "exposeBuriedPoint calendar_report_num:" + talroRaExposeBean.getCalendarReportNum() + " note_report_num:" + talroRaExposeBean.getNoteReportNum() + " jovitrip_report_num:" + talroRaExposeBean.gettJovitripReportNum() + " jovisession_report_num:" + talroRaExposeBean.getJovisessionReportNum() + " is_news:" + talroRaExposeBean.getIsNews() + " is_express:" + talroRaExposeBean.getIsExpress() + " is_weather:" + talroRaExposeBean.getIsWeather());
        EventTracker.reportEvent("002|001|02|100", talroRaExposeBean);
    }

    /**
     * Scans the whole list and keeps overwriting its pick, so with duplicates the last matching
     * item wins. It returns null for a null list or when nothing matches.
     */
    private VoiceItem findItemByType(int i) {
        Vector<VoiceItem> vector = this.items;
        VoiceItem voiceItem = null;
        if (vector == null) {
            return null;
        }
        for (VoiceItem voiceItem2 : vector) {
            if (voiceItem2.getType() == i) {
                voiceItem = voiceItem2;
            }
        }
        return voiceItem;
    }

    /**
     * Sets the decor view's system UI visibility flags. It also ORs bit 2 into the window's own
     * systemUiVisibility unless FeatureFlags.keepNavigationBar() is true.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(5890);
        if (!FeatureFlags.keepNavigationBar()) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.systemUiVisibility = 2 | attributes.systemUiVisibility;
        }
    }

    /**
     * Registers the weak-reference listener, creates the blur view and sets its brightness. It
     * then attaches a RenderScript intrinsic blur unless FeatureFlags.skipRenderScriptBlur() is
     * true. Any failure is logged, and the screen goes on without the remaining setup.
     */
    private void initBlurView() {
        try {
            if (this.blurView != null) {
                BlurRenderListener blurRenderListener = new BlurRenderListener(this.selfRef);
                this.blurView.setRenderListener(blurRenderListener);
                this.blurView.create();
                this.blurView.setBright(0.5f, 0.0f);
                if (!FeatureFlags.skipRenderScriptBlur()) {
                    RenderScript renderScriptCreate = RenderScript.create(getApplicationContext());
                    this.blurView.setRenderScript(renderScriptCreate, ScriptIntrinsicBlur.create(renderScriptCreate, Element.U8_4(renderScriptCreate)));
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "initBlurView = e:" + e);
        }
    }

    /**
     * Reports a row click. Top-level types 1, 3 and 5 send codes 1, 6 and 8. For type 2, the entry
     * at i2 in that item's content list decides: 3 or 4 sends 4, 5 sends 2, 6 sends 3 and 7 sends
     * 5. Other types, or an i2 past the list end, send nothing, but the service is still told the
     * guide was shown.
     */
    @Override // callback.PositionListener
    public void onPositionChanged(int i, int i2) {
        LogUtils.logDebug(TAG, i + " " + i2 + " onItemClick");
        if (i == 1) {
            EventTracker.reportEvent("002|002|01|100", new ClickContentBean(1));
        } else if (i != 2) {
            if (i == 3) {
                EventTracker.reportEvent("002|002|01|100", new ClickContentBean(6));
            } else if (i == 5) {
                EventTracker.reportEvent("002|002|01|100", new ClickContentBean(8));
            }
        } else {
            VoiceItem voiceItemFindItemByType = findItemByType(2);
            if (voiceItemFindItemByType != null && voiceItemFindItemByType.getContentList().size() > i2) {
                int type = voiceItemFindItemByType.getContentList().get(i2).getType();
                if (type == 3 || type == 4) {
                    EventTracker.reportEvent("002|002|01|100", new ClickContentBean(4));
                } else if (type == 5) {
                    EventTracker.reportEvent("002|002|01|100", new ClickContentBean(2));
                } else if (type == 6) {
                    EventTracker.reportEvent("002|002|01|100", new ClickContentBean(3));
                } else if (type == 7) {
                    EventTracker.reportEvent("002|002|01|100", new ClickContentBean(5));
                }
            }
        }
        TalroRaService talroRaService = this.broadcastService;
        if (talroRaService != null) {
            talroRaService.setGuideShown(true);
        }
    }

    /**
     * runOnUiThread runs the update at once on the main thread and posts it otherwise, so the
     * service may call from any thread.
     */
    @Override // callback.MenuCallback
    public void onMenuItemsUpdated(Vector<VoiceItem> vector, int i) {
        runOnUiThread(() -> {
            updateList(vector, i);
        });
    }

    @Override // callback.MenuCallback
    public void onVisibilityChanged(boolean z) {
        // true selects the pause drawable and false the play drawable.
        if (z) {
            this.playPauseButton.setBackgroundResource(R.drawable.ic_pause);
        } else {
            this.playPauseButton.setBackgroundResource(R.drawable.ic_play);
        }
    }

    /**
     * Starts the close countdown on the service's signal. When playFinished was set at launch,
     * initData has already started one.
     */
    @Override // callback.MenuCallback
    public void onAnimationStart() {
        startCountdown();
    }

    /**
     * Passes the row's play button to the service before reporting. Event codes follow the same
     * type mapping as onPositionChanged but use ItemPlayButtonClickBean.
     */
    @Override // callback.PositionListener
    public void onRangeChanged(int i, int i2, boolean z) {
        LogUtils.logDebug(TAG, i + " " + i2 + "  onItemPlayClick isPlay:" + z);
        TalroRaService talroRaService = this.broadcastService;
        if (talroRaService != null) {
            talroRaService.playItem(i, i2, z);
        }
        if (i == 1) {
            EventTracker.reportEvent("002|003|01|100", new ItemPlayButtonClickBean(1));
        } else if (i != 2) {
            if (i == 3) {
                EventTracker.reportEvent("002|003|01|100", new ItemPlayButtonClickBean(6));
            } else if (i == 5) {
                EventTracker.reportEvent("002|003|01|100", new ItemPlayButtonClickBean(8));
            }
        } else {
            VoiceItem voiceItemFindItemByType = findItemByType(2);
            if (voiceItemFindItemByType != null && voiceItemFindItemByType.getContentList().size() > i2) {
                int type = voiceItemFindItemByType.getContentList().get(i2).getType();
                if (type == 3 || type == 4) {
                    EventTracker.reportEvent("002|003|01|100", new ItemPlayButtonClickBean(4));
                } else if (type == 5) {
                    EventTracker.reportEvent("002|003|01|100", new ItemPlayButtonClickBean(2));
                } else if (type == 6) {
                    EventTracker.reportEvent("002|003|01|100", new ItemPlayButtonClickBean(3));
                } else if (type == 7) {
                    EventTracker.reportEvent("002|003|01|100", new ItemPlayButtonClickBean(5));
                }
            }
        }
    }

    /**
     * Closes at once, without a countdown. The service is not stopped here; onDestroy stops it.
     */
    @Override // callback.MenuCallback
    public void onDismiss() {
        finishAndRemoveTask();
    }

    /**
     * Back sends the task behind instead of finishing. The activity and service stay alive, and
     * onPause turns the notification on.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        LogUtils.logInfo(TAG, "onBackPressed");
        moveTaskToBack(true);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_view) {
            LogUtils.logDebug(TAG, "mCloseViewClickListener close");
            // A repeated tap returns before reporting or stopping anything again.
            if (this.finishClicked) {
                LogUtils.logErrorTagged(TAG, "finish button click, so return");
                return;
            }
            this.finishClicked = true;
            if (this.broadcastService != null) {
                // The reported duration is now minus the service's start time; for example, a
                // service started 90 seconds ago reports 90000 ms.
                EventTracker.reportEvent("002|001|01|100", new TalroRaEndTypeBean(2, FoldDeviceStateManager.getInstance().getStateCode(), System.currentTimeMillis() - this.broadcastService.getServiceStartTime()));
                this.broadcastService.stopSelf();
            }
            finishAndRemoveTask();
            return;
        }
        if (id == R.id.previous) {
            // Each control reports PlayControlBean with 1, 2 or 3 for previous, play/pause and
            // next. The event is sent even when the service is not bound yet and the tap does
            // nothing else.
            EventTracker.reportEvent("002|004|01|100", new PlayControlBean(1, 1));
            TalroRaService talroRaService = this.broadcastService;
            if (talroRaService != null) {
                talroRaService.playPrevious();
                return;
            }
            return;
        }
        if (id == R.id.play_pause) {
            EventTracker.reportEvent("002|004|01|100", new PlayControlBean(2, 1));
            TalroRaService talroRaService2 = this.broadcastService;
            if (talroRaService2 != null) {
                talroRaService2.togglePlay();
                return;
            }
            return;
        }
        if (id == R.id.next) {
            EventTracker.reportEvent("002|004|01|100", new PlayControlBean(3, 1));
            TalroRaService talroRaService3 = this.broadcastService;
            if (talroRaService3 != null) {
                talroRaService3.playNext();
            }
        }
    }

    /**
     * Re-reads every margin from resources, so values for the new configuration apply to the
     * clock, the four buttons and the list.
     */
    @Override // android.app.Activity, android.content.ComponentCallbacks
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogUtils.logDebug(TAG, "onConfigurationChanged:" + configuration.toString());
        ViewGroup.MarginLayoutParams marginLayoutParamsV = (ViewGroup.MarginLayoutParams) this.clockView.getLayoutParams();
        marginLayoutParamsV.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.margin_bottom_horizontal));
        this.clockView.setLayoutParams(marginLayoutParamsV);
        ViewGroup.MarginLayoutParams marginLayoutParamsV2 = (ViewGroup.MarginLayoutParams) this.closeButton.getLayoutParams();
        marginLayoutParamsV2.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.close_left_margin));
        this.closeButton.setLayoutParams(marginLayoutParamsV2);
        ViewGroup.MarginLayoutParams marginLayoutParamsV3 = (ViewGroup.MarginLayoutParams) this.previousButton.getLayoutParams();
        marginLayoutParamsV3.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.close_right_margin));
        this.previousButton.setLayoutParams(marginLayoutParamsV3);
        ViewGroup.MarginLayoutParams marginLayoutParamsV4 = (ViewGroup.MarginLayoutParams) this.playPauseButton.getLayoutParams();
        marginLayoutParamsV4.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.close_right_margin));
        this.playPauseButton.setLayoutParams(marginLayoutParamsV4);
        ViewGroup.MarginLayoutParams marginLayoutParamsV5 = (ViewGroup.MarginLayoutParams) this.nextButton.getLayoutParams();
        marginLayoutParamsV5.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.next_right_margin));
        this.nextButton.setLayoutParams(marginLayoutParamsV5);
        ViewGroup.MarginLayoutParams marginLayoutParamsV6 = (ViewGroup.MarginLayoutParams) this.recyclerView.getLayoutParams();
        marginLayoutParamsV6.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.recycler_view_margin_left));
        marginLayoutParamsV6.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.recycler_view_margin_right));
        this.recyclerView.setLayoutParams(marginLayoutParamsV6);
    }

    /**
     * Order matters: the content view must exist for initViews, the views must exist for
     * initBlurView and initData, and initData binds the service last.
     */
    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.vivo_voice_full_view);
        setVolumeControlStream(4);
        initViews();
        initBlurView();
        hideSystemUi();
        initData();
    }

    /**
     * Clears pending runnables first, so no exposure report or scroll runs after teardown. It then
     * stops the service, nulls the field before unbinding and releases the blur view.
     */
    @Override // android.app.Activity
    protected void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy");
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        TalroRaService talroRaService = this.broadcastService;
        if (talroRaService != null) {
            talroRaService.stopSelf();
        }
        ServiceConnection serviceConnection = this.serviceConnection;
        if (serviceConnection != null) {
            this.broadcastService = null;
            unbindService(serviceConnection);
        }
        releaseBlurView();
        super.onDestroy();
    }

    /**
     * Unless the close button was tapped, leaving the screen reports shift type 1 and lets the
     * service show its notification.
     */
    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        LogUtils.logDebug(TAG, "onPause");
        if (this.broadcastService != null && !this.finishClicked) {
            EventTracker.reportMap("00007|100", new TalroRaShiftTypeBean(1));
            this.broadcastService.setShowNotification(true);
        }
        pauseBlurView();
    }

    /**
     * Reverses onPause, reporting shift type 2 and hiding the notification. The window flags and
     * blur source are also reapplied each time.
     */
    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        if (this.broadcastService != null && !this.finishClicked) {
            EventTracker.reportMap("00007|100", new TalroRaShiftTypeBean(2));
            this.broadcastService.setShowNotification(false);
        }
        setWindowFlags();
        setBlurRenderSource();
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only logs. Blur pausing happens in onPause, and the service runs until onDestroy or the
     * close button stops it.
     */
    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug(TAG, "onStop");
    }
}

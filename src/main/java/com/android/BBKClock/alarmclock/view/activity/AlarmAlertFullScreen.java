/*
 * Runs the full-screen page shown while an alarm rings and turns user input into a snooze or a
 * dismiss. The overseas check stored in useNewLayout picks one of two control styles: legacy
 * snooze and close buttons that react to clicks and multi-finger lifts, or a slide layout where
 * the centre alarm button is dragged toward a delay or dismiss target while clamped fractions
 * drive the button, icon and pulse animators. Both styles end in snoozeAlarm or dismissAlarm,
 * which send a local broadcast with the alarm id, notify the watch and finish the page. onCreate
 * registers three receivers and onDestroy releases them, each guarded by its own flag. The blurred
 * lock-screen background is fed in onResume and paused in onPause, and onStart/onStop set and
 * clear a screen-off timeout under one shared Binder token.
 */
package com.android.BBKClock.alarmclock.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadata;
import android.os.Binder;
import android.os.Bundle;
import android.os.OnLastModeStatusListener;
import android.os.PowerManager;
import android.provider.Settings;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gartario.FoldDeviceStateManager;

import app.alarm.AlarmHelper;
import app.alarm.AlarmNotifications;
import app.analytics.EventTracker;
import app.glide.GlideUtils;
import app.timer.playback.AlarmPlayer;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.service.AlarmKlaxon;
import com.android.BBKClock.alarmclock.view.CircleView;
import com.android.BBKClock.r.alarm.AlarmRingingPageTriggerDismissBean;
import com.android.BBKClock.r.alarm.AlarmRingingPageTriggerSnoozeBean;
import com.android.BBKClock.view.LockScreenTimerView;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.torviria.widget.button.VButton;
import com.vivo.common.widget.BlurRenderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.util2.LockScreenBitmap;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.AlarmUtils;
import app.util2.FeatureFlags;
import util.AnimUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.DeviceUtils;
import app.util2.SettingsUtils;
import app.util2.AlarmStatReporter;
import app.util2.FontUtils;
import app.util2.GlobalSettingUtil;
import app.util2.ToastManager;

/**
 * Full-screen activity shown while an alarm is ringing, offering snooze and dismiss controls.
 */
public class AlarmAlertFullScreen extends Activity implements View.OnTouchListener {

    /**
     * 提示圆动画的插值器
     */
    private static final TimeInterpolator FAST_OUT_SLOW_IN = PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f);
    private static final TimeInterpolator SWIPE_INTERPOLATOR = PathInterpolatorCompat.create(0.39f, 0.62f, 0.2f, 1f);
    /**
     * 锁屏界面的view，通过它来显示背景图
     */
    private BlurRenderView blurView = null;
    /**
     * Handed to every BlurRenderListener so the blur view's callbacks reach this activity without
     * a strong reference; each callback checks get() for null and does nothing once the activity
     * has been collected.
     */
    private final WeakReference<AlarmAlertFullScreen> selfRef = new WeakReference<>(this);

    /**
     * Root of the inflated layout, looked up again on every initViews call. Touch code uses its
     * screen location and layout direction to turn raw X into layout coordinates, and the legacy
     * layout clones and edits its constraints.
     */
    private ConstraintLayout rootLayout;
    /**
     * Set on ACTION_DOWN and cleared on up or cancel. The pulse animator's update listener reads
     * it to stop the loop while a finger is down.
     */
    private volatile boolean isTouching;
    private OnLastModeStatusListener lastModeListener;
    /**
     * Driven by AnimUtils.setProgress with the larger of the two slide fractions.
     * delayIconAnimator stays null whenever snooze is disabled, because setupSlideLayout only
     * creates it when snooze is allowed.
     */
    private ValueAnimator alarmButtonAnimator;
    private ValueAnimator delayIconAnimator;
    private ValueAnimator dismissIconAnimator;
    /**
     * Loops the hint circle around the alarm button. It exists only in the slide layout, so code
     * that reaches it on the legacy path is guarded by useNewLayout or by a null check.
     */
    private ValueAnimator pulseAnimator;
    /**
     * Y of the last move that landed inside alarmButtonRect, relative to the root. Pointer-up uses
     * it to decide whether a no-slide tap fell within the button's vertical band; resetSlideState
     * puts it back to 0.
     */
    private float touchY = 0;
    /**
     * Set to the button bounds after the first layout pass, widened during a move to span from the
     * delay (or alarm) left edge to the dismiss right edge, and shrunk back by resetSlideState.
     */
    private RectF alarmButtonRect;
    /**
     * Progress from 0 to 1 toward the delay and dismiss targets, written by ACTION_MOVE in
     * onTouchEvent and read by its ACTION_POINTER_UP branch. onTouch declares locals of the same
     * names, so it neither reads nor writes these fields.
     */
    private float snoozeFraction = 0;
    private float dismissFraction = 0;
    private int activePointerId = -1;

    /**
     * Static nested class, so it holds no implicit reference to the activity; it forwards blur
     * radius, first-frame and render-ready events to private handlers only while the weak
     * reference is still set.
     */
    private static class BlurRenderListener implements BlurRenderView.OnRenderListener {
        private final WeakReference<AlarmAlertFullScreen> activityRef;

        BlurRenderListener(WeakReference<AlarmAlertFullScreen> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onBlurRadiusChanged(int blurRadius) {
            AlarmAlertFullScreen activity = activityRef.get();
            if (activity != null) {
                activity.onBlurRadiusChanged2(blurRadius);
            }
        }

        @Override
        public void onFirstFrameFinished() {
            AlarmAlertFullScreen activity = activityRef.get();
            if (activity != null) {
                activity.onFirstFrameFinished();
            }
        }

        @Override
        public void onRenderReady() {
            AlarmAlertFullScreen activity = activityRef.get();
            if (activity != null) {
                activity.onBlurRenderReady();
            }
        }
    }

    private static final String TAG = "AlarmAlertFullScreen";

    /**
     * Built once per activity instance, so each initViews rebuild attaches the same listener
     * objects to the freshly found views.
     */
    private final View.OnClickListener snoozeClickListener = v -> onSnoozeClicked(v);
    private final View.OnClickListener closeClickListener = v -> onCloseClicked(v);
    private final View.OnClickListener delayClickListener = v -> onDelayClicked(v);
    private final View.OnClickListener dismissClickListener = v -> onDismissClicked(v);

    // Shown when the alarm rings during last mode
    private ScaleAbleTextView lastModeView;

    private VButton snoozeButton;
    private VButton closeButton;
    private Alarm alarm;
    private ConstraintLayout bottomLayout;
    private RectF closeButtonRect;
    /**
     * 预约按钮的矩形区域
     */
    private RectF snoozeButtonRect;

    /**
     * Last seen configuration orientation. onConfigurationChanged compares against it so margins
     * are only reapplied when the orientation actually changed.
     */
    private int lastOrientation;
    /**
     * Holds the fold base state the views were last built for. It starts at 0, so on a fold or
     * hinge device the first configuration change reporting a nonzero base state triggers a full
     * rebuild.
     */
    private int lastThemeId;
    /**
     * Down positions keyed by pointer id, filled on ACTION_DOWN and ACTION_POINTER_DOWN. The
     * legacy pointer-up check needs both the down and the up point of the same pointer inside one
     * button rect.
     */
    private final SparseArray<Float> touchDownX = new SparseArray<>();
    private final SparseArray<Float> touchDownY = new SparseArray<>();
    private PowerManager powerManager;
    /**
     * 是否在最后一次模式
     */
    private boolean inLastMode = false;
    // 接收宿主音乐播放器信息的广播接收者
    private final BroadcastReceiver songInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only acts on the song-info action, and only with the slide layout on a device that
            // is not folded. Title, artist and art URI come from string extras keyed by the
            // MediaMetadata constants and are shown in the music container.
            String action = intent.getAction();
            LogUtils.logDebug(TAG, "onReceiver = action:" + action);
            try {
                if ("com.android.deskclock.ACTION_GET_SONG_INFO".equals(action)) {
                    if (!useNewLayout || FoldDeviceStateManager.getInstance().isFolded()) {
                        return;
                    }
                    try {
                        String name = intent.getStringExtra(MediaMetadata.METADATA_KEY_TITLE);
                        String artist = intent.getStringExtra(MediaMetadata.METADATA_KEY_ARTIST);
                        String cover = intent.getStringExtra(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                        showSongInfo(name, artist, cover);
                        setMusicContainerVisible(true);
                    } catch (Exception e2) {
                        LogUtils.logErrorTagged(TAG, "setSpotifyInfo = e:" + e2);
                    }
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "onReceiver = e:" + e);
            }
        }
    };
    /**
     * Set right after registration in onCreate and cleared on release, so calling the release
     * method again, or before registration, skips unregisterReceiver.
     */
    private boolean songInfoReceiverRegistered = false;

    private TextView hintText;

    /**
     * home键被按下后的广播接收器
     */
    private final BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. Only "homekey" snoozes the
                // alarm and reports a snooze event with entry "1"; other reasons are ignored.
                // snoozeAlarm itself dismisses when snooze is no longer allowed.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    LogUtils.logDebug(TAG, "home key press to snooze");
                    snoozeAlarm();
                    sendSnoozeStat("1");
                }
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, "mHomeKeyReceiver = e:" + e);
            }
        }
    };
    private boolean homeKeyReceiverRegistered = false;

    private View dismissButton;
    private ImageView delayButton;
    private TextView artistName;
    private TextView songTitle;
    private ImageView albumArt;
    private View musicContainer;
    private boolean snoozeDisabled = false;
    private LinearLayout controlsLayout;
    private ScaleAbleTextView titleText;
    private ImageView alarmButton;
    private boolean localReceiverRegistered = false;
    private Binder binderToken;
    /**
     * Fixed when the activity is constructed from the overseas check. true selects the slide
     * controls, music info and slide touch handling; false selects the legacy buttons, last-mode
     * handling and voice announcement on dismiss.
     */
    private boolean useNewLayout = OverseasChecker.getInstance().isOverseas();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Lets other parts of the app close this page by sending the finish action through
     * LocalBroadcastManager; the receiver only calls finishActivity.
     */
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.logDebug(TAG, "mLocalReceiver is " + action);
            if ("com.vivo.BBKClock.FINISH_ALARM_RING_VIEW_ACTION".equals(action)) {
                finishActivity();
            }
        }
    };

    private void finishActivity() {
        // Only on the legacy layout while last mode is active, the device is sent to sleep through
        // ReflectUtils before finishing, so the screen does not stay on after the alarm screen
        // goes away.
        if (!useNewLayout && inLastMode) {
            LogUtils.logDebug(TAG, "goToSleep");
            ReflectUtils.goToSleep(powerManager);
        }
        finish();
    }

    /**
     * Linear position of the finger between start and end, clamped to [0,1]. Example: start 100,
     * end 300, position 250 gives 0.75; position 350 gives 1.5, clamped to 1; position 50 gives
     * -0.25, clamped to 0. end may be below start: start 300, end 100, position 150 gives
     * (150-300)/(100-300) = 0.75. When start equals end the division gives ±infinity, which clamps
     * to 1 or 0, or NaN at the exact point, which Math.min and Math.max pass through.
     */
    private float computeFraction(float start, float end, float position) {
        return Math.max(Math.min((position - start) / (end - start), 1), 0);
    }

    /**
     * 隐藏系统栏
     */
    private void hideSystemUi() {
        // Replaces the decor view's system UI visibility with the fixed combined flag value.
        // Called after initViews in onCreate and again on every onResume, because the system can
        // show the bars while the page is away.
        getWindow().getDecorView().setSystemUiVisibility(23073282);
    }

    /**
     * Nudges the alarm button toward the delay target as a hint after a plain tap. alarmLeft and
     * alarmRight are the button's content edges without padding.
     * Math.max(left,0)+Math.min(right,0) gives the gap to a target fully on the right, the
     * negative gap to a target fully on the left, or 0 if they overlap. Example: content 400..600,
     * delay 100..200: left = 100-600 = -500 → 0, right = 200-400 = -200, translation -200, so the
     * negative hint string is chosen.
     */
    private void animateToDelay() {
        int alarmLeft = alarmButton.getLeft() + alarmButton.getPaddingLeft();
        int alarmRight = alarmButton.getRight() - alarmButton.getPaddingRight();
        int left = delayButton.getLeft() - alarmRight;
        int right = delayButton.getRight() - alarmLeft;
        float translation = Math.max(left, 0) + Math.min(right, 0);
        int hintId = translation < 0 ? 2131689652 : 2131689653;
        animateHintText(translation, hintId).start();
    }

    /**
     * Same gap formula as animateToDelay, applied to the dismiss target. Example: content
     * 400..600, dismiss 800..900: left = 800-600 = 200, right = 900-400 = 500 → 0, translation
     * 200, so the positive hint string is chosen. Used after a tap on the dismiss icon and after a
     * touch on the alarm button that ends with no slide.
     */
    private void animateToDismiss() {
        int alarmLeft = alarmButton.getLeft() + alarmButton.getPaddingLeft();
        int alarmRight = alarmButton.getRight() - alarmButton.getPaddingRight();
        int left = dismissButton.getLeft() - alarmRight;
        int right = dismissButton.getRight() - alarmLeft;
        float translation = Math.max(left, 0) + Math.min(right, 0);
        int hintId = translation < 0 ? 2131689652 : 2131689653;
        animateHintText(translation, hintId).start();
    }

    /**
     * Keyframes on translationX run from the current offset out to the target and back to 0 over
     * 500 ms with the rebound interpolator, so the button always settles where it started. The
     * hint text fades in only when it is not already visible, so repeated taps just swap the text.
     * Returns the animator unstarted; both callers start it.
     */
    private ValueAnimator animateHintText(float translation, int hintId) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(alarmButton, View.TRANSLATION_X,
                alarmButton.getTranslationX(), translation, 0);
        animator.setInterpolator(AnimUtils.REBOUND_INTERPOLATOR);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hintText.setText(hintId);
                if (hintText.getVisibility() != View.VISIBLE) {
                    hintText.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(hintText, View.ALPHA, 0, 1).start();
                }
                if (!useNewLayout) {
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) hintText.getLayoutParams();
                    mp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.op_margin_large);
                    hintText.setLayoutParams(mp);
                }
            }
        });
        return animator;
    }

    /**
     * Legacy snooze button click. It runs the same snooze-or-dismiss decision as a multi-finger
     * lift on the button.
     */
    private void onSnoozeClicked(View v) {
        LogUtils.logDebug(TAG, "mOnSnoozeViewClickListener");
        handleSnoozeClick();
    }


    private void onCloseClicked(View v) {
        LogUtils.logDebug(TAG, "mCloseViewClickListener");
        handleCloseClick();
    }

    /**
     * In the slide layout a tap on the delay or dismiss icon never changes the alarm; it only
     * plays the hint animation, and acting needs a drag of the alarm button.
     */
    private void onDelayClicked(View v) {
        LogUtils.logDebug(TAG, "mOnDelayViewClickListener");
        animateToDelay();
    }

    private void onDismissClicked(View v) {
        LogUtils.logDebug(TAG, "mDismissViewClickListener");
        animateToDismiss();
    }

    /**
     * Callback from the power manager's last-mode listener, registered in onCreate on the legacy
     * layout only. Status 1 means enabled, any other value disabled; the time argument is only
     * logged.
     */
    private void onLastModeStatusChanged(int lastModeEnabled, int time) {
        LogUtils.logDebug(TAG, "onLastModeStatusChanged status:" + lastModeEnabled + " keepTime:" + time);
        inLastMode = lastModeEnabled == 1;
        updateLastModeView();
    }

    /**
     * Only pads using the legacy layout are affected. Bottom margins are read again from the
     * current resources, so after an orientation change the dimension values for the new
     * configuration are applied; null buttons are skipped.
     */
    private void adjustButtonMargins() {
        if (!DeviceUtils.isPadDevice() || useNewLayout) {
            return;
        }
        if (null != closeButton) {
            ConstraintLayout.LayoutParams lpclose = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
            lpclose.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.close_alarm_button_margin_bottom);
            closeButton.setLayoutParams(lpclose);
        }
        if (null != snoozeButton) {
            ConstraintLayout.LayoutParams lpsnooze = (ConstraintLayout.LayoutParams) snoozeButton.getLayoutParams();
            lpsnooze.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.snooze_alarm_button_margin_bottom);
            snoozeButton.setLayoutParams(lpsnooze);
        }
    }

    /**
     * Keeps the blur view hidden (alpha 0) while the radius is 0 or below and shows it (alpha 1)
     * once a positive radius is set. setAlpha runs only when the value differs, and any exception
     * is logged without reaching the lifecycle.
     */
    private void onBlurRadiusChanged2(int blurRadius) {
        if (null == blurView) {
            return;
        }
        try {
            float alpha = blurView.getAlpha();
            LogUtils.logDebug(TAG, "onBlurRadiusChanged = radius:" + blurRadius + ",alpha:" + alpha);
            if (blurRadius <= 0) {
                if (alpha != 0f) {
                    blurView.setAlpha(0f);
                }
            } else if (alpha != 1f) {
                blurView.setAlpha(1f);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "onBlurRadiusChanged = e:" + e);
        }
    }

    /**
     * Both the first-frame and the render-ready callbacks apply the radius, so it is set whichever
     * event arrives, and setting it twice has the same result.
     */
    private void onFirstFrameFinished() {
        LogUtils.logDebug(TAG, "onFirstFrameFinished");
        setBlurRadius();
    }

    private void onBlurRenderReady() {
        LogUtils.logDebug(TAG, "onRenderReady");
        setBlurRadius();
    }

    /**
     * 释放home键监听
     */
    private void releaseHomeKeyReceiver() {
        // The flag is cleared only after a successful unregister; if unregisterReceiver throws,
        // the exception is logged and the flag stays set.
        try {
            if (homeKeyReceiverRegistered) {
                unregisterReceiver(homeKeyReceiver);
                homeKeyReceiverRegistered = false;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "releaseHomeKey exception:" + e);
        }
    }

    /**
     * Unlike the other two release methods, the flag is cleared before unregistering, so a failure
     * here still leaves it false and no later attempt is made.
     */
    private void releaseLocalReceiver() {
        try {
            if (localReceiverRegistered) {
                localReceiverRegistered = false;
                localBroadcastManager.unregisterReceiver(localReceiver);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "releaseLocalReceiver exception:" + e);
        }
    }

    /**
     * 释放动态注册的广播接收器
     */
    private void releaseSongInfoReceiver() {
        try {
            if (songInfoReceiverRegistered) {
                unregisterReceiver(songInfoReceiver);
                songInfoReceiverRegistered = false;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "releaseReceiver exception:" + e);
        }
    }

    /**
     * Resets all slide animators to progress 0, then sets infinite repeat again, because the
     * update listener may have cancelled the loop during a touch. start() is called only if the
     * loop is not running, so a running cycle is not restarted. pulseAnimator is null on the
     * legacy layout.
     */
    private void startPulseAnimation() {
        updateSlideAnimators(0, 0);
        if (pulseAnimator != null) {
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (!pulseAnimator.isStarted()) {
                pulseAnimator.start();
            }
        }
    }

    /**
     * Does nothing on the legacy layout. Otherwise clears touchY and both fraction fields, shrinks
     * the widened hit rect back to the button bounds (once they have been recorded) and resumes
     * the pulse.
     */
    private void resetSlideState() {
        if (useNewLayout) {
            touchY = 0;
            snoozeFraction = dismissFraction = 0;
            if (alarmButtonRect != null) {
                alarmButtonRect.set(alarmButton.getLeft(), alarmButton.getTop(),
                        alarmButton.getRight(), alarmButton.getBottom());
            }
            startPulseAnimation();
        }
    }

    /**
     * The alarm button follows whichever fraction is larger, so sliding either way moves it.
     * Example: delay 0.3 and dismiss 0 set the button to 0.3, the delay icon to 0.3 and the
     * dismiss icon to 0.
     */
    private void updateSlideAnimators(float delayFraction, float dismissFraction) {
        float alarmFraction = Math.max(delayFraction, dismissFraction);
        AnimUtils.setProgress(alarmButtonAnimator, alarmFraction);
        AnimUtils.setProgress(delayIconAnimator, delayFraction);
        AnimUtils.setProgress(dismissIconAnimator, dismissFraction);
    }

    /**
     * Picks the lock-screen bitmap to blur. With one bitmap it is used directly. With two, a hinge
     * device uses index 0 on its large screen and 1 otherwise, and a fold-supported device uses 1
     * on its small flip screen and 0 otherwise. Any other count, or a device that is neither,
     * leaves bitmap null and returns. A recycled bitmap is also skipped.
     */
    private void setBlurSource() {
        ArrayList<Bitmap> bitmaps = LockScreenBitmap.getInstance().getBitmaps();
        LogUtils.logDebug(TAG, "setBlurRenderSource = bitmaps.size():" + bitmaps.size());
        Bitmap bitmap = null;
        if (bitmaps.size() == 1) {
            bitmap = bitmaps.get(0);
        } else if (bitmaps.size() == 2) {
            if (FoldDeviceStateManager.getInstance().isHingeSupported()) {
                if (DeviceUtils.isFoldDeviceLargeScreen()) {
                    bitmap = bitmaps.get(0);
                } else {
                    bitmap = bitmaps.get(1);
                }
            } else if (FoldDeviceStateManager.getInstance().isFoldSupported()) {
                if (DeviceUtils.isFlipDeviceSmallScreen(this)) {
                    bitmap = bitmaps.get(1);
                } else {
                    bitmap = bitmaps.get(0);
                }
            }
        }
        if (blurView == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        LogUtils.logDebug(TAG, "setBlurRenderSource = mBlurView:" + blurView);
        try {
            blurView.setVisibility(View.VISIBLE);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // A bitmap narrower than the display is rendered at display size so it fills the
            // screen; otherwise its own size is used. blurView.onResume follows so rendering
            // restarts after pauseBlur.
            if (bitmap.getWidth() < displayMetrics.widthPixels) {
                blurView.setRenderSource(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, 0.2f);
            } else {
                blurView.setRenderSource(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0.2f);
            }
            blurView.onResume();
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setRenderSource = e:" + e);
        }
    }

    /**
     * 设置模糊半径
     */
    private void setBlurRadius() {
        // Fixed radius of 25, applied from both blur render callbacks. A nonzero radius is what
        // makes onBlurRadiusChanged2 show the view.
        int radius = 25;
        try {
            if (blurView != null) {
                blurView.setBlurRadius(radius);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setBlurViewBlurRadius = e:" + e);
        }
    }

    /**
     * 离开页面时暂停模糊视图
     */
    private void pauseBlur() {
        // Alpha goes back to 1 before pausing, so the blur view is not left fully transparent from
        // an earlier radius of 0.
        try {
            if (blurView != null) {
                blurView.setAlpha(1f);
                blurView.onPause();
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setBlurViewPause = e:" + e);
        }
    }

    /**
     * 销毁页面时释放模糊视图
     */
    private void releaseBlur() {
        try {
            if (blurView != null) {
                blurView.release();
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "setBlurViewRelease = e:" + e);
        }
    }

    /**
     * Pads and large-screen folds keep the system orientation. Otherwise the fold state picks the
     * request: foldable state user landscape, fully folded hinge landscape, half-folded hinge
     * reverse landscape, and portrait for everything else. initViews calls this before inflating.
     */
    private void updateOrientation() {
        if (DeviceUtils.isPadDevice() || DeviceUtils.isFoldDeviceLargeScreen()) {
            return;
        }
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            if (FoldDeviceStateManager.getInstance().isHingeFullyFolded()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                if (FoldDeviceStateManager.getInstance().isHalfFoldedHinge()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     * An empty title keeps the previous text; an empty artist hides that row instead of showing a
     * blank line. The cover URI is stored as the image view's tag and loaded through GlideUtils
     * with the fixed arguments shown; an empty URI leaves the current image.
     */
    private void showSongInfo(String name, String artist, String cover) {
        if (!TextUtils.isEmpty(name)) {
            songTitle.setText(name);
        }
        if (!TextUtils.isEmpty(artist)) {
            artistName.setText(artist);
            artistName.setVisibility(View.VISIBLE);
        } else {
            artistName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cover)) {
            albumArt.setTag(cover);
            GlideUtils.loadImage(this, cover, albumArt, 10, 2131231365, 2131231366);
        }
    }

    private void setMusicContainerVisible(boolean visible) {
        if (musicContainer != null) {
            musicContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keep-screen-on is added only when the alarm helper is off; with the helper on, AlarmHelper
     * is attached to the application context instead. Turn-screen-on is always added, and the
     * navigation bar is made transparent over a window that draws its own system bar backgrounds.
     */
    private void setupWindowFlags() {
        final Window window = getWindow();
        if (!FeatureFlags.useAlarmHelper()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (FeatureFlags.useAlarmHelper()) {
            AlarmHelper.attach(getApplicationContext());
        }
    }

    /**
     * Snoozes only while remind-later is enabled and the snooze count is below the maximum, and
     * then reports a snooze. Otherwise it dismisses and reports a dismiss using dismissAlarm's
     * return value. Example: max 3 with snoozeNumber 2 snoozes, with snoozeNumber 3 dismisses.
     */
    private void handleSnoozeClick() {
        int snoozeNumber = alarm.snoozeNumber;
        LogUtils.logDebug(TAG, "snooze button click, snoozeNumber:" + snoozeNumber);
        if (alarm.remindLaterEnable && snoozeNumber < alarm.remindLaterMaxNumber) {
            snoozeAlarm();
            sendSnoozeStat("1");
        } else {
            sendDismissStat("1", dismissAlarm());
        }
    }

    /**
     * The last-mode hint exists only on the legacy layout, and the view may be absent from the
     * chosen layout file.
     */
    private void updateLastModeView() {
        if (useNewLayout || lastModeView == null) {
            return;
        }
        lastModeView.setVisibility(inLastMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化界面
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Runs once from onCreate and again on each fold base-state change. Each setContentView
        // installs a fresh hierarchy, so every view field is looked up again here, and the
        // orientation is requested before the layout is inflated.
        updateOrientation();
        // Foldable state gets the dark overlay theme and the fold layout. A folded hinge outside
        // last mode gets the horizontal layout, and all other cases get the default layout.
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            setTheme(R.style.VivoOverlayTheme_Dark);
            setContentView(R.layout.alarm_alert_fullscreen_fold);
        } else {
            if (FoldDeviceStateManager.getInstance().isHingeFolded() && !inLastMode) {
                setContentView(R.layout.alarm_alert_fullscreen_horizontal);
            } else {
                setContentView(R.layout.alarm_alert_fullscreen);
            }
        }
        // 加载自定义字体
        FontUtils.loadFontType(getApplicationContext());

        // Recorded here so the rebuild path also resets the orientation baseline used by
        // onConfigurationChanged.
        lastOrientation = getResources().getConfiguration().orientation;
        rootLayout = findViewById(R.id.alarm_alert_fullscreen_scroll);
        blurView = findViewById(R.id.blur_view);
        titleText = findViewById(R.id.alarm_alert_remind_name);
        // When the current density is above the device's stable density (display size enlarged),
        // the title is limited to one line.
        if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE) {
            titleText.setMaxLines(1);
        }
        lastModeView = findViewById(R.id.alarm_last_mode_hint);
        // close button
        closeButton = findViewById(R.id.closebuttton);
        // snooze button
        snoozeButton = findViewById(R.id.snoozebuttton);
        controlsLayout = findViewById(R.id.controls_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        alarmButton = findViewById(R.id.alarm_button);
        dismissButton = findViewById(R.id.dismiss_button);
        delayButton = findViewById(R.id.delay_button);
        hintText = findViewById(R.id.hint_text);
        musicContainer = findViewById(R.id.music_info_container);
        songTitle = findViewById(R.id.song_title);
        artistName = findViewById(R.id.artist_name);
        albumArt = findViewById(R.id.album_art);
        // Slide controls or legacy buttons are configured, never both; each setup hides the other
        // style's views.
        if (useNewLayout) {
            setupSlideLayout();
        } else {
            setupLegacyButtons();
        }
        if (alarm != null) {
            String labelToShow = alarm.label;
            // An empty label falls back to a built-in string: repeat value 5 picks remind_name,
            // any other value picks alarm. The title weight is 700 in foldable state and 600
            // otherwise, with DEFAULT_BOLD as the fallback typeface.
            labelToShow = TextUtils.isEmpty(labelToShow) ? getString(alarm.repeat == 5 ? R.string.remind_name : R.string.alarm) : labelToShow;
            titleText.setTypeface(FontUtils.getLocaleTypeface(titleText.getContext(),
                    FoldDeviceStateManager.getInstance().isInFoldableState() ? 700 : 600, Typeface.DEFAULT_BOLD));
            titleText.setText(labelToShow);
        }
        // Runs after the views are found so blurView refers to the view in the current hierarchy.
        initBlurView();

        // Because the hierarchy was just replaced, each call adds exactly one timer view, full
        // width and wrapping its height, to the new root.
        rootLayout.addView(new LockScreenTimerView(this), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        updateLastModeView();
    }

    /**
     * Hides both legacy buttons, sets up the delay/dismiss targets, sizes the hint circle for
     * hinge-folded or upright use, creates the slide animators and starts the pulse. It depends on
     * alarm already being read, since snoozeDisabled comes from it.
     */
    private void setupSlideLayout() {
        CircleView alarmHintCircle = findViewById(R.id.alarm_hint_circle);
        if (snoozeButton != null) {
            snoozeButton.setVisibility(View.GONE);
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (alarm != null) {
            // Snooze counts as disabled once the snooze count reaches the maximum or remind-later
            // is off. With no alarm it keeps its previous value, false at first.
            snoozeDisabled = alarm.snoozeNumber >= alarm.remindLaterMaxNumber || !alarm.remindLaterEnable;
        }
        delayButton.setEnabled(!snoozeDisabled);
        delayButton.setFocusable(!snoozeDisabled);
        delayButton.setClickable(!snoozeDisabled);
        // With snooze disabled the delay icon is replaced by the closed-reminder drawable and
        // loses its background and tint, so it no longer looks like a target.
        if (snoozeDisabled) {
            delayButton.setImageResource(R.drawable.op_reminder_close);
            delayButton.setBackgroundResource(0);
            delayButton.setBackgroundTintList(null);
        }
        // Folded hinge: horizontal circle height, hint margins and radius, no bottom margin for
        // the bottom layout, and a single-line title. Otherwise the vertical dimensions apply and
        // the title may take two lines.
        if (FoldDeviceStateManager.getInstance().isHingeFolded()) {
            ViewGroup.LayoutParams params = alarmHintCircle.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.alarm_button_hint_circle_horizontal_radius);
            alarmHintCircle.setLayoutParams(params);

            int hintTextMargin = (int) getResources().getDimension(R.dimen.alarm_button_hint_text_horizontal_margin);
            ViewGroup.MarginLayoutParams mp = (ConstraintLayout.LayoutParams) hintText.getLayoutParams();
            mp.setMargins(hintTextMargin, hintTextMargin, hintTextMargin, hintTextMargin);
            hintText.setLayoutParams(mp);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            lp.bottomMargin = 0;
            bottomLayout.setLayoutParams(lp);

            alarmHintCircle.setMaxRadius(getResources().getDimension(R.dimen.alarm_button_circle_horizontal_radius));

            titleText.setTextSize(getResources().getDimension(R.dimen.alarm_remind_text_horizontal_text_size));
            titleText.setSingleLine(true);
        } else {
            ViewGroup.LayoutParams params = alarmHintCircle.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.alarm_button_hint_circle_vertical_radius);
            alarmHintCircle.setLayoutParams(params);

            int hintTextMargin = (int) getResources().getDimension(R.dimen.alarm_button_hint_text_vertical_margin);
            ViewGroup.MarginLayoutParams mp = (ConstraintLayout.LayoutParams) hintText.getLayoutParams();
            mp.setMargins(hintTextMargin, hintTextMargin, hintTextMargin, hintTextMargin);
            hintText.setLayoutParams(mp);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            lp.bottomMargin = (int) getResources().getDimension(R.dimen.dismiss_button_vertical_margin_bottom);
            bottomLayout.setLayoutParams(lp);

            alarmHintCircle.setMaxRadius(getResources().getDimension(R.dimen.alarm_button_circle_vertical_radius));

            titleText.setTextSize(getResources().getDimension(R.dimen.alarm_remind_text_vertical_text_size));
            titleText.setMaxLines(2);
        }
        controlsLayout.setVisibility(View.VISIBLE);
        // Drags start on the alarm button through onTouch; the delay and dismiss icons only take
        // taps, which play hints.
        alarmButton.setOnTouchListener(this);
        delayButton.setOnClickListener(delayClickListener);
        dismissButton.setOnClickListener(dismissClickListener);
        // The alarm button animator is always created. The delay icon animator only exists when
        // snooze is allowed, so its progress never moves for a disabled target.
        alarmButtonAnimator = AnimUtils.createAnimator(alarmButton, 1, 0);

        if (!snoozeDisabled) {
            delayIconAnimator = AnimUtils.createColorAnimator(delayButton, Color.BLACK);
        }
        dismissIconAnimator = AnimUtils.createColorAnimator(dismissButton, Color.BLACK);

        // Each pulse takes 1000 ms: the circle radius grows from 0 to its current radius while the
        // fill colour fades to the same colour at zero alpha, and it repeats without end.
        PropertyValuesHolder h1 = PropertyValuesHolder.ofObject(CircleView.FILL_COLOR, AnimUtils.ARGB_EVALUATOR,
                ColorUtils.setAlphaComponent(alarmHintCircle.getFillColor(), 0));
        PropertyValuesHolder h2 = PropertyValuesHolder.ofFloat(CircleView.RADIUS, 0, alarmHintCircle.getRadius());
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(alarmHintCircle, h1, h2);
        pulseAnimator.setDuration(1000);
        pulseAnimator.setInterpolator(FAST_OUT_SLOW_IN);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The button bounds are only known after layout, so they are captured on the first global
        // layout pass and the listener then removes itself; ACTION_MOVE reads alarmButtonRect
        // afterwards.
        alarmButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recordAlarmButtonBounds();
                alarmButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // While a finger is down the loop is cancelled on the frame whose animated value equals
        // opaque white; startPulseAnimation later restores infinite repeat and restarts it.
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                if (isTouching) {
                    if (color == Color.WHITE) {
                        pulseAnimator.cancel();
                    }
                }
            }
        });
        pulseAnimator.start();
    }

    private void recordAlarmButtonBounds() {
        alarmButtonRect = new RectF(alarmButton.getLeft(), alarmButton.getTop(),
                alarmButton.getRight(), alarmButton.getBottom());
        LogUtils.logDebug(TAG, "onGlobalLayout = mAlarmButton left:" + alarmButton.getLeft()
                + ",top:" + alarmButton.getTop() + ",right:" + alarmButton.getRight()
                + ",bottom:" + alarmButton.getBottom());
    }

    /**
     * Shows both legacy buttons and hides the slide controls. Click listeners handle single taps,
     * and both button rects are captured after the first layout for the multi-finger hit test in
     * onTouchEvent.
     */
    private void setupLegacyButtons() {
        snoozeButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        if (controlsLayout != null) {
            controlsLayout.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(closeClickListener);
        snoozeButton.setOnClickListener(snoozeClickListener);

        snoozeButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        snoozeButtonRect = new RectF(snoozeButton.getLeft(), snoozeButton.getTop(),
                                snoozeButton.getRight(), snoozeButton.getBottom());
                        LogUtils.logDebug(TAG, "onGlobalLayout = snoozeButton left:" + snoozeButton.getLeft()
                                + ",top:" + snoozeButton.getTop() + ",right:" + snoozeButton.getRight()
                                + ",bottom:" + snoozeButton.getBottom());
                        snoozeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        closeButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        closeButtonRect = new RectF(closeButton.getLeft(), closeButton.getTop(),
                                closeButton.getRight(), closeButton.getBottom());
                        LogUtils.logDebug(TAG, "onGlobalLayout = closeButton left:" + closeButton.getLeft()
                                + ",top:" + closeButton.getTop() + ",right:" + closeButton.getRight()
                                + ",bottom:" + closeButton.getBottom());
                        closeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

        // With the default font, explicit weights are set (heavier in foldable state); with any
        // other font the button text falls back to DEFAULT_BOLD.
        if (FontUtils.isDefaultFontType(getApplicationContext())) {
            snoozeButton.setFontWeight(FoldDeviceStateManager.getInstance().isInFoldableState() ? 900 : 800);
            closeButton.setFontWeight(FoldDeviceStateManager.getInstance().isInFoldableState() ? 900 : 700);
        } else {
            snoozeButton.getButtonTextView().setTypeface(Typeface.DEFAULT_BOLD);
            closeButton.getButtonTextView().setTypeface(Typeface.DEFAULT_BOLD);
        }

        adjustButtonMargins();
        // 关闭跟随按钮颜色显示的机制
        snoozeButton.setFollowFillet(false);
        // Both follow options are turned off so the fill, stroke and text colours set just below
        // are kept.
        snoozeButton.setFollowColor(false);
        closeButton.setFollowFillet(false);
        closeButton.setFollowColor(false);
        int closeColor = getResources().getColor(FoldDeviceStateManager.getInstance().isInFoldableState() ?
                R.color.fold_fold_ui_color_accent : R.color.inner_cus_color_accent, null);
        closeButton.setFillColor(closeColor);
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            closeButton.setTextColor(ContextCompat.getColor(this, R.color.alarm_dismiss_text_color));
        }
        snoozeButton.setStrokeColor(ContextCompat.getColor(this, R.color.op_control_foreground_unchecked));
        // The fixed corner radius applies only when neither foldable state nor a folded hinge is
        // active. A level above -1 indexes the B radius array for snooze and the C array for
        // close, converted from dp to px.
        if (!FoldDeviceStateManager.getInstance().isInFoldableState()
                && !FoldDeviceStateManager.getInstance().isHingeFolded()) {
            // 设置按钮的固定圆角弧度
            int fillet = GlobalSettingUtil.getSystemFilletLevel();
            if (fillet > -1) {
                int snoozeFillet = LockScreenUtils.dpToPx(GlobalSettingUtil.getRadiusLevelB()[fillet]);
                snoozeButton.setFillet(snoozeFillet);
                int closeFillet = LockScreenUtils.dpToPx(GlobalSettingUtil.getRadiusLevelC()[fillet]);
                closeButton.setFillet(closeFillet);
            }
        }

        // 调整按钮文字的最大宽度
        if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
            snoozeButton.setTextMaxWidth(getResources().getDimensionPixelSize(R.dimen.fold_hinge_snooze_text_maxwidth));
        } else {
            if (FoldDeviceStateManager.getInstance().isHingeFolded()) {
                snoozeButton.setTextMaxWidth(getResources().getDimensionPixelSize(R.dimen.half_fold_hinge_btn_maxwidth));
                closeButton.setTextMaxWidth(getResources().getDimensionPixelSize(R.dimen.half_fold_hinge_btn_maxwidth));
            } else {
                snoozeButton.setTextMaxWidth(getResources().getDimensionPixelSize(R.dimen.snooze_text_max_width));
            }
        }

        // When snooze is no longer allowed the snooze button is made INVISIBLE and, if the close
        // button sits in a ConstraintLayout, both its ends are tied to the parent and its side
        // margins zeroed so it centres horizontally.
        if (alarm != null && (alarm.snoozeNumber >= alarm.remindLaterMaxNumber || !alarm.remindLaterEnable)) {
            snoozeButton.setVisibility(View.INVISIBLE);
            LogUtils.logDebug(TAG, "updateLayout = snooze button invisible");
            if (closeButton.getParent() instanceof ConstraintLayout) {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                constraintSet.connect(closeButton.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID,
                        ConstraintSet.END);
                constraintSet.connect(closeButton.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID,
                        ConstraintSet.START);
                constraintSet.applyTo(rootLayout);

                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
                p.setMarginEnd(0);
                p.setMarginStart(0);
                closeButton.setLayoutParams(p);
            }
        }
    }

    /**
     * Registers the weak-reference listener, creates the renderer and sets brightness, then
     * attaches a RenderScript intrinsic blur on U8_4 elements unless RenderScript is disabled by
     * feature flag. Any exception is only logged, so the page still shows without the blur.
     */
    private void initBlurView() {
        try {
            if (blurView != null) {
                blurView.setRenderListener(new BlurRenderListener(selfRef));
                blurView.create();
                blurView.setBright(0.5f, 0f);
                if (!FeatureFlags.isRenderScriptDisabled()) {
                    RenderScript rs = RenderScript.create(getApplicationContext());
                    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                    blurView.setRenderScript(rs, blurScript);
                }
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "initBlurView = e:" + e);
        }
    }

    /**
     * Close-button path: always dismisses, with no check of the snooze state.
     */
    private void handleCloseClick() {
        LogUtils.logDebug(TAG, "close button click");
        sendDismissStat("1", dismissAlarm());
    }

    /**
     * The last field is reported only when the talker is enabled ("1" if isFbeUnlocked is true,
     * else "0") and is null otherwise; the talker flag itself goes in as "1"/"0".
     */
    private void sendDismissStat(String entry, boolean isFbeUnlocked) {
        boolean isTalkerEnabled = alarm.isTalkerEnabled();
        EventTracker.reportEvent("003|001|01|100",
                new AlarmRingingPageTriggerDismissBean(entry, "1",
                        FoldDeviceStateManager.getInstance().getStateCode(),
                        FoldDeviceStateManager.getInstance().getGartaRioCode(),
                        isTalkerEnabled ? "1" : "0", isTalkerEnabled ? isFbeUnlocked ? "1" : "0" : null));
    }

    /**
     * Snooze reports carry the alarm's snoozeTalker value, the entry code and the same fold-state
     * codes as dismiss reports.
     */
    private void sendSnoozeStat(String entry) {
        EventTracker.reportEvent("001|001|01|100",
                new AlarmRingingPageTriggerSnoozeBean(alarm.snoozeTalker, entry, "1",
                        FoldDeviceStateManager.getInstance().getStateCode(),
                        FoldDeviceStateManager.getInstance().getGartaRioCode()));
    }

    /**
     * snooze alarm
     */
    public void snoozeAlarm() {
        // Snoozes only while remind-later is enabled and the count is below the maximum; otherwise
        // it falls back to dismissAlarm, with no toast and no snooze broadcast.
        int snoozeMinutes;
        if (alarm.remindLaterEnable && alarm.snoozeNumber < alarm.remindLaterMaxNumber) {
            // An empty snooze value defaults to "5", and an unparsable one falls back to 5
            // minutes. Example: "10" gives now + 10 × 60000 = now + 600000 ms.
            final String snooze =
                    TextUtils.isEmpty(alarm.snooze) ? "5" : alarm.snooze;
            try {
                snoozeMinutes = Integer.parseInt(snooze);
            } catch (Exception e) {
                LogUtils.logErrorTagged(TAG, e.toString());
                snoozeMinutes = 5;
            }
            long alarmTime = System.currentTimeMillis() + snoozeMinutes * 60000L;
            LogUtils.logDebug(TAG, "snooze = snoozeMinutes:" + snoozeMinutes);
            // Exactly 1 minute overrides the time just computed with 90 s instead: now + 60000 +
            // 30000 ms.
            if (snoozeMinutes == 1) {
                alarmTime = System.currentTimeMillis() + (snoozeMinutes * 60 * 1000) + (30 * 1000);
            }
            // With snoozeTalker 1, outside last mode, the voice service is started in the
            // foreground with voice type 1. A failure to start is logged and the snooze still goes
            // ahead.
            if (alarm.snoozeTalker == 1 && !inLastMode) {
                try {
                    Intent innerIntent = new Intent();
                    innerIntent.setClassName(
                            this, "com.android.BBKClock.alarmclock.talrora.alertview.service.TalroRaService");
                    innerIntent.putExtra("voice_type", 1);
                    this.startForegroundService(innerIntent);
                } catch (Exception e) {
                    LogUtils.logErrorTagged(TAG, "startForegroundService error = " + e);
                }
            }
            Context appContext = this.getApplicationContext();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
            // The snooze itself is requested through this local broadcast carrying the alarm id
            // under "alarm_id" and the absolute wake time in milliseconds.
            Intent intent = new Intent("com.vivo.BBKClock.ALARM_SNOOZE_ACTION");
            intent.putExtra("alarm_id", alarm.id);
            intent.putExtra("snooze_time", alarmTime);
            localBroadcastManager.sendBroadcast(intent);
            boolean isShadeNotificationOpen = SettingsUtils.isSupportLockScreenNotification(this);
            // The plural string takes snoozeMinutes both as quantity and as format argument. In
            // foldable state a toast is always shown, through the application context when the
            // keyguard is locked and lock-screen notifications are supported, otherwise as a
            // legacy toast on this activity. Elsewhere a toast appears only when lock-screen
            // notifications are not supported.
            String toastText = getResources().getQuantityString(R.plurals.alarm_alert_snooze_set, snoozeMinutes, snoozeMinutes);
            if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
                if (DeviceUtils.isKeyguardLocked() && isShadeNotificationOpen) {
                    ToastManager.showToast(getApplicationContext(), toastText, Toast.LENGTH_SHORT);
                } else {
                    ToastManager.showLegacyToast(this, toastText, Toast.LENGTH_SHORT);
                }
            } else if (!isShadeNotificationOpen) {
                ToastManager.showToast(getApplicationContext(), toastText, Toast.LENGTH_SHORT);
            }
            // Watch notification code 1 marks a snooze; dismissAlarm uses 2.
            AlarmUtils.getInstance(this).notifyWatch(this, 1, alarm.label);
            finishActivity();
        } else {
            dismissAlarm();
        }
    }

    /**
     * On fold or hinge devices, a change of base state rebuilds the whole page, reloads the blur
     * source and resumes the pulse. Other changes only matter when the orientation changed, and
     * then just the pad margins are reapplied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebug(TAG, "onConfigurationChanged");
        if (!(!FoldDeviceStateManager.getInstance().isFoldSupported()
                && !FoldDeviceStateManager.getInstance().isHingeSupported())
                && lastThemeId != FoldDeviceStateManager.getInstance().getBaseState()) {
            lastThemeId = FoldDeviceStateManager.getInstance().getBaseState();
            initViews();
            setBlurSource();
            if (useNewLayout) {
                startPulseAnimation();
            }
        } else {
            if (lastOrientation == newConfig.orientation) {
                return;
            }
            lastOrientation = newConfig.orientation;
            adjustButtonMargins();
        }
    }

    /**
     * Reads the alarm, sets up last mode and window flags, builds the views and registers the
     * receivers, in that order; any failure before the alarm is read finishes the page.
     */
    @SuppressLint("SecDev_Storage_06")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug(TAG, "onCreate");
        try {
            Intent intent = getIntent();
            // Only launches carrying FLAG_ACTIVITY_NO_USER_ACTION are accepted; any other launch
            // finishes at once, before any receiver is registered.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) == 0) {
                LogUtils.logDebug(TAG, "onCreate launch not by FLAG_ACTIVITY_NO_USER_ACTION,return");
                finish();
                return;
            }
            alarm = (Alarm) intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "onCreate = e:" + e);
            finish();
            return;
        }
        // Cancels the alarm notification now that the full-screen page is taking over.
        AlarmNotifications.cancelAlarmSuperX(this);

        // Must run before setContentView in initViews, since window features cannot be requested
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Last mode is only checked on the legacy layout. When it is active the screen is woken
        // and a listener on the main executor keeps inLastMode and the hint view current;
        // onDestroy removes it.
        if (!useNewLayout) {
            inLastMode = ReflectUtils.isLastModeEnabledFor(powerManager);
            if (inLastMode) {
                LogUtils.logDebug(TAG, "last mode");
                ReflectUtils.wakeUpScreenLastMode(powerManager);
                lastModeListener = (lastModeEnabled, time) -> onLastModeStatusChanged(lastModeEnabled, time);
                ReflectUtils.addLastModeStatusListener(powerManager, getMainExecutor(), lastModeListener);
            }
        }
        // Removes this alarm's started-activity key from the named preferences, applied without
        // blocking.
        SharedPreferences.Editor editor = AlarmUtils.getInstance(this).getPreferences("alarm_alert_ffpm_point", Context.MODE_PRIVATE).edit();
        editor.remove(AlarmStatReporter.activityStartedKey(alarm));
        editor.apply();
        // Window flags go on before the views are built, and the system bars are hidden only after
        // the content exists.
        setupWindowFlags();
        LogUtils.logDebug(TAG, "onCreate = normal alarm");
        initViews();
        hideSystemUi();
        // Home presses arrive as the system's close-dialogs broadcast, so that receiver is
        // exported. The song-info receiver is not exported and gets priority 100. The finish
        // receiver goes through LocalBroadcastManager. Each flag is set right after its
        // registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // 动态注册点击home键的广播
        registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_EXPORTED);
        homeKeyReceiverRegistered = true;
        // 注册接收音乐信息的广播接收者
        IntentFilter songFilter = new IntentFilter();
        songFilter.addAction("com.android.deskclock.ACTION_GET_SONG_INFO");
        // 设置高优先级
        songFilter.setPriority(100);
        registerReceiver(songInfoReceiver, songFilter, Context.RECEIVER_NOT_EXPORTED);
        songInfoReceiverRegistered = true;

        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.vivo.BBKClock.FINISH_ALARM_RING_VIEW_ACTION");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, localFilter);
        localReceiverRegistered = true;

        // Writes -1 to the "video_record_status" system setting each time the page is created.
        Settings.System.putInt(getContentResolver(), "video_record_status", -1);
    }

    /**
     * Removes the last-mode listener if one was added, releases AlarmHelper every time but
     * detaches it only under the feature flag, then releases all three receivers and the blur
     * renderer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug(TAG, "onDestroy");
        if (lastModeListener != null) {
            ReflectUtils.removeLastModeStatusListener(powerManager, lastModeListener);
        }
        AlarmHelper.release();
        if (FeatureFlags.useAlarmHelper()) {
            AlarmHelper.detach();
        }
        releaseHomeKeyReceiver();
        releaseSongInfoReceiver();
        releaseLocalReceiver();
        releaseBlur();
    }

    /**
     * Swaps in the new alarm without rebuilding views, so the title and snooze state shown stay
     * those of the earlier alarm until a rebuild. An unreadable extra finishes the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logDebug(TAG, "onNewIntent");
        try {
            alarm = (Alarm) intent.getParcelableExtra("com.cn.google.AlertClock.intent.extra.alarm");
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "onNewIntent = e:" + e);
            finish();
        }
    }

    /**
     * The blur renderer is paused whenever the page leaves the foreground; onResume sets the
     * source and resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logDebug(TAG, "onPause");
        // 离开界面时暂停模糊视图
        pauseBlur();
    }

    /**
     * With the slide layout on an unfolded device, song info from the current player is split on
     * the fixed delimiter literal and shown only when there are at least three parts: title,
     * artist, cover URI. The pulse restarts, the bars are hidden again and the blur source is
     * reapplied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        if (useNewLayout) {
            if (!FoldDeviceStateManager.getInstance().isFolded()) {
                AlarmPlayer alarmPlayer = AlarmKlaxon.getPlayer();
                if (alarmPlayer != null) {
                    String songInfo = alarmPlayer.getSongInfo();
                    if (!TextUtils.isEmpty(songInfo)) {
                        String[] songInfos = songInfo.split("<<Spotify>>");
                        if (songInfos.length > 2) {
                            showSongInfo(songInfos[0], songInfos[1], songInfos[2]);
                            setMusicContainerVisible(true);
                        }
                    }
                }
            }
            startPulseAnimation();
        }
        hideSystemUi();
        // 重新回到界面的时候需要设置或恢复模糊背景图
        setBlurSource();
    }

    /**
     * A fresh Binder token identifies this request for a 15000 ms screen-off timeout; onStop
     * passes the same token to turn it off and then drops it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logDebug(TAG, "onStart");
        binderToken = new Binder();
        ReflectUtils.setPersonalScreenOffTimeout(powerManager, true, getPackageName(), -1L,
                15000L, binderToken);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug(TAG, "onStop");
        ReflectUtils.setPersonalScreenOffTimeout(powerManager, false, getPackageName(), -1L, -1L,
                binderToken);
        binderToken = null;
    }

    /**
     * Handles drags that start on the alarm button, in the slide layout only. X is made relative
     * to the root. In LTR, snooze runs from the button's content left edge to the delay icon's
     * right edge. Example: alarmLeft 400 and delay right 200 with touch 300 give
     * (300-400)/(200-400) = 0.5; alarmRight 600 and dismiss left 800 with touch 700 give a dismiss
     * fraction of 0.5. RTL swaps the edges used.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        if (!useNewLayout) {
            return false;
        }
        int action = event.getActionMasked();
        int[] rootLocation = {0, 0};
        rootLayout.getLocationOnScreen(rootLocation);
        float touchX = event.getRawX() - rootLocation[0];
        float rawY = event.getRawY();

        final float snoozeFraction;
        final float dismissFraction;

        if (alarmButton == null || delayButton == null || dismissButton == null) {
            return false;
        }
        int alarmLeft = alarmButton.getLeft() + alarmButton.getPaddingLeft();
        int alarmRight = alarmButton.getRight() - alarmButton.getPaddingRight();
        if (rootLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            snoozeFraction = computeFraction(alarmRight, delayButton.getLeft(), touchX);
            dismissFraction = computeFraction(alarmLeft, dismissButton.getRight(), touchX);
        } else {
            snoozeFraction = computeFraction(alarmLeft, delayButton.getRight(), touchX);
            dismissFraction = computeFraction(alarmRight, dismissButton.getLeft(), touchX);
        }

        // Applied on every event, including down, so the button tracks the finger from the first
        // touch.
        updateSlideAnimators(snoozeFraction, dismissFraction);

        switch (action) {
            case MotionEvent.ACTION_DOWN -> {
                LogUtils.logDebug(TAG, "onTouch started:" + event);
                activePointerId = event.getPointerId(event.getActionIndex());
                isTouching = true;
            }
            // A fraction of exactly 1 means the finger reached or passed the target, since
            // computeFraction clamps. A full slide to a disabled delay target does nothing. A
            // partial slide rebounds, a touch with no slide plays the dismiss hint, and the pulse
            // resumes either way.
            case MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                LogUtils.logDebug(TAG, "onTouch ended:" + event);
                isTouching = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (snoozeFraction == 1) {
                    if (!snoozeDisabled) {
                        snoozeAlarm();
                    }
                } else if (dismissFraction == 1) {
                    dismissAlarm();
                } else {
                    // Rebound to idle state.
                    if (snoozeFraction > 0 || dismissFraction > 0) {
                        AnimUtils.rebound(alarmButtonAnimator, delayIconAnimator, dismissIconAnimator);
                    } else {
                        animateToDismiss();
                    }
                    pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    if (!pulseAnimator.isStarted()) {
                        pulseAnimator.start();
                    }
                }
                resetSlideState();
            }
            // A cancelled gesture never snoozes or dismisses; it just restores the idle state and
            // the pulse.
            case MotionEvent.ACTION_CANCEL -> {
                LogUtils.logDebug(TAG, "onTouch canceled:" + event);
                isTouching = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                startPulseAnimation();
                resetSlideState();
            }
        }
        int index = event.getActionIndex();
        if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
            event.getPointerId(index);
        }
        // Returning true consumes the touch, so the button keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Gets touches that no view consumed. It records down points per pointer, tracks moves inside
     * the alarm-button hit rect, and on a secondary-finger lift acts on a legacy button or ends
     * the slide. Action types not listed return false without reaching super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        int pointId = event.getPointerId(index);
        int pointerCount = event.getPointerCount();
        LogUtils.logDebug(TAG, "onTouch = pointId:" + pointId + ",pointerCount:" + pointerCount);
        switch (action) {
            case MotionEvent.ACTION_DOWN -> {
                LogUtils.logDebug(TAG, "ACTION_DOWN" + " = X:" + event.getX() + ",Y:" + event.getY());
                // 记录按下的点，可能有一个或者多个
                touchDownX.put(pointId, event.getX(index));
                touchDownY.put(pointId, event.getY(index));
            }
            case MotionEvent.ACTION_MOVE -> {
                LogUtils.logDebug(TAG, "ACTION_MOVE");
                if (useNewLayout) {
                    for (int i = 0; i < pointerCount; i++) {
                        float x = event.getX(i);
                        float y = event.getY(i);
                        // Only pointers inside the current hit rect move the slide. Once one is
                        // inside, the rect widens to cover the targets, so a finger drifting off
                        // the button still counts. With snooze disabled the left edge stays at the
                        // button, so the delay side is not included.
                        if (alarmButtonRect.contains(x, y)) {
                            // Expand the rect to include the left button bound.
                            if (alarmButtonRect != null) {
                                if (snoozeDisabled) {
                                    alarmButtonRect.set(alarmButton.getLeft(), alarmButton.getTop(),
                                            dismissButton.getRight(), alarmButton.getBottom());
                                } else {
                                    alarmButtonRect.set(delayButton.getLeft(), alarmButton.getTop(),
                                            dismissButton.getRight(), alarmButton.getBottom());
                                }
                            }
                            int[] rootLocation = {0, 0};
                            rootLayout.getLocationOnScreen(rootLocation);
                            // Same fraction mapping as onTouch, but the results are kept in the
                            // fields for the pointer-up branch below to read.
                            float touchX = x - rootLocation[0];
                            touchY = y - rootLocation[1];
                            if (alarmButton == null || delayButton == null || dismissButton == null) {
                                return false;
                            }
                            int alarmLeft = alarmButton.getLeft() + alarmButton.getPaddingLeft();
                            int alarmRight = alarmButton.getRight() - alarmButton.getPaddingRight();
                            if (rootLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                snoozeFraction = computeFraction(alarmRight, delayButton.getLeft(), touchX);
                                dismissFraction = computeFraction(alarmLeft, dismissButton.getRight(), touchX);
                            } else {
                                snoozeFraction = computeFraction(alarmLeft, delayButton.getRight(), touchX);
                                dismissFraction = computeFraction(alarmRight, dismissButton.getLeft(), touchX);
                            }
                            updateSlideAnimators(snoozeFraction, dismissFraction);
                            LogUtils.logDebug(TAG, "onTouchEvent = snoozeFraction:" + snoozeFraction + ",dismissFraction:"
                                    + dismissFraction);
                        }
                    }
                }
            }
            case MotionEvent.ACTION_POINTER_DOWN -> {
                LogUtils.logDebug(TAG, "ACTION_POINTER_DOWN" + " = X:" + event.getX(index) + ",Y:" + event.getY(index));
                touchDownX.put(pointId, event.getX(index));
                touchDownY.put(pointId, event.getY(index));
            }
            case MotionEvent.ACTION_UP -> {
                LogUtils.logDebug(TAG, "ACTION_UP" + " = X:" + event.getX() + ",Y:" + event.getY());
                // The primary finger's lift here only resets the slide state; snooze or dismiss
                // decisions come from onTouch or from ACTION_POINTER_UP.
                resetSlideState();
            }
            case MotionEvent.ACTION_POINTER_UP -> {
                // Legacy layout: the lifted pointer must have both its down point and its up point
                // inside the same button rect. Close is checked first, and snooze also needs the
                // button to be visible, since it is made INVISIBLE once snooze is no longer
                // allowed.
                if (!useNewLayout) {
                    LogUtils.logDebug(TAG, "ACTION_POINTER_UP" + " = X:" + event.getX(index) + ",Y:" + event.getY(index));
                    // 有手指抬起，多指情况下所有手指需要都在同一个button范围内，否则不处理
                    if (touchDownX.get(pointId) != null && touchDownY.get(pointId) != null) {
                        // 关闭闹钟和预约闹钟需分开做判断
                        if (closeButtonRect.contains(event.getX(index), event.getY(index))
                                && closeButtonRect.contains(touchDownX.get(pointId), touchDownY.get(pointId))) {
                            handleCloseClick();
                        } else if (snoozeButtonRect.contains(event.getX(index), event.getY(index))
                                && snoozeButtonRect.contains(touchDownX.get(pointId), touchDownY.get(pointId))
                                && snoozeButton.getVisibility() == View.VISIBLE) {
                            handleSnoozeClick();
                        }
                    }
                } else {
                    isTouching = false;
                    LogUtils.logDebug(TAG, "onTouchEvent ACTION_POINTER_UP = snoozeFraction:" + snoozeFraction
                            + ",dismissFraction:" + dismissFraction);

                    // Same outcome rules as onTouch, using the field fractions. When there was no
                    // slide, the dismiss hint only plays if the last recorded touchY lies within
                    // the button's vertical span.
                    if (snoozeFraction == 1) {
                        if (!snoozeDisabled) {
                            snoozeAlarm();
                        }
                    } else if (dismissFraction == 1) {
                        dismissAlarm();
                    } else {
                        // Rebound to idle state.
                        if (snoozeFraction > 0 || dismissFraction > 0) {
                            AnimUtils.rebound(alarmButtonAnimator, delayIconAnimator, dismissIconAnimator);
                        } else {
                            if (alarmButton.getTop() <= touchY && touchY <= alarmButton.getBottom()) {
                                animateToDismiss();
                            }
                        }
                        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        if (!pulseAnimator.isStarted()) {
                            pulseAnimator.start();
                        }
                    }
                    resetSlideState();
                }
            }
            case MotionEvent.ACTION_CANCEL -> LogUtils.logDebug(TAG, "ACTION_CANCEL");
            default -> {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The value from isStorageLocked() is kept as isFbeUnlocked, used in the voice check and
     * returned for the dismiss report. On the legacy layout only, with the talker on, that value
     * false and last mode off, the voice announcement starts (an empty content gets the fixed
     * default string): as a service in foldable state, otherwise as a full-screen activity with
     * NEW_TASK because it starts from the application context. Start failures are logged and the
     * dismiss continues.
     */
    protected boolean dismissAlarm() {
        // 获取安全存储区的加密状态
        boolean isFbeUnlocked = AlarmUtils.getInstance(getApplicationContext()).isStorageLocked();
        LogUtils.logDebug(TAG, "dismiss isFbeProjAndUserKeyUnlocked:" + isFbeUnlocked);
        if (!useNewLayout) {
            if (alarm.isTalkerEnabled() && !isFbeUnlocked && !inLastMode) {
                if (TextUtils.isEmpty(alarm.broadcastContent)) {
                    alarm.broadcastContent = "A1B1C1D1";
                }
                try {
                    if (FoldDeviceStateManager.getInstance().isInFoldableState()) {
                        Intent innerIntent = new Intent();
                        innerIntent.setClassName(this, "com.android.BBKClock.alarmclock.talrora.alertview.service.TalroRaService");
                        innerIntent.putExtra("VoiceItems", alarm.broadcastContent);
                        innerIntent.putExtra("voice_type", 0);
                        getApplicationContext().startService(innerIntent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(getApplicationContext(), "com.android.BBKClock.alarmclock.talrora.alertview.view.FullScreenVoiceAlert");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        LogUtils.logDebug(TAG, "dismiss = mAlarm.broadcastContent:" + alarm.broadcastContent);
                        intent.putExtra("VoiceItems", alarm.broadcastContent);
                        // 启动语音播报activity
                        getApplicationContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, "startService or startActivity error = " + e);
                }
            }
        }
        // The dismiss request uses the key "alarmId", unlike the "alarm_id" key on the snooze
        // broadcast, so each receiver must read its own key. The watch is then notified with code
        // 2 and the page finishes.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getApplicationContext());
        Intent intent = new Intent("com.vivo.BBKClock.ALARM_DISMISS_ACTION");
        intent.putExtra("alarmId", alarm.id);
        localBroadcastManager.sendBroadcast(intent);
        AlarmUtils.getInstance(this).notifyWatch(this, 2, alarm.label);
        finishActivity();
        return isFbeUnlocked;
    }
}

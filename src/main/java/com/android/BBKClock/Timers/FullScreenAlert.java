/*
 * Shows expired timers in a full-screen alert over the lock screen, with each label counting up
 * the seconds since its timer ran out. labelMap, kept in insertion order, holds each timer id's
 * label text, and expiredTimes holds that id's elapsed seconds. The two maps are kept in step:
 * both get an entry when an id arrives in onCreate or onNewIntent, and both lose it when it is
 * dropped. A one-second handler tick raises every count and redraws the labels with the newest at
 * the bottom. It saves and removes any timer past 180 seconds and closes the screen once none
 * remain. A blurred screenshot serves as the background, and scrolling fades the labels by their
 * distance from the top of the list.
 */
package com.android.BBKClock.Timers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.BBKClock.AlertClock.AlarmController;
import com.android.BBKClock.R;
import com.android.BBKClock.view.DigitalTextFont;
import com.android.BBKClock.View.ScrollViewListener;
import com.android.BBKClock.View.TimerScrollView;
import com.android.BBKClock.skin.SkinLayoutFactory;
import com.android.BBKClock.utils.AlarmDataQuery;
import com.android.BBKClock.utils.FeatureFlags;
import com.android.BBKClock.utils.Logger;
import com.android.BBKClock.utils.ScreenshotHolder;
import com.android.BBKClock.utils.SettingsHelper;
import com.vivo.common.widget.BlurRenderView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public class FullScreenAlert extends MainScreen implements ScrollViewListener {
    private final  String tag = "FullScreenAlert";
    private int topOffset;
    private DigitalTextFont timeText;
    /**
     * Eleven fixed label slots; slot 10 is the bottom one and always holds the newest timer, while
     * older ones move toward slot 0.
     */
    private TextView[] labelViews = new TextView[11];
    private Button confirmButton;
    /**
     * Insertion order matters: refreshExpiredLabels walks this map backwards so that the newest id
     * lands in slot 10.
     */
    private Map<Integer, String> labelMap = new LinkedHashMap<>();
    /**
     * Seconds since each id expired, keyed by the same ids as labelMap.
     */
    private SparseIntArray expiredTimes = new SparseIntArray();
    private Paint textPaint;
    private LinearGradient gradient;
    private TimerScrollView scrollView;
    private LinearLayout scrollLayout;
    private String defaultLabel;
    private String dotSymbol;
    private String separator;
    private BlurRenderView blurView = null;
    /**
     * Handed to BlurListener so that renderer callbacks reach the activity without holding a
     * strong reference to it.
     */
    private final WeakReference<FullScreenAlert> selfRef = new WeakReference<>(this);
    private BlurListener renderListener = null;
    private RenderScript renderScript = null;
    private ScriptIntrinsicBlur blurScript = null;

    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next tick is queued before the refresh, so the one-per-second chain keeps going
            // even if this refresh finishes the activity; onResume and onDestroy clear pending
            // ticks.
            if (msg.what == 100001) {
                tickHandler.sendEmptyMessageDelayed(100001, 1000);
                refreshExpiredLabels();
            }
        }
    };
    private BroadcastReceiver powerKeyReceiver;

    {
        powerKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On the hardware key broadcast, the alert sends the timer kill action and closes.
                String action = intent.getAction().toString();
                Logger.debug(tag, (Object) ("mPowerKeyRecivier broadcast is = " + action));
                if("vivo.intent.action.HW_KEY_ALARM_CHANGE".equals(action)){
                    sendTimerKillAction();
                    finish();
                }
            }
        };
    }

    /**
     * Called from BlurListener.onRenderReady, so the radius is only set once the renderer can use
     * it.
     */
    private void applyBlur() {
        if (this.blurView != null) {
            this.blurView.setBlurRadius(25);
        }
    }

    private void onBlurFirstFrame() {
    }

    /**
     * Shows the blur layer fully when the reported radius is positive and hides it at zero or
     * below. Alpha is only written when it would change.
     */
    private void setBlurAlpha(int blurRadius) {
        if (this.blurView != null) {
            float currentAlpha = this.blurView.getAlpha();
            if (blurRadius <= 0) {
                if (currentAlpha != 0) {
                    this.blurView.setAlpha(0);
                }
            } else if (currentAlpha != 1) {
                this.blurView.setAlpha(1);
            }
        }
    }

    /**
     * The skin factory must be set before setContentView, because it only applies to views
     * inflated after it is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置layoutFactory
        getLayoutInflater().setFactory(new SkinLayoutFactory());

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setNavigationBarColor(Color.TRANSPARENT);
        disableRecentsButton();

        setContentView(R.layout.jishiqi_alert_rom9);
        // Line separator used to join label texts in refreshExpiredLabels, where the joined text
        // only serves to test for emptiness.
        separator = System.getProperties().getProperty("line.separator");
        scrollView = (TimerScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(this);
        scrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
        blurView = (BlurRenderView) (Object) findViewById(R.id.vivoblurview);
        labelViews[0] = (TextView) findViewById(R.id.label_text0);
        labelViews[1] = (TextView) findViewById(R.id.label_text1);
        labelViews[2] = (TextView) findViewById(R.id.label_text2);
        labelViews[3] = (TextView) findViewById(R.id.label_text3);
        labelViews[4] = (TextView) findViewById(R.id.label_text4);
        labelViews[5] = (TextView) findViewById(R.id.label_text5);
        labelViews[6] = (TextView) findViewById(R.id.label_text6);
        labelViews[7] = (TextView) findViewById(R.id.label_text7);
        labelViews[8] = (TextView) findViewById(R.id.label_text8);
        labelViews[9] = (TextView) findViewById(R.id.label_text9);
        labelViews[10] = (TextView) findViewById(R.id.label_text10);

        timeText = (DigitalTextFont) findViewById(R.id.system_time);
        confirmButton = (Button) findViewById(R.id.alert_confirm);

        TextView am_pm = (TextView) findViewById(R.id.am_pm);
        if(FeatureFlags.AM_PM_PADDING_ENABLED || FeatureFlags.AM_PM_PADDING_FORCED){
            am_pm.setPadding(0,0,0,30);
        }
        confirmButton.setOnClickListener(this);
        defaultLabel = getString(R.string.jishiqi);
        dotSymbol = getString(R.string.dot_symbol);
        timeText.setTypeface(SettingsHelper.getInstance(getApplicationContext()).getTimeTypeface());
        Intent intent = getIntent();
        String labelText = intent.getStringExtra("time_label");
        // A null or empty label falls back to the default timer name; the expired suffix is then
        // appended, so stored labels always end with it.
        if (labelText == null || "".equals(labelText)) labelText = defaultLabel;
        // Defaults to id 0 here, while onNewIntent defaults to -1 and ignores negative ids.
        int id = intent.getIntExtra("time_id", 0);
        labelText = labelText + getString(R.string.jishiqi_expired);
        labelMap.put(id, labelText);
        expiredTimes.put(id, 0);
        // The first timer starts in the bottom slot with a count of zero seconds.
        labelViews[10].setText(labelText + dotSymbol + getString(R.string.jishiqi_expired_time, 0));

        if (this.blurView != null) {
            renderListener = new BlurListener(selfRef);
            this.blurView.setRenderListener(renderListener);
            this.blurView.create();
            this.blurView.setBright(0.5f, 0f);
            // RenderScript with an RGBA 8-bit-per-channel blur intrinsic, handed to the blur view
            // for its rendering.
            renderScript = RenderScript.create(
                    getApplicationContext());
            blurScript = ScriptIntrinsicBlur.create(renderScript,
                    Element.U8_4(renderScript));
            this.blurView.setRenderScript(renderScript, blurScript);
        }

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("vivo.intent.action.HW_KEY_ALARM_CHANGE");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(powerKeyReceiver,filter1);

        // Paired with onAlertClosed in onDestroy.
        SettingsHelper.getInstance(this).onAlertShown();
        super.applyLayoutBackground();
    }

    @Override
    protected void onPause() {
        // The blur layer is set fully opaque before its renderer pauses.
        super.onPause();
        if (blurView != null) {
            blurView.setAlpha(1);
            blurView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();

        Bitmap screenshot = ScreenshotHolder.getInstance().getScreenshot();
        // The blur background is only shown when a screenshot is held and not yet recycled;
        // otherwise the view keeps its previous visibility.
        if (blurView != null && screenshot != null && !screenshot.isRecycled()) {
            blurView.setVisibility(View.VISIBLE);
            blurView.setRenderSource(screenshot, screenshot.getWidth(), screenshot.getHeight(), 0.2f);
            blurView.onResume();
        }

        // Removing pending ticks before queuing one keeps a single tick chain across repeated
        // resumes.
        tickHandler.removeMessages(100001);
        tickHandler.sendEmptyMessageDelayed(100001, 1000);
        checkLocale();
    }

    private void checkLocale() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (!"ur".equals(language) && !"ar".equals(language) && "ug".equals(language)) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because the label below is read through getIntent().
        setIntent(intent);
        int id = intent.getIntExtra("time_id", -1);
        if (id < 0) return;
        // An id already on screen is ignored entirely, including the scroll and offset steps
        // below.
        if (labelMap.containsKey(id)) {
            return;
        } else {
            String newLabel = getIntent().getStringExtra("time_label");
            Logger.debug(tag, (Object) ("onNewIntent = newLabel:" + newLabel));
            if (newLabel == null || "".equals(newLabel)) {
                newLabel = defaultLabel;
            }
            newLabel = newLabel + getString(R.string.jishiqi_expired);
            labelMap.put(id, newLabel);
            expiredTimes.put(id, 0);
            newLabel = newLabel + dotSymbol + getString(R.string.jishiqi_expired_time, 0);

            // Shifts texts up one slot, from 11 - size through 9, to free slot 10. For example,
            // when size becomes 3, slot 8 takes slot 9's text and slot 9 takes slot 10's.
            int size = labelMap.size();
            for (int i = 11 - size; i < 10; i++) {
                String str = labelViews[i + 1].getText().toString();
                labelViews[i].setText(str);
                labelViews[i].setVisibility(View.VISIBLE);
            }
            // With five or more timers, the topmost filled slot is dimmed to alpha 60; when size
            // is 5, that is slot 6.
            if (size > 4) {
                labelViews[11 - size].setTextColor(Color.argb(60, 255, 255, 255));
            }
            labelViews[10].setText(newLabel);
        }
        // Up to four labels scroll at once; with more, the scroll is posted so it runs after the
        // newly shown slots are laid out.
        if (labelMap.size() <= 4) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
        // The on-screen top of the label list is captured once and then used by onScrollChanged as
        // the zero point for fading.
        if (topOffset <= 0) {
            int[] textLocation = new int[2];
            scrollLayout.getLocationOnScreen(textLocation);
            topOffset = textLocation[1];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick chain so no refresh runs on a destroyed activity.
        tickHandler.removeMessages(100001);
        unregisterReceiver(powerKeyReceiver);
        SettingsHelper.getInstance(this).onAlertClosed();
        AlarmController.release();
        if (this.blurView != null) {
            this.blurView.release();
        }
    }

    /**
     * Sets the decor view's system UI visibility to a fixed flag value.
     */
    private void hideSystemUi() {
        // 隐藏导航栏（含系统私有标志位）
        getWindow().getDecorView().setSystemUiVisibility(23073282);
    }

    /**
     * Broadcasts a request to disable the recents button, naming this activity's class as the
     * requester.
     */
    public void disableRecentsButton() {
        Intent intent = new Intent("vivo.intent.action.SWITCH_RECENTS_BUTTON_STATE");
        intent.putExtra("disable", true);
        intent.putExtra("request_activity", this.getClass().getName());
        sendBroadcast(intent);
    }

    private void refreshExpiredLabels() {
        if (expiredTimes == null) {
            Logger.error(tag, "updateUI mExpiredTimeMap == null ");
            return;
        }
        // Each key already exists, so put only replaces its value and the index positions stay
        // valid during the loop.
        for (int index = 0; index < expiredTimes.size(); index++) {
            int id = expiredTimes.keyAt(index);
            int time = expiredTimes.valueAt(index);
            expiredTimes.put(id, time + 1);
        }
        int j = 10;
        String text = "";
        String expireText;
        List<Integer> timeOutList = new ArrayList<>();
        List<Map.Entry<Integer, String>> list = new ArrayList<>(labelMap.entrySet());

        // Walks from newest to oldest, filling slots from 10 downward, so j ends one above the
        // lowest slot written.
        for (ListIterator<Map.Entry<Integer, String>> iterator = list.listIterator(list.size());
             iterator.hasPrevious(); ) {
            Map.Entry<Integer, String> entry = iterator.previous();
            int key = entry.getKey();
            expireText = entry.getValue();
            expireText = expireText + dotSymbol;

            if ((expiredTimes.get(key, -1)) != -1) {
                int time = expiredTimes.get(key);
                // A timer past 180 seconds is queued for removal and skipped without using a slot,
                // so the next entry takes that slot.
                if (time > 180) {
                    timeOutList.add(key);
                    continue;
                }
                // Counts of 60 or more use the minute form; for example, 125 seconds gives minute
                // 2, second 5.
                if (time >= 60) {
                    int minute = time / 60;
                    int second = time % 60;
                    expireText = expireText + getString(R.string.jishiqi_expired_time_minute, minute, second);
                } else {
                    expireText = expireText + getString(R.string.jishiqi_expired_time, time);
                }
            }
            labelViews[j].setText(expireText);
            text = text + expireText + separator;
            j--;
        }
        // Each timed-out timer has its expired suffix cut off at the last occurrence, is saved
        // with its final count (181 seconds), and is then removed from both maps.
        if (timeOutList.size() > 0) {
            for (int i = 0; i < timeOutList.size(); i++) {
                int id = timeOutList.get(i);
                String label = labelMap.get(id);
                if (label != null) {
                    label = label.substring(0, label.lastIndexOf(getString(R.string.jishiqi_expired)));
                    if (expiredTimes.get(id, -1) != -1) {
                        int time = expiredTimes.get(id);
                        AlarmDataQuery.getInstance(this).saveExpiredTimer(id, label, time);
                    }
                }
                expiredTimes.delete(id);
                labelMap.remove(id);
            }
        }
        // Slots above the written range are blanked, and those below 7 are also hidden; slots 7 to
        // 9 stay visible but empty.
        if (!"".equals(text)) {
            for (int i = 0; i <= j; i++) {
                labelViews[i].setText("");
                if (i < 7) {
                    labelViews[i].setVisibility(View.GONE);
                }
            }
        } else {
            // When no label was written, because every timer timed out or none were left, the
            // alert closes with a fade.
            finish();
            sendTimerKillAction();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Sets each visible label's fade from its offset below topOffset, with a base alpha of 114
     * plus 116 per three text heights, capped at 230.
     */
    @Override
    public void onScrollChanged(TimerScrollView scrollView, int x, int y, int oldx, int oldy) {
        View view = scrollView.getChildAt(0);
        int[] textLocation = new int[2];
        if (view instanceof LinearLayout) {
            int count = ((LinearLayout) view).getChildCount();
            for (int i = 0; i < count; i++) {
                View textView = ((LinearLayout) view).getChildAt(i);
                if (textView.getVisibility() == View.GONE) continue;
                textView.getLocationOnScreen(textLocation);
                int itemDistance = textLocation[1] - topOffset;
                textView.getTop();
                int textHeight = textView.getHeight();
                int padding = 114;
                if (itemDistance > 0) {
                    // For example, with a text height of 50 and a distance of 75, this gives
                    // 75*116/150 = 58, so the alpha is 172.
                    padding = (itemDistance * 116 / (textHeight * 3)) + 114;
                }
                if (padding > 230) padding = 230;
                // A label scrolled above the top by more than 3 px but less than its own height
                // gets a gradient fade instead of a flat alpha.
                if (itemDistance < -3 && Math.abs(itemDistance) <= textHeight) {
                    applyTextFade(Math.abs(itemDistance), textView, true);
                } else {
                    applyTextFade(padding, textView, false);
                }
            }
        }
    }

    /**
     * textY is the gradient's start y when isYNegative is true, and otherwise the text alpha in
     * the 0–255 range. The view must be a TextView.
     */
    public void applyTextFade(int textY, View textView, boolean isYNegative) {
        textPaint = ((TextView) textView).getPaint();
        if (isYNegative) {
            // A vertical gradient from transparent at textY to alpha 155 at the view's bottom,
            // clamped outside that range.
            gradient = new LinearGradient(0f, textY, 0f,
                    textView.getHeight(), new int[]{Color.argb(0, 255, 255, 255),
                    Color.argb(155, 255, 255, 255)}, new float[]{0f, 1f}, Shader.TileMode.CLAMP);
            ((TextView) textView).setTextColor(Color.argb(155, 255, 255, 255));
            textPaint.setShader(gradient);
        } else {
            ((TextView) textView).setTextColor(Color.argb(textY, 255, 255, 255));
            // Clearing the shader keeps an earlier gradient from overriding the flat alpha.
            textPaint.setShader(null);
        }
        textView.postInvalidate();
    }

    /**
     * Forwards blur renderer callbacks to the activity through a weak reference, and drops each
     * call once the activity has been collected.
     */
    private static class BlurListener implements BlurRenderView.OnRenderListener {
        private WeakReference<FullScreenAlert> activityRef = null;

        BlurListener(WeakReference<FullScreenAlert> activity) {
            activityRef = activity;
        }

        public void onRenderReady() {
            FullScreenAlert activity = activityRef.get();
            if (activity != null) activity.applyBlur();
        }

        public void onFirstFrameFinished() {
            FullScreenAlert activity = activityRef.get();
            if (activity != null) activity.onBlurFirstFrame();
        }

        public void onBlurRadiusChanged(int iOldBlurRadius) {
            FullScreenAlert activity = activityRef.get();
            if (activity != null) activity.setBlurAlpha(iOldBlurRadius);
        }
    };
}

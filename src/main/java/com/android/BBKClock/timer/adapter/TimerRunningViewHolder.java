/*
 * Binds one running or paused timer row and drives its countdown. A CountdownCircleView and a
 * TimerTextView are given the timer's total and remaining time, then started, paused or reset to
 * match its state. The toggle button pauses or resumes the TimerInstance and updates its alarm,
 * notification and scheduler entry. The delete button cancels these, sets the status to 0 and
 * dispatches code 13; the toggle dispatches code 17. When a running timer has 5 seconds or less
 * left at bind time, the text view's time-up callback sends a broadcast to the app package. The
 * circle's time-up only plays the icon animation.
 */
package com.android.BBKClock.timer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import card.RunningItemData;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.android.BBKClock.view.timeview.CountdownCircleView;
import com.android.BBKClock.view.timeview.TimerTextView;
import com.android.BBKClock.view.timeview.TimerTimeView;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.widget.vclickdrawable.ClickEffectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.AlarmUtils;
import app.util2.DeviceUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.ViewThemeUtils;

import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerAlarmScheduler;
import clock.timer.TimerNotificationUtils;

import config.PackageConfig;

public class TimerRunningViewHolder extends ItemViewHolder<RunningItemData> {
    private Context activityContext;
    /**
     * The application context is used for strings, alarms, notifications and broadcasts. The
     * view's own context is kept to check for an Activity when reading the display mode.
     */
    private final Context appContext;
    private TimerTextView timerText;
    private ScaleAbleTextView descriptionText;
    private CountdownCircleView countdownView;
    private ImageView actionIcon;
    private View toggleButton;
    private ImageView deleteButton;
    /**
     * The timer from the last bind. Every click handler and the accessibility delegate read it, so
     * they rely on onBindItem having run.
     */
    private TimerInstance timer;
    private View contentView;
    /**
     * Time of the last accepted delete tap, compared against the next one.
     */
    private long lastClickTime = 0L;
    public TimerRunningViewHolder(View itemView) {
        super(itemView);
        this.activityContext = itemView.getContext();
        this.appContext = itemView.getContext().getApplicationContext();
        this.contentView = itemView.findViewById(R.id.content);
        this.timerText = itemView.findViewById(R.id.time);
        this.descriptionText = itemView.findViewById(R.id.description);
        this.countdownView = itemView.findViewById(R.id.countdown);
        this.actionIcon = itemView.findViewById(R.id.state_icon);
        this.toggleButton = itemView.findViewById(R.id.toggle_button);
        this.deleteButton = itemView.findViewById(R.id.delete_button);
        ViewThemeUtils.applyRoundedCardBackground(contentView);
        // Runs once per holder, so the layout's margins and sizes are divided by the magnification
        // only once, not on every bind.
        adjustLayoutForScale();
        deleteButton.setContentDescription(appContext.getString(R.string.timer_stop_text));
        ClickEffectHelper.applyPressEffect(deleteButton);
        ClickEffectHelper.applyPressEffect(toggleButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // ignore repeated taps within 300 ms
                if(Math.abs(currentTime-lastClickTime) < 300L){
                    return;
                }
                lastClickTime = currentTime;
                // The text view's frame callback is stopped first. Then the alarm and scheduled
                // entry for this one id are cancelled, the status is set to 0, the notification is
                // removed and code 13 is dispatched.
                timerText.stopFrameCallback();
                List<Integer> cancelIds = new ArrayList<>();
                cancelIds.add(timer.getId());
                TimerAlarmManagerUtils.cancelTimerAlarms(appContext, cancelIds);
                TimerAlarmScheduler.cancelTimers(appContext, cancelIds);
                timer.setStatus(0);
                TimerNotificationUtils.cancelTimerNotification(appContext, timer.getId());
                dispatchBind(13);
                toggleButton.announceForAccessibility(appContext.getString(R.string.timer_deleted));
            }
        });
        // Under a global theme, both delete icon paths are filled with the same timer primary
        // color.
        if(VGlobalThemeUtils.isApplyGlobalTheme(appContext)){
            Drawable drawable = VResUtils.getDrawable(appContext,R.drawable.kg_timer_item_delete);
            int color = ContextCompat.getColor(appContext, R.color.timer_primary_color_token);
            HashMap<String,Integer> hashMap = new HashMap<>();
            hashMap.put("path_delete_one",color);
            hashMap.put("path_delete_two",color);
            deleteButton.setImageDrawable(VSvgColorUtils.getVectorDrawableAfterFillColor(drawable,hashMap));
        }
        toggleButton.setOnClickListener(v -> onToggleClick(v));
        countdownView.setTimeUpListener(() -> onTimeUp());
        // The toggle is announced as a button, with a label chosen when the node is built: the
        // pause text when the status is 1, the resume text otherwise.
        ViewCompat.setAccessibilityDelegate(toggleButton, new AccessibilityDelegateCompat(){
           @Override
           public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info){
               super.onInitializeAccessibilityNodeInfo(host, info);
               String contentDescription = timer.getStatus() == 1 ?
                       appContext.getString(R.string.timer_pause) : appContext.getString(R.string.timer_resume);
               info.setContentDescription(contentDescription);
               info.setClassName(Button.class.getName());
               info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
           }
        });
    }
    /**
     * Status 1 pauses and status 2 starts. Any other status changes nothing but still dispatches
     * code 17.
     */
    private void onToggleClick(View v) {
        switch (timer.getStatus()) {
            case 1: {
                // Both views and the timer are paused, and the icon is refreshed with animation.
                // The pending alarm is cancelled, while the notification and scheduler are updated
                // with the paused timer, not removed.
                countdownView.pause();
                timerText.pause();
                timer.pause();
                updateActionIcon(timer, true);
                restartIconAnimation();
                List<Integer> cancelIds = new ArrayList<>();
                cancelIds.add(timer.getId());
                TimerAlarmManagerUtils.cancelTimerAlarms(appContext, cancelIds);
                TimerNotificationUtils.updateTimerNotification(appContext, timer);
                TimerAlarmScheduler.updateTimer(appContext, timer);
                toggleButton.announceForAccessibility(appContext.getString(R.string.timer_paused));
                break;
            }
            case 2:
                // timer.start() runs before computeRemainTime, so both views are seeded from the
                // resumed timer before they restart. The alarm is then set again.
                timer.start();
                countdownView.setCurrentTime(timer.computeRemainTime(false));
                countdownView.start();
                timerText.setCurrentTime(timer.computeRemainTime(false));
                timerText.start();
                updateActionIcon(timer, true);
                restartIconAnimation();
                TimerAlarmManagerUtils.setTimerAlarm(appContext, timer);
                TimerNotificationUtils.updateTimerNotification(appContext, timer);
                TimerAlarmScheduler.updateTimer(appContext, timer);
                toggleButton.announceForAccessibility(appContext.getString(R.string.timer_started));
                break;
        }
        dispatchBind(17);
    }
    /**
     * When the circle reaches zero, the play animation is shown in the theme tint and restarted.
     * The timer's status is not changed here.
     */
    private void onTimeUp() {
        actionIcon.setImageResource(R.drawable.kg_timer_play_aniamtion);
        Drawable drawable = actionIcon.getDrawable();
        if(drawable!=null){
            drawable.setTint(GlobalSettingUtil.getThemeColorForStyle(appContext,R.color.timer_primary_color_token,R.color.timer_primary_color_dark,R.color.torviria_accent_fill_color));
        }
        restartIconAnimation();
    }
    /**
     * Sends a broadcast limited to the app package, carrying the timer id, its uuid and, when not
     * empty, its label. It is reached only through the text view's time-up listener set in
     * onBindItem.
     */
    private void notifyUser() {
        if(timer != null) {
            LogUtils.logDebug("TimerRunningViewHolder","notifyUser");
            Intent intent = new Intent("com.cn.google.jishi.JISHI_ACTION");
            intent.putExtra("timers_id", timer.getId());
            if(!TextUtils.isEmpty(timer.getLabel())) {
                intent.putExtra("timers_label", timer.getLabel());
            }
            intent.putExtra("timers_uuid", timer.getUuid());
            intent.setPackage(PackageConfig.packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.sendBroadcast(intent);
        }
    }
    /**
     * Divides the end margins of the toggle and delete buttons by the magnification. At font size
     * level 4 or above it also divides the width and height of the circle, the state icon and the
     * delete button. For example, a 40px button at fontScale 1.25 becomes 32px, and the int cast
     * truncates any fraction.
     */
    private void adjustLayoutForScale(){
        float fontScale = FontSizeUtils.getDisplayMagnification(appContext);
        ViewGroup.MarginLayoutParams toggleViewLayoutParams = (ViewGroup.MarginLayoutParams) toggleButton.getLayoutParams();
        ViewGroup.MarginLayoutParams deleteViewLayoutParams = (ViewGroup.MarginLayoutParams) deleteButton.getLayoutParams();
        if(fontScale>1f){
            toggleViewLayoutParams.setMarginEnd((int)(toggleViewLayoutParams.getMarginEnd()/fontScale));
            toggleButton.setLayoutParams(toggleViewLayoutParams);
            deleteViewLayoutParams.setMarginEnd((int)(deleteViewLayoutParams.getMarginEnd()/fontScale));
            deleteButton.setLayoutParams(deleteViewLayoutParams);
        }
        // at large font levels, shrink the buttons by the display magnification
        if(FontSizeUtils.getFontSizeLevel(appContext)>=4){
            if(fontScale > 1f) {
                ViewGroup.LayoutParams countdownLayoutParams = countdownView.getLayoutParams();
                ViewGroup.LayoutParams actionIconLayoutParams = actionIcon.getLayoutParams();
                countdownLayoutParams.width = (int) (countdownLayoutParams.width / fontScale);
                countdownLayoutParams.height = (int) (countdownLayoutParams.height / fontScale);
                countdownView.setLayoutParams(countdownLayoutParams);
                actionIconLayoutParams.width = (int) (actionIconLayoutParams.width / fontScale);
                actionIconLayoutParams.height = (int) (actionIconLayoutParams.height / fontScale);
                actionIcon.setLayoutParams(actionIconLayoutParams);
                deleteViewLayoutParams.width = (int) (deleteViewLayoutParams.width / fontScale);
                deleteViewLayoutParams.height = (int) (deleteViewLayoutParams.height / fontScale);
                deleteButton.setLayoutParams(deleteViewLayoutParams);
            }
        }
    }
    /**
     * Uses the label unless it is empty or only whitespace. In that case the total time is split,
     * so 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, and formatted with the blank label
     * passed along.
     */
    private String buildDescription() {
        String description = timer.getLabel();
        if (TextUtils.isEmpty(description) || description.matches("^\\s+$")) {
            long remainTime = timer.getTotalTime();
            int hour = (int) (remainTime / 3600000L);
            int minute = (int) ((remainTime % 3600000L) / 60000L);
            int second = (int) ((remainTime % 60000L) / 1000L);
            description = AlarmUtils.formatHourMinuteSecond(appContext,hour,minute,second,description);
        }
        return description;
    }
    @Override
    protected void onBindItem(RunningItemData item) {
        super.onBindItem(item);
        // The timer is cached for the click handlers. Each view gets the total before the
        // remaining time, so the remaining time is shown against it.
        timer = item.instance;
        ReflectUtils.setNightMode(deleteButton, 0);
        descriptionText.setText(buildDescription());
        updateActionIcon(timer, false);
        long remainTime = timer.computeRemainTime(false);
        countdownView.setTime(timer.getTotalTime());
        countdownView.setCurrentTime(remainTime);
        timerText.setTime(timer.getTotalTime());
        timerText.setCurrentTime(remainTime);
        // The views start only when the timer is running with time left. A running timer at 0
        // falls to reset, and so does any timer that is neither running nor paused.
        if (timer.isRunning() && remainTime > 0){
            countdownView.start();
            timerText.start();
        } else if (timer.isPaused()) {
            countdownView.pause();
            timerText.pause();
        } else {
            countdownView.reset();
            timerText.reset();
        }
        // The broadcast listener is attached only when the timer is running and has more than 0
        // and at most 5000 ms left at bind time. Otherwise it is cleared, so a reused view cannot
        // fire it for an earlier timer.
        if (remainTime <=5000 && remainTime > 0 && timer.isRunning()) {
            timerText.setTimeUpListener(new TimerTimeView.TimeUpListener() {
                @Override
                public void onTimeUp() {
                    notifyUser();
                }
            });
        }else{
            timerText.setTimeUpListener(null);
        }
        if(activityContext instanceof Activity){
            float fontScale = FontSizeUtils.getDisplayMagnification(activityContext);
            int displayMode = DisplayModeUtils.getDisplayMode((Activity) activityContext);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)deleteButton.getLayoutParams();
            float timeTextSize;
            int buttonMarginEnd;
            // Display mode 1, or mode 6 on a large-screen fold device, uses the small time size
            // passed through scaleFontSize with 5, plus the small button margin. When magnified,
            // both are divided by fontScale; for example, a 24px margin at 1.2 gives 20px.
            if(displayMode == 1 || (DeviceUtils.isFoldDeviceLargeScreen()
                    && displayMode == 6)){
                timeTextSize = FontSizeUtils.scaleFontSize(appContext,appContext.getResources().getDimensionPixelSize(R.dimen.timer_item_time_font_size_small), 5);
                buttonMarginEnd = appContext.getResources().getDimensionPixelSize(R.dimen.timer_item_button_margin_end_small);
                if(fontScale>1f){
                    timeTextSize = timeTextSize/fontScale;
                    buttonMarginEnd = (int)(buttonMarginEnd/fontScale);
                }
            }else if(DeviceUtils.isFoldDeviceLargeScreen() && displayMode == 5){
                timeTextSize = FontSizeUtils.scaleFontSize(appContext,appContext.getResources().getDimensionPixelSize(R.dimen.ratio_3_1_timer_item_time_font_size), 4);
                buttonMarginEnd = appContext.getResources().getDimensionPixelSize(R.dimen.timer_item_button_margin_end_small);
                if(fontScale>1f){
                    timeTextSize = timeTextSize/fontScale;
                    buttonMarginEnd = (int)(buttonMarginEnd/fontScale);
                }
            }else{
                timeTextSize = FontSizeUtils.scaleFontSize(appContext,appContext.getResources().getDimensionPixelSize(R.dimen.timer_item_time_font_size), 5);
                buttonMarginEnd = appContext.getResources().getDimensionPixelSize(R.dimen.timer_item_button_margin_end);
                // In the default layout, large-screen fold devices at font level 5 or above switch
                // to the normal margin dimension. The text shrinks only from level 5 up, while the
                // margin shrinks whenever fontScale is above 1.
                if(DeviceUtils.isFoldDeviceLargeScreen()
                        && FontSizeUtils.getFontSizeLevel(appContext)>=5){
                    buttonMarginEnd = appContext.getResources().getDimensionPixelSize(R.dimen.timer_item_button_margin_end_normal);
                }
                if(FontSizeUtils.getFontSizeLevel(appContext)>=5 && fontScale > 1f){
                    timeTextSize = timeTextSize/fontScale;
                }
                if(fontScale>1f){
                    buttonMarginEnd = (int)(buttonMarginEnd/fontScale);
                }
            }
            timerText.setTextSize(timeTextSize);
            layoutParams.setMarginEnd(buttonMarginEnd);
            deleteButton.setLayoutParams(layoutParams);
        }
    }
    /**
     * Status 1 shows a pause icon and any other status a play icon. The animate flag picks the
     * animated drawable, which restartIconAnimation plays. The tint is reapplied because each call
     * sets a new drawable.
     */
    public void updateActionIcon(TimerInstance timer, boolean animate) {
        if (timer.getStatus() != 1) {
            actionIcon.setImageResource(animate ? R.drawable.kg_timer_play_aniamtion : R.drawable.kg_timer_play_circle);
        } else {
            actionIcon.setImageResource(animate ? R.drawable.kg_timer_pause_aniamtion : R.drawable.kg_timer_pause_circle);
        }
        Drawable drawable = actionIcon.getDrawable();
        if(drawable!=null){
            drawable.setTint(GlobalSettingUtil.getThemeColorForStyle(appContext,R.color.timer_primary_color_token,R.color.timer_primary_color_dark,R.color.torviria_accent_fill_color));
        }
    }
    /**
     * Only animated vector drawables are reset and started, so the static circle icons set at bind
     * time are left as they are.
     */
    public void restartIconAnimation(){
        if(actionIcon.getDrawable() instanceof AnimatedVectorDrawable){
            AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) actionIcon.getDrawable();
            vectorDrawable.reset();
            vectorDrawable.start();
        }
    }
    /**
     * The text view's frame callback is stopped only when more than 5 s remain, so within the last
     * 5 s (the window where onBindItem attaches the broadcast listener) it keeps running. The
     * circle's frame is always cancelled.
     */
    @Override
    protected void onRecycle() {
        super.onRecycle();
        if(timerText != null){
            if(timer != null && timer.computeRemainTime(false) > 5000){
                this.timerText.stopFrameCallback();
            }
            this.countdownView.cancelFrame();
        }
    }
    public CountdownCircleView getCountdownView() {
        return countdownView;
    }
    public TimerTextView getTimerText(){
        return timerText;
    }
    /**
     * Like the preset factory, it inflates the layout resource passed as the view type.
     */
    public static class RunningViewHolderFactory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;
        public RunningViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(viewType, parent, false);
            return new TimerRunningViewHolder(view);
        }
    }
}

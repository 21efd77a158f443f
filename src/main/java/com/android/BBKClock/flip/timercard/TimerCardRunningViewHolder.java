/*
 * Drives a running timer's row on the card: a circular countdown, countdown text, a label, a state
 * icon and a stop action. onBindItem stores the bound TimerInstance in the `timer` field, which
 * the click handlers and the accessibility delegate read later. Tapping the circle pauses a timer
 * with status 1 and resumes one with status 2, keeping the views, the timer, its alarm, its
 * notification and the scheduler in step. The action icon cancels all of these and sets status 0.
 * Rows bound with one to five seconds left get a time-up listener that broadcasts to this app's
 * package.
 */
package com.android.BBKClock.flip.timercard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.android.BBKClock.view.timeview.CountdownCircleView;
import com.android.BBKClock.view.timeview.TimerTextView;
import com.android.BBKClock.view.timeview.TimerTimeView;
import com.torviria.widget.vclickdrawable.ClickEffectHelper;

import java.util.ArrayList;
import java.util.List;

import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;
import app.util2.ViewThemeUtils;

import card.RunningItemData;

import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerAlarmScheduler;
import clock.timer.TimerNotificationUtils;

import config.PackageConfig;

public class TimerCardRunningViewHolder extends ItemViewHolder<RunningItemData> {
    private Context context;
    private Context appContext;
    private ImageView stateIcon;
    private View container;
    private TimerTextView timerText;
    private ScaleAbleTextView labelText;
    private CountdownCircleView circleView;
    private ImageView actionIcon;
    private TimerInstance timer;

    public static class ItemViewHolderFactory implements ViewHolderFactory {
        public ItemViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        private final LayoutInflater inflater;

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            return new TimerCardRunningViewHolder(inflater.inflate(viewType, parent, false));
        }
    }

    public TimerCardRunningViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        appContext = itemView.getContext().getApplicationContext();
        container = itemView.findViewById(R.id.container);
        timerText = itemView.findViewById(R.id.time);
        labelText = itemView.findViewById(R.id.title);
        circleView = itemView.findViewById(R.id.circle);
        stateIcon = itemView.findViewById(R.id.state_icon);
        labelText.setTypeface(FontUtils.getLocaleTypeface(appContext, 600, Typeface.DEFAULT_BOLD));
        actionIcon = itemView.findViewById(R.id.action);
        ViewThemeUtils.applyRoundedBackgroundWithRadius(itemView, appContext.getResources().getDimensionPixelSize(2131165588));
        timerText.setTextType(800);
        circleView.setStrokeWidth(appContext.getResources().getDimensionPixelSize(2131167645));
        ReflectUtils.setNightMode(itemView, 0);

        actionIcon.setContentDescription(appContext.getString(2131689517));
        ClickEffectHelper.applyPressEffect(actionIcon);
        ClickEffectHelper.applyPressEffect(circleView);

        // Stopping follows a fixed order. The text frame callback stops first, then the alarms and
        // scheduled work for this single id are cancelled, then status becomes 0, the notification
        // is removed, and finally dispatchBind(13) runs.
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerText.stopFrameCallback();
                List<Integer> ids = new ArrayList<>();
                ids.add(timer.getId());
                TimerAlarmManagerUtils.cancelTimerAlarms(appContext, ids);
                TimerAlarmScheduler.cancelScheduled(appContext, ids);

                // Status 0 matches neither case in onCountdownClick, so a later circle tap only
                // calls dispatchBind(17).
                timer.setStatus(0);
                TimerNotificationUtils.cancelTimerNotification(appContext, timer.getId());
                dispatchBind(13);
            }
        });
        circleView.setOnClickListener(this::onCountdownClick);
        // When the circle reaches zero, onTimeUp swaps the state icon.
        circleView.setTimeUpListener(this::onTimeUp);

        ViewCompat.setAccessibilityDelegate(circleView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The status is read each time node info is built, so the description follows the
                // current state. Status 1 gets one string, and any other status gets the other.
                if (timer.getStatus() == 1) {
                    info.setContentDescription(appContext.getString(2131689819));
                } else {
                    info.setContentDescription(appContext.getString(2131690096));
                }
                // Reporting the Button class name lets accessibility services announce the circle
                // as a button.
                info.setClassName(Button.class.getName());
                info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            }
        });
    }

    private void onCountdownClick(View view) {
        // Status 1 pauses and status 2 resumes. Any other status changes nothing and goes straight
        // to dispatchBind(17).
        int status = timer.getStatus();
        switch (status) {
            case 1: {
                // On pause, the views stop before the model does. The alarm is then cancelled, and
                // the notification and scheduler are updated from the paused timer.
                circleView.pause();
                timerText.pause();
                timer.pause();
                updateIcon(timer, true);
                refreshIcon();
                List<Integer> ids = new ArrayList<>();
                ids.add(timer.getId());
                TimerAlarmManagerUtils.cancelTimerAlarms(appContext, ids);
                TimerNotificationUtils.updateTimerNotification(appContext, timer);
                TimerAlarmScheduler.reschedule(appContext, timer);
                break;
            }
            case 2: {
                // The timer starts first, so computeRemainTime gives the resumed remaining time
                // that both views are then set to.
                timer.start();
                circleView.setCurrentTime(timer.computeRemainTime(false));
                circleView.start();
                timerText.setCurrentTime(timer.computeRemainTime(false));
                timerText.start();
                updateIcon(timer, true);
                refreshIcon();
                // Resuming is the only path that sets the alarm again; pausing and stopping cancel
                // it.
                TimerAlarmManagerUtils.setTimerAlarm(appContext, timer);
                TimerNotificationUtils.updateTimerNotification(appContext, timer);
                TimerAlarmScheduler.reschedule(appContext, timer);
            }
            break;
        }
        dispatchBind(17);
    }

    private void onTimeUp() {
        // This is the same resource that updateIcon picks for a transition when the status is not
        // 1. refreshIcon replays it if it is animated.
        stateIcon.setImageResource(2131231645);
        refreshIcon();
    }

    private void notifyUser() {
        // `timer` is null only before the first bind, so the check skips the broadcast in that
        // case.
        if (timer != null) {
            LogUtils.logDebug("TimerCardRunningViewHolder", "notifyUser");
            Intent intent = new Intent("com.cn.google.jishi.JISHI_ACTION");
            intent.putExtra("timers_id", timer.getId());
            // The label extra is added only when the label is non-empty. The id and uuid are
            // always sent, and setPackage keeps the broadcast inside PackageConfig.packageName.
            if (!TextUtils.isEmpty(timer.getLabel())) {
                intent.putExtra("timers_label", timer.getLabel());
            }
            intent.putExtra("timers_uuid", timer.getUuid());
            intent.setPackage(PackageConfig.packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.sendBroadcast(intent);
        }
    }

    public void refreshIcon() {
        // reset followed by start replays the animation from its beginning. Drawables that are not
        // animated are left alone.
        if (stateIcon.getDrawable() instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) stateIcon.getDrawable();
            drawable.reset();
            drawable.start();
        }
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        if (timerText != null) {
            // The text callback is stopped only when more than 5000 ms remain. Views with less
            // time left are the ones the adapter keeps in timeUpViews, and releaseTimeUpViews
            // stops those.
            if (timer != null && timer.computeRemainTime(false) > 5000) {
                timerText.stopFrameCallback();
            }
            circleView.cancelFrame();
        }
    }

    public CountdownCircleView getCountdownView() {
        return circleView;
    }

    public TimerTextView getTimerTextView() {
        return timerText;
    }

    @Override
    protected void onBindItem(RunningItemData item) {
        super.onBindItem(item);
        // Every bind replaces `timer`, which the click handlers and the accessibility delegate
        // read afterwards.
        timer = item.data;
        ReflectUtils.setNightMode(actionIcon, 0);
        labelText.setText(timer.getLabel());
        // false selects the static icon with no transition, because this is a bind and not a state
        // change.
        updateIcon(timer, false);
        // The remaining time is computed once so the circle and the text start from the same
        // value.
        long remainTime = timer.computeRemainTime(false);
        circleView.setTime(timer.getTotalTime());
        circleView.setCurrentTime(remainTime);
        timerText.setTime(timer.getTotalTime());
        timerText.setCurrentTime(remainTime);
        // A timer that is running with 0 ms left falls through to the reset branch, just like a
        // stopped timer.
        if (timer.isRunning() && remainTime > 0) {
            circleView.start();
            timerText.start();
        } else if (timer.isPaused()) {
            circleView.pause();
            timerText.pause();
        } else {
            circleView.reset();
            timerText.reset();
        }
        // Only timers in their last five seconds broadcast when they run out
        if (remainTime <= 5000 && remainTime > 0 && timer.isRunning()) {
            timerText.setTimeUpListener(new TimerTimeView.TimeUpListener() {
                @Override
                public void onTimeUp() {
                    notifyUser();
                }
            });
        } else {
            // Clearing the listener removes one left by a previous bind of this recycled holder.
            // For example, a running timer with 6000 ms left ends up here.
            timerText.setTimeUpListener(null);
        }
    }

    /**
     * isIconTransition picks the transition resource over the static one, and status 1 uses a
     * different pair of resources from every other status.
     */
    public void updateIcon(TimerInstance timer, boolean isIconTransition) {
        if (timer.getStatus() != 1) {
            stateIcon.setImageResource(isIconTransition ? 2131231645 : 2131231381);
        } else {
            stateIcon.setImageResource(isIconTransition ? 2131231646 : 2131231380);
        }
    }
}

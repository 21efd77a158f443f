/*
 * Keeps track of the animated views in running-timer rows so that their per-frame work can be
 * stopped in bulk. Binding a TimerCardRunningViewHolder records its circle view, and records its
 * text view in textViews when more than five seconds remain or in timeUpViews when one to five
 * seconds remain. Recycling a holder removes its views from countdownViews and textViews.
 * releaseViews and releaseTimeUpViews stop every listed view and empty the lists.
 */
package com.android.BBKClock.flip.timercard;

import androidx.annotation.NonNull;

import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.view.timeview.CountdownCircleView;
import com.android.BBKClock.view.timeview.TimerTextView;

import java.util.ArrayList;
import java.util.List;

public class TimerCardItemAdapter extends ItemAdapter<AdapterItem> {

    private List<CountdownCircleView> countdownViews = new ArrayList<>();
    private List<TimerTextView> textViews = new ArrayList<>();
    private List<TimerTextView> timeUpViews = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof TimerCardRunningViewHolder) {
            TimerCardRunningViewHolder runningViewHolder = (TimerCardRunningViewHolder) holder;
            CountdownCircleView circleView = runningViewHolder.getCountdownView();
            TimerTextView timerTextView = runningViewHolder.getTimerTextView();
            // The contains check stops a holder that is bound again from adding the same circle
            // twice.
            if (!countdownViews.contains(circleView)) {
                countdownViews.add(circleView);
            }
            if (!textViews.contains(timerTextView)) {
                TimerInstance timerInstance = (TimerInstance) holder.getItem().data;
                long remainTime = timerInstance.computeRemainTime(false);
                // Example: 8000 ms remaining goes to textViews and 3000 ms goes to timeUpViews. A
                // timer with 0 ms or less remaining is not tracked at all.
                if (remainTime > 5000) {
                    textViews.add(timerTextView);
                } else if (remainTime > 0) {
                    timeUpViews.add(timerTextView);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TimerCardRunningViewHolder) {
            TimerCardRunningViewHolder runningViewHolder = (TimerCardRunningViewHolder) holder;
            CountdownCircleView circleView = runningViewHolder.getCountdownView();
            TimerTextView timerTextView = runningViewHolder.getTimerTextView();
            // Recycling does not touch timeUpViews, so those entries stay listed until
            // releaseTimeUpViews clears them.
            countdownViews.remove(circleView);
            textViews.remove(timerTextView);
        }
    }

    public void releaseTimeUpViews() {
        for (int i = 0; i < timeUpViews.size(); i++) {
            // The listener is cleared before the frame callback stops, so a released view cannot
            // report time-up afterwards.
            timeUpViews.get(i).setTimeUpListener(null);
            timeUpViews.get(i).stopFrameCallback();
        }
        timeUpViews.clear();
    }

    public void releaseViews() {
        for (int i = 0; i < countdownViews.size(); i++) {
            // Each circle's frame callback is cancelled before the list is cleared. Clearing first
            // would lose the references that are needed to stop them.
            countdownViews.get(i).cancelFrame();
        }
        countdownViews.clear();

        for (int i = 0; i < textViews.size(); i++) {
            textViews.get(i).stopFrameCallback();
        }
        textViews.clear();
    }
}

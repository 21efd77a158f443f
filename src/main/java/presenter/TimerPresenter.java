/*
 * Controls the timer tab's single dial timer. getTimerModel builds the model lazily, from the
 * first stored TimerInstance or, when none is stored, from the saved picker time. start, pause and
 * reset change that instance, its stored row, its alarm and its notification, then set the model
 * on TimerLiveData. reload realigns the model with rows changed elsewhere, and release drops it so
 * the next call rebuilds it. All posting goes through LiveData's setValue, so these calls run on
 * the main thread.
 */
package presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.BBKClock.timer.bean.TimerInstance;
import com.android.BBKClock.timer.bean.TimerTimePickBean;

import java.util.ArrayList;
import java.util.List;

import app.prefs.RingtoneBackup;
import clock.timer.TimerAlarmManagerUtils;
import clock.timer.TimerAlarmScheduler;
import clock.timer.TimerNotificationUtils;
import livedata.TimerLiveData;
import model.TimerModel;

/**
 * Runs the timer on the timer tab's dial. Its state is the first stored timer instance, the one
 * voice commands and deep links also control; with none stored the dial shows the last time set.
 * Start stores the instance and sets its alarm and notification, pause keeps it with the time
 * left, reset removes it. Every change is posted to TimerLiveData.
 */
public class TimerPresenter {
    private final Context context;
    private TimerModel timerModel;

    public TimerPresenter(Fragment view, Context context) {
        // Held as the application context, which outlives the fragment.
        this.context = context.getApplicationContext();
        // Building and posting the model here gives the tab a value as soon as it starts
        // observing.
        TimerLiveData.getInstance().getTimerModel().setValue(getTimerModel());
    }

    public TimerModel getTimerModel() {
        // Built once and reused until release clears it or updateTimerModel replaces it.
        if (timerModel == null) {
            List<TimerInstance> timers = TimerAlarmScheduler.queryTimers(context, null);
            if (!timers.isEmpty()) {
                TimerInstance instance = timers.get(0);
                timerModel = new TimerModel(0, 0, 0, instance);
                // The dial shows the stored timer's full set time, not the time left; for example,
                // a stored total of 90000 ms shows 0:01:30.
                timerModel.setTotalTime(instance.getTotalTime());
            } else {
                TimerTimePickBean pick = RingtoneBackup.getTimerTimePick(context);
                // A fresh TimerInstance is idle and not stored, so the dial starts reset at the
                // last saved time.
                timerModel = new TimerModel(pick.getHour(), pick.getMinute(), pick.getSecond(), new TimerInstance());
            }
        }
        return timerModel;
    }

    /**
     * Takes the model as the dial's timer; the time set is kept for the next visit and a stored
     * instance is written back.
     */
    public void updateTimerModel(TimerModel model) {
        timerModel = model;
        // Saved so that getTimerModel can restore this time when no instance is stored.
        RingtoneBackup.setTimerTimePick(context, model.getHour(), model.getMinute(), model.getSecond());
        // Id -1 marks an instance with no stored row, so there is nothing to update.
        if (model.getInstance().getId() != -1) {
            TimerAlarmScheduler.updateTimer(context, model.getInstance());
        }
    }

    public void saveTimerModel(TimerModel model, boolean scrollToPosition) {
        updateTimerModel(model);
    }

    public void startTimer() {
        TimerModel model = getTimerModel();
        TimerInstance instance = model.getInstance();
        if (model.isRunning()) {
            return;
        }
        // From reset, both the total and the remaining time come from the dial; for example,
        // 0:01:30 sets both to 90000 ms. A paused instance skips this and resumes with its time
        // left.
        if (model.isReset()) {
            if (!model.hasTime()) {
                return;
            }
            instance.setTotalTime(model.getTotalTime());
            instance.setRemainTime(model.getTotalTime());
        }
        instance.start();
        // An unstored instance is added through the scheduler; a stored one has its alarm and
        // notification renewed here and its row updated.
        if (instance.getId() == -1) {
            TimerAlarmScheduler.addTimer(context, instance);
        } else {
            TimerAlarmManagerUtils.setTimerAlarm(context, instance);
            TimerNotificationUtils.updateTimerNotification(context, instance);
            TimerAlarmScheduler.updateTimer(context, instance);
        }
        TimerLiveData.getInstance().getTimerModel().setValue(model);
    }

    public void pauseTimer() {
        TimerModel model = getTimerModel();
        TimerInstance instance = model.getInstance();
        if (!model.isRunning()) {
            return;
        }
        instance.pause();
        // Only the alarm is cancelled; the row stays, so a later start finds the instance by its
        // id.
        TimerAlarmManagerUtils.cancelTimerAlarms(context, idsOf(instance));
        TimerNotificationUtils.updateTimerNotification(context, instance);
        TimerAlarmScheduler.updateTimer(context, instance);
        TimerLiveData.getInstance().getTimerModel().setValue(model);
    }

    public void resetTimer() {
        TimerModel model = getTimerModel();
        TimerInstance instance = model.getInstance();
        // Only a stored instance has an alarm, a row and a notification to remove.
        if (instance.getId() != -1) {
            List<Integer> ids = idsOf(instance);
            TimerAlarmManagerUtils.cancelTimerAlarms(context, ids);
            TimerAlarmScheduler.deleteTimers(context, ids);
            TimerNotificationUtils.cancelTimerNotification(context, instance.getId());
        }
        // reset returns this same model with a fresh idle instance that keeps the label.
        TimerLiveData.getInstance().getTimerModel().setValue(model.reset());
    }

    /**
     * Takes the dial's stored instance again (an idle dial the first stored one, as on creation),
     * since the cover screen's card and the notification's buttons change only that, and posts
     * the model; a dial whose instance is no longer stored goes back to its set time.
     */
    public void reload() {
        // Before the first getTimerModel, or after release, there is nothing to refresh.
        if (timerModel == null) {
            return;
        }
        TimerInstance stored = null;
        for (TimerInstance timer : TimerAlarmScheduler.queryTimers(context, null)) {
            // && binds before ||, so an idle dial takes the first timer listed, and a timer with
            // the dial instance's id is taken in any case, replacing an earlier pick.
            if (stored == null && timerModel.isReset() || timer.getId() == timerModel.getInstance().getId()) {
                stored = timer;
            }
        }
        if (stored != null) {
            timerModel.setInstance(stored);
            timerModel.setTotalTime(stored.getTotalTime());
        } else if (!timerModel.isReset()) {
            timerModel.reset();
        } else {
            // An idle dial with nothing stored is left as it is, and nothing is posted.
            return;
        }
        TimerLiveData.getInstance().getTimerModel().setValue(timerModel);
    }

    public void release() {
        // The next getTimerModel reads storage again.
        timerModel = null;
    }

    /**
     * The scheduler's cancel and delete calls take a list of ids, so the single id is wrapped in
     * one.
     */
    private static List<Integer> idsOf(TimerInstance instance) {
        List<Integer> ids = new ArrayList<>();
        ids.add(instance.getId());
        return ids;
    }
}

/*
 * Delayed step posted on the fragment's uiHandler 1.2 s after an open request with a time: it
 * reads voiceCancelFlag and, if recognition was not cancelled meanwhile, hands an AlarmOperateTask
 * to the ThreadPoolUtils pool; otherwise it only logs and reports the cancel event.
 */
package com.android.BBKClock.flip.alarmcard;

import com.android.BBKClock.r.alarm.AlarmJoviCreateResultBean;
import com.vivo.agent.interact.NluResult;

import app.util2.LogUtils;
import app.util2.ThreadPoolUtils;

import app.analytics.EventTracker;

class AlarmOperateRunnable implements Runnable {
    final NluResult result;
    final AlarmCardVoiceFragment fragment;

    AlarmOperateRunnable(AlarmCardVoiceFragment f, NluResult r) {
        fragment = f;
        result = r;
    }

    @Override
    public void run() {
        LogUtils.logDebug("AlarmCardVoiceFragment", "mVoiceCancelFlag is " + fragment.voiceCancelFlag);
        if (!fragment.voiceCancelFlag) {
            ThreadPoolUtils.getInstance().execute(new AlarmOperateTask(this));
        } else {
            LogUtils.logDebug("AlarmCardVoiceFragment", "recognise cancel");
            EventTracker.reportEvent("100|47|1|7", new AlarmJoviCreateResultBean(2, 7));
        }
    }
}

/*
 * Runs on a pool thread: it first calls enableExistingAlarm and calls addAlarm only if that
 * returns false. Success is sent to the fragment's uiHandler as message 1 carrying the result,
 * which shows the success card; failure calls finishFragment straight from this thread.
 */
package com.android.BBKClock.flip.alarmcard;

import android.os.Message;

import helper.AlarmMoreDialogHelper;

import app.util2.LogUtils;

class AlarmOperateTask implements Runnable {
    final AlarmOperateRunnable runnable;

    AlarmOperateTask(AlarmOperateRunnable r) {
        runnable = r;
    }

    @Override
    public void run() {
        boolean operationSuccess = AlarmMoreDialogHelper.enableExistingAlarm(runnable.fragment.hostActivity, runnable.result);
        if (!operationSuccess) {
            operationSuccess = AlarmMoreDialogHelper.addAlarm(runnable.fragment.hostActivity, runnable.result);
        }
        LogUtils.logDebug("AlarmCardVoiceFragment", "operationSuccess is " + operationSuccess);
        if (operationSuccess) {
            Message msg = runnable.fragment.uiHandler.obtainMessage();
            msg.what = 1;
            msg.obj = runnable.result;
            runnable.fragment.uiHandler.sendMessage(msg);
        } else {
            runnable.fragment.finishFragment();
        }
    }
}

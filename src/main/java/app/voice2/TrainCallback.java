/*
 * Receives the train fetch result for VoiceItemModule. On success it passes the payload string to
 * TrainParser with a TrainResultCallback, which reads this object's owner, end time, context and
 * item vector. On failure it logs the message and reports a statistics event carrying it.
 */
package app.voice2;

import android.content.Context;

import com.vivo.vipc.livedata.LiveData;

import java.util.Vector;

import app.livedata.LiveDataCallback;

import app.util2.AlarmStatReporter;
import app.util2.LogUtils;

import schedule.TrainData;

import parser.TrainParser;

class TrainCallback implements LiveDataCallback {
    final Context context;
    /**
     * Departure cut-off in epoch milliseconds. The first train departing after it ends the parse
     * loop.
     */
    final long endTime;
    final Vector items;
    final VoiceItemModule owner;

    TrainCallback(VoiceItemModule voiceModule, long arrivalTimeEnd, Context context, Vector items) {
        this.owner = voiceModule;
        this.endTime = arrivalTimeEnd;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onLiveData(LiveData liveData) {
        LogUtils.logDebug("VoiceItemModule", "getJoviTrainDataAsync = fetchSuccessed");
        String result = liveData.getDataAsString();
        new TrainParser().parse(result, new TrainResultCallback(this), TrainData.class);
    }

    @Override
    public void onMessage(String message) {
        LogUtils.logErrorTagged("VoiceItemModule", "getJoviTrainDataAsync = fetchFailed:" + message);
        AlarmStatReporter.reportEvent8("10038_8_1", message);
    }
}

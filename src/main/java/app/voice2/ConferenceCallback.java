/*
 * Receives the conference fetch result for VoiceItemModule. On success it passes the payload
 * string to ConferenceParser with a ConferenceResultCallback, which reads this object's owner, end
 * time, context and item vector. On failure it logs the message and reports a statistics event
 * carrying it.
 */
package app.voice2;

import android.content.Context;

import com.vivo.vipc.livedata.LiveData;

import java.util.Vector;

import app.livedata.LiveDataCallback;

import app.util2.AlarmStatReporter;
import app.util2.LogUtils;

import schedule.ConferenceData;

import parser.ConferenceParser;

class ConferenceCallback implements LiveDataCallback {
    final Context context;
    /**
     * Cut-off in epoch milliseconds. The result callback stops at the first meeting that starts
     * after it.
     */
    final long endTime;
    final Vector items;
    final VoiceItemModule owner;

    ConferenceCallback(VoiceItemModule voiceModule, long arrivalTimeEnd, Context context, Vector items) {
        this.owner = voiceModule;
        this.endTime = arrivalTimeEnd;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onLiveData(LiveData liveData) {
        LogUtils.logDebug("VoiceItemModule", "getJoviConferenceDataAsync = fetchSuccessed");
        String result = liveData.getDataAsString();
        new ConferenceParser().parse(result, new ConferenceResultCallback(this), ConferenceData.class);
    }

    @Override
    public void onMessage(String message) {
        LogUtils.logErrorTagged("VoiceItemModule", "getJoviConferenceDataAsync = fetchFailed:" + message);
        AlarmStatReporter.reportEvent9("10038_9_1", message);
    }
}

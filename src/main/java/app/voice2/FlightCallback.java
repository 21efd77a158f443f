/*
 * Receives the flight fetch result for VoiceItemModule. On success it passes the payload string to
 * FlightParser with a FlightResultCallback, which reads this object's owner, end time, context and
 * item vector. On failure it logs the message and reports a statistics event carrying it.
 */
package app.voice2;

import android.content.Context;

import com.vivo.vipc.livedata.LiveData;

import java.util.Vector;

import app.livedata.LiveDataCallback;

import app.util2.AlarmStatReporter;
import app.util2.LogUtils;

import parser.FlightParser;

import schedule.FlightData;

class FlightCallback implements LiveDataCallback {
    final Context context;
    /**
     * Departure cut-off in epoch milliseconds. The first flight departing after it ends the parse
     * loop.
     */
    final long endTime;
    final Vector items;
    final VoiceItemModule owner;

    FlightCallback(VoiceItemModule voiceModule, long arrivalTimeEnd, Context context, Vector items) {
        this.owner = voiceModule;
        this.endTime = arrivalTimeEnd;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onLiveData(LiveData liveData) {
        LogUtils.logDebug("VoiceItemModule", "getJoviFlightDataAsync fetchSuccessed");
        String result = liveData.getDataAsString();
        new FlightParser().parse(result, new FlightResultCallback(this), FlightData.class);
    }

    @Override
    public void onMessage(String message) {
        LogUtils.logErrorTagged("VoiceItemModule", "getJoviFlightDataAsync = fetchFailed:" + message);
        AlarmStatReporter.reportEvent7("10038_7_1", message);
    }
}

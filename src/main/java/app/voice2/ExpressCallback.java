/*
 * Receives the express fetch result for VoiceItemModule. On success it passes the payload string
 * to ExpressParser with an ExpressResultCallback that reads this object's owner, context and item
 * vector. On failure it only logs, with no statistics event.
 */
package app.voice2;

import android.content.Context;

import com.vivo.vipc.livedata.LiveData;

import express.ExpressData;

import expressparser.ExpressParser;

import java.util.Vector;

import app.livedata.LiveDataCallback;

import app.util2.LogUtils;

class ExpressCallback implements LiveDataCallback {
    final Context context;
    final Vector items;
    final VoiceItemModule owner;

    ExpressCallback(VoiceItemModule voiceModule, Context context, Vector items) {
        this.owner = voiceModule;
        this.context = context;
        this.items = items;
    }

    @Override
    public void onLiveData(LiveData liveData) {
        String result = liveData.getDataAsString();
        // No end time is kept here, since express data is a single count rather than timed
        // entries.
        new ExpressParser().parse(result, new ExpressResultCallback(this), ExpressData.class);
    }

    @Override
    public void onMessage(String message) {
        LogUtils.logErrorTagged("VoiceItemModule", "getJoviExpressDataAsync fetchFailed! errorMessage:" + message);
    }
}

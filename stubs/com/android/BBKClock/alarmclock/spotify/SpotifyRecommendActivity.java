// Stand-in for the Spotify track picker: the streaming service can't be had here, so the page
// closes at once without a track and the remind-way page keeps its ringtone.
package com.android.BBKClock.alarmclock.spotify;

import android.app.Activity;
import android.os.Bundle;

public class SpotifyRecommendActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

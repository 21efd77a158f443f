// Stand-in for the phone maker's UI library part Weather.
package com.vivo.common.provider;

import android.content.Context;
import com.android.BBKClock.AlertClock.TalkerKlaxon;

public class Weather {
    public Weather(Context p0) {
    }

    public Weather(TalkerKlaxon p0) {
    }

    public static int CITYORDER_INDEX_CITY;

    public static int CityOrder;

    public boolean isLBS() {
        return false;
    }
}

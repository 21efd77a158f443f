/*
 * Builds a map from old city id to CityInfo by reading the bundled cities asset line by line;
 * cities saved by the old clock are looked up in this map. A failed read is logged and returns
 * whatever was read before the failure, which may be an empty map.
 */
package parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.android.BBKClock.worldclock.data.CityInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TimeZone;

import app.util2.LogUtils;

/**
 * Reads the old city list, the asset "cities.csv", one city a line as "id,name,time zone id".
 * Cities saved by the old clock are found there by their old id.
 */
public class CSVParser {
    private static final String CITIES_FILE = "cities.csv";

    public static Map<String, CityInfo> parseCSV(Context context) {
        Map<String, CityInfo> cities = new ArrayMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(CITIES_FILE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The name may hold commas; the id is before the first and the zone after the last.
                int first = line.indexOf(',');
                int last = line.lastIndexOf(',');
                // Skips lines with no comma, with an empty id before the first comma, or with only
                // one comma, such as "5,Paris".
                if (first <= 0 || last <= first) {
                    continue;
                }
                String id = line.substring(0, first).trim();
                String name = line.substring(first + 1, last).trim();
                String zone = line.substring(last + 1).trim();
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(zone)) {
                    // For example, "5,Paris, France,Europe/Paris" maps id 5 to the name "Paris,
                    // France". An unknown zone id yields GMT, and when an id repeats, the last
                    // line wins.
                    cities.put(id, new CityInfo(name, TimeZone.getTimeZone(zone)));
                }
            }
        } catch (IOException e) {
            LogUtils.logErrorTagged("CSVParser", "parseCSV error:" + e);
        }
        return cities;
    }
}

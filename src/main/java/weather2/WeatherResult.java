/*
 * Holds a status code, -1 until set, and a map of weather info keyed by integer, and builds a
 * readable string of both.
 */
package weather2;

import com.vivo.weathersdk.bean.info.WeatherInfo;

import java.util.Iterator;
import java.util.Map;

public class WeatherResult {

    /**
     * Status code corresponding to the current result
     */
    int code = -1;

    /**
     * Weather information
     */
    Map<Integer, WeatherInfo> weatherInfos;


    public int getCode() {
        return code;
    }

    public Map<Integer, WeatherInfo> getWeatherInfos() {
        return weatherInfos;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setWeatherInfos(Map<Integer, WeatherInfo> weatherInfos) {
        this.weatherInfos = weatherInfos;
    }

     @Override
    public String toString() {
        StringBuilder information = new StringBuilder("code:" + code);
        information.append(", weatherInfos:{");
        // A null map and an empty map both print as "null".
        if (weatherInfos == null || weatherInfos.isEmpty()){
            information.append("null");
        } else {
            for (WeatherInfo weatherInfo : weatherInfos.values()) {
                information.append(weatherInfo.toString()).append(",\n");
            }
            int lastKeyIndex = information.length();
            // Removes the character at length-2, the last comma, so the last entry keeps its line
            // break; for example "A,\n" becomes "A\n", and the result ends "A\n}".
            information.delete(lastKeyIndex - 2, lastKeyIndex - 1);
        }
        information.append("}");
        return information.toString();
    }
}

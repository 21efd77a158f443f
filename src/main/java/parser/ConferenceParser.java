package parser;

import com.google.gson.Gson;

import app.livedata.ParseCallback;
import app.util2.LogUtils;
import voice.parse.JsonResponseParser;

/**
 * Reads the assistant's meetings answer: the "data" object becomes an instance of the given class.
 */
public class ConferenceParser extends JsonResponseParser {

    @Override
    protected void parseData(String data, ParseCallback parseCallback, Class classInfo) {
        Object result = null;
        try {
            result = new Gson().fromJson(data, classInfo);
        } catch (Exception e) {
            LogUtils.logErrorTagged("ConferenceParser", "parseData = e:" + e);
        }
        parseCallback.onParsed(result);
    }
}

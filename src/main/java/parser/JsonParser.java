/*
 * Turns the answer's data string into an object of the requested class with Gson and hands it to
 * the callback.
 */
package parser;

import com.google.gson.Gson;

import app.livedata.ParseCallback;
import app.util2.LogUtils;
import voice.parse.JsonResponseParser;

/**
 * Reads an assistant answer: the "data" object becomes an instance of the given class.
 */
public class JsonParser extends JsonResponseParser {

    @Override
    protected void parseData(String data, ParseCallback parseCallback, Class classInfo) {
        Object result = null;
        try {
            // A parse failure is logged and the callback still runs once, receiving null.
            result = new Gson().fromJson(data, classInfo);
        } catch (Exception e) {
            LogUtils.logErrorTagged(getClass().getSimpleName(), "parseData = e:" + e);
        }
        parseCallback.onParsed(result);
    }
}

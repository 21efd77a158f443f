/*
 * Mutable holder for one voice parse outcome: a code, a name, parameter items and two listeners.
 * Setters fill it and getters read it back. Nothing is validated, so unset fields stay null, or
 * zero for the code.
 */
package voice.parse;

import com.android.BBKClock.alarmclock.talrora.common.base.ParamItem;

import app.livedata.LiveDataCallback;
import app.livedata.OnLiveDataChangedListener;

import java.util.ArrayList;

public class VoiceParseResult {
    private OnLiveDataChangedListener callback;
    private LiveDataCallback extra;
    private int code;
    private String name;
    private ArrayList<ParamItem> paramItems;

    public OnLiveDataChangedListener getCallback() {
        return callback;
    }

    public int getCode() {
        return code;
    }

    public LiveDataCallback getExtra() {
        return extra;
    }

    public ArrayList<ParamItem> getParamItems() {
        return paramItems;
    }

    public String getName() {
        return name;
    }

    public void setCallback(OnLiveDataChangedListener callback) {
        this.callback = callback;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtra(LiveDataCallback extra) {
        this.extra = extra;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getParamItems.
     */
    public void setParamItems(ArrayList<ParamItem> paramItems) {
        this.paramItems = paramItems;
    }

    public void setName(String name) {
        this.name = name;
    }
}

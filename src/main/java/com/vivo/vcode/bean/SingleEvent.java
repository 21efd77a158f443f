/*
 * Holds one event with event id, optional module id, start time, duration and a private copy of
 * its string params. Params whose keys start with "__vcode_" act as internal flags: setNeedDesen
 * and setNeedSync2AIE write them, isNeedDesen and isNeedSync2AIE read them, getParams hides them
 * and getAllParams returns them. Every method that touches the params map synchronizes on the
 * instance.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件对象（包括模块Id，事件Id，开始时间，时长及参数）
 */
@Keep
public class SingleEvent {
    private final String mEventId;
    private final long mDuration;
    private final long mStartTime;
    private Map<String, String> mParams;
    private String mModuleId;

    /**
     * Both strings go through StringUtil.parse2Long with 0 as the fallback, and the resulting
     * start time then meets the long constructor's legality check.
     */
    public SingleEvent(@NonNull String eventId, String startTime, String duration, Map<String, String> params) {
        this(eventId, StringUtil.parse2Long(startTime, 0L), StringUtil.parse2Long(duration, 0L), params);
    }

    public SingleEvent(@NonNull String moduleId, @NonNull String eventId, long startTime, long duration, Map<String, String> params) {
        this.mModuleId = moduleId;
        this.mEventId = eventId;
        if (RuleUtil.isLegalStartTime(startTime)) {
            this.mStartTime = startTime;
        } else {
            this.mStartTime = System.currentTimeMillis();
        }
        this.mDuration = duration;
        // Null or empty params become null; otherwise they are copied so later caller changes do
        // not reach the event, whereas setParams keeps the given map itself.
        if (params == null || params.isEmpty()) {
            this.mParams = null;
        } else {
            this.mParams = new HashMap(params);
        }
    }

    public SingleEvent(@NonNull String eventId, long startTime, long duration, Map<String, String> params) {
        this(null, eventId, startTime, duration, params);
    }

    /**
     * Start time is the current moment and module id is null.
     */
    public SingleEvent(@NonNull String eventId, long duration, Map<String, String> params) {
        this(eventId, System.currentTimeMillis(), duration, params);
    }

    /**
     * Returns the stored map itself, including any "__vcode_" flag entries.
     */
    public Map<String, String> getAllParams() {
        Map<String, String> map;
        synchronized (this) {
            map = this.mParams;
        }
        return map;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public String getEventId() {
        return this.mEventId;
    }

    public String getModuleId() {
        return this.mModuleId;
    }

    /**
     * A null or empty map is returned as is; otherwise a new map without null keys or "__vcode_"
     * keys is built, e.g. {a=1, __vcode_needDesen=false} gives {a=1}.
     */
    public Map<String, String> getParams() {
        synchronized (this) {
            Map<String, String> paramMap;
            if (this.mParams == null || this.mParams.size() == 0) {
                paramMap = this.mParams;
                return paramMap;
            }
            paramMap = new HashMap();
            for (String s : this.mParams.keySet()) {
                if (s != null && !s.startsWith("__vcode_")) {
                    paramMap.put(s, this.mParams.get(s));
                }
            }
            return paramMap;
        }
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    /**
     * False when there are no params; otherwise true unless the flag is exactly "false", so an
     * event with params but no flag counts as needing it.
     */
    public boolean isNeedDesen() {
        synchronized (this) {
            boolean z = true;
            if (this.mParams == null || this.mParams.size() == 0) {
                return false;
            }
            if ("false".equals(this.mParams.get("__vcode_needDesen"))) {
                z = false;
            }
            return z;
        }
    }

    public boolean isNeedSync2AIE() {
        synchronized (this) {
            if (this.mParams == null || this.mParams.size() == 0) {
                return false;
            }
            // Unlike isNeedDesen, a missing flag here means false; only the exact string "true"
            // gives true.
            return "true".equals(this.mParams.get("__vcode_needSync2aie"));
        }
    }

    public void setModuleId(String moduleId) {
        this.mModuleId = moduleId;
    }

    /**
     * Nothing is written when params are null or empty, so such an event cannot carry the flag and
     * isNeedDesen stays false for it.
     */
    public void setNeedDesen(boolean needDesen) {
        synchronized (this) {
            if (this.mParams != null) {
                if (this.mParams.size() != 0) {
                    this.mParams.put("__vcode_needDesen", needDesen ? "true" : "false");
                }
            }
        }
    }

    /**
     * Same rule as setNeedDesen: ignored without params, so isNeedSync2AIE then stays false.
     */
    public void setNeedSync2AIE(boolean needSync2AIE) {
        synchronized (this) {
            if (this.mParams != null) {
                if (this.mParams.size() != 0) {
                    this.mParams.put("__vcode_needSync2aie", needSync2AIE ? "true" : "false");
                }
            }
        }
    }

    public void setParams(Map<String, String> params) {
        synchronized (this) {
            this.mParams = params;
        }
    }

    public String toString() {
        return StringUtil.concat(new Object[]{"mEventId:", this.mEventId, " mStartTime:", Long.valueOf(this.mStartTime), " mDuration:", Long.valueOf(this.mDuration)});
    }
}

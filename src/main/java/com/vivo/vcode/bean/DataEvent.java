/*
 * Carries one data payload, a byte array with a file name, tagged with module id, event id, start
 * time and optional string params. Constructors that take a start time keep it only if
 * RuleUtil.isLegalStartTime accepts it and otherwise use the current time; the other constructors
 * always use the current time. The array and map are stored by reference.
 */
package com.vivo.vcode.bean;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;

import java.util.Map;

/**
 * 计量数据事件
 */
@Keep
public class DataEvent {
    private byte[] mData;
    private String mEventId;
    private String mFileName;
    private Map<String, String> mParams;
    private long mStartTime;
    private String mModuleId;

    /**
     * Module id is null here, and the current time still passes through the start-time check of
     * the long-taking constructor.
     */
    public DataEvent(String eventId, String fileName, byte[] data) {
        this(null, eventId, System.currentTimeMillis(), fileName, data);
    }

    /**
     * Start time is always now and params start as null.
     */
    public DataEvent(String moduleId, String eventId, String fileName, byte[] data) {
        this.mModuleId = moduleId;
        this.mEventId = eventId;
        this.mStartTime = System.currentTimeMillis();
        this.mFileName = fileName;
        this.mData = data;
        this.mParams = null;
    }

    public DataEvent(String moduleId, String eventId, String fileName, byte[] data, Map<String, String> params) {
        this(moduleId, eventId, fileName, data);
        this.mParams = params;
    }

    public DataEvent(String moduleId, String eventId, long startTime, String fileName, byte[] data) {
        this.mModuleId = moduleId;
        this.mEventId = eventId;
        // A start time the rule rejects is replaced by the current time instead of failing the
        // call.
        if (RuleUtil.isLegalStartTime(startTime)) {
            this.mStartTime = startTime;
        } else {
            this.mStartTime = System.currentTimeMillis();
        }

        this.mFileName = fileName;
        this.mData = data;
        this.mParams = null;
    }

    public DataEvent(String moduleId, String eventId, long startTime, String fileName, byte[] data, Map<String, String> params) {
        this(moduleId, eventId, startTime, fileName, data);
        this.mParams = params;
    }

    public byte[] getData() {
        return this.mData;
    }

    public String getEventId() {
        return this.mEventId;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getModuleId() {
        return this.mModuleId;
    }

    public Map<String, String> getParams() {
        return this.mParams;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setModuleId(String moduleId) {
        this.mModuleId = moduleId;
    }

    public void setParams(Map<String, String> params) {
        this.mParams = params;
    }

    /**
     * Unlike the constructors, this setter stores the value without the legality check.
     */
    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    /**
     * Reports the payload length, 0 when data is null, and leaves out module id and params.
     */
    public String toString() {
        return StringUtil.concat(new Object[]{"dataEvent[eventId:", this.mEventId, " fileName:", this.mFileName, ", size", Integer.valueOf(this.mData != null ? this.mData.length : 0), "]"});
    }
}

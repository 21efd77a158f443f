/*
 * A mutable result record with a numeric code and three strings, filled through setters; with no
 * getters, its values leave the object only by reading the fields directly.
 */
package com.android.BBKClock.skill.bean;

/**
 * The answer TimerAidlService returns for a command, serialized with Gson.
 */
public class ResultBackBean {

    private int code;
    private String message;
    private String command;
    private String data;

    /**
     * Until a setter runs, code stays 0 and message, command and data stay null.
     */
    public ResultBackBean() {
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setData(String data) {
        this.data = data;
    }
}

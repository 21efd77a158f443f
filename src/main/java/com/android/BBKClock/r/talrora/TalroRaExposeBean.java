/*
 * Accumulates one exposure record: three integer flags set through setters and four counters that
 * start at 0 and grow by one per Plus call. A counter's setter overwrites it, so calling a setter
 * after several Plus calls discards the earlier increments. Nothing here resets the counters, so
 * one instance keeps counting for as long as it is reused.
 */
package com.android.BBKClock.r.talrora;

import androidx.annotation.Keep;

/**
 * [播报曝光]
 */
@Keep
public class TalroRaExposeBean {
    private int is_express;
    private int is_news;
    private int is_weather;
    /**
     * Counters begin at 0; after three calendarReportNumPlus calls, getCalendarReportNum returns
     * 3.
     */
    private int calendar_report_num = 0;
    private int note_report_num = 0;
    private int jovitrip_report_num = 0;
    private int jovisession_report_num = 0;


    /**
     * Each Plus method adds exactly one with no bound check, so a count past Integer.MAX_VALUE
     * would wrap to a negative value.
     */
    public void calendarReportNumPlus() {
        calendar_report_num = calendar_report_num + 1;
    }

    public void noteReportNumPlus() {
        note_report_num = note_report_num + 1;
    }

    public void jovitripReportNumPlus() {
        jovitrip_report_num = jovitrip_report_num + 1;
    }

    public void jovisessionReportNumPlus() {
        jovisession_report_num = jovisession_report_num + 1;
    }

    public int getIsNews() {
        return is_news;
    }

    public void setIsNews(int isNews) {
        is_news = isNews;
    }

    public int getIsWeather() {
        return is_weather;
    }

    public void setIsWeather(int isWeather) {
        is_weather = isWeather;
    }

    public int getIsExpress() {
        return is_express;
    }

    public void setIsExpress(int isExpress) {
        is_express = isExpress;
    }

    public int getCalendarReportNum() {
        return calendar_report_num;
    }

    public void setCalendarReportNum(int calendarReportNum) {
        calendar_report_num = calendarReportNum;
    }

    public int getNoteReportNum() {
        return note_report_num;
    }

    public void setNoteReportNum(int noteReportNum) {
        note_report_num = noteReportNum;
    }

    public int gettJovitripReportNum() {
        return jovitrip_report_num;
    }

    public void setJovitripReportNum(int jovitripReportNum) {
        jovitrip_report_num = jovitripReportNum;
    }

    public int getJovisessionReportNum() {
        return jovisession_report_num;
    }

    public void setJovisessionReportNum(int jovisessionReportNum) {
        jovisession_report_num = jovisessionReportNum;
    }
}

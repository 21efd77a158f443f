// Stand-in for the phone maker's weather SDK data bean: one hour of the forecast.
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class HourBean implements Serializable {
    private final String time;
    private final String temp;
    private final int pic;
    private final int count;
    private final String mobileLink;
    private String prob = "";
    private String pm25Index = "";
    private final int newPic;

    public HourBean(String time, String temp, int pic, int count, String mobileLink, int newPic) {
        this.time = time;
        this.temp = temp;
        this.pic = pic;
        this.count = count;
        this.mobileLink = mobileLink;
        this.newPic = newPic;
    }

    public HourBean(String time, String temp, int pic, int count, String mobileLink, String prob, int newPic) {
        this(time, temp, pic, count, mobileLink, newPic);
        this.prob = prob;
    }

    public HourBean(String time, String temp, int pic, int count, String mobileLink, String prob,
                    String pm25Index, int newPic) {
        this(time, temp, pic, count, mobileLink, prob, newPic);
        this.pm25Index = pm25Index;
    }

    @Override
    public String toString() {
        return "HourBean{time=" + time + ", temp=" + temp + ", pic=" + pic + ", newPic=" + newPic + ", count=" + count
                + ", prob=" + prob + ", pm25Index=" + pm25Index + "}";
    }
}

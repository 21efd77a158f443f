/*
 * Holds one weather snapshot as a serializable bundle of parts: a city, live conditions, hourly
 * and daily forecast lists, detail, air quality, one alert, index entries and an alert list.
 * Callers fill it through the setters, and only the city, live, daily and index parts have getters
 * here. toString walks every part in a fixed order and prints a missing part as null, producing a
 * bracketed dump with one part per line.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;
import java.util.List;

public class WeatherInfo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the field layout stays compatible;
     * changing the value makes streams written earlier fail to deserialize.
     */
    private static final long serialVersionUID = -6728062594494139236L;

    CityBean cityBean;
    LiveBean liveBean;
    List<HourBean> hourBeans;
    List<DayBean> dayBeans;
    DetailBean detailBean;
    AirBean airBean;
    AlertBean alertBean;
    List<IndexBean> indexBeans;
    List<AlertBean> alertBeanList;

    public CityBean getCityBean() {
        return cityBean;
    }

    public List<DayBean> getDayBeans() {
        return dayBeans;
    }

    public List<IndexBean> getIndexBeans() {
        return indexBeans;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    public void setAirBean(AirBean airBean) {
        this.airBean = airBean;
    }

    public void setAlertBean(AlertBean alertBean) {
        this.alertBean = alertBean;
    }

    public void setAlertBeanList(List<AlertBean> alertBeanList) {
        this.alertBeanList = alertBeanList;
    }

    public void setCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
    }

    public void setDayBeans(List<DayBean> dayBeans) {
        this.dayBeans = dayBeans;
    }

    public void setDetailBean(DetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public void setHourBeans(List<HourBean> hourBeans) {
        this.hourBeans = hourBeans;
    }

    public void setIndexBeans(List<IndexBean> indexBeans) {
        this.indexBeans = indexBeans;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }

    public String toString() {
        StringBuilder value = new StringBuilder();
        value.append("[");
        // Every part is null-checked, so a partly filled instance still prints.
        value.append("cityBean:" + (null == cityBean ? "null" : cityBean.toString()));
        value.append(",\nliveBean:" + (null == liveBean ? "null" : liveBean.toString()));
        // An empty list prints as null, the same as an absent one.
        if (hourBeans != null && !hourBeans.isEmpty()) {
            value.append(",\nhourBeans: [");
            for (HourBean hourBean : hourBeans) {
                value.append(hourBean.toString() + ",\n");
            }
            // Removes the comma of the trailing separator but keeps its newline, so with one item
            // the tail item,\n becomes item\n before the closing bracket.
            value.delete(value.length() - 2, value.length() - 1);
            value.append("]");
        } else {
            value.append(",\nhourBeans: null");
        }
        if (dayBeans != null && !dayBeans.isEmpty()) {
            value.append(",\ndayBeans: [");
            for (DayBean dayBean : dayBeans) {
                value.append(dayBean.toString() + ",\n");
            }
            value.delete(value.length() - 2, value.length() - 1);
            value.append("]");
        } else {
            value.append(",\ndayBeans: null");
        }

        value.append(",\ndetailBean:" + (null == detailBean ? "null" : detailBean.toString()));
        value.append(",\nairBean:" + (null == airBean ? "null" : airBean.toString()));
        value.append(",\nalertBean:" + (null == alertBean ? "null" : alertBean.toString()));
        // Unlike the hour and day lists, these rely on List.toString, so an empty list prints as
        // [] rather than null.
        value.append(",\nindexBeans:" + (null == indexBeans ? "null" : indexBeans.toString()));
        value.append(",\nalertBeanList:" + (null == alertBeanList ? "null" : alertBeanList.toString()));
        value.append("]");
        return value.toString();
    }
}

// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: one event and how it is to be reported.
package com.vivo.analytics.single;

public class SingleEvent {
    private int reportType;

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public int getReportType() {
        return reportType;
    }
}

// Stand-in for the phone maker's analytics SDK part; no event is kept or uploaded here: one trace event, its id and type (-1 = not given).
package com.vivo.analytics.trace;

public class TraceEvent {
    private final String eventId;
    private final int eventType;
    private int reportType;

    public TraceEvent(String eventId, int eventType) {
        this.eventId = eventId;
        this.eventType = eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}

/*
 * Gson fills the private fields by their JSON names. A missing meetings array leaves getMeetings
 * returning null.
 */
package schedule;

import java.util.List;

/**
 * The assistant's meetings answer, read with Gson.
 */
public class ConferenceData {
    private List<Meeting> meetings;

    public List<Meeting> getMeetings() {
        return meetings;
    }

    public static class Meeting {
        private String meetingId;
        private String title;
        /**
         * Kept as text, so callers convert it to a number themselves.
         */
        private String startTime;
        private int status;

        public long getMeetingId() {
            // Parsed on every call, so a missing or non-numeric id throws NumberFormatException.
            return Long.parseLong(meetingId);
        }

        public String getTitle() {
            return title;
        }

        /** Start time in epoch milliseconds, as text. */
        public String getStartTime() {
            return startTime;
        }

        /** 1 marks a meeting that is cancelled or over. */
        public int getStatus() {
            return status;
        }
    }
}

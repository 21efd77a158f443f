/*
 * Gson fills the private fields by their JSON names. Absent lists or fields stay null, so flights
 * and timeZones need null checks before use.
 */
package schedule;

import java.util.List;

/**
 * The assistant's flights answer, read with Gson.
 */
public class FlightData {
    private List<Flight> flights;

    public List<Flight> getFlights() {
        return flights;
    }

    public static class Flight {
        private String airline;
        private String flightNo;
        /**
         * Kept as text like the other fields, so callers parse it to a number themselves.
         */
        private String departTime;
        private String city;
        private String route;
        private String gate;
        /**
         * Each entry carries only a time zone id string.
         */
        private List<TimeZoneInfo> timeZones;

        public String getAirline() {
            return airline;
        }

        public String getFlightNo() {
            return flightNo;
        }

        /** Departure in epoch milliseconds, as text. */
        public String getDepartTime() {
            return departTime;
        }

        public String getCity() {
            return city;
        }

        public String getRoute() {
            return route;
        }

        public String getGate() {
            return gate;
        }

        /** The zones of the departure and arrival airports, departure first. */
        public List getTimeZones() {
            return timeZones;
        }
    }

    /**
     * A separate nested class, so Gson can map each zone object in the list to it.
     */
    public static class TimeZoneInfo {
        private String timeZoneId;

        public String getTimeZoneId() {
            return timeZoneId;
        }
    }
}

/*
 * Gson fills the private fields by their JSON names. A missing trains array leaves getTrains
 * returning null, and absent fields stay null.
 */
package schedule;

import java.util.List;

/**
 * The assistant's trains answer, read with Gson.
 */
public class TrainData {
    private List<Train> trains;

    public List<Train> getTrains() {
        return trains;
    }

    public static class Train {
        private String trainNo;
        /**
         * Read as a string from the JSON, so a numeric departure must be parsed by the caller.
         */
        private String departTime;
        private String city;
        private String route;
        private String gate;

        public String getTrainNo() {
            return trainNo;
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
    }
}

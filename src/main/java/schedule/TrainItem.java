/*
 * Train row that adds number, gate, route and city to the common ScheduleItem fields. Each of
 * these stays null until its setter is called.
 */
package schedule;

/**
 * A train (train number, gate) of the morning broadcast, with its route and the city it leaves from.
 */
public class TrainItem extends ScheduleItem {
    private String number;
    private String gate;
    private String route;
    private String city;

    /**
     * The key is passed unchanged to ScheduleItem and serves as the broadcast text until
     * setBroadcastText replaces it.
     */
    public TrainItem(String key) {
        super(key);
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

/*
 * Gson fills the private field by its name, and it stays 0 when the key is absent.
 */
package express;

/**
 * The assistant's parcels answer, read with Gson.
 */
public class ExpressData {
    private int uncollectedCount;

    public int getUncollectedCount() {
        return uncollectedCount;
    }
}

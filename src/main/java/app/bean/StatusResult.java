/*
 * Holds one int status and has no setter, so it defaults to 0.
 */
package app.bean;

/**
 * The assistant's answer about its own state: the "status" field of its data.
 */
public class StatusResult {
    private int status;

    public int getStatus() {
        return status;
    }
}

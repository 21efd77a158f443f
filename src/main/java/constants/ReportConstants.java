/*
 * Holds report constants only, and the private constructor keeps the class from being
 * instantiated.
 */
package constants;

/**
 * Values shared by the event reports.
 */
public final class ReportConstants {
    /** Sent for a report parameter that does not apply to the event, like a delete count. */
    public static final String DEFAULT_VALUE = "-1";

    private ReportConstants() {
    }
}

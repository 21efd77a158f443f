/*
 * Single-callback contract: the implementation decides what tapping a broadcast row does.
 */
package report;

/**
 * Handles a tap on a card row of the morning broadcast; code is the row's position.
 */
public interface Reporter {
    void report(int code);
}

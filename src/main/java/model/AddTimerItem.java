/*
 * Pager entry for the add action, told apart only by type 1.
 */
package model;

/**
 * The add entry at the end of the timer list.
 */
public class AddTimerItem extends TimerItem {
    @Override
    public int getType() {
        return 1;
    }
}

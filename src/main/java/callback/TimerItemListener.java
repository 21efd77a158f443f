/*
 * Three callbacks pass the entry concerned. deleteSelectedItems takes none, so its receiver must
 * itself know which entries are checked.
 */
package callback;

import model.TimerItem;

/**
 * What the timer list pages report to the timer tab: clicks, long clicks and edits of an entry,
 * and the deletion of the entries checked in edit mode.
 */
public interface TimerItemListener {
    void onTimerItemClick(TimerItem item);

    void onTimerItemLongClick(TimerItem item);

    void onTimerItemEdit(TimerItem item);

    void deleteSelectedItems();
}

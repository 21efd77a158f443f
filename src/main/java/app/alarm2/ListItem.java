/*
 * Contract for alarm list rows: the layout to inflate and an item id.
 */
package app.alarm2;

public interface ListItem {
    int getLayoutId();

    int getItemId();
}

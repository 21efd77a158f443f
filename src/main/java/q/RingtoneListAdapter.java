/*
 * Maps list positions onto three stacked blocks: option rows from the config, at most one
 * current-ringtone row, then the list cursor's rows. getItem subtracts each block's size in turn
 * and moves the shared list cursor, so getView reads the title right after calling it. The check
 * mark comes from selectedPosition or the highlighted cursor row.
 */
package q;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.android.BBKClock.R;

import java.util.ArrayList;

import s.RingtoneListConfig;

/**
 * The ringtone picker's rows: first the option rows the config asks for (custom, default,
 * weather, then the system ringtones heading), then the current ringtone when it is not in the
 * list, then one row per ringtone of the list cursor. getItem gives the cursor moved to the
 * row's ringtone, or null for an option row. The row at the selected position shows checked.
 */
public class RingtoneListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Cursor listCursor;
    private final Cursor currentCursor;
    private final ArrayList<String> options = new ArrayList<>();
    /**
     * Index in options of the system ringtones heading, or -1 when the config has none. Only this
     * row gets view type 1.
     */
    private final int headingPosition;
    private int selectedPosition = -1;
    private Cursor highlightItem;
    private int highlightRow = -1;

    public RingtoneListAdapter(Context context, Cursor listCursor, Cursor currentCursor, RingtoneListConfig config) {
        this.inflater = LayoutInflater.from(context);
        this.listCursor = listCursor;
        // Kept only when it has a first row, so a null or empty cursor adds no current-ringtone
        // row; moveToFirst leaves it on row 0 for reading.
        this.currentCursor = currentCursor != null && currentCursor.moveToFirst() ? currentCursor : null;
        if (config.hasCustomRingtone) {
            options.add(context.getString(R.string.custom_ringtone));
        }
        if (config.hasDefaultRingtone) {
            options.add(context.getString(R.string.default_ringtone));
        }
        if (config.hasWeatherRingtone) {
            options.add(context.getString(R.string.dialog_weather_ringtone));
        }
        if (config.hasSystemRingtone) {
            options.add(context.getString(R.string.system_ringtone));
            headingPosition = options.size() - 1;
        } else {
            headingPosition = -1;
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * A cursor row (such as the current ringtone) shown checked besides the selected one; null
     * for none.
     */
    public void setHighlightItem(Cursor item) {
        highlightItem = item;
        // The row index is captured now because the same cursor object is later moved while other
        // rows are bound. Only the row at this index shows checked.
        highlightRow = item != null ? item.getPosition() : -1;
    }

    private int currentRows() {
        return currentCursor != null ? 1 : 0;
    }

    @Override
    public int getCount() {
        return options.size() + currentRows() + (listCursor != null ? listCursor.getCount() : 0);
    }

    @Override
    public Cursor getItem(int position) {
        // Example: custom, default and system options (3 rows), a current ringtone (1) and 5 list
        // rows give 9 rows. Position 4 becomes 1 after the options, then 0 after the current row,
        // so it is list row 0. A position past the list returns null.
        if (position < options.size()) {
            return null;
        }
        position -= options.size();
        if (position < currentRows()) {
            return currentCursor;
        }
        position -= currentRows();
        // This moves the list cursor itself, so a caller must read the row before asking for
        // another position.
        if (listCursor == null || !listCursor.moveToPosition(position)) {
            return null;
        }
        return listCursor;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled views matching the casts in getView: type 1 is a plain
        // TextView, type 0 a CheckedTextView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == headingPosition ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == headingPosition) {
            TextView heading = (TextView) (convertView != null ? convertView
                    : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
            heading.setText(options.get(position));
            return heading;
        }
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        Cursor cursor = getItem(position);
        if (cursor == null) {
            row.setText(position < options.size() ? options.get(position) : "");
        } else {
            // The first title column: the list cursor repeats it where the wrapper puts the uri.
            int titleColumn = java.util.Arrays.asList(cursor.getColumnNames()).indexOf("title");
            // With no title column the row is left blank instead of failing.
            row.setText(titleColumn >= 0 ? cursor.getString(titleColumn) : "");
        }
        // The identity check on the cursor keeps a current-ringtone row and a list row with the
        // same index apart.
        row.setChecked(position == selectedPosition
                || (cursor != null && cursor == highlightItem && cursor.getPosition() == highlightRow));
        return row;
    }
}

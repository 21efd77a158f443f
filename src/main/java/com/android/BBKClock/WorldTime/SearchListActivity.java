/*
 * Lets the user search the city list and add a city to the shown world-time list. A search field
 * in the title view runs performSearch on every text change, which swaps a new query cursor into
 * the list adapter and toggles a no-match message. Tapping a row looks the city up by its order
 * name, either adds it to the shown cities or reports that it is already there, and then finishes.
 * The title bar's right button just closes the screen, and the cursor field holds the latest query
 * so onDestroy can close it.
 */
package com.android.BBKClock.WorldTime;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.BBKClock.R;
import com.android.BBKClock.adapter.CityCursorAdapter;
import com.android.BBKClock.data.TimeProviderHelp;
import com.android.BBKClock.report.ReportManager;
import com.vivo.common.BbkSearchTitleView;

import java.util.Locale;

public class SearchListActivity extends ListActivity implements View.OnClickListener {
    BbkSearchTitleView searchTitleView;
    EditText searchEditText;
    Button searchButton;
    private TextView noMatchView;
    private CityCursorAdapter adapter;
    private Toast toast;
    /**
     * Latest cursor handed to the adapter; it is replaced on each search and closed in onDestroy.
     */
    Cursor cursor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.multi_display_clock_bbkstyle);
        setContentView(R.layout.worldtime_search);
        noMatchView = (TextView) findViewById(R.id.worldtime_show_no_match_city);
        searchTitleView = (BbkSearchTitleView) findViewById(R.id.world_time_search_titleview);
        searchEditText = searchTitleView.getSearchEditTextView();
        searchEditText.setHint(getString(R.string.world_time_city_search));
        searchEditText.setSingleLine(true);
        // Caps the search text at 256 characters.
        InputFilter filters[] = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(256);
        searchEditText.setFilters(filters);
        searchButton = searchTitleView.getSearchRightButton();
        // Bengali, Tamil, Malayalam, Filipino and Odia use a 13dip button label. Every other
        // language, Burmese included, keeps the layout's size.
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("bn")) {
            searchButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        } else if (lang.equals("ta") || lang.equals("ml")) {
            searchButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        } else if (lang.equals("my")) {
            // keeps the default text size
        } else if (lang.equals("fil") || lang.equals("or")) {
            searchButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        }
        // Receives the search EditText on each text change, so the list is queried again per
        // change.
        searchTitleView.setSearchTextChanageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) v;
                String cityCondition = editText.getText().toString();
                performSearch(cityCondition);
            }
        });
        searchButton.setOnClickListener(this);
        // Gives initial focus to this view rather than to the search field.
        TextView notUseView = (TextView) findViewById(R.id.text_notuse);
        notUseView.requestFocus();
        // Starts with no cursor, then shows the language city list until the first search.
        adapter = new CityCursorAdapter(this, null, R.layout.world_time_city_list_search_list);
        getListView().setAdapter(adapter);
        cursor = TimeProviderHelp.getInstance(this).queryLanguageCities();
        adapter.changeCursor(cursor);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (v instanceof SearchListItem) {
            Cursor cursor = null;
            hideKeyboard();
            SearchListItem item = (SearchListItem) v;
            String cityOderName = item.getOderName();
            try {
                cursor = TimeProviderHelp.getInstance(this).queryByOrderName(cityOderName);
                cursor.moveToFirst();
                if (cursor != null && cursor.getCount() > 0) {
                    // A zero in column 6 adds the city to the shown list and records a report
                    // event. Any other value shows the world_time_exist toast instead.
                    int showFlag = cursor.getInt(6);
                    if (showFlag == 0) {
                        TimeProviderHelp.getInstance(this).appendShowByOrderName(cityOderName);
                        ReportManager.reportEvent("011|005|01|100", null);
                    } else {
                        showToast(R.string.world_time_exist, Toast.LENGTH_SHORT);
                    }
                }
            } catch (Exception e) {
                // A failure in the lookup or update is only printed. The cursor is still closed
                // and the activity still finishes.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The title bar's right button hides the keyboard and closes without adding a city.
        hideKeyboard();
        finish();
    }

    /**
     * If the query throws, this searches for "###" instead. A cursor with no rows shows the
     * no-match text and hides the list; a null cursor, or one with rows, shows the list.
     */
    private void performSearch(String key) {
        try {
            cursor = TimeProviderHelp.getInstance(this).queryCitiesByName(key);
        } catch (Exception e) {
            cursor = TimeProviderHelp.getInstance(this).queryCitiesByName("###");
        }
        if (cursor != null && cursor.getCount() == 0) {
            noMatchView.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        } else {
            noMatchView.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
        adapter.changeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Cancels the previous toast first so repeated taps do not queue them.
     */
    private void showToast(int res, int duration) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(this, getString(res), duration);
        toast.show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
}

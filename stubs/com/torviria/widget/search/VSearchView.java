// Stand-in for the phone maker's VSearchView: a search field with a right button. Focusing the field enters
// search mode; typed text and mode changes go to the search listener.
package com.torviria.widget.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VSearchView extends LinearLayout {
    /** Told the typed text, whether searching may start, and focus changes (c, d). */
    public interface SearchListener {
        void onSearchTextChanged(String text);

        boolean canStartSearch();

        void c(boolean hasFocus);

        void d(boolean hasFocus);
    }

    private final EditText searchEdit;
    private final TextView rightButton;
    private SearchListener listener;
    private SearchListeners.ModeListener modeListener;
    private boolean searching;
    private float dividerAlpha;

    public VSearchView(Context context) {
        this(context, null);
    }

    public VSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        rightButton = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        rightButton.setPadding(pad, pad, pad, pad);
        rightButton.setText(android.R.string.cancel);
        rightButton.setVisibility(GONE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (listener != null) {
                    listener.onSearchTextChanged(text);
                }
                if (modeListener != null) {
                    modeListener.onSearchTextChanged(text);
                }
            }
        });
        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.c(hasFocus);
                    listener.d(hasFocus);
                }
                if (hasFocus && !searching) {
                    boolean allowed = (listener == null || listener.canStartSearch()) && (modeListener == null || modeListener.canStartSearch());
                    if (allowed) {
                        setSearching(true);
                    }
                }
            }
        });
    }

    private void setSearching(boolean on) {
        searching = on;
        rightButton.setVisibility(on ? VISIBLE : GONE);
        if (modeListener != null) {
            modeListener.onSearchModeChanged(on);
            modeListener.onResultAreaShown(on);
        }
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    public void setSearchHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setSearchListener(SearchListeners.ModeListener listener) {
        this.modeListener = listener;
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /** Leaves search mode: clears the text and the focus and hides the keyboard. */
    public void exitSearchMode() {
        searchEdit.setText("");
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        if (searching) {
            setSearching(false);
        }
    }

    /** Keeps the right button shown at all times. */
    public void setRightButtonAlwaysShown() {
        rightButton.setVisibility(VISIBLE);
    }

    /** Sets the text size of the field in the given unit. */
    public void setTextSize(int unit, float size) {
        searchEdit.setTextSize(unit, size);
        rightButton.setTextSize(unit, size);
    }

    /** Ties the view to the title bar, layout and list it moves with in search mode. */
    public void bindSearchLayout(View titleView, Object layoutCoordinator, View listView, View titleLayout, int backgroundColorRes) {
    }

    private View searchListMask;

    public void setSearchList(View list) {
    }

    public void setSearchListMask(View mask) {
        searchListMask = mask;
    }

    public View getSearchListMask() {
        return searchListMask;
    }

    /** Whether search mode keeps the app bar from expanding; it never does here. */
    public boolean isAppbarExpandBlocked() {
        return false;
    }

    public boolean isActive() {
        return searching;
    }

    public boolean isInSearch() {
        return searching && getSearchText().length() > 0;
    }

    public void setSearchResultBackground(android.graphics.drawable.Drawable background) {
    }

    public void setSearchResultShadowAlpha(int alpha) {
    }

    public void setSwitchWithAnimator(boolean animate) {
    }

    public void setCardStyle(boolean cardStyle) {
    }

    public void setDividerAlpha(float alpha) {
        dividerAlpha = alpha;
    }
}

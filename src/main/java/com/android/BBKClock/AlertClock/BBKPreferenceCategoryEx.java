/*
 * Preference category that uses its own layout and, when bound, shows or hides a title view
 * according to values set beforehand, and reveals a divider line when
 * FeatureFlags.showCategoryLine is on. The setters only store values, which take effect at the
 * next onBindView.
 */
package com.android.BBKClock.AlertClock;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.utils.FeatureFlags;

public class BBKPreferenceCategoryEx extends PreferenceCategory {

    public BBKPreferenceCategoryEx(Context context) {
        this(context, null);
    }

    public BBKPreferenceCategoryEx(Context context, AttributeSet attrs) {
        // Falls back to the platform's default category style when no style is given.
        this(context, attrs, android.R.attr.preferenceCategoryStyle);
    }

    public BBKPreferenceCategoryEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_category_ex);
    }

    private boolean mHideText = false;
    private TextView mTitle = null;
    private String mTitleText = null;

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        
        mTitle = (TextView) view.findViewById(R.id.category_tv);
        if (mTitle != null) {
            // GONE rather than INVISIBLE, so a hidden title takes up no space in the row.
            if (mHideText) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(mTitleText);
            }
        }
        ImageView line = (ImageView) view.findViewById(R.id.line);
        // The line is only ever made visible here; otherwise it keeps whatever visibility the
        // layout gives it.
        if(line != null && FeatureFlags.showCategoryLine) {
            line.setVisibility(View.VISIBLE);
        }
    }

    public void setHideText(boolean hide) {
        mHideText = hide;
    }

    public void setTitleText(String title) {
        mTitleText = title;
    }

}

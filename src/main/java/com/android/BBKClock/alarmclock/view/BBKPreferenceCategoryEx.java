/*
 * A preference category header with its own layout. On each bind it either hides the layout's
 * summary text view (when hideSummary is set) or shows it with summaryText, then makes the
 * layout's image view visible. Views that the layout lacks are skipped.
 */
package com.android.BBKClock.alarmclock.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BBKPreferenceCategoryEx extends PreferenceCategory {
    private boolean hideSummary = false;
    private TextView summaryView = null;
    private String summaryText = null;

    public BBKPreferenceCategoryEx(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceCategoryStyle);
    }

    public BBKPreferenceCategoryEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout set here must contain the summary and image ids that onBindView looks up.
        this.setLayoutResource(2131493017);
    }

    public void onBindView(View view) {
        super.onBindView(view);
        // Re-fetched on every bind, so summaryView always refers to the most recently bound row
        // view.
        this.summaryView = ((TextView)view.findViewById(2131296419));
        if(this.summaryView != null) {
            if(this.hideSummary) {
                this.summaryView.setVisibility(View.GONE);
            }
            else {
                this.summaryView.setVisibility(View.VISIBLE);
                this.summaryView.setText(this.summaryText);
            }
        }

        ImageView imgView = (ImageView) view.findViewById(2131296645);
        if(imgView != null){
            imgView.setVisibility(View.VISIBLE);
        }
    }
}

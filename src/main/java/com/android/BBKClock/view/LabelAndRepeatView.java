/*
 * The first two children are a label TextView and a repeat TextView. setTexts fetches them and
 * posts a width calculation that runs after layout, when getWidth is valid. The calculation
 * measures both texts and caps the label at a maximum. When the two texts do not fit together, the
 * repeat text gets its full width unless that would push the label below a minimum.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.BBKClock.R;

import app.util2.LockScreenUtils;

/**
 * Row showing a label and a repeat text that share the available width.
 */
public class LabelAndRepeatView extends LinearLayout {
    private String label;
    private String repeatText;
    private int minLabelWidth;
    private int maxLabelWidth;
    private int availableWidth;
    private TextView labelView;
    private TextView repeatView;

    public LabelAndRepeatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelAndRepeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void layoutTexts() {
        if (labelView == null) {
            return;
        }
        // Posting defers the work until after the pending layout pass, so getWidth returns the
        // real row width.
        post(new Runnable() {
            @Override
            public void run() {
                maxLabelWidth = (int) getResources().getDimension(R.dimen.vigour_tall_item_height);
                minLabelWidth = (int) getResources().getDimension(R.dimen.vigor_14_sp);
                availableWidth = getWidth() - getResources().getDimensionPixelSize(R.dimen.vigour_base_dimens);
                int labelWidth = 0;
                int repeatWidth = 0;
                labelView.setText(label);
                if (!TextUtils.isEmpty(label)) {
                    labelView.setVisibility(View.VISIBLE);
                    // A zero spec is UNSPECIFIED, so the view measures its natural size before the
                    // text width is read.
                    labelView.measure(0, 0);
                    labelWidth = LockScreenUtils.getTextViewCharacterWidth(label, labelView);
                } else {
                    labelView.setVisibility(View.GONE);
                    labelWidth = 0;
                }
                if (labelWidth > maxLabelWidth) {
                    labelWidth = maxLabelWidth;
                }
                if (!TextUtils.isEmpty(repeatText)) {
                    repeatView.setVisibility(View.VISIBLE);
                    repeatView.setText(repeatText);
                    repeatView.measure(0, 0);
                    repeatWidth = LockScreenUtils.getTextViewCharacterWidth(repeatText, repeatView);
                } else {
                    // An empty repeat text stays INVISIBLE and keeps its slot, while an empty
                    // label is GONE and takes no space.
                    repeatView.setVisibility(INVISIBLE);
                    repeatWidth = 0;
                }

                // Example with available 300 and minimum 40: a label of 200 and a repeat of 150
                // overflow, and 260 > 150, so the label shrinks to 150. With a repeat of 280, the
                // label drops to 40 and the repeat gets 260. The minimum is first lowered to a
                // shorter label's width so that label is never widened. It is reloaded on each
                // run, so the lowering does not persist.
                if (labelWidth + repeatWidth >= availableWidth) {
                    if (minLabelWidth > labelWidth) {
                        minLabelWidth = labelWidth;
                    }
                    if (availableWidth - minLabelWidth > repeatWidth) {
                        labelWidth = availableWidth - repeatWidth;
                    } else {
                        labelWidth = minLabelWidth;
                        repeatWidth = availableWidth - labelWidth;
                    }
                }

                LayoutParams layoutParams = (LayoutParams) labelView.getLayoutParams();
                // The end margin separates the two texts and is dropped when the label takes no
                // width.
                if (labelWidth > 0) {
                    layoutParams.setMarginEnd((int) getResources().getDimension(R.dimen.vigour_base_dimens));
                } else {
                    layoutParams.setMarginEnd(0);
                }

                labelView.setLayoutParams(layoutParams);
                labelView.setWidth(labelWidth);
                repeatView.setWidth(repeatWidth);

            }
        });
    }

    /**
     * Set the text for labels and repeat attributes.
     *
     * @param label  the primary text label to be displayed
     * @param repeat the secondary repeat text to be displayed
     */
    public void setTexts(String label, String repeat) {
        // The children are looked up on every call, and the first two must be TextViews or the
        // cast fails.
        this.labelView = (TextView) this.getChildAt(0);
        this.repeatView = (TextView) this.getChildAt(1);
        this.label = label;
        this.repeatText = repeat;
        if (labelView == null) {
            return;
        }
        layoutTexts();
    }
}

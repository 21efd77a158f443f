/*
 * Builds a compound title row for a sleep alarm: a bold, theme-colored title, a content text, and
 * icons built from TimerState drawables on each side. After inflation, the child views are looked
 * up once through a small id cache and then styled. The two content setters hand the width split
 * to a posted runnable, which runs after layout so the row's width is known. That runnable fits
 * title and content into the row, giving priority to one side or the other.
 */
package com.android.BBKClock.alarmclock.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;

import app.util2.AccessibilityUtils;
import app.util2.LockScreenUtils;
import app.util2.ReflectUtils;
import app.util2.TimerState;
import app.util2.FontUtils;

public class SleepAlarmTitleView extends LinearLayout {

    private final Context context;
    /**
     * Keyed by view id and filled lazily by findCachedView.
     */
    private final SparseArray<View> viewCache;
    private ImageView startIcon;
    private ImageView endIcon;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout contentLayout;

    public SleepAlarmTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepAlarmTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.viewCache = new SparseArray<>();
        // Inflates with this view as parent and attaches the result, so the layout's children
        // become this row's children before initViews looks them up.
        inflateView();
    }

    private void inflateView() {
        LayoutInflater.from(context).inflate(2131493190, this, true);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        startIcon = (ImageView) findCachedView(2131296378);
        endIcon = (ImageView) findCachedView(2131296737);
        contentText = (TextView) findCachedView(2131296988);
        contentLayout = (LinearLayout) findCachedView(2131296987);
        titleText = (TextView) findCachedView(2131297328);
        titleText.setTypeface(FontUtils.getLocaleTypeface(context, 500, Typeface.DEFAULT_BOLD));

        ReflectUtils.setNightMode(startIcon, 0);

        boolean enableDark = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Picks the title color resource through the global theme helper, passing whether a global
        // theme applies.
        int identifier = VGlobalThemeUtils.getGlobalIdentifier(context, 2131099744, enableDark, "vigour_preference_title_text_color", "color", "vivo");
        titleText.setTextColor(VResUtils.getColor(context, identifier));
        // The spoken text joins the inflated title and a second string so that screen readers hear
        // both.
        titleText.setContentDescription(titleText.getText().toString() + "," + context.getString(2131689701));

        TimerState stateEnd = new TimerState(1062869, context.getResources().getDimensionPixelSize(2131167524), 400, 2131231340, true);
        // The end icon's source depends on the same theme check that chose the title color.
        stateEnd.setPosition(enableDark ? 2131100643 : 2131100616);
        endIcon.setImageDrawable(LockScreenUtils.buildDrawable(context, stateEnd));

        TimerState stateStart = new TimerState(1062184, context.getResources().getDimensionPixelSize(2131165385), 400, 2131231341, true);
        stateStart.setPosition(2131100608);
        stateStart.setRunning(true);
        startIcon.setImageDrawable(LockScreenUtils.buildDrawable(context, stateStart));

    }

    public <T extends View> T findCachedView(@IdRes int id) {
        // A null lookup is also stored, and since get then returns null again, a missing id is
        // searched on every call.
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        // Unchecked cast: a wrong target type fails where the result is assigned, not here.
        return (T) view;
    }

    public void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public void styleText(TextView textView, float size, int color, int paddingStart, int paddingEnd) {
        // The size is in raw pixels, not sp; top and bottom padding are reset to zero.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTextColor(color);
        textView.setPadding(paddingStart, 0, paddingEnd, 0);
    }

    public void setViewContent(String content) {
        contentText.setText(content);
        // Posted so that getWidth reflects the laid-out row; before layout it would be 0.
        post(new Runnable() {
            @Override
            public void run() {
                int totalWidth = getWidth() - getPaddingEnd() - getPaddingStart();
                // When both texts cannot fit, the title may claim at most 11/18 of the usable
                // width; for example, 360 px usable gives 220.
                int halfWidth = totalWidth * 11 / 18;

                int endIconWidth = endIcon.getWidth();
                // Measuring with 0 specs (UNSPECIFIED) gives the icon's natural width even if it
                // has not been laid out yet.
                startIcon.measure(0, 0);
                int startIconWidth = startIcon.getMeasuredWidth();
                int titleWidth = LockScreenUtils.getTextViewCharacterWidth(titleText.getText().toString(), titleText) + titleText.getPaddingStart() + titleText.getPaddingEnd();
                int contentWidth = LockScreenUtils.getTextViewCharacterWidth(contentText.getText().toString(), contentText) + contentText.getPaddingStart() + contentText.getPaddingEnd();
                // The title keeps its full width in the first two cases. For example, with total
                // 360, half 220, icons 24 each, title 150 and content 200, the sum of 398
                // overflows, but 150+24 fits in 220, so the title gets 150 and the content gets
                // 360-150-24-24=162.
                if (titleWidth + endIconWidth + contentWidth + startIconWidth <= totalWidth) {
                    titleText.setWidth(titleWidth);
                    contentText.setWidth(totalWidth - titleWidth - endIconWidth - startIconWidth);
                } else if (titleWidth + endIconWidth <= halfWidth) {
                    titleText.setWidth(titleWidth);
                    contentText.setWidth(totalWidth - titleWidth - endIconWidth - startIconWidth);
                } else if (halfWidth + contentWidth + startIconWidth <= totalWidth) {
                    titleText.setWidth(totalWidth - contentWidth - startIconWidth - endIconWidth);
                    contentText.setWidth(totalWidth - (totalWidth - contentWidth - startIconWidth - endIconWidth) - startIconWidth - endIconWidth);
                } else {
                    titleText.setWidth(halfWidth - endIconWidth);
                    contentText.setWidth(totalWidth - halfWidth - startIconWidth);
                }
            }
        });


        // Runs at once, not in the posted runnable, so it uses the new text but does not wait for
        // layout.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            AccessibilityUtils.setButtonAccessibility(contentLayout);
            contentLayout.setContentDescription(contentText.getText() + "," + context.getString(2131689827));
        }
    }

    /**
     * Uses the same width split as setViewContent, but favors the content side and forces both
     * texts to one line; in the third case the title expression simplifies to titleWidth.
     */
    public void setViewContentInAlarmHomeCard(String content) {
        contentText.setText(content);
        contentText.setLines(1);
        titleText.setLines(1);
        post(new Runnable() {
            @Override
            public void run() {
                int totalWidth = getWidth();
                totalWidth = totalWidth - getPaddingEnd() - getPaddingStart();
                int halfWidth = totalWidth * 11 / 18;

                int imgWidth = endIcon.getWidth();
                startIcon.measure(0, 0);
                int imgTwoWidth = startIcon.getMeasuredWidth();
                int titleWidth = LockScreenUtils.getTextViewCharacterWidth(titleText.getText().toString(), titleText) + titleText.getPaddingStart() + titleText.getPaddingEnd();
                int contentWidth = LockScreenUtils.getTextViewCharacterWidth(contentText.getText().toString(), contentText) + contentText.getPaddingStart() + contentText.getPaddingEnd();
                if (titleWidth + imgWidth + contentWidth + imgTwoWidth <= totalWidth) {
                    titleText.setWidth(titleWidth);
                    contentText.setWidth(totalWidth - titleWidth - imgWidth - imgTwoWidth);
                } else if (contentWidth + imgTwoWidth <= halfWidth) {
                    contentText.setWidth(contentWidth);
                    titleText.setWidth(totalWidth - contentWidth - imgTwoWidth - imgWidth);
                } else if (halfWidth + titleWidth + imgWidth <= totalWidth) {
                    contentText.setWidth(totalWidth - titleWidth - imgWidth - imgTwoWidth);
                    titleText.setWidth(totalWidth - (totalWidth - titleWidth - imgWidth - imgTwoWidth) - imgWidth - imgTwoWidth);
                } else {
                    contentText.setWidth(halfWidth - imgTwoWidth);
                    titleText.setWidth(totalWidth - halfWidth - imgWidth);
                }
            }
        });
        if (contentLayout.getVisibility() == View.VISIBLE) {
            AccessibilityUtils.setButtonAccessibility(contentLayout);
            contentLayout.setContentDescription(contentText.getText() + "," + context.getString(2131689827));
        }
    }
}

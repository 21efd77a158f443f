// Stand-in for the phone maker's VListContent: the concrete list item of VListBase. It lays out one row:
// icon, title with subtitle below, summary, then the widget (arrow, switch or custom view).
package com.torviria.widget.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class VListContent extends VListBase {
    private int gap;
    private int minRowHeight;

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The switch shown as the widget (made by setWidgetType(3)), or null. */
    @Override
    public View getSwitchView() {
        return switchView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void initViews() {
        gap = dp(12);
        minRowHeight = dp(56);
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setVisibility(GONE);
        addView(titleView);
        arrowView = new ImageView(getContext());
        arrowIconRes = R.drawable.material_ic_keyboard_arrow_right_black_24dp;
        arrowView.setImageResource(arrowIconRes);
        arrowView.setVisibility(GONE);
        addView(arrowView);
    }

    /** A widget given in the row's layout (a radio button) stands at the row's end as its custom widget. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (customWidgetView == null && last != null && last != titleView && last != arrowView) {
            customWidgetView = last;
        }
    }

    @Override
    protected void ensureSubtitleView() {
        if (subtitleView == null) {
            subtitleView = new TextView(getContext());
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            subtitleView.setVisibility(GONE);
            addView(subtitleView);
        }
    }

    @Override
    protected void ensureSummaryView() {
        if (summaryView == null) {
            summaryView = new TextView(getContext());
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            summaryView.setVisibility(GONE);
            addView(summaryView);
        }
    }

    @Override
    protected void ensureIconView() {
        if (iconView == null) {
            iconView = new ImageView(getContext());
            iconView.setVisibility(GONE);
            addView(iconView);
        }
    }

    @Override
    protected void ensureBadgeView() {
        if (badgeView == null) {
            badgeView = new ImageView(getContext());
            badgeView.setVisibility(GONE);
            addView(badgeView);
        }
    }

    @Override
    protected void updateTitleLayout() {
        requestLayout();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        ensureSubtitleView();
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    @Override
    public void setIcon(Drawable drawable) {
        ensureIconView();
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    @Override
    public void setBadgeVisible(boolean show) {
        ensureBadgeView();
        badgeView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Uses the compact (non-card) row style. */
    public void useCompactStyle() {
    }

    /** Uses the row style with a right arrow. */
    public void H() {
    }

    /** Draws the divider or not. */
    public void showDivider(boolean show) {
    }

    /** Shows the icon and the title as selected or not. */
    public void a(boolean selected, boolean animate) {
        setSelected(selected);
    }

    private static boolean shown(View v) {
        return v != null && v.getVisibility() != GONE;
    }

    private View widget() {
        if (shown(switchView)) {
            return switchView;
        }
        if (shown(customWidgetView)) {
            return customWidgetView;
        }
        if (shown(arrowView)) {
            return arrowView;
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int free = width - getPaddingStart() - getPaddingEnd() - marginStart - marginEnd;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (View side : new View[]{iconView, widget(), summaryView}) {
            if (shown(side)) {
                side.measure(MeasureSpec.makeMeasureSpec(free / 2, MeasureSpec.AT_MOST), unspecified);
                free -= side.getMeasuredWidth() + gap;
                height = Math.max(height, side.getMeasuredHeight());
            }
        }
        int textHeight = 0;
        for (View text : new View[]{titleView, subtitleView}) {
            if (shown(text)) {
                text.measure(MeasureSpec.makeMeasureSpec(Math.max(0, free), MeasureSpec.AT_MOST), unspecified);
                textHeight += text.getMeasuredHeight();
            }
        }
        if (shown(badgeView)) {
            badgeView.measure(unspecified, unspecified);
        }
        height = Math.max(Math.max(height, textHeight) + getPaddingTop() + getPaddingBottom(), minRowHeight);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int start = getPaddingStart() + marginStart;
        int end = r - l - getPaddingEnd() - marginEnd;
        if (shown(iconView)) {
            start = place(iconView, start, height) + gap;
        }
        View widget = widget();
        if (widget != null) {
            end = placeEnd(widget, end, height) - gap;
        }
        if (shown(summaryView)) {
            end = placeEnd(summaryView, end, height) - gap;
        }
        int textHeight = (shown(titleView) ? titleView.getMeasuredHeight() : 0)
            + (shown(subtitleView) ? subtitleView.getMeasuredHeight() : 0);
        int top = (height - textHeight) / 2;
        if (shown(titleView)) {
            titleView.layout(start, top, start + titleView.getMeasuredWidth(), top + titleView.getMeasuredHeight());
            if (shown(badgeView)) {
                int bx = titleView.getRight() + gap / 2;
                badgeView.layout(bx, top, bx + badgeView.getMeasuredWidth(), top + badgeView.getMeasuredHeight());
            }
            top += titleView.getMeasuredHeight();
        }
        if (shown(subtitleView)) {
            subtitleView.layout(start, top, start + subtitleView.getMeasuredWidth(), top + subtitleView.getMeasuredHeight());
        }
        layoutDivider();
    }

    private int place(View v, int x, int height) {
        int top = (height - v.getMeasuredHeight()) / 2;
        v.layout(x, top, x + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        return x + v.getMeasuredWidth();
    }

    private int placeEnd(View v, int endX, int height) {
        int top = (height - v.getMeasuredHeight()) / 2;
        v.layout(endX - v.getMeasuredWidth(), top, endX, top + v.getMeasuredHeight());
        return endX - v.getMeasuredWidth();
    }
}

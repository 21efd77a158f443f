// Stand-in for the phone maker's BbkTitleView: a title bar with a left button, a centred title with an
// optional sub title, a right button and a bottom divider.
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BbkTitleView extends RelativeLayout {
    /** Ids of the extra title menu slots. */
    public static final int a = 65362;
    public static final int b = 65363;
    /** Icon ids the title buttons accept in setLeftButtonIcon. */
    public static final int TITLE_BTN_BACK = 1;
    public static final int c = 2;
    public static final int d = 3;
    public static final int e = 4;
    public static final int f = 5;

    private final Button leftButton;
    private final Button rightButton;
    private final LinearLayout centerView;
    private final TextView centerText;
    private final TextView centerSubText;
    private final View divider;
    private final SparseArray<OnClickListener> menuListeners = new SparseArray<>();

    public BbkTitleView(Context context) {
        this(context, null);
    }

    public BbkTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(56);
        setMinimumHeight(height);
        leftButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        leftButton.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftButton, lp);

        rightButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        rightButton.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightButton, lp);

        centerView = new LinearLayout(context);
        centerView.setOrientation(LinearLayout.VERTICAL);
        centerView.setGravity(Gravity.CENTER);
        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerText.setSingleLine(true);
        centerView.addView(centerText);
        centerSubText = new TextView(context);
        centerSubText.setVisibility(GONE);
        centerView.addView(centerSubText);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(centerView, lp);

        divider = new View(context);
        divider.setBackgroundColor(0x1f000000);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, lp);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public TextView getCenterView() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText.setText(text);
        // A match_parent TextView only re-lays itself out on new text; its wrap_content parent must measure it anew.
        centerText.requestLayout();
    }

    public void setCenterSubText(CharSequence text) {
        centerSubText.setText(text);
    }

    public void setCenterSubViewVisible(boolean visible) {
        centerSubText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        centerView.setOnClickListener(listener);
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void showRightButton() {
        rightButton.setVisibility(VISIBLE);
    }

    public void showDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    /** Sets the click listener of a title menu slot (a or b). */
    public void setMenuClickListener(int menuId, OnClickListener listener) {
        menuListeners.put(menuId, listener);
    }

    /** The back icon shows as an arrow; a drawable resource id shows that drawable. */
    public void setLeftButtonIcon(int icon) {
        if (icon == TITLE_BTN_BACK) {
            leftButton.setText("\u2190");
        } else if (icon > 0xffff) {
            leftButton.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        }
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}

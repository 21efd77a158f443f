/*
 * Inflates a success card layout into this ConstraintLayout and then offers three separate display
 * steps. showResult fills in the time and text, showMark reveals the mark icon and animates it,
 * and playRightMark hands off to the RightMarkView's own animation. The constructor resolves every
 * child view and loads the animation once, so after construction the three methods can be called
 * in any order.
 */
package com.android.BBKClock.flip.alarmcard;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.view.TextTime;

import app.util2.FontUtils;

public class VoiceCreateSuccessView extends ConstraintLayout {
    private final Context context;
    private final View rootView;
    private TextTime timeView;
    private TextView label;
    private ImageView markIcon;
    private RightMarkView rightMark;
    private Animation markAnimation;
    public VoiceCreateSuccessView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VoiceCreateSuccessView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        // Passing `this` as the root attaches the inflated children directly to this view, and the
        // returned view is this view. The findViewById calls in initViews therefore search the
        // inflated hierarchy.
        rootView = LayoutInflater.from(context).inflate(2131493173, this);
        initViews();
    }

    private void initViews() {
        label = rootView.findViewById(R.id.content);
        timeView = rootView.findViewById(R.id.alarm_time);
        markIcon = rootView.findViewById(R.id.mark_icon);
        rightMark = rootView.findViewById(R.id.right_mark);
        // The animation is loaded only once and is reused by every showMark call.
        markAnimation = AnimationUtils.loadAnimation(context, 2130771998);
        timeView.setTypeface(FontUtils.getLocaleTypeface(context, 600, Typeface.DEFAULT_BOLD));
        timeView.setAmPmRatio(0.45f);
    }

    public void showResult(int hour, int minute, String content) {
        timeView.setTime(hour, minute);
        label.setText(content);
    }

    public void showMark() {
        // The icon is made visible before the animation starts so that the animation plays on a
        // view that is showing.
        markIcon.setVisibility(VISIBLE);
        markIcon.startAnimation(markAnimation);
    }

    public void playRightMark() {
        rightMark.playMarkAnimation();
    }
}

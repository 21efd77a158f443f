/*
 * Holds one count row. bindCountText styles the formatted count text, the two background setters
 * switch the row's selector on and off, and the constructor wires a click on the whole row. A
 * click reports the row's adapter position to the shared MessageReporter, then calls
 * onPositionChanged(3, 0) on the PositionListener; 3 is the range the express card uses.
 */
package com.android.BBKClock.alarmclock.talrora.express;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import callback.PositionListener;

import com.android.BBKClock.R;

import report.MessageReporter;

import app.util2.FontUtils;

/**
 * Jovi取件提醒ViewHolder
 *
 */
public class JoviExpressViewHolder extends RecyclerView.ViewHolder {
    private MessageReporter clickListener;
    private View rootView;
    private TextView textView;
    private PositionListener callback;
    private Context context;

    public JoviExpressViewHolder(Context context, View rootView, MessageReporter clickListener, PositionListener callback) {
        super(rootView);
        textView = rootView.findViewById(R.id.sp_clock_voice_express_content_msg);
        this.rootView = rootView;
        this.clickListener = clickListener;
        this.callback = callback;
        this.context = context;

        setupClickListener();
    }

    private void setupClickListener() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // mid-update or removed, and that value is passed on unchanged.
                    clickListener.report(getAdapterPosition());
                }

                if (callback != null) {
                    callback.onPositionChanged(3,0);
                }
            }
        });
    }

    /**
     * The text must begin with the count's digits. A space is inserted right after them, then the
     * digits get 34dp in the primary colour and the rest 12dp in the secondary colour. For count
     * 12, countStr has length 2, the space goes in at index 2, and the spans cover [0,2) and
     * [2,end).
     */
    public void bindCountText(String text, int count) {
        String countStr = String.valueOf(count);
        SpannableStringBuilder styledText = new SpannableStringBuilder(text);
        styledText.insert(countStr.length(), " ");
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.vigour_color_on_primary)), 0, countStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(34, true), 0, countStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.vigour_color_on_primary_secondary)), countStr.length(), styledText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(12, true), countStr.length(), styledText.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setTypeface(FontUtils.getBoldTypeface());
        textView.setText(styledText);
    }

    public void clearBackground() {
        rootView.setBackground(null);
    }

    public void setItemBackground(int drawable) {
        rootView.setBackgroundResource(drawable);
    }


}

/*
 * Shows stopwatch laps in a RecyclerView, one card per lap with lap number, lap duration and total
 * time, and gives each row a spoken description for accessibility. The adapter keeps its own copy
 * of the lap list, which setItems replaces, and one text size that every bind applies to all three
 * views. copyToClipboard turns the same list into plain text lines on the clipboard.
 * formatAnnounceContent parses the displayed time strings back into hours, minutes, seconds and
 * fraction so they can be voiced.
 */
package com.android.BBKClock.stopwatch.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.view.NumberTextView;
import com.torviria.core.utils.VGlobalThemeUtils;

import java.util.ArrayList;
import java.util.Objects;

import app.util2.LogUtils;
import app.util2.PermissionUtils;
import app.util2.OverseasChecker;
import app.util2.ViewThemeUtils;
import app.util2.AccentColors;

import stopwatch.LapRecord;

public class StopwatchCountAdapter extends RecyclerView.Adapter<StopwatchCountAdapter.CountItemViewHolder> {
    /**
     * Owned by the adapter. The constructor and setItems copy into it, so later changes to the
     * caller's list are not seen here.
     */
    private ArrayList<LapRecord> items = new ArrayList<>();
    /**
     * The same value is returned for every position, so all rows share one view type, and
     * onCreateViewHolder ignores it.
     */
    private int viewType;

    /**
     * Stays 0 until setTextSize runs, and bind treats 0 or less as a request for the default
     * dimension.
     */
    private float textSize;

    public StopwatchCountAdapter(ArrayList<LapRecord> items, int viewType) {
        if (Objects.nonNull(items)) {
            this.items.addAll(items);
        }
        this.viewType = viewType;
    }

    public void copyToClipboard() {
        // Nothing is copied when the list is empty.
        if (Objects.isNull(items) || items.isEmpty()) {
            return;
        }
        Context context = TimerApplication.getInstance().getApplicationContext();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            LapRecord record = items.get(i);
            // Each line holds lap number, total time and lap duration separated by spaces and ends
            // with a newline. This order differs from the row, which shows duration before total.
            builder.append(record.getLapNumber()).append(" ").append(record.getTotalTime()).append(" ").append(record.getLapDuration()).append("\n");
        }
        ClipData clip = ClipData.newPlainText("vivo_clock_stopWatch_label", builder.toString());
        // The clip is set only when the clipboard service is available.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clip);
        }
        // The toast appears only outside overseas mode and only when clipboard permission is
        // granted. In every other case the copy happens silently.
        if (!OverseasChecker.getInstance().isOverseas()) {
            if (!PermissionUtils.isClipboardPermissionGranted(context)) {
                return;
            }
            Toast.makeText(context, context.getString(R.string.stop_watch_copy), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the internal list itself, so changes made through it alter what the adapter shows.
     */
    public ArrayList<LapRecord> getItems() {
        return items;
    }


    @Override
    public void onBindViewHolder(@NonNull CountItemViewHolder holder, int position) {
        holder.bind(items.get(position), textSize);
    }

    @NonNull
    @Override
    public CountItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stopwatch_count_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    /**
     * Only swaps the contents, so the caller must notify the adapter afterwards for the list to
     * redraw.
     */
    public void setItems(ArrayList<LapRecord> list) {
        items.clear();
        if (Objects.nonNull(list)) {
            items.addAll(list);
        }
    }

    /**
     * Takes effect only on rows bound after this call.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public static class CountItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private NumberTextView firstNumberText, secondNumberText;
        private final Context context;

        public CountItemViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            title = itemView.findViewById(R.id.stopwatch_count_position);
            firstNumberText = itemView.findViewById(R.id.stopwatch_count_number);
            secondNumberText = itemView.findViewById(R.id.stopwatch_count_time);
            // The title color is overridden only when a global theme is applied, and the number
            // views keep their own styling.
            if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                title.setTextColor(AccentColors.getTextColorPrimary(context));
            }
            ViewThemeUtils.applyRoundedCardBackground(itemView);
        }

        /**
         * 生成播报内容
         * @param context
         * @param time
         * @param showColon
         * @return 播报内容
         */
        private String formatAnnounceContent(Context context, String time, boolean showColon) {
            // All parts default to 0, so when parsing fails the parts not yet parsed stay 0 and
            // are left out of the spoken text.
            int hour = 0;
            int minute = 0;
            int second = 0;
            int millisecond = 0;
            try {
                if (showColon) {
                    // Drops the first character of the text, for example "+01:05.30" becomes
                    // "01:05.30".
                    time = time.substring(1);
                }
                String[] spilt = time.split(":");
                // Three parts mean h:m:s with an optional fraction, so "1:02:03.45" gives hour 1,
                // minute 2, second 3 and fraction 45. Two parts mean m:s, so "02:05.30" gives
                // minute 2, second 5 and fraction 30. A single part leaves everything at 0.
                if (spilt.length >= 3) {
                    hour = Integer.parseInt(spilt[0]);
                    minute = Integer.parseInt(spilt[1]);
                    String[] s = spilt[2].split("\\.");
                    second = Integer.parseInt(s[0]);
                    if (s.length > 1) {
                        // The fraction is parsed as the integer it reads as, so ".30" gives 30 and
                        // ".07" gives 7, with no scaling.
                        millisecond = Integer.parseInt(s[1]);
                    }
                } else if (spilt.length >= 2) {
                    minute = Integer.parseInt(spilt[0]);
                    String[] s = spilt[1].split("\\.");
                    second = Integer.parseInt(s[0]);
                    if (s.length > 1) {
                        millisecond = Integer.parseInt(s[1]);
                    }
                }
            } catch (Exception e) {
                // A malformed number keeps the parts already parsed instead of failing the whole
                // bind.
                LogUtils.logErrorTagged("StopwatchCountAdapter", "getAnnounceContent: " + e);
            }
            // Parts equal to 0 are omitted. Non-zero parts use plural resources, so 1 minute and 2
            // minutes each read with the right form.
            String hourStr = hour == 0 ? "" : context.getResources().getQuantityString(R.plurals.accessibility_hour, hour, hour);
            String minuteStr = minute == 0 ? "" : context.getResources().getQuantityString(R.plurals.accessibility_minute, minute, minute);
            String secondStr = second == 0 ? "" : context.getResources().getQuantityString(R.plurals.accessibility_second, second, second);
            // The fraction is appended as a bare number with no unit.
            String millStr = millisecond == 0 ? "" : String.valueOf(millisecond);
            // The parts are joined with no separators, and "+" marks the total-time text.
            return (showColon ? "+" : "") +
                    hourStr +
                    minuteStr +
                    secondStr +
                    millStr;
        }

        public void bind(LapRecord curRecord, float textSize) {
            if (textSize <= 0) {
                // getDimension returns pixels, which the title's COMPLEX_UNIT_PX below matches.
                textSize = context.getResources().getDimension(R.dimen.show_time_little_screen_text_size_max);
            }
            firstNumberText.setTextSize(textSize);
            secondNumberText.setTextSize(textSize);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            title.setText(curRecord.getLapNumber());
            // The first number view shows the lap duration and the second shows the total time.
            firstNumberText.setNumberText(curRecord.getLapDuration());
            secondNumberText.setNumberText(curRecord.getTotalTime());
            // The row is read as lap label and number, then total time with "+", then lap
            // duration, separated by commas, so a screen reader announces the whole row at once.
            itemView.setContentDescription(context.getResources().getString(R.string.lap) + curRecord.getLapNumber() + "," +
                    formatAnnounceContent(context, curRecord.getTotalTime(), true) + "," +
                    formatAnnounceContent(itemView.getContext(), curRecord.getLapDuration(), false));
        }

    }

}

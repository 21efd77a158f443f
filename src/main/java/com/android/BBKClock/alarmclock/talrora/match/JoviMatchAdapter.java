/*
 * Fills each RecyclerView row with one entry from the caller's Vector, casting it to MatchRecord
 * and setting the row's toggle icon, background, time, title and a score or team summary. Rows are
 * built from vd_item_splitter with a JoviMatchViewHolder. That holder calls back into onItemClick
 * and onItemToggle, which pass a fixed first argument 4 and the row position to the
 * SelectionListener. The Vector is kept by reference, so changes the caller makes show up on the
 * next bind.
 */
package com.android.BBKClock.alarmclock.talrora.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;

import java.util.Vector;

import matchcallback.SelectionListener;

import matchmodel.MatchEntry;

import app.util2.LogUtils;

import matchlist.MatchPrefs;

import matchrecord.MatchRecord;

import timeformat.TimeFormatter;

public class JoviMatchAdapter extends RecyclerView.Adapter<JoviMatchViewHolder> {

    private Context context;

    private SelectionListener listener;

    private MatchPrefs matchHelper;

    /**
     * The caller's own Vector, not a copy; getItemCount treats null as zero rows.
     */
    private Vector<MatchEntry> items;

    public JoviMatchAdapter(Context context, Vector<MatchEntry> items, SelectionListener listener) {
        this.context = context;
        matchHelper = new MatchPrefs(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(JoviMatchViewHolder holder, int position) {
        // Every entry must be a MatchRecord or the cast throws; a null entry skips all the setters
        // below.
        MatchRecord record = (MatchRecord) items.get(position);
        if (record != null) {
            if (record.isEnabled()) {
                holder.setToggleOn();
                holder.setBackgroundRes(R.drawable.frame_shape_vivo_s);
            } else {
                holder.setToggleOff();
                holder.clearBackground();
            }
            holder.setTime(record.getTimeText());
            // The type is compared with the localized resource text, so a stored type matches only
            // when it equals that string exactly.
            if(context.getResources().getString(R.string.matchAllday).equals(record.getMatchType())) {
                // This parseLong sits outside the try below, so a non-numeric date throws out of
                // onBindViewHolder.
                holder.setTitle(TimeFormatter.format(context, Long.parseLong(record.getDateMillis())));
                StringBuffer stringBuffer = new StringBuffer();
                // Builds the score text, for example "3:1" from scores 3 and 1.
                stringBuffer.append(record.getFirstScore()).append(":").append(record.getSecondScore());
                // If either score is not an integer, the error is logged and setDetail is not
                // called for this bind.
                try {
                    int startHour = Integer.parseInt(record.getFirstScore());
                    int endHour = Integer.parseInt(record.getSecondScore());
                    // the side with the higher score is passed as the last argument; equal scores use the draw text
                    if (startHour > endHour) {
                        holder.setDetail(context.getResources().getString(R.string.threePart,record.getFirstTeam(),record.getSecondTeam(),stringBuffer.toString(),record.getFirstTeam()));
                    } else if (startHour < endHour) {
                        holder.setDetail(context.getResources().getString(R.string.threePart,record.getFirstTeam(),record.getSecondTeam(),stringBuffer.toString(),record.getSecondTeam()));
                    } else {
                        holder.setDetail(context.getResources().getString(R.string.drawPart,record.getFirstTeam(),record.getSecondTeam(),stringBuffer.toString()));
                    }
                } catch(Exception e) {
                    LogUtils.error("JoviMatchAdapter", e.toString());
                }
            } else {
                if (context.getResources().getString(R.string.matchCycle).equals(record.getMatchType())) {
                    holder.setTitle(context.getResources().getString(R.string.cycleMatchDetail));
                } else {
                    holder.setTitle(TimeFormatter.format(context, Long.parseLong(record.getDateMillis())));
                }
                // Cycle and dated entries both show only the two team names, with no score.
                holder.setDetail(context.getResources().getString(R.string.twoPart,record.getFirstTeam(),record.getSecondTeam()));
            }
        }

    }

    @Override
    public JoviMatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View itemView = inflater.inflate(R.layout.vd_item_splitter, parent, false);
        // matchHelper is passed as the holder's MatchListener, so row clicks reach it as well as
        // this adapter.
        return new JoviMatchViewHolder(this.context, itemView, matchHelper, this);
    }

    public void onItemClick(int position) {
        if (listener != null) {
            listener.onItemClicked(4, position);
        }
    }

    public void onItemToggle(int position) {
        if (listener != null) {
            // The negated current state is sent, so an enabled entry asks to be switched to false;
            // the item itself is not changed here.
            listener.onItemSwitched(4, position, !items.get(position).isEnabled());
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}

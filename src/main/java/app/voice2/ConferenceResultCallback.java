/*
 * Turns parsed meetings into at most three to-do entries and merges them into the owner's to-do
 * group. Meetings are read in list order until one starts after the end time kept by
 * ConferenceCallback. Each meeting whose status is not 1 gets its clock time read in the
 * Asia/Shanghai zone, a today or tomorrow label, and display, spoken and summary text. Accepted
 * entries are appended to group 2. The whole group is then sorted by time and cut to three,
 * retitled, and passed to the owner's listener.
 */
package app.voice2;

import android.text.format.DateFormat;

import com.android.BBKClock.R;

import app.alarm.model.ItemData;
import app.livedata.ParseCallback;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import app.util2.LogUtils;

import schedule.ConferenceData;
import schedule.ScheduleItem;

class ConferenceResultCallback implements ParseCallback<ConferenceData> {
    final ConferenceCallback callback;

    ConferenceResultCallback(ConferenceCallback conferenceCallback) {
        this.callback = conferenceCallback;
    }

    @Override
    public void onParsed(ConferenceData conferenceData) {
        if (conferenceData == null) {
            return;
        }
        List<ConferenceData.Meeting> conferenceList = conferenceData.getMeetings();
        Vector<ItemData> conferenceTodos = new Vector<>();
        Calendar calendar = Calendar.getInstance();
        int dataCount = conferenceList.size();
        int itemCount = 0;
        // The loop uses break rather than continue, so meetings after the first one past endTime
        // are never examined.
        for (int i = 0; i < dataCount; i++) {
            try {
                ConferenceData.Meeting meeting = conferenceList.get(i);
                // A non-numeric start time throws here, and the catch below skips just this
                // meeting.
                long time = Long.valueOf(meeting.getStartTime());
                if (time > this.callback.endTime) {
                    LogUtils.logDebug("VoiceItemModule", "getJoviConferenceDataAsync beyond the time");
                    break;
                } else if (meeting.getStatus() != 1) {
                    ScheduleItem conferenceItem = new ScheduleItem("");
                    conferenceItem.setCategory(this.callback.context.getResources().getString(R.string.alarm_voice_imeeting_title));
                    conferenceItem.setTitle(meeting.getTitle());
                    conferenceItem.setType(7);
                    conferenceItem.setEventId(meeting.getMeetingId());
                    // The fields read below reflect this zone's wall clock, whatever the device
                    // zone is. getDayOffset still compares instants.
                    calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    calendar.setTimeInMillis(time);
                    conferenceItem.setTime(time);
                    // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE. They are zero-padded
                    // for the spoken template, so 9:05 becomes "09" and "05".
                    int hour = calendar.get(11);
                    int minute = calendar.get(12);
                    String hourString = String.format(Locale.US, "%02d", Integer.valueOf(hour));
                    String minuteString = String.format(Locale.US, "%02d", Integer.valueOf(minute));
                    CharSequence timeFormat = DateFormat.format("kk:mm", calendar);
                    // Any nonzero offset, including 2 for a later day, gets the tomorrow label.
                    if (this.callback.owner.getDayOffset(calendar) == 0) {
                        conferenceItem.setDayLabel(this.callback.context.getResources().getString(R.string.alarm_voice_today));
                    } else {
                        conferenceItem.setDayLabel(this.callback.context.getResources().getString(R.string.alarm_voice_tomorrow));
                    }
                    // When the device zone is Asia/Shanghai, the plain time is shown. Otherwise
                    // the bj string is prefixed to the time text and passed to a template that
                    // takes it as an extra argument.
                    if (TimeZone.getDefault().equals(TimeZone.getTimeZone("Asia/Shanghai"))) {
                        conferenceItem.setTimeText(timeFormat.toString());
                        conferenceItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_ranseng_todo,
                                conferenceItem.getTitle(),
                                conferenceItem.getDayLabel(),
                                hourString,
                                minuteString));
                    } else {
                        conferenceItem.setTimeText(this.callback.context.getResources().getString(R.string.bj) + timeFormat.toString());
                        conferenceItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_ranseng_time,
                                conferenceItem.getTitle(),
                                this.callback.context.getResources().getString(R.string.bj),
                                conferenceItem.getDayLabel(),
                                hourString,
                                minuteString));
                    }
                    // Summary is the day label and time text, then category and title, separated
                    // by single spaces.
                    conferenceItem.setSummary(conferenceItem.getDayLabel() + conferenceItem.getTimeText() + " " + conferenceItem.getCategory() + " " + conferenceItem.getTitle());
                    conferenceTodos.add(conferenceItem);
                    itemCount++;
                    // Only meetings that produced an item count, so at most three are added per
                    // result.
                    if (itemCount >= 3) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures are per meeting; the loop goes on with the next index.
                LogUtils.logErrorTagged("VoiceItemModule", "parseDataResult = e:" + e);
            }
        }
        // An empty result leaves the shared list untouched and does not call the listener.
        if (conferenceTodos.size() > 0) {
            ConferenceCallback conferenceCallback = this.callback;
            // addItems returns the whole group, including entries from other sources. Sorting and
            // trimming that vector keeps the group to its earliest three entries.
            Vector vector = conferenceCallback.owner.addItems(conferenceCallback.items, 2, conferenceTodos, this.callback.owner.typeIndex);
            this.callback.owner.sortAndTrim(vector);
            ConferenceCallback conferenceCallback2 = this.callback;
            conferenceCallback2.owner.updateTitle(conferenceCallback2.context, conferenceCallback2.items);
            if (this.callback.owner.listener != null) {
                this.callback.owner.listener.onItemsLoaded(this.callback.items);
            }
        }
    }
}

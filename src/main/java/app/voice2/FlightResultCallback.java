/*
 * Turns parsed flights into at most three to-do entries and merges them into the owner's to-do
 * group. Flights are read in list order until one departs after the cut-off. Unlike meetings, no
 * status filter applies. A flight's time is shown in the device zone unless the id of its first
 * time zone differs from the default zone's short name. In that case the time is formatted in the
 * flight's zone and labeled with the bj string or the city. Accepted entries are appended to group
 * 2, then the group is sorted, cut to three, retitled and passed to the listener.
 */
package app.voice2;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.BBKClock.R;

import app.alarm.model.ItemData;
import app.livedata.ParseCallback;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import app.util2.LogUtils;

import schedule.FlightData;
import schedule.FlightItem;

class FlightResultCallback implements ParseCallback<FlightData> {
    final FlightCallback callback;

    FlightResultCallback(FlightCallback flightCallback) {
        this.callback = flightCallback;
    }

    @Override
    public void onParsed(FlightData flightData) {
        if (flightData == null) {
            return;
        }
        List<FlightData.Flight> flightDataDetails = flightData.getFlights();
        Vector<ItemData> flightList = new Vector<>();
        Calendar calendar = Calendar.getInstance();
        int dataCount = flightDataDetails.size();
        int itemCount = 0;
        for (int i = 0; i < dataCount; i++) {
            try {
                FlightData.Flight flightDataDetail = flightDataDetails.get(i);
                // A non-numeric departure time throws, and the catch below skips this flight.
                long time = Long.valueOf(flightDataDetail.getDepartTime());
                if (time > this.callback.endTime) {
                    LogUtils.logDebug("VoiceItemModule", "getJoviFlightDataAsync beyond the time");
                    break;
                }
                FlightItem flightItem = new FlightItem("");
                // Only the first time zone entry is used. An empty list throws and skips the
                // flight.
                String timeZoneId = ((FlightData.TimeZoneInfo) flightDataDetail.getTimeZones().get(0)).getTimeZoneId();
                // The calendar keeps the device default zone it was created with, so hour and
                // minute here are local clock values.
                calendar.setTimeInMillis(time);
                // The flight number is the airline code followed by the flight number, with no
                // separator.
                flightItem.setNumber(new StringBuilder().append(flightDataDetail.getAirline()).append(flightDataDetail.getFlightNo()).toString());
                flightItem.setTime(time);
                int hour = calendar.get(11);
                int minute = calendar.get(12);
                String hourString = String.format(Locale.US, "%02d", Integer.valueOf(hour));
                String minuteString = String.format(Locale.US, "%02d", Integer.valueOf(minute));
                CharSequence timeFormat = DateFormat.format("kk:mm", calendar);
                // Any nonzero offset, including 2 for a later day, gets the tomorrow label.
                if (this.callback.owner.getDayOffset(calendar) == 0) {
                    flightItem.setDayLabel(this.callback.context.getResources().getString(R.string.alarm_voice_today));
                } else {
                    flightItem.setDayLabel(this.callback.context.getResources().getString(R.string.alarm_voice_tomorrow));
                }
                flightItem.setCity(flightDataDetail.getCity());
                flightItem.setRoute(flightDataDetail.getRoute());
                flightItem.setGate(flightDataDetail.getGate());
                flightItem.setType(3);

                // Times in another zone are formatted with that zone set as default for a moment.
                if (timeZoneId != null && !timeZoneId.equals(TimeZone.getDefault().getDisplayName(false, 0))) {
                    // DateUtils.formatDateTime reads the default zone, so the default must be
                    // changed before the call. Passing null afterwards restores the startup
                    // default.
                    TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId));
                    String formatTime = DateUtils.formatDateTime(
                            this.callback.context,
                            time, DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
                    TimeZone.setDefault(null);
                    // Formatted text without a colon skips the flight through continue, so it does
                    // not count toward the three.
                    if (!formatTime.contains(":")) {
                        LogUtils.logErrorTagged("VoiceItemModule", "time format error:" + formatTime);
                        continue;
                    } else {
                        // Hour and minute are re-read from the other zone's text and padded, so
                        // "7:05" becomes "07" and "05".
                        hourString = String.format(Locale.US, "%02d", Integer.valueOf(formatTime.split(":")[0]));
                        minuteString = String.format(Locale.US, "%02d", Integer.valueOf(formatTime.split(":")[1]));
                        // Both branches use the arrive template. GMT+08:00 is labeled with the bj
                        // string; any other zone is labeled with the flight's city, which also
                        // prefixes the time text.
                        if ("GMT+08:00".equals(timeZoneId)) {
                            flightItem.setTimeText(this.callback.context.getResources().getString(R.string.bj) + formatTime);
                            flightItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_jovi_arrive,
                                    flightItem.getNumber(), flightItem.getGate(), flightItem.getRoute(),
                                    this.callback.context.getResources().getString(R.string.bj), flightItem.getDayLabel(), hourString, minuteString));
                        } else {
                            flightItem.setTimeText(flightDataDetail.getCity() + formatTime);
                            flightItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_jovi_arrive,
                                    flightItem.getNumber(), flightItem.getGate(), flightItem.getRoute(), flightDataDetail.getCity(),
                                     flightItem.getDayLabel(), hourString, minuteString));
                        }
                    }
                } else {
                    // For a local time, the calendar-formatted text and the depart template are
                    // used.
                    flightItem.setTimeText(timeFormat.toString());
                    flightItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_jovi_depart,
                            flightItem.getNumber(), flightItem.getGate(), flightItem.getRoute(), flightItem.getDayLabel(), hourString, minuteString));
                }
                flightItem.setSummary(flightItem.getDayLabel() + flightItem.getTimeText() + "\uff0c" + flightItem.getRoute());
                flightList.add(flightItem);
                itemCount++;
                if (itemCount >= 3) {
                    break;
                } else continue;
            } catch (Exception e) {
                LogUtils.logErrorTagged("VoiceItemModule", "parseDataResult = e:" + e);
            }
        }
        // When no flight was accepted, the shared list stays as it was and the listener is not
        // called.
        if (flightList.size() > 0) {
            FlightCallback flightCallback = this.callback;
            // addItems returns the whole group, so the sort and trim also cover entries from
            // calendar rows and other fetches.
            Vector vector = flightCallback.owner.addItems(flightCallback.items, 2, flightList, this.callback.owner.typeIndex);
            this.callback.owner.sortAndTrim(vector);
            FlightCallback flightCallback2 = this.callback;
            flightCallback2.owner.updateTitle(flightCallback2.context, flightCallback2.items);
            if (this.callback.owner.listener != null) {
                this.callback.owner.listener.onItemsLoaded(this.callback.items);
            }
        }
    }
}

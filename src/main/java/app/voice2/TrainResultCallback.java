/*
 * Turns parsed trains into at most three to-do entries and merges them into the owner's to-do
 * group. Trains are read in list order until one departs after the cut-off. Each train's clock
 * time is read in the Asia/Shanghai zone and given a today or tomorrow label. Its spoken text uses
 * one of four templates, chosen by whether the device zone is Asia/Shanghai and whether the gate
 * is empty. Accepted entries are appended to group 2, then the group is sorted, cut to three,
 * retitled and passed to the listener.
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

import schedule.TrainData;
import schedule.TrainItem;

class TrainResultCallback implements ParseCallback<TrainData> {
    final TrainCallback callback;

    TrainResultCallback(TrainCallback trainCallback) {
        this.callback = trainCallback;
    }

    @Override
    public void onParsed(TrainData trainData) {
        if (trainData == null) {
            return;
        }
        List<TrainData.Train> trainInfos = trainData.getTrains();
        Vector<ItemData> trainList = new Vector<>();
        Calendar calendar = Calendar.getInstance();
        int infoCount = trainInfos.size();
        int itemCount = 0;
        for (int i = 0; i < infoCount; i++) {
            try {
                TrainData.Train trainInfo = trainInfos.get(i);
                // A non-numeric departure time throws, and the catch below skips this train.
                long time = Long.valueOf(trainInfo.getDepartTime());
                // The loop uses break, so trains after the first one past the cut-off are never
                // examined.
                if (time > this.callback.endTime) {
                    LogUtils.logDebug("VoiceItemModule", "getJoviTrainDataAsync beyond the time");
                    break;
                }
                TrainItem trainItem = new TrainItem("");
                // Fields read below reflect this zone's wall clock. getDayOffset still compares
                // instants.
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                calendar.setTimeInMillis(time);
                trainItem.setTime(time);
                trainItem.setNumber(trainInfo.getTrainNo());
                trainItem.setCity(trainInfo.getCity());
                trainItem.setRoute(trainInfo.getRoute());
                trainItem.setGate(trainInfo.getGate());
                trainItem.setType(4);
                // 11 and 12 are Calendar.HOUR_OF_DAY and Calendar.MINUTE, zero-padded so 9:05
                // becomes "09" and "05".
                int hour = calendar.get(11);
                int minute = calendar.get(12);
                String hourString = String.format(Locale.US, "%02d", Integer.valueOf(hour));
                String minuteString = String.format(Locale.US, "%02d", Integer.valueOf(minute));
                CharSequence timeFormat = DateFormat.format("kk:mm", calendar);
                // Any nonzero offset, including 2 for a later day, gets the tomorrow label.
                if (this.callback.owner.getDayOffset(calendar) == 0) {
                    trainItem.setDayLabel(this.callback.context.getResources().getString(R.string.alarm_voice_today));
                } else {
                    trainItem.setDayLabel(this.callback.context.getResources().getString(R.string.alarm_voice_tomorrow));
                }
                // Device zone equal to Asia/Shanghai gives plain time text and the depart
                // templates. Any other device zone gives time text prefixed with the bj string and
                // the arrive templates, which take that string as an argument.
                if (TimeZone.getDefault().equals(TimeZone.getTimeZone("Asia/Shanghai"))) {
                    trainItem.setTimeText(timeFormat.toString());
                    // Only an exact empty gate picks the no-gate template. A null gate is not
                    // equal to "" and goes to the template that includes the gate.
                    if ("".equals(trainItem.getGate())) {
                        trainItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_jovi_train_depart_no_gate,
                                trainItem.getNumber(),
                                trainItem.getRoute(), trainItem.getDayLabel(), hourString, minuteString));
                    } else {
                        trainItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_jovi_train_depart,
                                trainItem.getNumber(),
                                trainItem.getGate(),
                                trainItem.getRoute(), trainItem.getDayLabel(), hourString, minuteString));
                    }
                } else {
                    trainItem.setTimeText(new StringBuilder().append(this.callback.context.getResources().getString(R.string.bj)).append(timeFormat.toString()).toString());
                    if ("".equals(trainItem.getGate())) {
                        trainItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_jovi_train_arrive_no_gate,
                                trainItem.getNumber(),
                                trainItem.getRoute(), this.callback.context.getResources().getString(R.string.bj), trainItem.getDayLabel(), hourString, minuteString));
                    } else {
                        trainItem.setBroadcastText(this.callback.context.getResources().getString(R.string.alarm_voice_jovi_train_arrive,
                                trainItem.getNumber(),
                                trainItem.getGate(), trainItem.getRoute(), this.callback.context.getResources().getString(R.string.bj), trainItem.getDayLabel(), hourString, minuteString));
                    }
                }
                trainItem.setSummary(trainItem.getDayLabel() + trainItem.getTimeText() + "\uff0c" + trainItem.getRoute());
                trainList.add(trainItem);
                itemCount++;
                if (itemCount >= 3) {
                    // Only trains that produced an item count, so at most three are added per
                    // result.
                    break;
                } else continue;
            } catch (Exception e) {
                // Failures are per train; the loop continues with the next index.
                LogUtils.logErrorTagged("VoiceItemModule", "parseDataResult = e:" + e);
            }
        }
        // When no train was accepted, the shared list and listener are left alone.
        if (!trainList.isEmpty()) {
            TrainCallback trainCallback = this.callback;
            // addItems returns the whole group, so the sort and trim also cover entries from other
            // sources.
            Vector vector = trainCallback.owner.addItems(trainCallback.items, 2, trainList, this.callback.owner.typeIndex);
            this.callback.owner.sortAndTrim(vector);
            TrainCallback trainCallback2 = this.callback;
            trainCallback2.owner.updateTitle(trainCallback2.context, trainCallback2.items);
            if (this.callback.owner.listener != null) {
                this.callback.owner.listener.onItemsLoaded(this.callback.items);
            }
        }
    }
}

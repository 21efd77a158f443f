/*
 * Binds each ListItem to one row: the title, a summary that is hidden when empty, and a switch
 * that only the vibrate-type row shows. Type 3 rows are excluded from list clicks through
 * isEnabled, so their only input is the switch. Each toggle updates the ListItem and then writes a
 * new vibrate mode into the AlarmState held by SetAlarmViewModel.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;

import java.util.List;

import alarmstate.AlarmState;
import app.util2.VibrateUtils;
import model.ListItem;

/**
 * The alarm editor's settings rows (repeat, remind way, label, vibrate). The vibrate row's switch
 * writes straight into the shared alarm state; the other rows only show their summaries and are
 * opened by the list's item click. In a dialog host the rows use the dialog's row layout.
 */
public class SetAlarmListAdapter extends BaseAdapter {
    /**
     * Type value of the vibrate row, read through ListItem.getType.
     */
    private static final int TYPE_VIBRATE = 3;
    private final Context context;
    private final List<ListItem> items;
    private final SetAlarmViewModel viewModel;
    /**
     * When false, the vibrate title and switch are greyed out and the switch shows unchecked, but
     * the item's own checked value is left unchanged.
     */
    private boolean vibrateEnabled = true;
    /**
     * Read only when a row is inflated. A recycled view keeps the layout it was inflated with, so
     * this has to be set before the first getView.
     */
    private boolean inDialog;

    public SetAlarmListAdapter(Context context, List<ListItem> items, SetAlarmViewModel viewModel) {
        this.context = context;
        this.items = items;
        this.viewModel = viewModel;
    }

    public void setInDialog(boolean inDialog) {
        this.inDialog = inDialog;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public int getItemType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemType(position) != TYPE_VIBRATE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                inDialog ? R.layout.set_alarm_dialog_list_item : R.layout.set_alarm_list_item, parent, false);
        ListItem item = items.get(position);
        TextView title = view.findViewById(R.id.set_alarm_item_title);
        TextView summary = view.findViewById(R.id.set_alarm_item_summary);
        CompoundButton vibrateSwitch = view.findViewById(R.id.set_alarm_item_switch);
        title.setText(item.getTitle());
        summary.setText(item.getSummary());
        summary.setVisibility(TextUtils.isEmpty(item.getSummary()) ? View.GONE : View.VISIBLE);
        boolean isVibrate = item.getType() == TYPE_VIBRATE;
        // The old listener is cleared before setChecked. Otherwise rebinding a recycled row would
        // fire the previous row's listener and write into the alarm state.
        vibrateSwitch.setOnCheckedChangeListener(null);
        vibrateSwitch.setVisibility(isVibrate ? View.VISIBLE : View.GONE);
        if (isVibrate) {
            // For example, an item that is checked while vibrateEnabled is false shows an
            // unchecked, disabled switch.
            vibrateSwitch.setChecked(item.isChecked() && vibrateEnabled);
            vibrateSwitch.setEnabled(vibrateEnabled);
            title.setEnabled(vibrateEnabled);
            vibrateSwitch.setOnCheckedChangeListener((button, checked) -> {
                item.setChecked(checked);
                AlarmState state = viewModel.getAlarmState().getValue();
                if (state != null && state.getAlarm() != null) {
                    state.getAlarm().vibrateMode = VibrateUtils.resolveVibrateMode(checked, state.getAlarm().vibrateMode);
                    // A change type of -1 tells observers there is no row to redraw. The same
                    // AlarmState object is posted back, not a copy.
                    state.setChangeType(-1);
                    viewModel.setAlarmState(state);
                }
            });
        }
        return view;
    }
}

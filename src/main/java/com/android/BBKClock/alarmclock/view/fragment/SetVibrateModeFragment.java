/*
 * Shows a single-choice ListView with the row for the incoming mode checked. On every tap it
 * converts the row back to a mode and stores it in the shared AlarmState right away. rowOf undoes
 * modeOf for every mode modeOf can produce: row 3 gives mode 10, and mode 10 gives row 3.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;

import alarmstate.AlarmState;

/**
 * Picks the alarm's vibration pattern from the remind-way list. Row 0 is mode 0 (no vibration), row
 * 1 mode 2, row 2 mode 1, and each later row n is mode n + 7, the same mapping SetRemindWayFragment
 * uses for its caption. The choice goes back to the shared alarm state with change type 8.
 */
public class SetVibrateModeFragment extends Fragment {
    private SetAlarmViewModel viewModel;
    /**
     * Defaults to mode 2, which checks row 1, when there are no arguments or no vibration_mode
     * key.
     */
    private int vibrateMode;

    public static SetVibrateModeFragment newInstance(Bundle extras) {
        SetVibrateModeFragment fragment = new SetVibrateModeFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(SetAlarmViewModel.class);
        vibrateMode = getArguments() == null ? 2 : getArguments().getInt("vibration_mode", 2);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setBackgroundResource(R.color.vibrate_mode_page_background);
        String[] names = getResources().getStringArray(2130903109);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        // Single-choice mode is what lets setItemChecked show the mark on the single-choice row
        // layout.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(rowOf(vibrateMode), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            vibrateMode = modeOf(position);
            AlarmState state = viewModel.getAlarmState().getValue();
            // With no alarm state, only the local field changes and nothing is published.
            if (state != null && state.getAlarm() != null) {
                state.getAlarm().vibrateMode = vibrateMode;
                state.setChangeType(8);
                viewModel.setAlarmState(state);
            }
        });
        return list;
    }

    private static int rowOf(int mode) {
        if (mode == 0) {
            return 0;
        }
        if (mode == 1) {
            return 2;
        }
        if (mode == 2) {
            return 1;
        }
        // Modes above 2 sit seven above their rows, so mode 10 is row 3.
        return mode - 7;
    }

    private static int modeOf(int row) {
        if (row == 0) {
            return 0;
        }
        if (row == 1) {
            return 2;
        }
        if (row == 2) {
            return 1;
        }
        // Rows from 3 on map to row + 7, so modes 3 to 9 are never produced.
        return row + 7;
    }
}

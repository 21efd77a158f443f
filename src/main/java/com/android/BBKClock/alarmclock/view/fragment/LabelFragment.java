/*
 * Edits an alarm's label inside the set-alarm flow, reading it from and writing it back to the
 * activity-scoped SetAlarmViewModel. onViewCreated copies the current label into labelText, then
 * builds the toolbar and the edit field. A text watcher keeps labelText equal to the trimmed text.
 * The back callback and both toolbar exits hide the keyboard, save the label, and clear the host's
 * label-page flag when the host is a SetAlarmDialogActivity.
 */
package com.android.BBKClock.alarmclock.view.fragment;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import alarmstate.AlarmState;

import com.android.BBKClock.R;
import com.android.BBKClock.TimerApplication;
import com.android.BBKClock.alarmclock.SetAlarmViewModel;
import com.android.BBKClock.alarmclock.view.activity.SetAlarmDialogActivity;
import com.android.BBKClock.view.VivoEditTextView;
import com.android.BBKClock.view.VivoSubTitleView;
import com.torviria.widget.edittext.VEditText;

import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import utils.ScreenModeUtil;
import app.util2.ScheduleNavigator;
import app.util2.FunctionUtils;

import view.callback.CompletionListener;
import view.callback.ActionListener;

public class LabelFragment extends Fragment implements CompletionListener {
    public static final String TAG = "LabelFragment";
    private VEditText editText;
    private SetAlarmViewModel viewModel;
    private VivoSubTitleView subTitleView;
    /**
     * Trimmed current text of the field. It is null until onViewCreated copies the alarm label,
     * and initEditText replaces an empty value with a default string.
     */
    private String labelText;

    /**
     * 横竖屏切换后重新弹出键盘
     */
    private void showKeyboardAfterRotation() {
        LockScreenUtils.showSoftInput(TimerApplication.getAppContext(), editText);
    }

    /**
     * Mutates the alarm inside the current AlarmState, marks the change with type 2, and sets the
     * same state again so the view model publishes it. Does nothing when there is no state or no
     * alarm.
     */
    private void saveLabel() {
        if (hasAlarm()) {
            AlarmState helper = viewModel.getAlarmState().getValue();
            if (helper != null) {
                helper.getAlarm().label = labelText;
                helper.setChangeType(2);
                viewModel.setAlarmState(helper);
            }
        }
    }

    private boolean hasAlarm() {
        return viewModel.getAlarmState().getValue() != null && viewModel.getAlarmState().getValue().getAlarm() != null;
    }

    private void initEditText() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String sequence = charSequence.toString();
                // Caps the text at 56 characters. For example, pasting 60 characters keeps the
                // first 56, moves the cursor to the end and shows a toast. The setText call fires
                // this watcher again with 56 characters, which no longer exceeds the cap, so it
                // does not loop.
                if (sequence.length() > 56) {
                    sequence = sequence.substring(0, 56);
                    editText.setText(sequence);
                    editText.setSelection(56);
                    Toast.makeText(getContext(), getString(2131689996), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means "  Gym " is saved as "Gym", and whitespace-only text is saved as
                // an empty label.
                labelText = editable.toString().trim();
            }
        });
        if (TextUtils.isEmpty(labelText)) {
            labelText = getString(2131689594);
        }
        editText.setText(labelText);
        // Selecting the whole text lets the first keystroke replace the existing or default label.
        editText.setSelection(0, labelText.length());
        editText.setHint(getString(2131689597));
        editText.requestFocus();
        // The keyboard is requested after a 400 ms delay rather than right after requestFocus.
        editText.postDelayed(() -> showKeyboard(), 400l);
    }

    private void setupToolbar(@NonNull View view) {
        subTitleView.setVToolbarFitSystemBarHeight(ScreenModeUtil.needFitSystemBarHeight(getActivity()));
        subTitleView.setViewBlurEnabled(false);
        subTitleView.setUseVToolbarOSBackground(false);
        subTitleView.setSuportCustomBackgroundBlur(false);

        // The alternate color is used only when both the continue-with-unlock check and dark mode
        // hold. The same color is then applied to the toolbar and to the fragment's root view.
        int bgColor = FunctionUtils.isContinueWithUnlockOs() && LockScreenUtils.isDarkMode(view.getContext())
                ? 2131099912 : 2131099741;
        int color = ContextCompat.getColor(subTitleView.getContext(), bgColor);
        subTitleView.setCustomVToolBarBackground(new ColorDrawable(color));
        subTitleView.setSubTitleMenuClickListener(new ActionListener() {
            @Override
            public void onShow() {
            }

            // onHide and onCancel behave the same: both save the label before finishing the
            // activity, so cancelling still keeps the edit.
            @Override
            public void onHide() {
                LockScreenUtils.hideSoftInput(TimerApplication.getAppContext(), editText);
                saveLabel();
                if (getActivity() != null) {
                    ScheduleNavigator.finishAlarmActivity(getActivity());
                    if (getActivity() instanceof SetAlarmDialogActivity) {
                        ((SetAlarmDialogActivity) getActivity()).setLabelPageShowing(false);
                    }
                }
            }

            @Override
            public void onCancel() {
                LockScreenUtils.hideSoftInput(TimerApplication.getAppContext(), editText);
                saveLabel();
                if (getActivity() != null) {
                    ScheduleNavigator.finishAlarmActivity(getActivity());
                    if (getActivity() instanceof SetAlarmDialogActivity) {
                        ((SetAlarmDialogActivity) getActivity()).setLabelPageShowing(false);
                    }
                }
            }
        });

        view.setBackgroundColor(color);
    }

    private void showKeyboard() {
        LockScreenUtils.showSoftInput(TimerApplication.getAppContext(), editText);
    }

    /**
     * Unlike the toolbar exits, this path saves without calling finishAlarmActivity.
     */
    @Override
    public void onComplete() {
        LogUtils.logDebug(TAG, "onBackPressed = on key down keycode back");
        //在返回的时候主动隐藏输入法
        LockScreenUtils.hideSoftInput(TimerApplication.getAppContext(), editText);
        //这里要将保存alarm的label并且更新
        saveLabel();
        if (getActivity() instanceof SetAlarmDialogActivity) {
            ((SetAlarmDialogActivity) getActivity()).setLabelPageShowing(false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebug(TAG, "onConfigurationChanged");
        // Only on a landscape or portrait orientation, the keyboard is hidden and shown again 200
        // ms later. The toolbar's system-bar fit is recomputed on every configuration change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LockScreenUtils.hideSoftInput(TimerApplication.getAppContext(), editText);
            editText.postDelayed(() -> showKeyboardAfterRotation(), 200);
        }
        subTitleView.setVToolbarFitSystemBarHeight(ScreenModeUtil.needFitSystemBarHeight(getActivity()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Scoped to the activity, so the AlarmState is shared with the activity and its other
            // fragments rather than owned by this fragment.
            viewModel = new ViewModelProvider(getActivity()).get(SetAlarmViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131492954, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logDebug(TAG, "onHiddenChanged:" + TAG + " is " + (hidden ? "hidden" : "visible"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化
        if (getActivity() instanceof SetAlarmDialogActivity) {
            ((SetAlarmDialogActivity) getActivity()).setLabelPageShowing(true);
        }
        // Must run before initEditText, which falls back to the default label only when labelText
        // is still empty.
        if (hasAlarm()) {
            AlarmState helper = viewModel.getAlarmState().getValue();
            if (helper != null) {
                labelText = helper.getAlarm().label;
            }
        }
        VivoEditTextView editTextView = view.findViewById(R.id.label_edit_txt);
        editText = editTextView.getEditText();
        subTitleView = view.findViewById(androidx.loader.R.id.title);
        setupToolbar(view);
        initEditText();
    }
}

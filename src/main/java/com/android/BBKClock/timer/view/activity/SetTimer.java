/*
 * Lets the user set a timer's hours, minutes, seconds and name, then returns the edited TimerBean
 * to the caller as the activity result under "timer_info". onCreate loads the bean from the intent
 * before super.onCreate, so the window animation can depend on whether the timer is new (id -1).
 * It then binds views, and setupContent wires the picker, name field, title-bar menu and keyboard
 * inset handling. Picker changes go through onNumberChanged into the bean and decide whether the
 * confirm button is enabled. Confirming calls saveTimer, which sets a result only when some field
 * is non-zero, and scroll events drive the title bar's blur alpha unless a global theme is
 * applied.
 */
package com.android.BBKClock.timer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.BBKClock.R;
import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.r.timer.SaveTimerBean;
import com.android.BBKClock.timer.bean.TimerBean;
import com.android.BBKClock.timer.bean.TimerTimePickBean;
import com.android.BBKClock.timer.view.TimerScrollPicker;
import com.android.BBKClock.view.NavigationBarFakeView;
import com.android.BBKClock.view.VivoEditTextView;
import com.android.BBKClock.view.VivoSubTitleView;
import com.android.BBKClock.view.headerlayout.ScrollUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.edittext.VEditText;

import app.util2.AccessibilityUtils;
import app.util2.AlarmUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import utils.ScreenModeUtil;
import app.util2.StatusBarUtils;
import app.util2.TimeFormatUtils;
import app.util2.ViewThemeUtils;

import app.analytics.EventTracker;

import edge.EdgeEffectHelper;

import app.insets.PaddingState;
import app.insets.SystemBarManager;

import app.prefs.RingtoneBackup;

import blur.HeaderCallback;
import blur.ScrollViewHelper;

import view.callback.ActionListener;

public class SetTimer extends FragmentActivity implements View.OnScrollChangeListener, HeaderCallback {
    /**
     * Zero-padded labels filled in the constructor: "00" to "23" here and "00" to "59" in minutes.
     */
    private final String[] hours = new String[24];

    private final String[] minutes = new String[60];

    private Context context;
    private ViewGroup rootView;
    private VEditText editText;

    private ScrollView scrollView;
    private VivoSubTitleView titleView;
    /**
     * The timer being edited, where id -1 marks a new timer; set in loadTimerFromIntent, changed
     * by the picker, and returned by saveTimer.
     */
    private TimerBean timerBean;
    private TimerScrollPicker timePicker;

    private ScrollViewHelper scrollHelper;
    /**
     * When true, neither scroll events nor onTopAlphaChanged touch the title bar's material alpha.
     */
    private boolean globalThemeApplied;
    /**
     * 1 normally and 2 in tablet mode, as set in setupContent and onConfigurationChanged; read by
     * the margin and text-size logic.
     */
    private int layoutMode;
    private ConstraintLayout contentLayout;
    private SystemBarManager materialHelper;
    private NavigationBarFakeView navigationBarView;

    public SetTimer() {
        for (int i = 0; i < hours.length; i++) {
            // Single digits get a leading zero, so 5 becomes "05" while 12 stays "12".
            hours[i] = i < 10 ? "0" + i : String.valueOf(i);
        }

        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = i < 10 ? "0" + i : String.valueOf(i);
        }
        layoutMode = 1;
    }

    // Shifts the content up so the name field stays above the keyboard.
    private WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
        // Resetting first means each inset pass measures the field at its untranslated position,
        // so shifts don't pile up across passes.
        contentLayout.setTranslationY(0);
        if (imeVisible) {
            Rect editTextRect = new Rect();
            editText.getGlobalVisibleRect(editTextRect);
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
            int imeBottomHeight = imeInsets.bottom;
            // The keyboard top is the root height minus the IME bottom inset.
            int keyboardTop = rootView.getHeight() - imeBottomHeight;
            LogUtils.logDebug("SetTimer", "rect.bottom:" + editTextRect.bottom + " imeTop:" + keyboardTop + " imeBottomHeight:" + imeBottomHeight);
            // Example: field bottom 1800, root height 2400 and IME inset 700 give a keyboard top
            // of 1700, so the content moves up 100 px; a field ending above 1700 causes no shift.
            if (editTextRect.bottom > keyboardTop) {
                int offset = editTextRect.bottom - keyboardTop;
                contentLayout.setTranslationY(-offset);
            }
        }
        return insets;
    }

    private void showInputMethod() {
        LockScreenUtils.showSoftInput(getApplicationContext(), editText);
    }

    private void notifyScrollChanged() {
        // Sends a synthetic scroll event so the title bar's blur state is computed for the
        // starting position before any real scroll.
        onScrollChange(scrollView, 0, 0, 0, 0);
    }

    /**
     * Enables confirm when any of hour, minute or second is positive and disables it when all are
     * zero; does nothing while timerBean is still null.
     */
    private void updateRightButtonState() {
        if (timerBean == null) {
            return;
        }
        if (timerBean.getHour() > 0 || timerBean.getMinute() > 0 || timerBean.getSecond() > 0) {
            enableConfirmButton();
        } else {
            disableConfirmButton();
        }
    }

    /**
     * Applies the same start and end margin to the picker; a size of 0 leaves the current layout
     * params as they are.
     */
    private void setHorizontalMargin(int size) {
        if (size == 0) {
            return;
        }
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) timePicker.getLayoutParams();
        params.setMarginStart(size);
        params.setMarginEnd(size);
        timePicker.setLayoutParams(params);
    }

    /**
     * Looks up the reduced-motion or normal platform style by name; getIdentifier returns 0 if it
     * is missing, and then the default animation stays. Only new timers get it, and timerBean must
     * already be loaded.
     */
    private void applyWindowAnimation() {
        int vigourTheme;
        if (LockScreenUtils.isReduceMotion(getApplicationContext())) {
            vigourTheme = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
        } else {
            vigourTheme = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
        }
        if (timerBean.getId() == -1 && vigourTheme != 0) {
            getWindow().setWindowAnimations(vigourTheme);
        }
    }

    /**
     * With accessibility on, the button stays enabled and is only dimmed to 0.4, so onHide checks
     * the picker itself. The description joins three string resources with commas.
     */
    private void disableConfirmButton() {
        if (!AccessibilityUtils.isAccessibilityEnabled(context)) {
            titleView.setRightButtonEnable(false);
        }
        titleView.setRightButtonAlpha(0.4f);
        titleView.setRightButtonContentDescription(context.getResources().getString(2131689657) + "," + context.getResources().getString(2131689558) + "," + context.getResources().getString(2131690134));
    }

    /**
     * Mirror of disableConfirmButton: full alpha and a different third string in the description.
     */
    private void enableConfirmButton() {
        titleView.setRightButtonEnable(true);
        titleView.setRightButtonAlpha(1.0f);
        titleView.setRightButtonContentDescription(context.getResources().getString(2131689657) + "," + context.getResources().getString(2131689558) + "," + context.getResources().getString(2131689659));
        titleView.setRightButtonAlpha(1f);
    }

    private void setupContent() {
        // An all-zero bean is prefilled from the time stored by RingtoneBackup, and the confirm
        // state follows whether that stored time has any value.
        if (timerBean.getHour() == 0 && timerBean.getMinute() == 0 && timerBean.getSecond() == 0) {
            TimerTimePickBean bean = RingtoneBackup.getTimerTimePick(context);
            timerBean.setHour(bean.getHour());
            timerBean.setMinute(bean.getMinute());
            timerBean.setSecond(bean.getSecond());
            if (bean.hasTime()) {
                enableConfirmButton();
            } else {
                disableConfirmButton();
            }
        }
        // Must be set before updateScrollPickerMargin, which reads it.
        layoutMode = ScreenModeUtil.isTabletMode(context) ? 2 : 1;
        updateScrollPickerMargin();
        titleView.setSubTitleMenuClickListener(new ActionListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                // Saves and closes only when accessibility is off or the picker holds a non-zero
                // value; otherwise the tap does nothing.
                if (!AccessibilityUtils.isAccessibilityEnabled(context) || timePicker.hasNonZeroValue()) {
                    saveTimer();
                    finish();
                    // The fallback transition pair is used only for new timers when no style-based
                    // animation is available.
                    if (timerBean.getId() == -1 && !AlarmUtils.hasVigourStyle()) {
                        overridePendingTransition(50593792, 50593793);
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancelling finishes without calling setResult, so the caller gets a cancelled
                // result.
                finish();
                if (timerBean.getId() == -1 && !AlarmUtils.hasVigourStyle()) {
                    overridePendingTransition(50593792, 50593793);
                }
            }
        });


        // The picker starts from the bean, which may have just been prefilled above.
        timePicker.setTime(timerBean.getHour(), timerBean.getMinute(), timerBean.getSecond());
        timePicker.setNumberChangedListener((selectType, prePicker, value) -> {
            onNumberChanged(selectType, prePicker, value);
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Caps the name at 56 characters. Pasting 60 keeps the first 56, moves the cursor
                // to the end and shows a toast; setText re-enters this watcher, but the shorter
                // text no longer trips the check.
                if (str.length() > 56) {
                    editText.setText(str.substring(0, 56));
                    editText.setSelection(56);
                    Toast.makeText(context, getString(2131689996), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // New timers get one title. Existing timers get another, and their saved label, if any,
        // goes into the field.
        if (timerBean.getId() == -1) {
            titleView.setCenterTitleText(getString(2131689509));
        } else {
            titleView.setCenterTitleText(getString(2131689514));
            if (!TextUtils.isEmpty(timerBean.getLabel())) {
                editText.setText(timerBean.getLabel());
            }
        }

        // Runs on every inset dispatch, including each time the keyboard is shown or hidden, to
        // re-check the field's position.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> onApplyWindowInsets(v, insets));

        // Requests the keyboard 200 ms later through the view's message queue, not synchronously
        // during onCreate.
        editText.postDelayed(() -> showInputMethod(), 200);
    }

    /**
     * Falls back to an empty TimerBean when the extra is absent, so later code can treat timerBean
     * as non-null.
     */
    private void loadTimerFromIntent() {
        if (getIntent() != null) {
            timerBean = getIntent().getParcelableExtra("timer_info");
        }
        if (timerBean == null) {
            timerBean = new TimerBean();
        }
    }

    private void bindViews() {
        rootView = findViewById(R.id.root_layout);
        timePicker = findViewById(R.id.time_picker);
        titleView = findViewById(R.id.title);
        titleView.setCardStyle(false);
        scrollView = findViewById(R.id.scrollView);
        contentLayout = findViewById(R.id.content_layout);
        navigationBarView = findViewById(R.id.navigation_bar_view);
        navigationBarView.setFitCard(false);
        // The field sits inside a wrapper view; the inner VEditText is what the watcher, hint and
        // inset logic use.
        editText = ((VivoEditTextView) findViewById(R.id.edittext_view)).getEditText();
        editText.setHint(2131690131);
        EdgeEffectHelper.applyScrollEdge(getApplicationContext(), scrollView, false);
        ViewThemeUtils.applyDynamicBackground(context, rootView);
    }

    /**
     * The default margin is a fixed dimension. In wide mode the picker is centred with margin
     * (screen − picker) / 2, unless picker plus two minimum margins exceed the screen, in which
     * case the minimum is used. Example: width 1600, picker 800, min 200 gives 1200 ≤ 1600, so
     * margin 400.
     */
    private void updateScrollPickerMargin() {
        int margin = context.getResources().getDimensionPixelSize(2131167455);
        int width = ScrollUtils.getScreenWidth(context);
        if (ScreenModeUtil.isWideMode(layoutMode)) {
            int pickerWidth = context.getResources().getDimensionPixelSize(2131167673);
            int minWidth = context.getResources().getDimensionPixelSize(2131167674);
            margin = (minWidth * 2 + pickerWidth > width) ? context.getResources().getDimensionPixelSize(2131167674) : (width - pickerWidth) / 2;
        }
        setHorizontalMargin(margin);
        timePicker.setTextSizeByMode(layoutMode);
    }

    private void onNumberChanged(int selectType, int prePicker, int value) {
        // selectType 1, 2 and 3 map to hour, minute and second; any other value only re-runs the
        // button check.
        switch (selectType) {
            case 1:
                timerBean.setHour(value);
                break;
            case 2:
                timerBean.setMinute(value);
                break;
            case 3:
                timerBean.setSecond(value);
                break;
        }
        updateRightButtonState();
    }

    /**
     * Returns without setting a result when all three fields are zero. Otherwise it rebuilds the
     * label from the time and typed name, reports it with the duration in milliseconds cast to
     * int, and sets RESULT_OK with the bean; it does not finish the activity.
     */
    public void saveTimer() {
        if (timerBean.getHour() == 0 && timerBean.getMinute() == 0 && timerBean.getSecond() == 0) {
            return;
        }
        String textName = editText.getText().toString();
        timerBean.setLabel(AlarmUtils.formatHourMinuteSecond(context, timerBean.getHour(), timerBean.getMinute(), timerBean.getSecond(), textName));
        EventTracker.reportObject("035|001|01|100", new SaveTimerBean(timerBean.getLabel(), (int) TimeFormatUtils.hmsToMillis(timerBean.getHour(), timerBean.getMinute(), timerBean.getSecond())));
        Intent intent = new Intent();
        intent.putExtra("timer_info", timerBean);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onTopAlphaChanged(float offsetRatio) {
        // Called by ScrollViewHelper through HeaderCallback, with a ratio that sets the title
        // bar's material alpha.
        if (!globalThemeApplied) {
            VBlurUtils.setMaterialAlpha(titleView, offsetRatio);
        }
    }

    @Override
    public void onBottomAlphaChanged(float ratio) {

    }

    @Override
    public void onBackPressed() {
        finish();
        if (timerBean.getId() == -1 && !AlarmUtils.hasVigourStyle()) {
            overridePendingTransition(50593792, 50593793);
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputed on each configuration change, so margins and text size follow screen-mode
        // switches.
        layoutMode = ScreenModeUtil.isTabletMode(context) ? 2 : 1;
        updateScrollPickerMargin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the timer must be loaded before applyWindowAnimation reads its id, and
        // both run before super.onCreate.
        StatusBarUtils.setStatusBarAndNavigationBar(this);
        loadTimerFromIntent();
        applyWindowAnimation();
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(2131492907);
        bindViews();
        setupContent();
        // Read after setupContent and before the scroll listener is attached, so every scroll
        // callback sees the final value.
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(getApplicationContext());
        scrollView.setOnScrollChangeListener(this);
        VBlurUtils.setMaterialAlpha(titleView, 0f);
        materialHelper = new SystemBarManager();
        PaddingState padding = new PaddingState(scrollView, titleView, null, true, true);
        materialHelper.attachRootView(scrollView, padding);

        scrollHelper = new ScrollViewHelper();
        // Posted so the first blur computation runs after the scroll view has been laid out.
        scrollView.post(() -> notifyScrollChanged());
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // scrollHelper is null until the end of onCreate, so earlier scroll events are ignored.
        if (scrollHelper != null && !globalThemeApplied) {
            scrollHelper.applyScrollTarget((ScrollView) v, BaseSpaceFragment.DEFAULT_MARGIN, BaseSpaceFragment.DEFAULT_HEADER_HEIGHT, titleView, null, this);
        }

    }
}

/*
 * Shows a date-and-time picker for one chosen city and a list of saved cities whose times follow
 * that picked moment. onCreate loads the cities, selects the first one and sets the wheels to that
 * city's present time. It then builds the grid list and registers a minute-tick receiver. Choosing
 * another city, from the dialog or through selectCity, shifts the wheel time by the difference
 * between the two zone offsets and switches currentTimeZone. Wheel changes store currentCityTime
 * and redraw the list. The static selection, time and zone fields are the state other code reads
 * through the static getters, and scroll callbacks drive the title blur and the list divider.
 */
package com.android.BBKClock.worldclock;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.AlertDialogBuilder;

import com.android.BBKClock.base.BaseSpaceFragment;
import com.android.BBKClock.view.CustomCalendarDatePicker;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.android.BBKClock.view.VivoSubTitleView;
import com.android.BBKClock.worldclock.adapter.CityConvertAdapter;
import com.android.BBKClock.worldclock.adapter.CityConvertItemViewHolder;
import com.android.BBKClock.worldclock.adapter.WorldSpaceDecoration;
import com.android.BBKClock.worldclock.data.CityDataManager;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.divider.VDivider;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.evmerel.widget.common.view.NestedScrollLayout;

import app.clock.city.CityUtils;
import app.clock.list.CityCheckableItem;
import app.insets.PaddingState;
import app.insets.SystemBarManager;
import app.util2.AccessibilityUtils;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.DisplayModeUtils;
import app.util2.FontUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.StatusBarUtils;
import app.util2.TimerState;
import app.util2.ViewThemeUtils;
import app.util2.ViewUtils;
import view.callback.ActionListener;

import nestedscroll.NestedScrollListener;

import holder.ClockAppHolder;

import responsive.grid.ResponsiveConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lockscreen.LockScreenSetting;

import blur.HeaderCallback;
import blur.NestedScrollBlurHelper;
import blur.RecyclerScrollBlurHelper;

/**
 * Acts as the city-name click handler, the landscape panel's scroll listener, the blur helpers'
 * header callback and the nested-scroll listener, so all of these run on the activity's own
 * fields.
 */
public class WorldTimeConverterActivity extends ComponentActivity implements View.OnClickListener, View.OnScrollChangeListener, HeaderCallback, NestedScrollListener {
    /**
     * These three are static, so any instance's assignments replace them for every reader of the
     * getters, and they keep their values after the activity is gone.
     */
    private static String selectedCityId;
    private static long currentCityTime;
    private static String currentTimeZone;
    /**
     * Position of the selected city in cities. The dialog also uses it as its checked row, and it
     * starts at 0 to match the first city chosen in onCreate.
     */
    private int selectedCityIndex = 0;
    /**
     * Set only after the tick receiver is registered, so onDestroy unregisters only a receiver
     * that was actually added.
     */
    private boolean receiverRegistered = false;
    private int gridSpacingLarge;
    private int gridSpacingMedium;
    private int gridSpacingSmall;
    private int gridSpacingTiny;
    private int listPaddingWide;
    /**
     * When true, back and the title cancel action end the whole task instead of only this
     * activity.
     */
    private boolean isFromDeepLink;
    private RecyclerScrollBlurHelper recyclerScrollEffect;
    private NestedScrollBlurHelper nestedScrollEffect;
    private GridLayoutManager gridLayoutManager;
    /**
     * Holds the id selected before the latest change, and selectCity uses it when updating item
     * check states.
     */
    private String previousCityId;
    private VivoSubTitleView subTitleView;
    private ConstraintLayout contentConstraintLayout;
    private Context appContext;
    private ScaleAbleTextView cityNameView;
    private View dividerView;
    private CustomCalendarDatePicker datePicker;
    private VButton resetTimeButton;
    private TimeChangeReceiver timeTickReceiver;
    private VRecyclerView cityRecyclerView;
    private ViewGroup rootLayout;
    private WorldSpaceDecoration spaceDecoration;
    private NestedScrollLayout nestedScrollLayout;
    private LinearLayout listContainer;
    private AlertDialogBuilder cityDialogBuilder;
    private Dialog cityDialog;
    /**
     * These are the last values accepted by onTimeChanged, in Calendar field form with a
     * zero-based month. They filter repeated callbacks and are what the minute tick compares
     * against; all start at 0.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private int pickedHour;
    private int pickedMinute;
    /**
     * Built by refreshCityList with one item per city, in the same order as cities.
     */
    private List<CityCheckableItem> cityItems;
    private CityConvertAdapter cityAdapter;
    /**
     * Dialog labels filled in the same order as cities, so a dialog row position is also an index
     * into cities.
     */
    private String[] cityNames;
    private SystemBarManager scrollLinkage;
    private ArrayList<CityObject> cities = new ArrayList();
    private boolean isGlobalThemeApplied;
    private Handler handler;
    private final Observer<LockScreenSetting> lockScreenObserver = status -> this.onLockScreenStatusChanged(status);
    public int displayMode;
    /**
     * elapsedRealtime stamp of the last adapter update that was actually applied; requests stamped
     * earlier are dropped.
     */
    private long lastAdapterUpdateTime;
    /**
     * Handles a row tap in the single-choice city dialog, where the row position indexes cities
     * directly.
     */
    private DialogInterface.OnClickListener cityPickListener = new DialogInterface.OnClickListener() {
        private void hideDialog() {
            WorldTimeConverterActivity.this.cityDialog.dismiss();
        }

        @Override
        public void onClick(DialogInterface dialog,int position) {
            // Negative values, which dialog buttons report, and positions outside the list are
            // ignored.
            if (position >= 0 && position < cities.size()) {
                previousCityId = selectedCityId;
                CityObject city = cities.get(position);
                selectedCityId = city.getId();
                selectedCityIndex = position;
                showCityName(city.getCityName());
                // Both offsets are read before currentTimeZone is replaced below. If the zone were
                // switched first, both offsets would be equal and the wheels would not move.
                TimeZone srcTimeZone = TimeZone.getTimeZone(currentTimeZone);
                // Both offsets are evaluated at currentCityTime. The result is the same picked
                // moment expressed as the new city's wall clock.
                Date finalDate = calculateAdjustedDate(srcTimeZone.getOffset(currentCityTime), TimeZone.getTimeZone(city.getTimeZone()).getOffset(currentCityTime));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(finalDate.getTime());
                currentTimeZone = city.getTimeZone();
                datePicker.setDateTime(calendar.get(1), calendar.get(2),
                        calendar.get(5), calendar.get(11), calendar.get(12), true);
                // The list is redrawn because it follows the static zone and time, and it scrolls
                // so the chosen city's item is in view.
                cityAdapter.notifyDataSetChanged();
                cityRecyclerView.scrollToPosition(selectedCityIndex);
                handler.postDelayed(() -> this.hideDialog(), 300L);
                LogUtils.logDebug("WorldTimeConverterActivity", " onItemClick  position: " + position + "  cityId: " + ((CityObject)cities.get(position)).getId() + "  cityName: " + ((CityObject)cities.get(position)).getCityName());
            }
        }
    };
    /**
     * Receives the wheel values; they are treated as Calendar fields, so month is zero-based.
     */
    private CustomCalendarDatePicker.TimeChangeListener timeChangeListener = new CustomCalendarDatePicker.TimeChangeListener() {
        private void announceTime() {
            datePicker.announceForAccessibility(datePicker.formatDate(cityNameView.getText().toString()));
        }

        @Override
        public void onTimeChanged(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
            // A callback carrying exactly the values already stored is ignored, so there is no
            // second redraw or announcement.
            if (pickedYear != year || pickedMonth != month || pickedDay != dayOfMonth || pickedHour != hourOfDay || pickedMinute != minute) {
                Calendar cal = Calendar.getInstance();
                // set() leaves the seconds and milliseconds of the present moment in place, so
                // currentCityTime carries them along.
                cal.set(year, month, dayOfMonth, hourOfDay, minute);
                pickedYear = year;
                pickedMonth = month;
                pickedDay = dayOfMonth;
                pickedHour = hourOfDay;
                pickedMinute = minute;
                LogUtils.logDebug("WorldTimeConverterActivity", "onTimeChanged changedTime = year:" + year + ",month:" + month + ",day:" + dayOfMonth + ",hourOfDay:" + hourOfDay + ",minute:" + minute);
                // This calendar is the present moment in the selected city's zone. The reset
                // button is enabled only when the picked minute differs from it: picking 14:05
                // while the city shows 14:05 leaves the button disabled.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone(currentTimeZone));
                resetTimeButton.setEnabled(!isSameTime(calendar, year, month, dayOfMonth, hourOfDay, minute));
                LogUtils.logDebug("WorldTimeConverterActivity", "onTimeChanged currentTime = year:" + calendar.get(1) + ",month:" + calendar.get(2) + ",day:" + calendar.get(5) + ",hourOfDay:" + calendar.get(11) + ",minute:" + calendar.get(12));
                // This stores the picked wall-clock fields read in the device default zone, not a
                // real instant in currentTimeZone. calculateAdjustedDate relies on this form.
                currentCityTime = cal.getTimeInMillis();
                LogUtils.logDebug("WorldTimeConverterActivity", "onTimeChanged = mCurrentWorldCityTime:" + currentCityTime);
                // The adapter may still be null if the picker reports a change before
                // setupCityList has run.
                if (cityAdapter != null) {
                    cityAdapter.notifyDataSetChanged();
                }

                new Handler().postDelayed(() -> this.announceTime(), 400L);
                datePicker.resetToToday();
            } else {
                LogUtils.logDebug("WorldTimeConverterActivity", "Time not change,so return");
            }
        }
    };
    /**
     * Resets the wheels to the selected city's present time.
     */
    private View.OnClickListener currentTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtils.logDebug("WorldTimeConverterActivity", "mCurrentTimeViewClickListener = onClick");
            // When isSelectionValid returns true, the click only logs and the wheels stay as they
            // are.
            if (datePicker.isSelectionValid()) {
                LogUtils.logDebug("WorldTimeConverterActivity", "Scrolling");
            } else {
                Calendar calendar = Calendar.getInstance();
                // Turns the present moment into the wall clock of currentTimeZone, read back in
                // the default zone. Example: the device is at +8 h and the city at +1 h, so 7
                // hours are subtracted. The offsets are taken at the present moment.
                long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now - TimeZone.getDefault().getOffset(now) + TimeZone.getTimeZone(currentTimeZone).getOffset(now));
                datePicker.setDateTime(calendar.get(1),
                        calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), true);
                // The wheels now hold the present minute, so there is nothing left to reset.
                resetTimeButton.setEnabled(false);
            }
        }
    };

    public WorldTimeConverterActivity() {
    }

    /**
     * Runs only when shouldShowDivider holds. It shows the divider while the list is scrolled away
     * from its top and its container is not horizontal, and hides it otherwise.
     */
    private void initScrollListeners() {
        if (shouldShowDivider()) {
            this.nestedScrollLayout.setNestedListener(this);
            this.cityRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (WorldTimeConverterActivity.this.listContainer == null) {
                        return;
                    }

                    // canScrollVertically(-1) is true when there is list content above the visible
                    // part.
                    if (WorldTimeConverterActivity.this.cityRecyclerView.canScrollVertically(-1) && WorldTimeConverterActivity.this.listContainer.getOrientation() != 0) {
                        WorldTimeConverterActivity.this.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        WorldTimeConverterActivity.this.dividerView.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * This is null until an onCreate that found cities has stored the first city's id.
     */
    public static String getSelectedCityId() {
        return selectedCityId;
    }

    /**
     * Holds the picked wall-clock fields read in the default zone, not a real instant.
     */
    public static long getCurrentCityTime() {
        return currentCityTime;
    }

    public static String getCurrentTimeZone() {
        return currentTimeZone;
    }


    // Shifts the current city time by the difference between the two zone offsets.
    private Date calculateAdjustedDate(int time1, int time2) {
        // time1 is the source offset and time2 the target offset. Example: 10:00 picked with
        // source +1 h (3,600,000 ms) and target +9 h (32,400,000 ms) gives time1 − time2 =
        // −28,800,000, so 8 hours are added and the wheels show 18:00.
        long adjustedTime = (new Date(currentCityTime)).getTime() - (time1 - time2);
        return new Date(adjustedTime);
    }

    private int getGridSpanCount() {
        // Two columns only on a large-screen foldable in expanded mode; every other case gets one
        // column.
        return !DeviceUtils.isFoldDeviceLargeScreen() || !DisplayModeUtils.isExpandedMode(this.displayMode) ? 1 : 2;
    }

    /**
     * Sets the layout manager and decoration with a matching span count, then creates the adapter.
     * Its items arrive later through refreshCityList.
     */
    private void setupCityList() {
        int spanCount = getGridSpanCount();
        this.gridLayoutManager = new GridLayoutManager(this, spanCount);
        this.cityRecyclerView.setLayoutManager(this.gridLayoutManager);
        // The decoration is removed before being added again, so repeated setup does not stack a
        // second copy; onConfigurationChanged uses the same pattern.
        this.cityRecyclerView.removeItemDecoration(this.spaceDecoration);
        this.spaceDecoration.setSpanCount(spanCount);
        this.cityRecyclerView.addItemDecoration(this.spaceDecoration);
        this.cityRecyclerView.setLayoutManager(this.gridLayoutManager);
        android.view.LayoutInflater inflater = this.getLayoutInflater();
        CityConvertItemViewHolder.Factory factory = new CityConvertItemViewHolder.Factory(inflater);
        this.cityAdapter = new CityConvertAdapter();
        this.cityAdapter.setTextSizeMode(this.displayMode);
        this.cityAdapter.enableStableIds();
        this.cityAdapter.registerClickCallbacks(factory, new CitySelectCallback(this), new CityItemCallback(this), 2131493012);
        this.cityRecyclerView.setAdapter(this.cityAdapter);
    }

    private void setupCityDialog() {
        // The builder is kept and reused. onClick attaches the current names and checked row each
        // time before creating the dialog.
        this.cityDialogBuilder = new AlertDialogBuilder(this, -2).setTitle(2131690050).setNegativeButton(2131689573, (dialogx, whichx) -> dismissDialog(dialogx, whichx));
    }

    private boolean isSameTime(Calendar calendar, int year, int month, int day, int hour, int minute) {
        // Compares down to the minute only; seconds and milliseconds are ignored.
        return year == calendar.get(1) && month == calendar.get(2) && day == calendar.get(5) && hour == calendar.get(11) && minute == calendar.get(12);
    }

    private boolean shouldShowDivider() {
        // The divider logic applies only when the second child of the list container is a VDivider
        // and the screen is not in landscape mode.
        return this.dividerView != null && this.dividerView instanceof VDivider && !DisplayModeUtils.isLandscapeMode(this.displayMode);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The argument is not used. The current LiveData value is read instead, and it can only turn
     * show-when-locked off; turning it on happens in onCreate.
     */
    private void onLockScreenStatusChanged(LockScreenSetting bean2) {
        LockScreenSetting bean = ClockAppHolder.getInstance().getLockScreenLiveData().getValue();
        LogUtils.logDebug("WorldTimeConverterActivity", "mLockScreenStatusObserver bean:" + bean);
        if (bean != null && !bean.isShowOnLockScreen()) {
            this.setShowWhenLocked(false);
        }
    }

    /**
     * Feeds a zero scroll so the blur state of the landscape panel is set before the user first
     * scrolls.
     */
    private void dispatchInitialScroll(NestedScrollView scrollView) {
        this.onScrollChange(scrollView, 0, 0, 0, 0);
    }
    /**
     * Wraps each city in a CityCheckableItem in list order and stamps the request with
     * elapsedRealtime before handing it over.
     */
    private void refreshCityList() {
        int size = cities.size();
        cityItems = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CityObject city = cities.get(i);
            CityCheckableItem cityCheckableItem = new CityCheckableItem(city);
            cityItems.add(cityCheckableItem);
        }
        long time = SystemClock.elapsedRealtime();
            updateCityAdapter(cityItems, time);
    }


    // Defers the update while item animations run or the layout is being computed.
    private void updateCityAdapter(List<CityCheckableItem> items, long now) {
        // Deferred retries keep their original stamp, so once a newer request has been applied, an
        // older one still waiting is dropped here.
        if (now < lastAdapterUpdateTime) {
            LogUtils.logDebug("WorldTimeConverterActivity", "Ignoring adapter update: %d < %d" + now + lastAdapterUpdateTime);
            return;
        }
        RecyclerView.ItemAnimator itemAnimator = cityRecyclerView.getItemAnimator();
        if (itemAnimator.isRunning()) {
            // The RecyclerView listener overload calls back once the running animations finish,
            // and the retry then checks all conditions again.
            itemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                public void onAnimationsFinished() {
                    WorldTimeConverterActivity.this.updateCityAdapter(items, now);
                }
            });
        } else if (cityRecyclerView.isComputingLayout()) {
            // Posting runs the retry after the current layout pass, since changing adapter data
            // during layout is not allowed.
            cityRecyclerView.post(new Runnable() {
                public void run() {
                    WorldTimeConverterActivity.this.updateCityAdapter(items, now);
                }
            });
        } else {
            lastAdapterUpdateTime = now;
            cityAdapter.setItems(items);
            cityAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Posted so the container has been measured first. Example: a width of 1080 with margin 48 (96
     * for both sides), button text 200 and a second margin of 24 leaves a maximum of 760 px for
     * the name.
     */
    private void updateCityNameMaxWidth() {
        contentConstraintLayout.post(new Runnable() {
            public void run() {
                int constraintLayoutWidth = contentConstraintLayout.getMeasuredWidth();
                int buttonTextWidth = LockScreenUtils.getTextViewCharacterWidth(resetTimeButton.getButtonTextView().getText().toString(), resetTimeButton.getButtonTextView());
                int margin = WorldTimeConverterActivity.this.getResources().getDimensionPixelSize(2131167761) * 2;
                int margin2 = appContext.getResources().getDimensionPixelSize(2131168002);
                int maxWidth = constraintLayoutWidth - margin - buttonTextWidth - margin2;
                cityNameView.setMaxWidth(maxWidth);
            }
        });
    }

    private void showCityName(String newCityName) {
        // An empty name is ignored, so the view keeps its previous text and width.
        if (!TextUtils.isEmpty(newCityName)) {
            this.cityNameView.setText(newCityName);
            this.cityNameView.setContentDescription(newCityName);
            this.updateCityNameMaxWidth();
        }

    }

    /**
     * Selects a city by id. An empty id or the id already selected only logs, and otherwise the
     * wheels are moved to the same moment in the new city's zone.
     */
    public void selectCity(String cityId) {
        if (!TextUtils.isEmpty(cityId) && !cityId.equals(selectedCityId)) {
            previousCityId = selectedCityId;
            selectedCityId = cityId;
            if (OverseasChecker.getInstance().isOverseas()) {
                for(int i = 0; i < cities.size(); ++i) {
                    CityObject cityObject = cities.get(i);
                    if (cityId.equals(cityObject.getId())) {
                        selectedCityId = cityId;
                        break;
                    }
                }
            }

            List<String> cityIds = CityUtils.toIdList(cities);
            // If the id is not in cities, indexOf gives −1 and the display branch below is
            // skipped.
            selectedCityIndex = cityIds.indexOf(selectedCityId);
            if (this.selectedCityIndex >= 0 && this.selectedCityIndex < this.cities.size()) {
                CityObject city = cities.get(selectedCityIndex);
                showCityName(city.getCityName());
                // As in the dialog listener, both offsets are read before currentTimeZone is
                // replaced.
                TimeZone srcTimeZone = TimeZone.getTimeZone(currentTimeZone);
                Date finalDate = calculateAdjustedDate(srcTimeZone.getOffset(currentCityTime), TimeZone.getTimeZone(city.getTimeZone()).getOffset(currentCityTime));
                currentTimeZone = city.getTimeZone();
                // These positions limit which items count as on screen in the loop below.
                int firstVisibleItemPos = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPos = gridLayoutManager.findLastVisibleItemPosition();
                int i = 0;
                for(int size = cityItems.size(); i < size; ++i) {
                    CityCheckableItem item = cityItems.get(i);
                    String itemCityId = item.city.getId();
                    // The selected city's item is marked checked, and so is the previous city's
                    // item while it lies in the visible range; all other items are left unchanged.
                    if (itemCityId.equals(selectedCityId)) {
                        item.setChecked(true);
                    } else if (itemCityId.equals(previousCityId) && i >= firstVisibleItemPos && i <= lastVisibleItemPos) {
                        item.setChecked(true);
                    }
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(finalDate.getTime());
                datePicker.setDateTime(calendar.get(1), calendar.get(2),
                        calendar.get(5), calendar.get(11), calendar.get(12), true);
                cityAdapter.notifyDataSetChanged();
                LogUtils.logDebug("WorldTimeConverterActivity", "new city: cityId-" + selectedCityId + "  cityName-" + city.getCityName());
            } else {
                LogUtils.logDebug("WorldTimeConverterActivity", "mPosition error:" + selectedCityIndex);
            }
        } else {
            LogUtils.logDebug("WorldTimeConverterActivity", "the city has been selected");
        }

    }

    public void onScrollStart() {
    }

    public void onBlurAlphaChanged(float alpha) {
        // With a global theme applied, the title's material alpha is left as it is.
        if (!this.isGlobalThemeApplied) {
            VBlurUtils.setMaterialAlpha(this.subTitleView, alpha);
        }

    }

    public void onScrollEnd() {
    }

    public void onNestedScroll(View target, int oldWidth, int oldHeight, int oldTop, int oldBottom) {
        // Acts only when displayMode equals 4 and the recycler blur helper exists.
        if (4 != this.displayMode) {
        } else {
            if (this.recyclerScrollEffect == null) {
                return;
            }

            if (!this.isGlobalThemeApplied) {
                this.recyclerScrollEffect.onScrollChanged(this.cityRecyclerView, BaseSpaceFragment.DEFAULT_MARGIN, BaseSpaceFragment.DEFAULT_HEADER_HEIGHT, this.subTitleView, null, this);
            }

        }
    }

    public void onNestedOverScroll(float cur) {
    }

    public void onScrollReset() {
    }

    public void onScrollOffsetChanged(float cur) {
        // A negative offset shows the divider. A zero offset with the list at its top hides it,
        // and the visibility checks skip calls that would change nothing.
        if (this.shouldShowDivider()) {
            if (this.listContainer == null) {
                return;
            }

            if (cur < 0.0F) {
                if (this.dividerView.getVisibility() == View.GONE && this.listContainer.getOrientation() != 0) {
                    this.dividerView.setVisibility(View.VISIBLE);
                }
            } else if (cur == 0.0F && !this.cityRecyclerView.canScrollVertically(-1) && this.dividerView.getVisibility() == View.VISIBLE) {
                this.dividerView.setVisibility(View.GONE);
            }
        }

        // As in onNestedScroll, the translation is passed on only in display mode 4 with no global
        // theme.
        if (4 != this.displayMode) {
        } else {
            if (this.recyclerScrollEffect == null) {
                return;
            }

            if (!this.isGlobalThemeApplied) {
                this.recyclerScrollEffect.onTranslationChanged(this.cityRecyclerView, BaseSpaceFragment.DEFAULT_MARGIN, BaseSpaceFragment.DEFAULT_HEADER_HEIGHT, this.subTitleView, null, cur, this);
            }

        }
    }

    public void onBackPressed() {
        // A deep-link launch removes the whole task, matching the title's cancel action.
        if (this.isFromDeepLink) {
            this.finishAndRemoveTask();
        } else {
            this.finish();
        }

    }

    public void onClick(@NonNull View v) {
        // This id is the same one used to find the city name view in onCreate, so only taps on the
        // name open the picker.
        if (v.getId() == 2131296546) {
            this.cityDialogBuilder.setSingleChoiceItems(this.cityNames, this.selectedCityIndex, this.cityPickListener);
            if (!this.isFinishing()) {
                // Each tap builds a fresh dialog from the reused builder, which now carries the
                // current checked row.
                this.cityDialog = this.cityDialogBuilder.create();
                this.cityDialog.setCanceledOnTouchOutside(true);
                if (!this.cityDialog.isShowing()) {
                    this.cityDialog.show();
                    Dialog dialog = this.cityDialog;
                    // For a VDialog, the list's spring effect is turned off and the list is
                    // scrolled so the selected row is visible.
                    if (dialog instanceof com.torviria.widget.dialog.VDialog) {
                        ((com.torviria.widget.dialog.VDialog)this.cityDialog).getListView().setSpringEffect(false);
                        ViewUtils.scrollToBottomItem((com.torviria.widget.dialog.VDialog)this.cityDialog, this.selectedCityIndex);
                    }
                }

                DialogUtils.applyNegativeButtonColor(this, this.cityDialog);
            }
        }

    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newDisplayMode = DisplayModeUtils.getDisplayMode(this);
        if (this.displayMode != newDisplayMode) {
            // Switching between compact and expanded mode recreates the activity, and onCreate
            // then selects the first city again at the present time. Other mode changes only
            // update the layout.
            if (DisplayModeUtils.isCompactMode(newDisplayMode) && DisplayModeUtils.isExpandedMode(this.displayMode) || DisplayModeUtils.isCompactMode(this.displayMode) && DisplayModeUtils.isExpandedMode(newDisplayMode)) {
                this.recreate();
                return;
            }
            this.displayMode = newDisplayMode;
        }

        if (this.cityNameView != null) {
            // Reapplying the same name recomputes its maximum width for the new container size.
            this.showCityName(this.cityNameView.getText().toString());
        }

        // Span count, decoration and layout manager are updated together so the spacing matches
        // the column count.
        int spanCount = this.getGridSpanCount();
        this.cityRecyclerView.removeItemDecoration(this.spaceDecoration);
        this.spaceDecoration.setSpanCount(spanCount);
        this.cityRecyclerView.addItemDecoration(this.spaceDecoration);
        if (this.gridLayoutManager != null) {
            this.gridLayoutManager.setSpanCount(spanCount);
        }

        this.cityAdapter.notifyDataSetChanged();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the bar styling is in place before any content is set.
        StatusBarUtils.setStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);
        this.appContext = this.getApplicationContext();
        this.gridSpacingLarge = this.appContext.getResources().getDimensionPixelSize(2131165415);
        this.gridSpacingMedium = this.appContext.getResources().getDimensionPixelSize(2131165416);
        this.gridSpacingSmall = this.appContext.getResources().getDimensionPixelSize(2131165417);
        this.gridSpacingTiny = this.appContext.getResources().getDimensionPixelSize(2131165418);
        this.listPaddingWide = this.appContext.getResources().getDimensionPixelSize(2131165412);
        int listPaddingSmall = this.appContext.getResources().getDimensionPixelSize(2131165413);
        this.handler = new Handler();
        this.spaceDecoration = new WorldSpaceDecoration(this);
        this.displayMode = DisplayModeUtils.getDisplayMode(this);
        // Landscape and portrait use different layouts. The landscape one has the scrollable
        // config panel looked up further down.
        if (DisplayModeUtils.isLandscapeMode(this.displayMode)) {
            this.setContentView(2131492911);
        } else {
            this.setContentView(2131492910);
        }

        this.rootLayout = this.findViewById(2131297043);
        this.listContainer = this.findViewById(2131297475);
        if (this.listContainer != null) {
            // The divider is taken as the container's second child; shouldShowDivider checks its
            // type before it is used.
            this.dividerView = this.listContainer.getChildAt(1);
        }

        this.contentConstraintLayout = this.findViewById(2131297245);
        this.subTitleView = this.findViewById(com.android.BBKClock.R.id.title);
        this.isGlobalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(this.getApplicationContext());
        this.subTitleView.applyBackground(this.isGlobalThemeApplied);
        this.subTitleView.setSubTitleMenuClickListener(new ActionListener() {
            public void onShow() {
            }

            public void onHide() {
            }

            public void onCancel() {
                if (isFromDeepLink) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }

            }
        });
        this.cityNameView = this.findViewById(2131296546);
        // The name is drawn bold, with a drawable built from a TimerState placed at its end.
        this.cityNameView.setTypeface(FontUtils.getLocaleTypeface(appContext, 700, Typeface.DEFAULT_BOLD));
        AccessibilityUtils.setButtonAccessibility(this.cityNameView);
        AccessibilityUtils.setClassNameDelegate(this.cityNameView, Button.class.getName());
        this.cityNameView.setOnClickListener(this);
        TimerState spinner = new TimerState(1062184, this.appContext.getResources().getDimensionPixelSize(2131165385), 400, 2131231341, true);
        spinner.setPosition(2131100608);
        spinner.setRunning(true);
        ReflectUtils.setNightMode(this.cityNameView, 0);
        this.cityNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, LockScreenUtils.buildDrawable(appContext, spinner), null);
        this.resetTimeButton = this.findViewById(2131296547);
        this.resetTimeButton.setTextColor(GlobalSettingUtil.getThemeColorForStyle(this.appContext, 2131099964, 2131099751, 2131100892));
        this.resetTimeButton.setOnClickListener(this.currentTimeClickListener);
        // Disabled at start because the wheels are about to show the present time.
        this.resetTimeButton.setEnabled(false);
        this.resetTimeButton.setContentDescription(this.appContext.getResources().getString(2131690281));
        AccessibilityUtils.setClassNameDelegate(this.resetTimeButton, Button.class.getName());
        this.datePicker = this.findViewById(2131296551);
        this.datePicker.setTimeChangeListener(this.timeChangeListener);
        // The real present moment; the wheels are converted from it once the first city's zone is
        // known.
        currentCityTime = System.currentTimeMillis();

        try {
            // Any exception while reading the extras is only logged, and startup continues.
            Intent intent = this.getIntent();
            this.isFromDeepLink = intent.getBooleanExtra("is_from_deep_link", false);
            if (this.isFromDeepLink) {
                // For a deep link, the given city order is saved before the city list is fetched
                // below.
                ArrayList<String> selectedCityIds = intent.getStringArrayListExtra("selected_city_ids");
                CityUtils.saveCityOrder(this, selectedCityIds);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("WorldTimeConverterActivity", "intent get exception:" + e);
        }

        CityUtils.updateLocationCity(this.getApplicationContext());
        this.cities = CityDataManager.getInstance().getCities();
        this.nestedScrollLayout = this.findViewById(2131296874);
        this.cityRecyclerView = this.findViewById(2131296489);
        // With no cities the activity finishes at once, and nothing below runs, including receiver
        // registration.
        if (this.cities != null && !this.cities.isEmpty()) {
            this.cityNames = new String[this.cities.size()];

            for(int i = 0; i < this.cities.size(); ++i) {
                this.cityNames[i] = this.cities.get(i).getCityName();
            }

            ViewThemeUtils.applyThemeBackground(this, this.getWindow().getDecorView());
            // A compact width uses the smaller side padding; the bottom padding comes from its own
            // dimension.
            int padding = listPaddingWide;
            if (ResponsiveConfig.isCompactWidth(this)) {
                padding = listPaddingSmall;
            }

            this.cityRecyclerView.setPadding(padding, this.cityRecyclerView.getPaddingTop(), padding, this.getResources().getDimensionPixelSize(2131165411));
            this.setupCityList();
            // The first city is the default selection, and selectedCityIndex 0 keeps the dialog's
            // checked row in step.
            CityObject defaultCity = this.cities.get(0);
            selectedCityId = defaultCity.getId();
            this.selectedCityIndex = 0;
            // The wheels start at the first city's present time, in its zone.
            currentTimeZone = defaultCity.getTimeZone();
            Calendar calendar = Calendar.getInstance();
            // Same conversion as the reset button: the present instant becomes the first city's
            // wall clock, read in the default zone.
            calendar.setTimeInMillis(currentCityTime - TimeZone.getDefault().getOffset(currentCityTime) + TimeZone.getTimeZone(currentTimeZone).getOffset(currentCityTime));
            this.datePicker.setDateTime(calendar.get(1), calendar.get(2), calendar.get(5), calendar.get(11), calendar.get(12), false);
            // Must follow setupCityList, because updateCityAdapter writes to the adapter created
            // there.
            this.refreshCityList();
            IntentFilter timeChangedFilter = new IntentFilter();
            timeChangedFilter.addAction("android.intent.action.TIME_TICK");
            this.timeTickReceiver = new TimeChangeReceiver();
            // TIME_TICK arrives each minute, and the receiver then rechecks whether the reset
            // button should be enabled.
            this.registerReceiver(this.timeTickReceiver, timeChangedFilter, 2);
            this.receiverRegistered = true;
            this.setupCityDialog();
            this.showCityName(defaultCity.getCityName());
            this.initScrollListeners();
            // The observer is tied to this activity's lifecycle, so it stops when the activity is
            // destroyed.
            ClockAppHolder.getInstance().getLockScreenLiveData().observe(this, this.lockScreenObserver);
            LockScreenSetting bean = ClockAppHolder.getInstance().getLockScreenLiveData().getValue();
            LogUtils.logDebug("WorldTimeConverterActivity", "bean:" + bean);
            // Show-when-locked is only turned on here; later LiveData changes can only turn it
            // off.
            if (bean != null && bean.isShowOnLockScreen()) {
                this.setShowWhenLocked(true);
            }

            this.scrollLinkage = new SystemBarManager();
            PaddingState configList;
            PaddingState rv;
            // Portrait links the list container and the recycler to the bar manager and starts the
            // title fully transparent. Landscape links the config panel and the recycler, and its
            // panel scroll drives the nested blur helper.
            if (!DisplayModeUtils.isLandscapeMode(this.displayMode)) {
                VBlurUtils.setMaterialAlpha(this.subTitleView, 0.0F);
                configList = new PaddingState(this.listContainer, this.subTitleView, null, true, false);
                rv = new PaddingState(this.cityRecyclerView, this.subTitleView, null, false, true);
                this.scrollLinkage.attachRootView(this.rootLayout, configList);
                this.scrollLinkage.attachRootView(this.rootLayout, rv);
            } else {
                NestedScrollView configPanel = this.findViewById(2131296535);
                configPanel.setOnScrollChangeListener(this);
                configPanel.setClipToPadding(true);
                configList = new PaddingState(configPanel, this.subTitleView, null, true, false);
                rv = new PaddingState(this.cityRecyclerView, this.subTitleView, null, false, true);
                this.scrollLinkage.attachRootView(this.rootLayout, configList);
                this.scrollLinkage.attachRootView(this.rootLayout, rv);
                this.nestedScrollEffect = new NestedScrollBlurHelper();
                // Posted so the first blur update runs after the panel has been laid out.
                configPanel.post(() -> this.dispatchInitialScroll(configPanel));
            }
        } else {
            this.finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // which the flag prevents.
        if (this.receiverRegistered) {
            this.unregisterReceiver(this.timeTickReceiver);
            this.receiverRegistered = false;
        }

        // A dialog still showing when the activity is destroyed is dismissed so its window does
        // not outlive the activity.
        if (this.cityDialog != null && this.cityDialog.isShowing()) {
            this.cityDialog.dismiss();
            this.cityDialog = null;
        }
    }

    public void onScrollChange(View target, int oldWidth, int oldHeight, int oldTop, int oldBottom) {
        // The helper exists only in landscape, so portrait scroll changes do nothing here.
        if (this.nestedScrollEffect != null) {
            if (!this.isGlobalThemeApplied) {
                this.nestedScrollEffect.onScrollChanged((NestedScrollView)target, BaseSpaceFragment.DEFAULT_MARGIN, BaseSpaceFragment.DEFAULT_HEADER_HEIGHT, this.subTitleView, null, this);
            }

        }
    }

    /**
     * Inner receiver reading the activity's fields. Each minute it compares the picked fields with
     * the city's present minute; with 14:05 picked at 14:05, the tick at 14:06 enables the reset
     * button without any user input.
     */
    public class TimeChangeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.TIME_TICK".equals(action)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone(currentTimeZone));
                resetTimeButton.setEnabled(!isSameTime(calendar, pickedYear, pickedMonth, pickedDay, pickedHour, pickedMinute));
            }

        }
    }
}

/*
 * Shows a searchable, alphabetically indexed list of world-clock cities. When one is picked, it is
 * either appended to the shared CityDataManager list or only returned, and the result goes back to
 * the caller. The full sorted list `cities` is loaded once, and the displayed `cityItems` is
 * rebuilt from it on each search text change before the adapter is notified. The index bar scrolls
 * to the first city whose English name starts with the touched letter, and list scrolling
 * highlights the letter of the last visible row. The `skipNextScroll` flag lets a touch on the
 * index bar suppress one highlight, and the tracked keyboard state decides when to hide the soft
 * input.
 */
package com.android.BBKClock.worldclock;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.CardShadowFrameLayout;
import com.android.BBKClock.worldclock.adapter.SearchCithItemViewHolder;
import com.android.BBKClock.worldclock.data.CityDataManager;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.VSearchView;
import com.evmerel.widget.common.view.NestedScrollLayout;

import citylist.CityItem;

import app.clock.city.CityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

import lockscreen.LockScreenSetting;

import app.util2.AlarmUtils;
import util.FeatureSwitch;
import app.util2.DisplayModeUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;

import holder.ClockAppHolder;

public class SearchListActivity extends ComponentActivity implements View.OnClickListener, ItemAdapter.ItemClickListener {
    private VRecyclerView recyclerView;
    /**
     * Rows currently displayed. filterCities and setupList clear and refill it from `cities`, so
     * it may be a filtered subset.
     */
    private ArrayList<CityItem> cityItems = new ArrayList<>();
    private Context context;
    private Toast toast;
    private VBlankView blankView;
    private VSearchView searchView;
    private VToastThumb indexThumb;
    private ItemAdapter<CityItem> adapter;
    private int gravity = Gravity.START | Gravity.TOP;
    /**
     * Full sorted city list loaded in setupList. It is never filtered and is the source for every
     * rebuild of cityItems.
     */
    private ArrayList<CityObject> cities;
    private NestedScrollLayout nestedScrollLayout;
    private CardShadowFrameLayout cardLayout = null;
    private boolean pendingFlag = false;
    /**
     * A letter's position here is its position on the index bar. "#" at 0 scrolls to the top, A is
     * 1 and Z is 26.
     */
    private List<String> indexLetters = Arrays.asList(
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    private int tempIndex = 0;
    private int tempCount = 0;
    private int displayMode;
    private boolean inputMethodShown;
    private boolean blankInflated = false;
    /**
     * Set by onSlideStart and consumed by the next highlightIndex call, so the scroll caused by an
     * index touch does not overwrite the letter the user touched.
     */
    private boolean skipNextScroll = false;
    /**
     * Read once at construction. When false, inputMethodShown is set to true in onCreate, so
     * hiding the keyboard is attempted on every drag or index touch.
     */
    private boolean useContentObserver = FeatureSwitch.isInputMethodStateSupported();

    //锁屏状态回调
    private Observer<LockScreenSetting> lockScreenObserver = (LockScreenSetting bean) -> {
        onLockScreenChanged(bean);
    };
    /**
     * The Handler is created while the activity is constructed, so change callbacks are posted to
     * that thread's looper.
     */
    private ContentObserver inputMethodObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // A stored value of 1 means the keyboard is shown. Any other value, or a missing
            // setting (default 0), counts as hidden.
            boolean inputMethodShow = Settings.System.getInt(SearchListActivity.this.getContentResolver(),
                    "input_method_state", 0) == 1;
            LogUtils.logDebug("SearchListActivity", "inputMethodShow:" + inputMethodShow + " mIsInputMethodShow:" + inputMethodShown);
            inputMethodShown = inputMethodShow;
        }
    };

    /**
     * Cancels any toast still showing so repeated taps replace it instead of queueing. A duration
     * of 0 equals Toast.LENGTH_SHORT.
     */
    private void showToast(int textResId, int duration) {
        if (null != toast){
            toast.cancel();
            toast = null;
        }
        toast = Toast.makeText(this, getString(textResId), duration);
        toast.show();
    }

    /**
     * Appends without clearing, so callers must clear cityItems first. A city whose id does not
     * parse as a long is logged and skipped, which can leave fewer rows than cities.
     */
    private void loadAllCities() {
        if (cities != null) {
            for (CityObject city : cities) {
                try{
                    cityItems.add(new CityItem(city, Long.parseLong(city.getId())));
                }catch (Exception e) {
                    LogUtils.logDebug("SearchListActivity", "addAllCityData error==" + e);
                }
            }
        }
    }

    /**
     * Returns false only when a new city was appended to CityDataManager. It returns true when the
     * city is already present or its id is not among the displayed rows. onClick uses this value
     * as has_add_city.
     */
    private boolean addCity(long addCityId) {
        if (isCityAdded(addCityId)) {
            showToast(com.android.BBKClock.R.string.toast_tips_already_add, 0);
            return true;
        } else {
            // Looks the id up among the displayed rows, which always include a row that was just
            // tapped.
            List<String> names = cityItems.stream().map(new Function<CityItem, String>() {
                @Override
                public String apply(CityItem object) {
                    return object.city.getId();
                }
            }).collect(Collectors.toList());
            int pos = names.indexOf(String.valueOf(addCityId));
            if (pos >= 0 && pos < names.size()) {
                CityObject oldCity = cityItems.get(pos).city;
                String cityId = oldCity.getId();
                // Keeps the text before the first ", ", so "Paris, France" becomes "Paris". The
                // trimmed name is also turned into the pinyin name below.
                String newCityName = oldCity.getCityName().split(", ")[0];
                String timezoneId = oldCity.getTimeZone();
                CityObject city = new CityObject(cityId, newCityName, timezoneId, LockScreenUtils.toPinyinName(newCityName));
                CityDataManager.getInstance().getCities().add(city);
                recyclerView.announceForAccessibility(getString(com.android.BBKClock.R.string.newcityTitle) + "," + newCityName + "," + getString(
                        com.android.BBKClock.R.string.world_clock_selected));
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the first character of the English name to its index bar slot, e.g. "Tokyo" gives "T"
     * at 20. A character not in indexLetters, such as a lowercase letter or a digit, yields -1,
     * and that value is passed on unchanged.
     */
    private void highlightIndex(CityItem cityItem){
        if (skipNextScroll) {
            skipNextScroll = false;
            return;
        }
        String name = cityItem.city.getEnName();
        if (!TextUtils.isEmpty(name)) {
            String firstChar = String.valueOf(name.charAt(0));
            int index = indexLetters.indexOf(firstChar);
            indexThumb.setActivePostion(index);
        }
    }

    /**
     * `cities` must be loaded before loadAllCities, and the adapter must exist before items are
     * set. The first row's letter is then highlighted, which needs indexThumb to be bound already.
     */
    private void setupList() {
        cities = CityUtils.getSortedCities(getApplicationContext());
        this.cityItems.clear();
        loadAllCities();

        adapter = new ItemAdapter<>();
        adapter.registerClickCallbacks(new SearchCithItemViewHolder.Factory(getLayoutInflater()), null, this, com.android.BBKClock.R.layout.listview_city_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setItems(cityItems);
        if (adapter.getItems().size() > 0) {
            highlightIndex(adapter.getItems().get(0));
        }
    }

    private void initSearchView() {
        searchView.setSearchHint(getString(com.android.BBKClock.R.string.search));
        searchView.setRightButtonText(getString(com.android.BBKClock.R.string.cancel));
        searchView.setSwitchWithAnimator(false);
        searchView.setRightButtonAlwaysShown();
        // For these five language codes the search text size is set to 13 in unit 1, which is
        // TypedValue.COMPLEX_UNIT_DIP.
        String languageCode = Locale.getDefault().getLanguage();

        if ("bn".equals(languageCode) || "ta".equals(languageCode) ||
                "ml".equals(languageCode) || "fil".equals(languageCode) ||
                "or".equals(languageCode)) {
            searchView.setTextSize(1,13.0F);
        }

        searchView.setRightButtonOnClickListener(this);
        searchView.setSearchListener(new VSearchView.SearchListener() {
            @Override
            public void onSearchTextChanged(String text) {
                // The index bar is shown only while the query is empty. The scroll listener and
                // filterCities both check this visibility before highlighting.
                filterCities(text);
                indexThumb.setVisibility(TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
            }

            @Override
            public boolean canStartSearch() {
                return true;
            }

            @Override
            public void c(boolean hasFocus) {

            }

            @Override
            public void d(boolean hasFocus) {

            }
        });
    }

    /**
     * Display mode value 9 selects the night status bar colour resource, and every other value
     * leaves the status bar transparent.
     */
    private void updateStatusBarColor() {
        int color;
        if (displayMode == 9) {
            color = ResourcesCompat.getColor(getResources(),com.android.BBKClock.R.color.status_bar_color_night,null);
        } else {
            color = Color.TRANSPARENT;
        }
        getWindow().setStatusBarColor(color);
    }

    private void initIndexBar() {
        indexThumb.setAlphabet(indexLetters);
        indexThumb.setEnableAutoSwitchMode(true);
        // onSlideChanged scrolls on each move. onSlideStart additionally sets the skip flag and
        // hides the keyboard first, and both check the position against the alphabet size.
        indexThumb.setSlideListener(new VThumbSelector.SlideListener() {
            @Override
            public void onSlideEnd(View view) {
            }

            @Override
            public void onSlideChanged(View view, int position) {
                if (position >= 0 && position < indexLetters.size()) {
                    String letter = indexLetters.get(position);
                    scrollToLetter(letter);
                }
            }

            @Override
            public void onSlideStart(View view, int position) {
                // 跳过下一次的索引高亮
                skipNextScroll = true;
                if (position >= 0 && position < indexLetters.size()) {
                    if (inputMethodShown) {
                        LockScreenUtils.hideSoftInput
                                (getApplicationContext(), searchView.getSearchEdit());
                    }
                    String letter = indexLetters.get(position);
                    scrollToLetter(letter);
                }
            }
        });
    }

    /**
     * Compares ids as strings against every entry of the shared city list, without stopping early,
     * so duplicate entries still give true.
     */
    private boolean isCityAdded(long cityId) {
        ArrayList<String> clockCityList = CityUtils.toIdList(CityDataManager.getInstance().getCities());
        int worldClockCityNum = clockCityList.size();

        boolean isAdded = false;
        String addingCityId = String.valueOf(cityId);
        for (int i = 0; i < worldClockCityNum; i++) {
            if (clockCityList.get(i).equals(addingCityId)) {
                isAdded = true;
            }
        }

        return isAdded;
    }

    /**
     * Ignores the passed value and reads the LiveData's current value instead. Here
     * show-when-locked is only ever turned off; it is turned on only in onCreate.
     */
    private void onLockScreenChanged(LockScreenSetting lockStatusBean) {
        LockScreenSetting bean = ClockAppHolder.getInstance().getLockScreenLiveData().getValue();
        LogUtils.logDebug("SearchListActivity", "mLockScreenStatusObserver bean:" + bean);

        if (bean != null) {
            if (!bean.isShowOnLockScreen()) {
                setShowWhenLocked(false);
            }
        }
    }

    /**
     * "#" always goes to the top. For other letters the first English name with that prefix wins,
     * and the match is case-sensitive. Example: letter "B" with "Beijing" at index 3 gives
     * position 3, which is scrolled to the top with offset 0. With no match, position ends at -1
     * and nothing scrolls.
     */
    private void scrollToLetter(String letter) {
        if ("#".equals(letter)) {
            recyclerView.scrollToPosition(0);
            return;
        }

        if (cityItems == null || cityItems.size() == 0) {
            return;
        }

        int position = 0;
        for (int i = 0;i < cityItems.size();i++) {
            CityObject city = cityItems.get(i).city;
            if (city != null && city.getEnName() != null &&
                    city.getEnName().startsWith(letter)) {
                position = i;
                break;
            }else {
                position = -1;
            }
        }
        if (position != -1) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * The query matches case-insensitively as a substring of the display name, so "par" matches
     * "Paris, France". The lowercasing uses the default locale.
     */
    private void filterCities(String query) {
        cityItems.clear();

        if (TextUtils.isEmpty(query)) {
            loadAllCities();
        } else {
            if (cities != null) {
                final int count = cities.size();
                for (int i = 0; i < count; i++){
                    if (cities.get(i).getCityName().toLowerCase().contains(query.toLowerCase())) {
                        try {
                            cityItems.add(new CityItem(cities.get(i), Long.parseLong(cities.get(i).getId())));
                        } catch (Exception e) {
                            LogUtils.logDebug("SearchListActivity","searchCity error=="+e);
                        }
                    }
                }
            }
        }

        // An empty result hides the list and shows the blank view. The Builder runs only once,
        // guarded by blankInflated, and its result replaces the blankView field.
        if (cityItems.isEmpty()) {
            nestedScrollLayout.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
            if (!blankInflated) {
                blankView = new VBlankView.Builder(blankView).build();
                blankInflated = true;
            }
            blankView.showNow();
        } else {
            nestedScrollLayout.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            // For a non-empty result, highlights the first row's letter only while the index bar
            // is visible.
            if (indexThumb.getVisibility() == View.VISIBLE) {
                highlightIndex(cityItems.get(0));
            }
        }

        // Refreshes all rows, since cityItems was rebuilt in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {

        LogUtils.logDebug("SearchListActivity", "onAttachedToWindow");
    }

    /**
     * The transition override is applied after finish and only when hasVigourStyle is false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (!AlarmUtils.hasVigourStyle()) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    /**
     * Handles the search view's right button. It finishes without setting a result.
     */
    @Override
    public void onClick(View v) {
        finish();
        if (!AlarmUtils.hasVigourStyle()) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    /**
     * Re-reads the display mode so the status bar colour follows configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        displayMode = DisplayModeUtils.getDisplayMode(this);
        updateStatusBarColor();
    }

    /**
     * Views are bound before the init methods run, because initSearchView, setupList and
     * initIndexBar all use the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.android.BBKClock.R.layout.search_list);
        context = getApplicationContext();

        displayMode = DisplayModeUtils.getDisplayMode(this);
        updateStatusBarColor();
        nestedScrollLayout = findViewById(com.android.BBKClock.R.id.nested_scroll_layout);
        recyclerView = findViewById(com.android.BBKClock.R.id.recycler_view);
        blankView = findViewById(com.android.BBKClock.R.id.blank_view);
        searchView = findViewById(com.android.BBKClock.R.id.search_view);
        indexThumb = findViewById(com.android.BBKClock.R.id.alphabetical_index_thumb);

        initSearchView();
        setupList();
        initIndexBar();

        int animStyleId;
        // The window animation style is looked up by name in the android package, with the "Weak"
        // variant when reduced motion is on. An id of 0 means the style was not found, and the
        // default animation is kept.
        if (LockScreenUtils.isReduceMotion(getApplicationContext())) {
            animStyleId = getResources().getIdentifier("vigourNewBuildActivityWeak", "style", "android");
        } else {
            animStyleId = getResources().getIdentifier("vigourNewBuildActivity", "style", "android");
        }
        if (animStyleId != 0) {
            getWindow().setWindowAnimations(animStyleId);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the activity's field, the same view as the callback parameter. A null
                // layout manager or a hidden index bar skips highlighting.
                LinearLayoutManager llm = (LinearLayoutManager) SearchListActivity.this.recyclerView.getLayoutManager();
                if (null == llm) {
                    return;
                }
                if (indexThumb.getVisibility() !=View.VISIBLE) {
                    return;
                }
                int lastVisiblePosition = llm.findLastVisibleItemPosition();
                List<CityItem> items = adapter.getItems();
                // Guards against the -1 that is returned when no row is visible, and against a
                // stale position after filtering.
                if (lastVisiblePosition >= 0 && items.size() > lastVisiblePosition) {
                    highlightIndex(adapter.getItems().get(lastVisiblePosition));
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the keyboard when the user starts dragging the list, if it is tracked as
                // shown.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && inputMethodShown) {
                    LockScreenUtils.hideSoftInput(getApplicationContext(),searchView.getSearchEdit());
                }
            }
        });

        // The observer is bound to this activity's lifecycle. The current value is checked right
        // away so show-when-locked is enabled at startup if the setting allows it.
        ClockAppHolder.getInstance().getLockScreenLiveData().observe(this, lockScreenObserver);
        LockScreenSetting bean = ClockAppHolder.getInstance().getLockScreenLiveData().getValue();
        LogUtils.logDebug("SearchListActivity", "bean:" + bean);
        if (null != bean) {
            if (bean.isShowOnLockScreen()) {
                setShowWhenLocked(true);
            }
        }

        // Seeds the keyboard state before registering for changes. onDestroy unregisters under the
        // same flag, so register and unregister stay paired.
        if (useContentObserver) {
            int selInputMethod = Settings.System.getInt(this.getContentResolver(), "input_method_state", 0);
            inputMethodShown = selInputMethod == 1;
            getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("input_method_state"), false, inputMethodObserver);
        } else {
            inputMethodShown = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Calls clear on the ClockAppHolder instance, then unregisters the settings observer
        // before the superclass teardown.
        ClockAppHolder.getInstance().clear();
        if (useContentObserver) {
            getContentResolver().unregisterContentObserver(inputMethodObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(ItemViewHolder<?> viewHolder, int id) {
        if (id == -1) {
            return;
        }

        // Picked as the home city in the settings, the city is only returned, not added.
        boolean hasAddCity = !getIntent().getBooleanExtra("from_add_city", true) || addCity(id);

        Intent intent = new Intent();
        intent.putExtra("city_id", String.valueOf(id));
        // A city just added goes back too, so the caller can show it.
        if (!hasAddCity) {
            ArrayList<CityObject> addedCities = CityDataManager.getInstance().getCities();
            // Relies on addCity having just appended the city at the end of the shared list.
            intent.putExtra("city", addedCities.get(addedCities.size() - 1));
        }
        intent.putExtra("has_add_city", hasAddCity);
        setResult(RESULT_OK, intent);
        finish();
        if (!AlarmUtils.hasVigourStyle()) {
            overridePendingTransition(50593792, 50593793);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

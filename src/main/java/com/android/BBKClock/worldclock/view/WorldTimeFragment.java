/*
 * Shows the world-clock city list as a grid of cards under a header row, and lets the user add
 * cities, reorder them by dragging, slide-select them and delete them in edit mode. City data
 * lives in the shared CityDataManager list and is saved as an ordered id string through
 * CityPersistence; cityItems and the adapter mirror that list as AdapterItems. Outside edit mode
 * the list starts with one header item, and edit mode removes it, so every adapter index shifts by
 * one between the modes. Time and timezone broadcasts pass through uiHandler. Timezone changes run
 * the default-city logic: handleDefaultCity at home, or handleVosDefaultCity when OverseasChecker
 * reports overseas. The lifecycle order matters: onAttach captures the host activity, onCreate
 * registers the receiver and the result launcher, initView builds the list, and initData
 * subscribes to EventBus.
 */
package com.android.BBKClock.worldclock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.android.BBKClock.animation.recyclerview.CardItemAnimator;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.common.talkback.AccessibilityGridLayoutManager;
import com.android.BBKClock.r.alarm.EditPageBean;
import com.android.BBKClock.r.worldclock.WorldTimeExposeBean;
import com.android.BBKClock.utils.recyclerview.SlideMultiSelectionProcessor;
import com.android.BBKClock.utils.recyclerview.SlideMultiSelectionTouchListener;
import com.android.BBKClock.view.VivoMainTitleView;
import com.android.BBKClock.view.worldtimeheader.WorldTimeHeaderLayout;
import com.android.BBKClock.worldclock.WorldTimeConverterActivity;
import com.android.BBKClock.worldclock.SearchListActivity;
import com.android.BBKClock.worldclock.adapter.AddedCityItemViewHolder;
import com.android.BBKClock.worldclock.adapter.AddedCityTouchHelperCallback;
import com.android.BBKClock.worldclock.adapter.WorldTimeHeaderItemViewHolder;
import com.android.BBKClock.worldclock.adapter.WorldTimeItemAdapter;
import com.android.BBKClock.worldclock.data.AddedCityListRefreshEvent;
import com.android.BBKClock.worldclock.data.CityDataManager;
import com.android.BBKClock.worldclock.data.CityObject;
import com.android.BBKClock.worldclock.data.VosHomeZoneChangeEvent;
import com.android.BBKClock.worldclock.database.TimeProviderHelp;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.button.fab.VFabButton;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import app.alarm2.MoreMenuEvent;
import app.alarmui.GridSpacingHelper;
import app.analytics.EventTracker;
import app.clock.city.CityUtils;
import app.clock.list.CityItem;
import app.clock.list.CityListListener;
import app.clock.list.TextLabelItem;
import constants.ReportConstants;
import app.prefs.CityPersistence;
import app.prefs.ClockPrefs;
import app.util2.AlarmUtils;
import app.util2.DeleteSoundUtils;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.DisplayModeUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.StatusBarUtils;
import app.util2.ThreadPoolUtils;
import app.util2.VoiceUtils;
import app.util2.ViewThemeUtils;

import gartario.FoldDeviceStateManager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import responsive.grid.ResponsiveConfig;

import dialog.AlertDialogBuilder;

import drag.DragEventListener;

import listener.DragListener;

import view.callback.TitleMenuListener;

/**
 * 主活动的世界时间
 */
public class WorldTimeFragment extends BaseFragment {
    private static final String TAG = "WorldTimeFragment";
    private static final int MSG_TIME_CHANGED = 1;
    /**
     * Evaluates to 3, so the handler's switch can tell it apart from MSG_TIME_CHANGED (1).
     */
    private static final int MSG_TIMEZONE_CHANGED = MSG_TIME_CHANGED + 2;
    /**
     * Sent in every EditPageBean report. It becomes 2 when edit mode is entered from the sort
     * popup item; otherwise it keeps its default of 0.
     */
    int pageSource = 0;
    private Context appContext;
    private Timer hostTimer;
    private Handler uiHandler;
    /**
     * The adapter's rows. Methods that edit rows in place first reassign this from
     * adapter.getItems(), so their edits land in the list the adapter renders.
     */
    private List<AdapterItem> cityItems = new ArrayList<>();
    /**
     * Replaced in onCreate and on configuration change by DisplayModeUtils.getSpanCount. The same
     * value also sets the drag callback's maximum city count and feeds the span-size lookup.
     */
    private int spanCount = 8;
    /**
     * Cleared and refilled each time showPopupMenu runs. The three PopupItem fields below are
     * created lazily once and then reused.
     */
    List<com.torviria.widget.popup.PopupItem> popupItems = new ArrayList<>();
    private com.torviria.widget.popup.PopupItem popupItemEdit;
    private com.torviria.widget.popup.PopupItem popupItemSort;
    private com.torviria.widget.popup.PopupItem popupItemSelect;
    private ViewGroup rootView;
    private ViewGroup contentContainer;
    private VRecyclerView cityRecyclerView;
    private VivoMainTitleView titleView;
    private GridSpacingHelper spanSizeHelper;
    private boolean isGridMode = false;
    private AccessibilityGridLayoutManager layoutManager;
    WorldTimeItemAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    private CardItemAnimator itemAnimator;
    private LinearLayout bottomLayout;
    private final boolean isLargeScreen = LockScreenUtils.isRtl();
    private boolean isGridLarge = false;//网格是否是大
    private VCommonLayoutCoordinator refreshCoordinator;
    private VAppBarLayout appBarLayout;
    /**
     * Recorded in showEditTitle from appBarLayout.canCollapse(). addHeaderItem reads it later,
     * when edit mode ends.
     */
    private boolean isTitleExpanded;
    private VBlurLinearLayout topBlurLayout;
    private Dialog deleteDialog;
    private ActivityResultLauncher<Intent> addCityLauncher;
    private ObjectAnimator headerAlphaAnimator;
    private WorldTimeHeaderLayout headerContainer;

    private AnimatorSet fabHideAnimator;
    private AnimatorSet fabShowAnimator;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Set by a title tap or by scrollToTop. It is cleared when scrolling goes idle, or when the
     * scroll offset drops under 24 dp, at which point the app bar is expanded once.
     */
    private boolean isScrollToTopPending;
    /**
     * Set by scrollToCityPosition so that onScrolled collapses the app bar after the jump. Scroll
     * idle also clears it.
     */
    private boolean isScrollingToCity;
    private VFabButton addCityFab;
    private SlideMultiSelectionProcessor multiSelectProcessor;
    private SlideMultiSelectionTouchListener multiSelectTouchListener;
    private AddedCityTouchHelperCallback touchHelperCallback;
    private int cityCount;
    /**
     * Header row, built with empty text and id -1. It sits at index 0 only outside edit mode, and
     * getCityCount subtracts it only when present.
     */
    private TextLabelItem headerItem;
    private final PathInterpolator pathInterpolator = new PathInterpolator(0.28f, 0.4f, 0.2f, 1f);
    /**
     * Computed in initView as toolbar height plus status-bar height plus a dimension resource; the
     * field below uses a different resource.
     */
    private int itemPaddingTop;
    private int itemPaddingBottom;
    private int dimenItemGapA;
    private int dimenItemGapB;
    private int dimenItemGapC;
    private int dimenItemGapD;
    /**
     * Chosen in onCreate from DeviceUtils.getProductLevel: level 2, 3 or 4 picks side B, C or D,
     * and any other level picks side A.
     */
    private int listSideMargin;
    private int dimenSideA;
    private int dimenSideB;
    private int dimenSideC;
    private int dimenSideD;
    private int horizontalPaddingA;
    private int horizontalPaddingB;
    private int dimenTopA;
    private int secondClockSmallHeight;
    private int bottomPadding;

    /**
     * Opens SearchListActivity to add a city. If the keyguard is locked, it first asks for the
     * keyguard to be dismissed. The result comes back through addCityLauncher to the callback in
     * registerActivityResult.
     */
    private void addCity(View view) {
        if (hostTimer.getKeyguardManager().isKeyguardLocked()) {
            LogUtils.logDebug(TAG, "clickAddCity isKeyguardLocked");
            // On success the method calls itself with the same view and now takes the else branch.
            // If the dismissal fails or is cancelled, nothing is launched.
            hostTimer.getKeyguardManager().requestDismissKeyguard(hostTimer, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    LogUtils.logDebug(TAG, "clickAddCity onDismissSucceeded");
                    addCity(view);
                }
            });
        } else {
            // Edit mode is switched off in the adapter before the search page opens.
            adapter.setEditMode(false);

            // The tapped view's visible on-screen bounds are passed as "key_add_city" so the
            // search page knows where the request started.
            Rect sourceBounds = new Rect();
            view.getGlobalVisibleRect(sourceBounds);
            Intent intent = new Intent();
            intent.setClass(hostTimer, SearchListActivity.class);
            intent.putExtra("key_add_city", sourceBounds);
            intent.putExtra("from_add_city", true);
            addCityLauncher.launch(intent);
            // The custom transition resources are applied only when hasVigourStyle() is false.
            // They are set right after the launch, because a pending transition override applies
            // to the activity start just made.
            if (!AlarmUtils.hasVigourStyle()) {
                hostTimer.overridePendingTransition(50593794, 50593795);
            }
            EventTracker.reportObject("011|004|01|100", null);
        }
    }

    /**
     * Rebuilds the overflow menu for the current city count and shows it from the title view. The
     * more-menu button is hidden while the popup is open and restored in the dismiss listener.
     */
    private void showPopupMenu() {
        titleView.updateMoreMenuVisibility(false);
        int cityNum = getCityCount();
        popupItems.clear();
        if (popupItemEdit == null) {
            popupItemEdit = new com.torviria.widget.popup.PopupItem(appContext.getResources().getString(R.string.menu_edit));
        }
        boolean isFullScreen = hostTimer.isFullScreen();
        popupItemEdit.setFullScreen(isFullScreen);
        // Tags drive the dispatch in initTitleBar's item click listener: 0 calls
        // hostTimer.toSettings(), 1 opens WorldTimeConverterActivity and 2 enters edit mode.
        popupItemEdit.setTag(0);
        // With no cities only the tag-0 item is offered. Otherwise the order is tag 2, tag 1, tag
        // 0.
        if (cityNum == 0) {
            popupItems.add(popupItemEdit);
        } else {
            if (popupItemSort == null) {
                popupItemSort = new com.torviria.widget.popup.PopupItem(appContext.getResources().getString(R.string.new_city_sort));
            }
            popupItemSort.setTag(2);
            popupItems.add(popupItemSort);
            if (popupItemSelect == null) {
                popupItemSelect = new com.torviria.widget.popup.PopupItem(appContext.getResources().getString(R.string.selectTimeZone));
            }
            popupItemSelect.setTag(1);
            popupItems.add(popupItemSelect);
            popupItems.add(popupItemEdit);
        }
        titleView.showPopupWindow(hostTimer, popupItems, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.showMoreMenu();
                titleView.updateMoreMenuVisibility(hostTimer.isFullScreen());
            }
        });
    }

    private void onGlobalLayoutRefresh() {
        resetAnchorState();
    }

    /**
     * Paired with refreshCoordinatorLayout, which schedules this removal 500 ms after adding the
     * listener.
     */
    private void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        cityRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Fills cityItems synchronously with a new header followed by one CityItem per city from
     * CityUtils.loadAddedCities. Each CityItem captures itemTouchHelper, so it must already exist;
     * initCityList creates it before calling this. A fresh headerItem object is made on each call.
     */
    private void loadCityItems() {
        cityItems.clear();
        headerItem = new TextLabelItem("", -1L);
        cityItems.add(headerItem);

        ArrayList<CityObject> cities = CityUtils.loadAddedCities(appContext);
        for (int i = 0; i < cities.size(); i++) {
            cityItems.add(new CityItem(cities.get(i), itemTouchHelper));
        }
    }

    /**
     * Counts city rows as the adapter's item count minus the header when the header is present.
     * Example: 3 cities outside edit mode gives 4 items and returns 3; in edit mode the header is
     * gone, so 3 items also returns 3. A null adapter returns 0.
     */
    private int getCityCount() {
        if (adapter == null) {
            return 0;
        }
        List<AdapterItem> items = adapter.getItems();
        int count = items.size();
        if (headerItem != null && items.contains(headerItem)) {
            count--;
        }
        return count;
    }

    /**
     * For the next 500 ms every global layout of the list asks the coordinator to re-layout
     * through resetAnchorState. This catches the several layout passes a configuration change can
     * cause. The listener is then removed.
     */
    private void refreshCoordinatorLayout() {
        final ViewTreeObserver.OnGlobalLayoutListener listener = () -> onGlobalLayoutRefresh();
        cityRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        cityRecyclerView.postDelayed(() -> removeLayoutListener(listener), 500);
    }

    private boolean shouldUseAnimation() {
        return false;
    }

    /**
     * Matches when the stored id order has the same size and the same string form as the ids of
     * CityDataManager's current cities; the caller passes that same list. Order counts: ["1","2"]
     * gives "[1, 2]" and ["2","1"] gives "[2, 1]", so they do not match.
     */
    private boolean isSameCityList(ArrayList<String> storedCityOrder, ArrayList<CityObject> cityObjects) {
        if (storedCityOrder.size() != cityObjects.size()) {
            return false;
        }
        String storedCityOrderString = storedCityOrder.toString();
        String cityObjectsString = CityUtils.toIdList(CityDataManager.getInstance().getCities()).toString();
        LogUtils.logDebug(TAG, "firstListStr:" + storedCityOrderString + ",secondListStr:" + cityObjectsString);
        return storedCityOrderString.equals(cityObjectsString);
    }

    private void showRefreshBlur() {
        refreshCoordinator.setRefreshTopViewBlurAlpha(true);
        refreshCoordinator.requestLayout();
    }

    /**
     * Non-static inner handler, so its cases call the fragment's methods directly. It is built in
     * onCreate without a Looper and so runs on the thread that created it. onDestroy clears its
     * queue.
     */
    @SuppressLint("HandlerLeak")
    private class WorldTimeHandler extends Handler {
        private WeakReference<Context> contextRef;

        WorldTimeHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Time, date and unrecognised actions arrive here and only refresh the header's
                // time and date text.
                case MSG_TIME_CHANGED:
                    refreshHeaderView();
                    break;
                case MSG_TIMEZONE_CHANGED:
                    // The default-city check, header, list and adapter are all handled here on
                    // the main thread, where the adapter's list is read.
                    if (!OverseasChecker.getInstance().isOverseas()) {
                        handleDefaultCity(true);
                    } else {
                        handleVosDefaultCity(true);
                    }
                    refreshHeaderView();
                    showCityList(getCityCount());
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Updates the header's title and date text, but only when position 0 is currently bound to a
     * header holder. In edit mode position 0 is a city card, so nothing happens.
     */
    private void refreshHeaderView() {
        final RecyclerView.ViewHolder headerHolder =
                cityRecyclerView.findViewHolderForAdapterPosition(0);
        if (headerHolder instanceof WorldTimeHeaderItemViewHolder) {
            WorldTimeHeaderLayout worldTimeHeader =
                    ((WorldTimeHeaderItemViewHolder) headerHolder).getHeader();
            worldTimeHeader.updateTitleText();
            worldTimeHeader.updateDateText();
        }
    }

    /**
     * Shows the total and selected counts in the edit title. The host's action menu is visible
     * only while at least one city is selected.
     */
    final void updateEditCount() {
        int selectedCount = adapter.getSelectedIds().size();
        int totalCount = getCityCount();
        //更新编辑模式标题
        titleView.updateSelectionTitle(totalCount, selectedCount);

        if (selectedCount <= 0) {
            hostTimer.setMenuVisible(false);
        } else {
            hostTimer.setMenuVisible(true);
        }
    }

    /**
     * The second value is 0 when automatic location is on and 1 when it is off.
     */
    private void reportExposure() {
        EventTracker.reportEvent("011|001|02|100", new WorldTimeExposeBean(getCityCount(),
                CityPersistence.isAutoLocate(appContext) ? 0 : 1));
    }

    /**
     * Keeps the device's home city first in the list when the device timezone differs from the
     * default city's zone. It acts only when the saved timezone id changed or the from-update flag
     * is set. Example: saved zone Europe/London, device now America/New_York, default zone
     * Europe/London. The zone change is recorded, the zones differ and the default id is absent,
     * so that city is inserted at the top. When the device later returns to Europe/London, the
     * zones match, the default city is first, and it is removed.
     */
    private void handleDefaultCity(boolean updateList) {
        boolean notifyDataChanged;
        String firstShowCityId;
        String currentTimeZoneId = TimeZone.getDefault().getID();
        // Index 0 is used as the default city's id and index 1 as its timezone id.
        String[] defaultCityInfo = TimeProviderHelp.getInstance(appContext).getDefaultCityInfo();
        String defaultOrderName = defaultCityInfo[0];
        String defaultTimeZoneId = defaultCityInfo[1];
        LogUtils.logDebug(TAG, "handleDefaultCity mCityBeans.size:" + CityDataManager.getInstance().getCities().size());
        if (CityDataManager.getInstance().getCities().size() > 0) {
            firstShowCityId = CityDataManager.getInstance().getCities().get(0).getId();
        } else {
            firstShowCityId = "";
        }
        // The from-update flag is consumed here, so only the first run after it was set treats it
        // as true.
        boolean fromUpdate = CityPersistence.isFromUpdate(appContext);
        if (fromUpdate) {
            CityPersistence.setFromUpdate(appContext, false);
        }
        String timeZoneId = CityPersistence.getSavedTimeZoneId(appContext);
        // The saved timezone id is updated as it is compared. A second call with no real change
        // therefore sees no change.
        if (!timeZoneId.equals(currentTimeZoneId)) {
            CityPersistence.setSavedTimeZoneId(appContext, currentTimeZoneId);
            notifyDataChanged = true;
        } else {
            notifyDataChanged = false;
        }
        LogUtils.logDebug(TAG, "handleDefaultCity currentTimeZoneId:" + currentTimeZoneId + ",defaultTimeZoneId:" + defaultTimeZoneId + ",defaultOrderName:" + defaultOrderName + ",firstShowCityId:" + firstShowCityId + ",timeZoneId:" + timeZoneId);
        if (!currentTimeZoneId.equals(defaultTimeZoneId)) {
            ArrayList<String> cityIdList = CityUtils.toIdList(CityDataManager.getInstance().getCities());
            if (!cityIdList.contains(defaultOrderName) && (notifyDataChanged || fromUpdate)) {
                insertCityAtTop(defaultOrderName);
                if (!CityDataManager.getInstance().getCities().isEmpty()) {
                    LogUtils.logDebug(TAG, "add city to the first position, cityId:" + CityDataManager.getInstance().getCities().get(0).getId());
                }
                CityPersistence.setCityOrderIds(appContext, CityUtils.joinStrings(CityUtils.toIdList(CityDataManager.getInstance().getCities())));
                // With updateList false the caller rebuilds the rows itself. Otherwise the new
                // first city is inserted at row 0 in edit mode, or row 1 after the header.
                if (updateList && !CityDataManager.getInstance().getCities().isEmpty()) {
                    cityItems = adapter.getItems();
                    cityItems.add(adapter.getEditMode() ? 0 : 1, new CityItem(CityDataManager.getInstance().getCities().get(0), itemTouchHelper));
                }
            }
        } else if (defaultOrderName.equals(firstShowCityId) && (notifyDataChanged || fromUpdate) && !CityDataManager.getInstance().getCities().isEmpty()) {
            LogUtils.logDebug(TAG, "delete first city, cityId:" + CityDataManager.getInstance().getCities().get(0).getId());
            CityDataManager.getInstance().getCities().remove(0);
            CityPersistence.setCityOrderIds(appContext, CityUtils.joinStrings(CityUtils.toIdList(CityDataManager.getInstance().getCities())));
            cityItems = adapter.getItems();
            // The count is read after the data removal but before the row removal, so it still
            // includes the row that is about to go. The guard skips the row removal when the
            // adapter has no city rows.
            int cityCount = getCityCount();
            if (cityCount > 0) {
                cityItems.remove(adapter.getEditMode() ? 0 : 1);
            }
        }
    }

    /**
     * Overseas counterpart of handleDefaultCity. The home city comes from ClockPrefs, and the
     * saved first-city id marks which list entry was added automatically. The zones are compared
     * by their offset at this instant, not by id. Asia/Tokyo and Asia/Seoul both read +9, so they
     * count as the same zone. The widget broadcast is sent on every call, whether or not the list
     * changed.
     */
    private void handleVosDefaultCity(boolean timeZoneHasChanged) {
        boolean isTimeZoneChanged;
        boolean diffTimeZone = false;
        CityPersistence.setCityRefreshPending(appContext, false);
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneId = timeZone.getID();
        ArrayList<CityObject> cities = CityDataManager.getInstance().getCities();
        // A leading entry named with the current-home-zone string is dropped from the data list
        // before the comparisons.
        if (!cities.isEmpty() && TextUtils.equals(cities.get(0).getCityName(), appContext.getResources().getString(R.string.world_time_current_homezone))) {
            cities.remove(0);
        }
        int homeCityId = ClockPrefs.getHomeCityId(appContext);
        int size = cities.size();
        String id = size > 0 ? cities.get(0).getId() : "";
        String savedFirstCityId = CityPersistence.getSavedFirstCityId(appContext);
        boolean isFromUpdate = CityPersistence.isFromUpdate(appContext);
        if (isFromUpdate) {
            CityPersistence.setFromUpdate(appContext, false);
        }
        if (!CityPersistence.getSavedTimeZoneId(appContext).equals(timeZoneId)) {
            CityPersistence.setSavedTimeZoneId(appContext, timeZoneId);
            isTimeZoneChanged = true;
        } else {
            isTimeZoneChanged = false;
        }
        String timeZoneById;
        // A home city id of -1 falls back to the device zone, so diffTimeZone stays false and no
        // home city is added.
        if (homeCityId == -1) {
            LogUtils.logDebug(TAG, "handleVosDefaultCity  homeCityId = -1");
            timeZoneById = TimeZone.getDefault().getID();
        } else {
            timeZoneById = CityUtils.getTimeZoneById(appContext, homeCityId);
        }
        TimeZone vosCity = TimeZone.getTimeZone(timeZoneById);
        long currentTimeMillis = System.currentTimeMillis();
        if (vosCity.getOffset(currentTimeMillis) != timeZone.getOffset(currentTimeMillis)) {
            diffTimeZone = true;
        }
        LogUtils.logDebug(TAG, "handleVosDefaultCity count = " + size + " timeZoneHasChanged = " + timeZoneHasChanged + " , isFromUpdate = " + isFromUpdate + " , isTimeZoneChanged = " + isTimeZoneChanged + " , diffTimeZone =  " + diffTimeZone + " , firstShowCityId = " + id + " , homeCityId = " + homeCityId + " ,spFirstCityId = " + savedFirstCityId);
        // On a trigger, a differing zone replaces the previously added first city, or adds the
        // home city on top when the first city was not auto-added. A matching zone removes the
        // first city only when it is the auto-added one.
        if (timeZoneHasChanged || isFromUpdate || isTimeZoneChanged) {
            if (diffTimeZone) {
                if (!TextUtils.isEmpty(id) && TextUtils.equals(id, savedFirstCityId)) {
                    replaceVosFirstCity(String.valueOf(homeCityId), timeZoneHasChanged);
                } else {
                    addVosFirstCity(timeZoneHasChanged, homeCityId);
                }
            } else if (!TextUtils.isEmpty(id) && TextUtils.equals(id, savedFirstCityId)) {
                removeFirstCity();
            }
        }
        sendCitiesChangedBroadcast();
    }

    /**
     * Looks the id up in the pending city list and returns a new CityObject whose name is cut at
     * the first ", " ("Paris, France" becomes "Paris"), with a pinyin name made from that short
     * name. Returns null when no pending city has the id.
     */
    private CityObject findCityById(String cityId) {
        int count = CityDataManager.getInstance().getPendingCities().size();
        for (int i = 0; i < count; i++) {
            CityObject city = CityDataManager.getInstance().getPendingCities().get(i);
            if (cityId.equals(city.getId())) {
                String simpleName = city.getCityName().split(", ")[0];
                return new CityObject(city.getId(), simpleName, city.getTimeZone(),
                        LockScreenUtils.toPinyinName(simpleName), city.isFrameworkCity());
            }
        }
        return null;
    }

    /**
     * Refreshes city data on a worker thread, then applies the default-city rules and rebuilds
     * every row on the thread behind uiHandler. The home path passes updateList false, and any
     * rows the overseas path inserts are replaced by the rebuild that follows.
     */
    private void loadCityDataAsync() {
        ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
            @Override
            public Object call() {
                CityUtils.refreshCities(appContext);

                return null;
            }

            @Override
            public void onResult(Object result) {

                if (!OverseasChecker.getInstance().isOverseas()) {
                    handleDefaultCity(false);
                } else {
                    handleVosDefaultCity(CityPersistence.isVosRefreshNeeded(appContext));
                }
                int count = CityDataManager.getInstance().getCities().size();
                LogUtils.logDebug(TAG, "onEnd = count:" + count);
                cityItems.clear();
                cityItems.add(headerItem);
                for (int i = 0; i < count; i++) {
                    cityItems.add(new CityItem(CityDataManager.getInstance().getCities().get(i),
                            itemTouchHelper));
                }
                cityCount = count;
                adapter.notifyDataSetChanged();
                showCityList(getCityCount());
            }
        }, uiHandler);
    }

    /**
     * Wires the FAB click to onAddCityClick and builds the two 200 ms scale animations that
     * changeToEditMode and changeToNormalMode play.
     */
    private void initFabAnimators() {
        ReflectUtils.setNightMode(addCityFab, 0);
        addCityFab.setOnClickListener(this::onAddCityClick);

        PathInterpolator materialCurve = new PathInterpolator(0.33f, 0, 0.67f, 1.0f);

        fabHideAnimator = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(addCityFab, "scaleX", 1.0f, 0f);
        ObjectAnimator fadeOutY = ObjectAnimator.ofFloat(addCityFab, "scaleY", 1.0f, 0f);

        fabHideAnimator.setDuration(200);
        fabHideAnimator.setInterpolator(materialCurve);
        fabHideAnimator.playTogether(fadeOut, fadeOutY);

        fabHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hide animation disables the FAB only when it ends, so a shrinking button
                // stays enabled until fully hidden.
                if (addCityFab != null) {
                    addCityFab.setEnabled(false);
                }
            }
        });

        fabShowAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(addCityFab, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(addCityFab, "scaleY", 0.0f, 1.0f);

        fabShowAnimator.setDuration(200);
        fabShowAnimator.setInterpolator(materialCurve);
        fabShowAnimator.playTogether(scaleX, scaleY);

        fabShowAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The show animation enables the FAB as soon as it starts, so the button can be
                // tapped while it grows.
                if (addCityFab != null) {
                    addCityFab.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sets up the grid, the adapter, drag-to-sort and the item animator. It then fills the list
     * from a synchronous load and starts the asynchronous reload. CityDataManager is emptied
     * first; refreshCities in loadCityDataAsync fills it again.
     */
    private void initCityList() {
        DragListener touchListener = new DragListener() {
            @Override
            public boolean onItemTouch(int position, View view, MotionEvent event) {
                // Only a press starts slide selection, and only in edit mode. The listener returns
                // false so the touch still reaches the item's own handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Start slide selection from the touched item while in edit mode
                    int index = adapter.getItems().indexOf(adapter.findItemById(position));
                    if (index >= 0 && adapter.getEditMode()) {
                        multiSelectTouchListener.start(index);
                    }
                }
                return false;
            }
        };
        int[] headerLayouts = {2131493022};
        // The layout manager starts with 2 spans. updateSpanSizeLookup later installs the lookup
        // that decides each row's real width.
        layoutManager = new AccessibilityGridLayoutManager(hostTimer, 2, RecyclerView.VERTICAL, false, adapter, headerLayouts);
        cityRecyclerView.setLayoutManager(layoutManager);

        AddedCityItemViewHolder.Factory cityFactory = new AddedCityItemViewHolder.Factory(getLayoutInflater(), touchListener);
        adapter = new WorldTimeItemAdapter();
        adapter.enableStableIds();
        adapter.registerClickCallbacks(cityFactory
                , new ItemClickHandler(this)
                , new ItemLongClickHandler(this)
                , 2131492965
        ).registerBinder(new WorldTimeHeaderItemViewHolder.Factory(getLayoutInflater()), null, 2131493022);
        touchHelperCallback = new AddedCityTouchHelperCallback(hostTimer, adapter);
        touchHelperCallback.setLayoutCoordinator(refreshCoordinator);
        touchHelperCallback.setMaxCityCount(spanCount);
        // After a drag reorder, the callback hands over the new order and addSelectedCities saves
        // it. The spacing it asks for is the fragment's top offset.
        touchHelperCallback.setSortListener(new CityListListener() {
            @Override
            public void updateCities(List<CityObject> cities) {
                addSelectedCities(cities);
            }

            @Override
            public float getSpacing() {
                return getTopOffset();
            }
        });
        itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
        touchHelperCallback.setItemTouchListener(new DragEventListener(itemTouchHelper));
        itemTouchHelper.attachToRecyclerView(cityRecyclerView);
        CityDataManager.getInstance().clearCities();
        itemAnimator = new CardItemAnimator();
        itemAnimator.setAnimatedPosition(-2);
        cityRecyclerView.setItemAnimator(itemAnimator);
        // itemTouchHelper is assigned above, so the CityItems built here can use it.
        loadCityItems();
        adapter.setItems(cityItems);
        updateSpanSizeLookup();
        cityRecyclerView.setAdapter(adapter);
        loadCityDataAsync();
        showCityList(getCityCount());
    }

    /**
     * Connects slide multi-selection to the adapter's id-based selection. Positions the processor
     * reports are mapped to city ids, and non-city rows such as the header are skipped.
     * multiSelectTouchListener is started from the DragListener in initCityList.
     */
    private void initMultiSelection() {
        multiSelectProcessor = new SlideMultiSelectionProcessor(
                new SlideMultiSelectionProcessor.SelectionCallback() {
                    @Override
                    public void onSelectionChanged(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                        List<AdapterItem> items = adapter.getItems();
                        if (items == null) {
                            return;
                        }
                        int cityCount = items.size();
                        if (cityCount > 0) {
                            for (int i = start; i <= end; i++) {
                                if (i < cityCount) {
                                    Object viewObject = cityItems.get(i).data;
                                    if (viewObject instanceof CityObject) {
                                        CityObject cityObject = (CityObject) viewObject;
                                        adapter.setSelected(cityObject.getId(), isSelected);
                                        updateEditCount();
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public boolean isSelectable(int position) {
                        Object viewObject = adapter.getItems().get(position).data;
                        if (viewObject instanceof CityObject) {
                            return adapter.isSelected(((CityObject) viewObject).getId());
                        }
                        return false;
                    }

                    @Override
                    public HashSet<Integer> getSelection() {
                        HashSet<Integer> selectedSet = new HashSet<>();
                        ArrayList<String> selection = adapter.getSelectedIds();
                        int size = selection.size();
                        for (int i = 0; i < size; i++) {
                            String id = selection.get(i);
                            if (adapter.getItems() != null) {
                                for (int j = 0; j < adapter.getItems().size(); j++) {
                                    Object viewObject = cityItems.get(j).data;
                                    if (!(viewObject instanceof CityObject)) {
                                        continue;
                                    }
                                    if (TextUtils.equals(id, ((CityObject) viewObject).getId())) {
                                        selectedSet.add(j);
                                    }
                                }
                            }
                        }
                        return selectedSet;
                    }
                }
        );
        multiSelectProcessor.setMode(SlideMultiSelectionProcessor.Mode.FirstItemDependentToggleAndUndo)
                .setDragEnabled(true);
        multiSelectTouchListener = new SlideMultiSelectionTouchListener()
                .setSelectionListener(multiSelectProcessor);
        cityRecyclerView.addOnItemTouchListener(multiSelectTouchListener);
    }

    /**
     * Sets the title and the more menu, and routes the title bar's buttons and popup items to the
     * mode switches, the popup, scrolling and reports.
     */
    @SuppressLint("WrongConstant")
    private void initTitleBar() {
        titleView.setTitle(getString(R.string.world_clock_fullscreen));
        titleView.bringToFront();
        titleView.showMoreMenu();
        titleView.updateMoreMenuVisibility(hostTimer.isFullScreen());
        titleView.setMainTitleMenuClickListener(new TitleMenuListener() {
            @Override
            public void onVoiceAddClick() {
                LogUtils.logDebug(TAG, "clickSupportJovi = voice add world city");
            }

            @Override
            public void onLeftButtonClick() {
                super.onLeftButtonClick();
                changeToNormalMode();
                restoreNormalTitle();
                EventTracker.reportEvent("100|38|1|10", new EditPageBean(pageSource,
                        3, 2, ReportConstants.DEFAULT_VALUE));
            }

            @Override
            public void onMoreClick() {
                super.onMoreClick();
                //更多菜单项
                showPopupMenu();
            }

            @Override
            public void onSelectAllClick() {
                // The left button's current text decides the action: select-all text selects every
                // city and shows the action menu; any other text clears the selection and hides
                // the menu.
                super.onSelectAllClick();
                if (adapter.getEditMode()) {
                    if (TextUtils.equals(titleView.getCurrentLeftButtonText(), appContext.getResources().getString(R.string.select_all))
                            || TextUtils.equals(titleView.getCurrentLeftButtonText(), appContext.getResources().getString(R.string.card_select_all))) {
                        updateEditTitle(true);
                        hostTimer.setMenuVisible(true);
                    } else {
                        updateEditTitle(false);
                        hostTimer.setMenuVisible(false);
                    }
                    EventTracker.reportEvent("100|38|1|10", new EditPageBean(pageSource,
                            3, 3, ReportConstants.DEFAULT_VALUE));
                }
            }

            @Override
            public void onTitleClick() {
                super.onTitleClick();
                // Setting the flag lets onScrolled expand the app bar once the list is back near
                // the top.
                isScrollToTopPending = true;
                cityRecyclerView.smoothScrollToPosition(0);
            }
        });

        //添加菜单项点击
        titleView.setPopWindowItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup item's tag, not its position, selects the action, because the item
                // order changes with the city count.
                final int menuId = (Integer) titleView.getListPopupWindow().getPopupItems().get(position).getTag();
                if (menuId == 0) {
                    if (hostTimer != null) {
                        hostTimer.toSettings();
                    }
                } else if (menuId == 2) {
                    showEditTitle();
                    changeToEditMode("");
                    // pageSource is set after changeToEditMode, so reports made during the switch
                    // still carry the earlier value.
                    pageSource = 2;
                } else if (menuId == 1) {
                    Intent intent = new Intent();
                    intent.setClass(hostTimer, WorldTimeConverterActivity.class);
                    hostTimer.startActivity(intent);
                    EventTracker.reportObject("011|002|01|100", null);
                }
                titleView.dismissPopupDelayed();
            }
        });
    }

    /**
     * Registers the result handler for the add-city page. It runs from onCreate because the
     * launcher has to be registered before the fragment starts.
     */
    private void registerActivityResult() {
        addCityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        if (data == null) {
                            return;
                        }
                        String cityId = data.getStringExtra("city_id");
                        // Without a "city" parcel the chosen id is looked up in CityDataManager's
                        // list and scrolled to. A missing id gives -1, which
                        // smoothScrollToPosition ignores.
                        CityObject cityObject = data.getParcelableExtra("city");
                        if (cityObject == null) {
                            int index = CityUtils.toIdList(CityDataManager.getInstance().getCities()).indexOf(String.valueOf(cityId));
                            smoothScrollToPosition(index);
                            return;
                        }

                        int beforeCount = CityDataManager.getInstance().getCities().size();
                        // A new row is appended only when the data list already held cities, and
                        // not when the id is already among the rows.
                        if (beforeCount > 0) {
                            cityItems = adapter.getItems();
                            int itemCount = cityItems.size();
                            for (int i = 0; i < itemCount; i++) {
                                Object viewObject = cityItems.get(i).data;
                                if (viewObject instanceof CityObject) {
                                    if (TextUtils.equals(((CityObject) viewObject).getId(), String.valueOf(cityId))) {
                                        return;
                                    }
                                }
                            }
                            cityItems.add(new CityItem(cityObject, itemTouchHelper));
                            // Example: 3 cities outside edit mode make 4 rows. After the append
                            // there are 5 rows, so row 4 is scrolled to and reported as inserted.
                            int afterCount = cityItems.size();
                            showCityList(getCityCount());
                            scrollToCityPosition(afterCount - 1);
                            adapter.notifyItemInserted(afterCount - 1);
                            // The saved order is taken from CityDataManager's list; this callback
                            // itself only adds to the rows.
                            CityPersistence.setCityOrderIds(appContext, CityUtils.joinStrings(CityUtils.toIdList(CityDataManager.getInstance().getCities())));
                            CityUtils.saveCities(appContext);
                        }

                        cityCount = beforeCount;
                        if (OverseasChecker.getInstance().isOverseas()) {
                            sendCitiesChangedBroadcast();
                        }
                    }
                }
        );
    }

    /**
     * Puts the home city at index 0 in place of the current first city. Any existing copy
     * elsewhere is removed first, so it is not listed twice. Example: [A, B, H] with home H drops
     * H, leaving [A, B], then sets index 0, giving [H, B]. Does nothing when the home city is not
     * among the pending cities.
     */
    private void replaceVosFirstCity(String cityId, boolean updateList) {
        ArrayList<CityObject> cities;
        CityObject vosCity = findCityById(cityId);
        if (vosCity != null) {
            cities = CityDataManager.getInstance().getCities();
            int indexOf = CityUtils.toIdList(cities).indexOf(cityId);
            LogUtils.logDebug(TAG, "replaceVosFirstCityInfo  index = " + indexOf);
            if (indexOf >= 0) {
                cities.remove(indexOf);
            }
            if (cities.isEmpty()) {
                cities.add(vosCity);
            } else {
                cities.set(0, vosCity);
            }
            CityPersistence.setCityOrderIds(appContext, CityUtils.joinStrings(CityUtils.toIdList(cities)));
            CityPersistence.setFirstCityId(appContext, String.valueOf(cityId));

            // With updateList true all rows are rebuilt as the header plus the new city list.
            if (updateList) {
                if (!cities.isEmpty()) {
                    int count = cities.size();
                    cityItems = adapter.getItems();
                    cityItems.clear();
                    cityItems.add(headerItem);
                    for (int i = 0; i < count; i++) {
                        cityItems.add(new CityItem(cities.get(i), itemTouchHelper));
                    }
                    cityCount = count;
                }
            }
        }
    }

    /**
     * Jumps to the new row and tells the item animator which row to animate. A row already fully
     * visible passes -1 instead of its position. isScrollingToCity then lets onScrolled collapse
     * the app bar. Negative positions and a missing animator do nothing.
     */
    private void scrollToCityPosition(int cityPosition) {
        if (cityPosition >= 0 && itemAnimator != null) {
            int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            if (cityPosition >= firstPosition && cityPosition <= lastPosition) {
                itemAnimator.setAnimatedPosition(-1);
            } else {
                itemAnimator.setAnimatedPosition(cityPosition);
            }
            isScrollingToCity = true;
            cityRecyclerView.scrollToPosition(cityPosition);
        }
    }

    /**
     * Selects or clears every city, then switches the left button label and the centre text. When
     * selecting, the centre text is a plural string built from the city count.
     */
    private void updateEditTitle(boolean selectAll) {
        int cityCount = getCityCount();
        adapter.setAllSelected(selectAll, true);
        if (selectAll) {
            titleView.setLeftButton(appContext.getResources().getString(R.string.deselect_all));
            titleView.setCenterText(appContext.getResources().getQuantityString(2131558413, cityCount, Integer.valueOf(cityCount)));
        } else {
            titleView.setLeftButton(appContext.getResources().getString(R.string.select_all));
            titleView.setCenterText(appContext.getResources().getString(R.string.select_items));
        }
    }

    /**
     * Scans every pending city and inserts each one with a matching id at index 0, with its name
     * cut at the first ", ". With no match the list is left unchanged.
     */
    private void insertCityAtTop(String cityId) {
        int count = CityDataManager.getInstance().getPendingCities().size();
        for (int i = 0; i < count; i++) {
            CityObject cityObject = CityDataManager.getInstance().getPendingCities().get(i);
            if (cityId.equals(cityObject.getId())) {
                String simpleName = cityObject.getCityName().split(", ")[0];
                CityObject city = new CityObject(cityObject.getId(), simpleName, cityObject.getTimeZone(),
                        LockScreenUtils.toPinyinName(simpleName), cityObject.isFrameworkCity());
                CityDataManager.getInstance().getCities().add(0, city);
            }
        }
    }

    /**
     * Adds the home city on top only when it is not in the list yet, and records it as the
     * auto-added first city. With updateList true a row goes in at 0 in edit mode or 1 after the
     * header.
     */
    private void addVosFirstCity(boolean updateList, int homeCityId) {
        CityObject vosCity = findCityById(String.valueOf(homeCityId));
        if (vosCity != null) {
            int indexOf = CityUtils.toIdList(CityDataManager.getInstance().getCities()).indexOf(String.valueOf(homeCityId));
            LogUtils.logDebug(TAG, "addVosFirstCityInfo  index = " + indexOf);
            if (indexOf >= 0) {
                return;
            }
            insertCityAtTop(String.valueOf(homeCityId));
            CityPersistence.setCityOrderIds(appContext, CityUtils.joinStrings(CityUtils.toIdList(CityDataManager.getInstance().getCities())));
            CityPersistence.setFirstCityId(appContext, String.valueOf(homeCityId));

            if (updateList) {
                if (!CityDataManager.getInstance().getCities().isEmpty()) {
                    cityItems = adapter.getItems();
                    cityItems.add(adapter.getEditMode() ? 0 : 1, new CityItem(CityDataManager.getInstance().getCities().get(0), itemTouchHelper));
                }
            }
        }
    }

    /**
     * The view of title menu item 65521 is used as the source bounds, not the FAB that was tapped.
     */
    private void onAddCityClick(View view) {
        View buttonView = titleView.getMenuItemView(65521);
        addCity(buttonView);
    }

    /**
     * The broadcast is limited to this app's own package. Any exception is logged and swallowed,
     * so list changes never fail because of it.
     */
    private void sendCitiesChangedBroadcast() {
        try {
            Intent intent = new Intent("com.android.deskclock.WORLD_CITIES_CHANGED");
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "sendWidgetCitiesChange error = " + e);
        }
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
    }

    /**
     * Used from onDestroyView. Unlike changeToNormalMode, it does not put the header back, show
     * the FAB or change the bottom menu.
     */
    private void quitEditMode() {
        LogUtils.logDebug(TAG, "quitEditMode");
        if (adapter.getEditMode()) {
            adapter.setEditMode(false);
            //编辑状态的蒙版消失的过程动画
            adapter.startHideAnimation();
            //清空选择的数据
            adapter.clearSelection();
            //清除checkbox信息
            clearCheckedStates();
            hostTimer.hideEditMenu();
            dismissDeleteDialog();

        }
    }

    /**
     * The header takes 1 span slot outside edit mode and 0 inside it. Call this after the
     * adapter's edit flag changes. Item spacing is applied only in grid mode, but the span lookup
     * is replaced every time.
     */
    private void updateSpanSizeLookup() {
        int headerCount = !adapter.getEditMode() ? 1 : 0;
        if (isGridMode) {
            spanSizeHelper.applyItemSpacing(appContext, cityRecyclerView, isGridLarge, 2, spanCount, headerCount);
        }
        layoutManager.setSpanSizeLookup(
                spanSizeHelper.createSpanSizeLookup(spanCount, isGridLarge, headerCount)
        );
    }

    private void setTitleExpanded(boolean expanded) {
        if (appBarLayout == null) {
            return;
        }
        LogUtils.logDebug(TAG, "setTitleExpanded:" + expanded);
        if (expanded) {
            if (appBarLayout.canExpand()) {
                appBarLayout.setExpanded(true);
            }
        } else {
            if (appBarLayout.canCollapse()) {
                appBarLayout.setExpanded(false);
            }
        }
    }

    /**
     * Scrolls to the top only outside edit mode, with no cities and a span count that is not
     * single-span. It always posts a coordinator re-layout.
     */
    private void showCityList(int cityCount) {
        LogUtils.logDebug(TAG, "showCityList = count:" + cityCount);
        if (adapter != null
                && !adapter.getEditMode()
                && cityCount == 0
                && !DisplayModeUtils.isSingleSpan(spanCount)) {
            cityRecyclerView.scrollToPosition(0);
        }
        refreshCoordinator.post(() -> refreshCoordinatorLayoutDelayed());
    }

    private void refreshAnchorOnShow() {
        refreshCoordinator.requestLayout();
    }

    private void refreshCoordinatorLayoutDelayed() {
        refreshCoordinator.requestLayout();
    }

    /**
     * Puts headerItem back at index 0 and reports a one-item insertion there. Callers run it when
     * leaving edit mode, after changeToEditMode removed the header, so it appears once. A null
     * headerItem inserts nothing.
     */
    private void addHeaderItem() {
        if (isGridMode) {
            updateSpanSizeLookup();
        }
        if (headerItem != null) {
            adapter.getItems().add(0, headerItem);
            adapter.notifyItemRangeInserted(0, 1);
            if (!isTitleExpanded) {
                cityRecyclerView.scrollBy(0, 0);
            }
        }
    }

    /**
     * Records whether the app bar could still collapse, meaning it was expanded, to choose a
     * centred edit title. It then switches the title bar to its edit layout.
     */
    final void showEditTitle() {
        if (appBarLayout != null) {
            isTitleExpanded = appBarLayout.canCollapse();
            LogUtils.logDebug(TAG, "showEditTitle mIsExpanded:" + isTitleExpanded);
            titleView.setEditTitleCenter(!isTitleExpanded);
        }
        titleView.enterEditMode(appContext.getResources().getString(R.string.select_items),
                appContext.getResources().getString(R.string.select_all),
                appContext.getResources().getString(2131689657),
                3875);
    }

    /**
     * Fades the header container in over 150 ms from fully transparent. A running fade is
     * cancelled first, and both end and cancel force alpha to 1, so the header is not left partly
     * transparent.
     */
    private void fadeInHeader() {
        final ViewGroup container = headerContainer;
        if (container == null) {
            return;
        }

        if (headerAlphaAnimator != null && headerAlphaAnimator.isRunning()) {
            headerAlphaAnimator.cancel();
        }

        container.setAlpha(0f);

        headerAlphaAnimator = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        headerAlphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1.0f));
        headerAlphaAnimator.setDuration(150);
        headerAlphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                container.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        headerAlphaAnimator.start();
    }

    private void restoreNormalTitle() {
        titleView.resetEditMode();
        titleView.updateMoreMenuVisibility(hostTimer.isFullScreen());
    }

    /**
     * Out-of-range positions, including -1 from a failed indexOf, are ignored. The scroll is
     * posted so it runs after any pending layout.
     */
    private void smoothScrollToPosition(int position) {
        if (position >= 0 && position < adapter.getItemCount()) {
            cityRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    cityRecyclerView.smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * Runs only when VoiceUtils reports a city was added. If the saved order no longer matches the
     * in-memory list, the saved order is applied on a worker thread and the rows are rebuilt on
     * the handler thread.
     */
    private void refreshCityListIfChanged() {
        if (VoiceUtils.getInstance(appContext).isCityAdded()) {
            final ArrayList<String> storedCityOrder = CityUtils.splitToList(
                    CityPersistence.getCityOrderString(appContext));
            if (!isSameCityList(storedCityOrder, CityDataManager.getInstance().getCities())) {
                ThreadPoolUtils.getInstance().executeWithHandler(new ThreadPoolUtils.AsyncCallback() {
                    @Override
                    public Object call() {
                        CityUtils.saveCityOrder(getContext(), storedCityOrder);
                        return null;
                    }

                    @Override
                    public void onResult(Object result) {
                        int cityCount = CityDataManager.getInstance().getCities().size();
                        cityItems.clear();
                        cityItems.add(headerItem);
                        for (int i = 0; i < cityCount; i++) {
                            cityItems.add(new CityItem(CityDataManager.getInstance().getCities().get(i), itemTouchHelper));
                        }
                        adapter.notifyDataSetChanged();
                        refreshHeaderView();
                        showCityList(getCityCount());
                    }
                }, uiHandler);
            }
        }
    }

    /**
     * Enters edit mode. The flag is set before updateSpanSizeLookup so the header takes no span,
     * and the header row is removed. A non-empty selectedCityId starts selected and makes the
     * action menu visible; an empty string starts with no selection. The top blur is turned off
     * and restored 500 ms later.
     */
    final void changeToEditMode(String selectedCityId) {
        LogUtils.logDebug(TAG, "changeToEditMode");
        WorldTimeItemAdapter cityAdapter = adapter;
        if (cityAdapter == null) {
            return;
        }
        cityAdapter.setEditMode(true);
        refreshCoordinator.setRefreshTopViewBlurAlpha(false);
        refreshCoordinator.postDelayed(() -> showRefreshBlur(), 500);

        if (isGridMode) {
            updateSpanSizeLookup();
        }

        List<AdapterItem> items = cityAdapter.getItems();
        if (items.contains(headerItem)) {
            items.remove(headerItem);
        }
        if (shouldUseAnimation()) {
            expandAnimator.start();
        }
        cityAdapter.clearSelection();
        clearCheckedStates();

        if (!TextUtils.isEmpty(selectedCityId)) {
            cityAdapter.setSelected(selectedCityId, true);
        }
        updateEditCount();
        hostTimer.setMenuVisible(!TextUtils.isEmpty(selectedCityId));
        //编辑状态的蒙版出现的过程动画
        cityAdapter.startShowAnimation();
        hostTimer.showEditMenu();
        // A running hide animation is cancelled and restarted, so repeated entries always end with
        // the FAB scaled to 0.
        if (fabHideAnimator != null) {
            if (fabHideAnimator.isRunning()) {
                fabHideAnimator.cancel();
            }
            fabHideAnimator.start();
        }
        setBottomMenuView(hostTimer.getLinearMenuView());
        cityAdapter.notifyDataSetChanged();
        hostTimer.initToolbarActions(titleView);
        cityRecyclerView.announceForAccessibility(appContext.getString(R.string.mode_edit_announce)
                + "," + appContext.getString(R.string.world_time_select_items)
        );
        hostTimer.getFakeNavBar().setShow(true);
    }

    /**
     * Leaves edit mode and mirrors changeToEditMode: the flag is cleared first so addHeaderItem
     * gets the one-slot header span, and the FAB grows back.
     */
    private void changeToNormalMode() {
        LogUtils.logDebug(TAG, "changeToNormalMode");
        WorldTimeItemAdapter cityAdapter = adapter;
        if (cityAdapter == null) {
            return;
        }
        cityAdapter.setEditMode(false);
        addHeaderItem();
        if (shouldUseAnimation()) {
            collapseAnimator.start();
        }
        cityAdapter.startHideAnimation();
        cityAdapter.clearSelection();
        clearCheckedStates();
        hostTimer.hideEditMenu();
        if (fabShowAnimator != null) {
            if (fabShowAnimator.isRunning()) {
                fabShowAnimator.cancel();
            }
            fabShowAnimator.start();
        }
        setBottomMenuView(hostTimer.getBottomNavigation());
        cityAdapter.notifyDataSetChanged();
        final int count = getCityCount();
        // With cities left, the layout refresh runs at once. With none, the header fade and the
        // refresh are delayed 350 ms.
        if (count > 0) {
            showCityList(count);
        } else if (!shouldUseAnimation()) {
            cityRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeInHeader();
                    showCityList(count);
                }
            }, 350);
        }
        hostTimer.initToolbarMenu(titleView);
        hostTimer.getFakeNavBar().setShow(false);
    }

    /**
     * Unticks only the holders currently bound on screen; holders rebound later take their state
     * from the adapter's cleared selection. The loop bound is the adapter count, and unbound
     * positions give null, which the instanceof check skips.
     */
    private void clearCheckedStates() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder viewHolder =
                    cityRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof AddedCityItemViewHolder) {
                ((AddedCityItemViewHolder) viewHolder).getCheckBox().setChecked(false);
            }
        }
    }

    /**
     * Drops the first city, clears the saved first-city id, and removes its row at 0 in edit mode
     * or 1 after the header. The count check happens after the data removal but before the row
     * removal.
     */
    private void removeFirstCity() {
        CityDataManager.getInstance().getCities().remove(0);
        CityPersistence.setCityOrderIds(appContext, CityUtils.joinStrings(CityUtils.toIdList(CityDataManager.getInstance().getCities())));
        CityPersistence.setFirstCityId(appContext, "");
        cityItems = adapter.getItems();
        int count = getCityCount();
        if (count > 0) {
            cityItems.remove(adapter.getEditMode() ? 0 : 1);
        }
    }

    /**
     * Turns system time broadcasts into handler messages: a timezone change becomes
     * MSG_TIMEZONE_CHANGED, and time, date and any other action become MSG_TIME_CHANGED. A time
     * change also redraws every row at once.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Message m = uiHandler.obtainMessage();
                if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                    m.what = MSG_TIMEZONE_CHANGED;
                } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                    m.what = MSG_TIME_CHANGED;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    m.what = MSG_TIME_CHANGED;
                }
                uiHandler.sendMessage(m);
            }
        }
    };

    /**
     * Registers for time, timezone and date changes on the host context and marks the receiver
     * exported, as these broadcasts come from the system. onDestroy unregisters it on the same
     * host.
     */
    public void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        Context context = getContext();
        if (context != null) {
            context.registerReceiver(timeChangeReceiver,
                    filter, null, null, Context.RECEIVER_EXPORTED);
        }
    }

    public void unregisterTimeReceiver() {
        Context context = getContext();
        if (context != null) {
            context.unregisterReceiver(timeChangeReceiver);
        }
    }

    /**
     * The application context is kept for resources and prefs. The host is cast to Timer, so
     * attaching to any other activity throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            hostTimer = (Timer) activity;
        }
    }

    /**
     * Recomputes the span count and the large-grid flag, rebuilds the span lookup, redraws all
     * rows, and watches layouts for the next 500 ms.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        LogUtils.logDebug(TAG, "onConfigurationChanged  newConfig=" + configuration);
        spanCount = DisplayModeUtils.getSpanCount(hostTimer);
        showCityList(getCityCount());
        if (touchHelperCallback != null) {
            touchHelperCallback.setMaxCityCount(spanCount);
        }
        if (isGridMode) {
            isGridLarge = DeviceUtils.isFoldDeviceLargeScreen();
        }
        updateSpanSizeLookup();
        itemAnimator.setAnimatedPosition(-2);
        adapter.notifyDataSetChanged();
        refreshCoordinatorLayout();
    }

    /**
     * Relies on hostTimer and appContext from onAttach. The handler is created before the receiver
     * is registered because the receiver posts to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spanCount = DisplayModeUtils.getSpanCount(hostTimer);
        uiHandler = new WorldTimeHandler(appContext);
        registerTimeReceiver();
        registerActivityResult();
        spanSizeHelper = new GridSpacingHelper();
        isGridMode = FoldDeviceStateManager.getInstance().isHingeSupported();
        if (isGridMode) {
            isGridLarge = DeviceUtils.isFoldDeviceLargeScreen();
        }
        dimenItemGapA = appContext.getResources().getDimensionPixelSize(R.dimen.grid_item_gap_a);
        dimenItemGapB = appContext.getResources().getDimensionPixelSize(R.dimen.grid_item_gap_b);
        dimenItemGapC = appContext.getResources().getDimensionPixelSize(R.dimen.grid_item_gap_c);
        dimenItemGapD = appContext.getResources().getDimensionPixelSize(R.dimen.grid_item_gap_d);
        horizontalPaddingA = appContext.getResources().getDimensionPixelSize(R.dimen.padding_horizontal_a);
        horizontalPaddingB = appContext.getResources().getDimensionPixelSize(R.dimen.padding_horizontal_b);

        dimenSideA = appContext.getResources().getDimensionPixelSize(R.dimen.padding_card_side_a);
        dimenSideB = appContext.getResources().getDimensionPixelSize(R.dimen.padding_card_side_b);
        dimenSideC = appContext.getResources().getDimensionPixelSize(R.dimen.padding_card_side_c);
        dimenSideD = appContext.getResources().getDimensionPixelSize(R.dimen.padding_card_side_d);
        dimenTopA = appContext.getResources().getDimensionPixelSize(R.dimen.padding_card_top_a);
        secondClockSmallHeight = appContext.getResources().getDimensionPixelSize(R.dimen.second_clock_small_height);
        int productLevel = DeviceUtils.getProductLevel();
        switch (productLevel) {
            case 2:
                listSideMargin = dimenSideB;
                break;
            case 3:
                listSideMargin = dimenSideC;
                break;
            case 4:
                listSideMargin = dimenSideD;
                break;
            default:
                listSideMargin = dimenSideA;
                break;
        }
    }

    /**
     * The receiver is unregistered before the handler queue is cleared, so no message is added
     * after the clearing.
     */
    @Override
    public void onDestroy() {
        LogUtils.logDebug(TAG, "onDestroy");
        unregisterTimeReceiver();
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Undoes the EventBus registration made in initData and leaves edit mode without animating the
     * header back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.logDebug(TAG, "onDestroyView");
        if (titleView != null) {
            titleView.dismissPopupAsync();
        }
        // Registered in initData; unregistered here when the view goes.
        EventBus.getDefault().unregister(this);
        quitEditMode();
    }

    /**
     * When hidden, turns off both blurs, leaves edit mode, closes popups and saves the scroll
     * offsets. When shown, turns the blurs back on; with both offsets at 0 only a posted re-layout
     * runs, otherwise both bar alphas are recomputed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            refreshCoordinator.setRefreshTopViewBlurAlpha(false);
            refreshCoordinator.setRefreshBottomViewBlurAlpha(false);

            if (adapter != null && adapter.getEditMode()) {
                changeToNormalMode();
                restoreNormalTitle();
                dismissDeleteDialog();
            }
            titleView.dismissPopupDelayed();
            saveViewStates(getTopOffset(), getBottomOffset());
        } else {
            // 全局模糊处理
            refreshCoordinator.setRefreshTopViewBlurAlpha(true);
            refreshCoordinator.setRefreshBottomViewBlurAlpha(true);
            if (getTopOffset() == 0f && getBottomOffset() == 0f) {
                cityRecyclerView.post(() -> refreshAnchorOnShow());
            } else {
                updateTopBarAlpha();
                updateBottomAlpha();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Picks up cities added while the page was paused and refreshes the header's time text.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCityListIfChanged();
        refreshHeaderView();
    }

    public void resetAnchorState() {
        if (refreshCoordinator != null) {
            refreshCoordinator.requestLayout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Asks for confirmation before deleting the selected cities, and returns at once if the dialog
     * is already showing. The title depends on the selection: all cities selected gives the
     * delete-all text, exactly one gives the single text, otherwise the count is formatted in.
     * Example: 2 of 5 selected gives the plural text with 2; 1 of 1 takes the delete-all branch
     * first.
     */
    @Override
    public void deleteSelectedItems() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            return;
        }
        int checkedIndex = adapter.getSelectedIds().size();
        final String title;
        if (checkedIndex == getCityCount()) {
            title = appContext.getResources().getString(R.string.delete_all_world_city_confirm);
        } else if (checkedIndex == 1) {
            title = appContext.getResources().getString(R.string.delete_section_world_city_confirm);
        } else {
            title = appContext.getResources().getString(R.string.delete_more_world_city_confirm, checkedIndex);
        }
        EventTracker.reportEvent("100|38|1|10", new EditPageBean(pageSource,
                3, 1, ReportConstants.DEFAULT_VALUE));

        // The dialog is built once and reused; its title is its only text, and later calls update it.
        if (deleteDialog == null) {
            deleteDialog = new AlertDialogBuilder(hostTimer, -3)
                    .setTitle(title)
                    .setPositiveButton(appContext.getResources().getString(R.string.delete),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ArrayList<String> itemIds = adapter.getSelectedIds();
                                    // An empty selection deletes nothing but still closes the
                                    // dialog, plays the sound and makes the announcement.
                                    if (!itemIds.isEmpty()) {
                                        deleteCities(itemIds);
                                        ArrayList<String> cityIdList = CityUtils.toIdList(CityDataManager.getInstance().getCities());
                                        if (OverseasChecker.getInstance().isOverseas()) {
                                            CityPersistence.setVosCityIds(appContext, cityIdList);
                                        }
                                        CityPersistence.setCityOrderIds(appContext, CityUtils.joinStrings(cityIdList));
                                        CityUtils.saveCities(appContext);
                                        EventTracker.reportEvent("100|38|1|10", new EditPageBean(pageSource,
                                                3, 4, Integer.toString(itemIds.size())));
                                    }
                                    deleteDialog.dismiss();
                                    DeleteSoundUtils.playDeleteSound(appContext);

                                    //无障碍
                                    titleView.announceForAccessibility(appContext.getResources().
                                            getText(R.string.delete_done));
                                    if (OverseasChecker.getInstance().isOverseas()) {
                                        sendCitiesChangedBroadcast();
                                    }

                                }
                            })
                    .setNegativeButton(appContext.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteDialog.dismiss();
                                    EventTracker.reportEvent("100|38|1|10",
                                            new EditPageBean(pageSource, 3,
                                                    5, ReportConstants.DEFAULT_VALUE));
                                }
                            })
                    .create();

            deleteDialog.setOwnerActivity(hostTimer);
            // The dialog is not cancelable. enableBackKeyDismiss, run after every show, lets the
            // back key close it.
            DialogUtils.setCancelableCompat(deleteDialog, false);
        } else {
            deleteDialog.setTitle(title);
        }

        deleteDialog.show();

        // The overseas button colours are applied after show().
        if (OverseasChecker.getInstance().isOverseas() && deleteDialog instanceof com.torviria.widget.dialog.VDialog) {
            ((com.torviria.widget.dialog.VDialog) deleteDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(appContext.getResources().getColorStateList(R.color.text_button_selector, null));
            ((com.torviria.widget.dialog.VDialog) deleteDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(appContext, R.color.dialog_button_negative_color));
            ((com.torviria.widget.dialog.VDialog) deleteDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setFillColor(ContextCompat.getColor(appContext, R.color.dialog_pos_button_color));
        }
        DialogUtils.enableBackKeyDismiss(deleteDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_world_time_layout;
    }

    /**
     * Clears the rows at once, then reloads the city data in the background; the reload rebuilds
     * the rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddedCityList(AddedCityListRefreshEvent event) {
        cityItems.clear();
        loadCityDataAsync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMenuMore(MoreMenuEvent event) {
        if (titleView != null) {
            titleView.updateMoreMenuVisibility(false);
        }
    }

    /**
     * Reports exposure and subscribes this fragment to EventBus; onDestroyView unsubscribes it.
     */
    @Override
    public void initData(Bundle data) {
        reportExposure();
        EventBus.getDefault().register(WorldTimeFragment.this);
    }

    /**
     * Deletes in two passes. First the matching cities are removed from CityDataManager; deleting
     * the auto-added first city also clears the saved first-city id. Then each matching row is
     * removed, and its index is looked up just before removal. Example: rows [A, B, C] in edit
     * mode, deleting A and C: A goes at 0, leaving [B, C], so C is found and reported at index 1.
     */
    public void deleteCities(ArrayList<String> cityIdList) {
        int listSize = cityIdList.size();
        ArrayList<CityObject> cities = CityDataManager.getInstance().getCities();
        int cityCount = cities.size();
        int ci;
        ArrayList<CityObject> deleteObjects = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            ci = 0;
            // Only the first data entry with each id is collected.
            while (ci < cityCount) {
                CityObject cityBean = CityDataManager.getInstance().getCities().get(ci);
                if (String.valueOf(cityIdList.get(i)).equals(cityBean.getId())) {
                    String firstCityId = CityPersistence.getSavedFirstCityId(appContext);
                    if (TextUtils.equals(cityBean.getId(), firstCityId)) {
                        CityPersistence.setFirstCityId(appContext, "");
                    }
                    deleteObjects.add(cityBean);
                    break;
                }
                ci++;
            }
        }
        CityDataManager.getInstance().getCities().removeAll(deleteObjects);
        cityItems = adapter.getItems();
        listSize = cityIdList.size();
        int findCount = adapter.getItemCount();
        List<AdapterItem> findIcon = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            String cityId = cityIdList.get(i);
            for (ci = 0; ci < findCount; ci++) {
                Object viewObject = cityItems.get(ci).data;
                if (!(viewObject instanceof CityObject)) {
                    continue;
                }
                if (TextUtils.equals(cityId, ((CityObject) viewObject).getId())) {
                    findIcon.add(cityItems.get(ci));
                    break;
                }
            }
        }
        for (int i = 0; i < findIcon.size(); i++) {
            AdapterItem imageView = findIcon.get(i);
            int cardIndex = cityItems.indexOf(imageView);
            //删除卡片队列中的卡片
            cityItems.remove(imageView);
            //通知adapter数据源变动
            adapter.notifyItemRemoved(cardIndex);
        }
        // With cities left, the selection and title are reset. Deleting the last city returns to
        // normal mode.
        int city = getCityCount();
        // 如果删除完城市全部后，界面恢复至普通模式，刷新菜单
        if (city != 0) {
            // 刷新标题
            adapter.clearSelection();
            clearCheckedStates();
            updateEditCount();
        } else {
            cityCount = 0;
            this.cityCount = 0;
            // 恢复普通列表界面
            changeToNormalMode();
            restoreNormalTitle();
        }
        showCityList(city);
    }

    /**
     * Finds the views, then initialises the title, the list and multi-select in that order. The
     * item-animator listener must follow initCityList, which creates itemAnimator.
     */
    @Override
    public void initView(View view, Bundle bundle) {
        rootView = (ViewGroup) view;
        cityRecyclerView = view.findViewById(R.id.city_list);
        bottomLayout = view.findViewById(R.id.bottom_view);
        addCityFab = view.findViewById(R.id.fab);

        contentContainer = view.findViewById(R.id.container);
        refreshCoordinator = view.findViewById(R.id.coordinatorlayout);
        titleView = (VivoMainTitleView) refreshCoordinator.getVToolbar();
        // The coordinator's top bar is either an app bar, which enables expand and collapse, or a
        // blur layout. setTitleExpanded does nothing while appBarLayout is null.
        View topView = refreshCoordinator.getTargetTopBarView();
        if (topView instanceof VAppBarLayout) {
            appBarLayout = (VAppBarLayout) topView;
        } else if (topView instanceof VBlurLinearLayout) {
            topBlurLayout = (VBlurLinearLayout) topView;
        }
        int toolbarHeight = VResUtils.getDimensionPixelSize(appContext, titleView.getVToolbatHeightDimenResIdByUI());
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(appContext);

        itemPaddingTop = toolbarHeight + statusBarHeight
                + appContext.getResources().getDimensionPixelSize(R.dimen.grid_title_bottom_padding);
        itemPaddingBottom = toolbarHeight + statusBarHeight
                + appContext.getResources().getDimensionPixelSize(R.dimen.editor_top_offset);

        ViewThemeUtils.applyThemeBackground(hostTimer, view);
        // Large layouts get the wider horizontal padding; the bottom padding is a fixed dimension
        // in both cases.
        int side = ResponsiveConfig.isLargeLayout(hostTimer) ? horizontalPaddingB : horizontalPaddingA;
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.bottom_padding_a);
        cityRecyclerView.setPaddingRelative(side, cityRecyclerView.getPaddingTop(), side, bottomPadding);

        initTitleBar();
        initCityList();
        initMultiSelection();
        hostTimer.initToolbar(titleView);
        cityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isScrollToTopPending = false;
                    isScrollingToCity = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical movement turns the top blur back on.
                if (dy != 0) {
                    refreshCoordinator.setRefreshTopViewBlurAlpha(true);
                }
                int topPos = recyclerView.computeVerticalScrollOffset();
                // A jump to a city that finishes with dy 0 and a non-zero offset collapses the app
                // bar once. Otherwise a pending scroll to top expands it once the offset falls
                // under 24 dp.
                if (dy == 0 && topPos > 0 && isScrollingToCity) {
                    isScrollingToCity = false;
                    setTitleExpanded(false);
                } else {
                    final int displacement = VPixelUtils.dp2Px(24);
                    if (topPos < displacement && isScrollToTopPending) {
                        isScrollToTopPending = false;
                        setTitleExpanded(true);
                    }
                }
            }
        });

        itemAnimator.setAnimationListener(new CardItemAnimator.CardAnimationListener() {
            @Override
            public void onAnimationStart() {
                refreshCoordinator.requestLayout();
            }

            @Override
            public void onAnimationEnd() {
                refreshCoordinator.requestLayout();
                LogUtils.logDebug(TAG, "onAnimationEnd isRefreshTop:" + refreshCoordinator.isRefreshTopViewBlurAlpha()
                        + " isRefreshBottom:" + refreshCoordinator.isRefreshBottomViewBlurAlpha()
                        + " edit:" + adapter.getEditMode()
                );
            }
        });
        initFabAnimators();

        bindBlurTargets(topView, hostTimer.getBottomNavigation());
    }

    /**
     * Back is consumed only in edit mode, which it leaves; otherwise false lets the host handle
     * back.
     */
    @Override
    public boolean onBackPressed() {
        LogUtils.logDebug(TAG, "onBackPressed");
        if (adapter.getEditMode()) {
            changeToNormalMode();
            restoreNormalTitle();
            return true;
        }
        return false;
    }

    /**
     * Reacts only when overseas. It re-applies the home-city rule with updateList true, then
     * redraws and refreshes the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vosHomeZoneChange(VosHomeZoneChangeEvent event) {
        if (OverseasChecker.getInstance().isOverseas()) {
            handleVosDefaultCity(true);
            RecyclerView.Adapter adapter2 = adapter;
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
                showCityList(getCityCount());
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (cityRecyclerView != null) {
            isScrollToTopPending = true;
            cityRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Replaces CityDataManager's list with the order from a drag sort and saves it. If the new
     * first city is not the saved first city, that id is cleared. Example: saved first H, new
     * order [A, H], so H is no longer treated as auto-added. A null list is ignored, and an empty
     * list saves an empty list.
     */
    public void addSelectedCities(List<CityObject> cityObjects) {
        if (cityObjects == null) {
            return;
        }

        CityDataManager.getInstance().clearCities();

        int size = cityObjects.size();
        for (int i = 0; i < size; i++) {
            CityObject cityObject = cityObjects.get(i);
            if (i == 0) {
                String firstCityId = CityPersistence.getSavedFirstCityId(appContext);
                if (!TextUtils.equals(cityObject.getId(), firstCityId)) {
                    CityPersistence.setFirstCityId(appContext, "");
                }
            }
            CityDataManager.getInstance().getCities().add(cityObject);
        }
        CityUtils.saveCities(appContext);
        if (OverseasChecker.getInstance().isOverseas()) {
            sendCitiesChangedBroadcast();
        }
    }
}

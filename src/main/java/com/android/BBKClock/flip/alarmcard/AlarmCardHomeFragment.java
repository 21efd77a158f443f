/*
 * Shows the user's upcoming alarms as a vertical stack of cards, or a closed-alarms panel or an
 * empty card when there is nothing to show. alarms load on a pool thread, and showAlarms picks one
 * of three states: cards, close panel or empty. The alarm content observer and the sleep-alarm
 * listener both trigger that reload. Card actions store the chosen position and alarm in fields;
 * the observer and showAlarms read them later to patch one item in place or to scroll to the next
 * card instead of rebuilding the list.
 */
package com.android.BBKClock.flip.alarmcard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.BBKClock.R;
import com.android.BBKClock.alarmclock.Alarm;
import com.android.BBKClock.alarmclock.AlarmHelper;
import com.android.BBKClock.alarmclock.SleepAlarmManager;
import com.android.BBKClock.alarmclock.adapter.holder.AlarmHomeCardItemViewHolder;
import com.android.BBKClock.alarmclock.adapter.holder.AlarmHomeCardSleepViewHolder;
import com.android.BBKClock.base.AdapterItem;
import com.android.BBKClock.base.BaseFragment;
import com.android.BBKClock.base.ItemAdapter;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.flip.AlarmCardActivity;
import com.android.BBKClock.r.alarm.AlarmFlipCardExposureBean;
import com.android.BBKClock.r.alarm.AlarmFlipCardPageClickBean;
import com.android.BBKClock.view.AnimFrameLayout;

import app.analytics.EventTracker;

import config.PackageConfig;

import app.holiday.FestivalUtils;

import alarm.list.AlarmHeaderItem;
import alarm.list.AlarmLabelItem;

import app.prefs.ActionGuidePrefs;

import app.alarm2.AlarmKey;

import helper.AlarmMoreDialogHelper;
import ui.PageScroller;

import app.util2.AccessibilityUtils;
import app.util2.AppIdUtils;
import app.util2.FontUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import utils.RoundCornerUtils;
import app.util2.ThreadPoolUtils;
import app.util2.TimeFormatUtils;
import app.util2.ViewThemeUtils;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AlarmCardHomeFragment extends BaseFragment
        implements View.OnClickListener,
                SleepAlarmManager.AlarmListener
{
    private static final String TAG = "AlarmCardHomeFragment";
    /**
     * Compared against selectPosition in the alarm observer; when the last card action was one of
     * these two, a change patches the matching item instead of reloading.
     */
    private static final int POSITION_ADD_NEW = 1;
    private static final int POSITION_CLOSE = 3;

    private AnimFrameLayout listEntry;
    private AnimFrameLayout addButton;
    private AnimFrameLayout voiceButton;
    private ViewPager2 cardPager;
    private TextView titleText;
    private CardView emptyCard;
    private ImageView emptyImage;
    private TextView dateText;
    private LinearLayout closeLayout;
    private TextView closeText;

    Activity activity;
    private Context appContext;
    /**
     * Filled on the background thread in loadAlarms and passed to each AlarmLabelItem built in
     * showAlarms and in the observer.
     */
    private int sleepStart;
    private int sleepEnd;
    ItemAdapter adapter;
    private PageScroller mPageScroller;
    /**
     * The last list handed to the adapter; its size bounds the scroll-to-next-card shortcut in
     * showAlarms.
     */
    private ArrayList<AdapterItem> alarmItems = new ArrayList<>();
    private ArrayList<String> listWeek;
    /**
     * Page the pager was last moved to; reset to 0 whenever the adapter gets a fresh list.
     */
    private int currentIndex = 0;
    private boolean hasRegisObserver = false;
    private ContentObserver mAlarmClockObserver;
    /**
     * Makes the exposure event in showAlarms fire only on the first load that reaches the end of
     * that method.
     */
    private boolean firstIn = true;
    private AnimatorSet animatorSet;
    /**
     * selectPosition, alarm and waitAlarmUpdate are set together by onCardAction and consumed by
     * the observer and showAlarms.
     */
    private int selectPosition;
    private Alarm alarm;
    private boolean waitAlarmUpdate;

    final void reportPageClick(int type, String value) {
        // The third field of the click bean is "1" only for type 3 and empty for every other type.
        EventTracker.reportEvent("100|44|1|10", new AlarmFlipCardPageClickBean(type, value, type == 3 ? String.valueOf(1) : ""));
    }

    /**
     * Appends header items to the given list only when sleep alarms are supported and the health
     * app is enabled. If guide 4 is unset, other enabled alarms are added only when local alarms
     * exist. If it is set, they are added when sleep alarms are enabled or guide 8 is unset. In
     * either case, the next alarm is appended last when getNextAlarmState reports MODE_THIRD.
     */
    private void addItemsWhenEnableAlarmNotEmpty(ArrayList<AdapterItem> alarmItems) {
        if (SleepAlarmManager.getInstance().isSupported(appContext) && AppIdUtils.isAppEnabled(activity, PackageConfig.HEALTH_PACKAGE)) {
            boolean guideSet = ActionGuidePrefs.isActionGuideSet(activity, 4);
            if (!guideSet) {
                if (SleepAlarmManager.getInstance().hasLocalAlarms(activity)) {
                    ArrayList<Alarm> list = SleepAlarmManager.getInstance().getOtherEnabledAlarms(activity);
                    if (null != list && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            AlarmHeaderItem item = new AlarmHeaderItem(list.get(i));
                            alarmItems.add(item);
                        }
                    }
                }
            } else if (SleepAlarmManager.getInstance().getEnabledAlarmCount() > 0
                    || !ActionGuidePrefs.isActionGuideSet(activity, 8)) {
                ArrayList<Alarm> list = SleepAlarmManager.getInstance().getOtherEnabledAlarms(activity);
                if (null != list && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        AlarmHeaderItem item = new AlarmHeaderItem(list.get(i));
                        alarmItems.add(item);
                    }
                }
            }
            AlarmKey key = getNextAlarmState();
            if (AlarmKey.MODE_THIRD == key.kind) {
                AlarmHeaderItem item = new AlarmHeaderItem(key.alarm);
                alarmItems.add(item);
            }
        }
    }

    /**
     * Releases each item's card holder that is currently attached, looked up by stable id; items
     * whose holder is not attached, or is not an item-card holder, are skipped.
     */
    private void refreshVisibleHolders() {
        if (adapter == null || adapter.getItems() == null || cardPager == null) {
            return;
        }

        for (AdapterItem item : (List<AdapterItem>) adapter.getItems()) {
            // ViewPager2 hosts its pages in an internal RecyclerView at child 0, which is why the
            // holder lookup goes through it.
            View page = cardPager.getChildAt(0);
            if (page instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) page;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForItemId(item.id);
                if (holder instanceof AlarmHomeCardItemViewHolder) {
                    ((AlarmHomeCardItemViewHolder) holder).release();
                }
            }
        }
    }

    /**
     * MODE_THIRD carries the next alarm and its rule id. MODE_SECOND means alarms exist but none
     * is next, and MODE_DEFAULT means there are no alarms.
     */
    private AlarmKey getNextAlarmState() {
        String ruleId = SleepAlarmManager.getInstance().getNextRuleId();
        Alarm nextAlarm = SleepAlarmManager.getInstance().getNextAlarm();
        int alarmCount = SleepAlarmManager.getInstance().getAlarmCount();
        return nextAlarm != null ? new AlarmKey(AlarmKey.MODE_THIRD, ruleId, nextAlarm)
                : alarmCount > 0 ? new AlarmKey(AlarmKey.MODE_SECOND, null, null) : new AlarmKey(AlarmKey.MODE_DEFAULT, null, null);
    }

    private void initCardPager() {
        // The pager's first child is its internal RecyclerView; padding and clipping are set there
        // so the cards, not the pager, get the bottom inset.
        RecyclerView recyclerView = (RecyclerView) cardPager.getChildAt(0);
        recyclerView.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(2131165280));
        recyclerView.setClipToPadding(false);
        // Card actions from each item holder are routed to onCardAction, which records them for
        // the observer and showAlarms.
        AlarmHomeCardItemViewHolder.AlarmHomeCardItemViewHolderFactory factory = new AlarmHomeCardItemViewHolder.AlarmHomeCardItemViewHolderFactory(getLayoutInflater(),
                (position, selectedAlarm) -> onCardAction(position, selectedAlarm));
        adapter = new ItemAdapter<>();
        // Stable ids let refreshVisibleHolders find holders by item id.
        adapter.enableStableIds();
        adapter.registerBinder(factory, new AlarmItemBinder(this),
                        R.layout.alarm_card_item_view);
        // The sleep-card binder is registered only outside overseas builds; otherwise no binder is
        // registered for that layout.
        if (!OverseasChecker.getInstance().isOverseas()) {
            AlarmHomeCardSleepViewHolder.AlarmHomeCardSleepViewHolderFactory sleepFactory = new AlarmHomeCardSleepViewHolder.AlarmHomeCardSleepViewHolderFactory(getLayoutInflater());
            adapter.registerBinder(sleepFactory, new ItemAdapter.ItemBinder() {
                @Override
                public void bind(ItemViewHolder<?> itemViewHolder, int i) {
                    // When the adapter invokes this binder, it opens the more-options dialog for
                    // the item's alarm with the current next rule id and reports a click of type 3
                    // with value "2".
                    AdapterItem headerItem = (AlarmHeaderItem) itemViewHolder.getItem();
                    AlarmMoreDialogHelper.show(activity, ((Alarm) headerItem.data), SleepAlarmManager.getInstance().getNextRuleId());
                    reportPageClick(POSITION_CLOSE, "2");
                }
            }, 2131492986);
        }
        cardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The size check guards against a selected position past the current list; items
                // whose data is not an Alarm leave the date text as it was.
                if (adapter.getItems().size() > position) {
                    AdapterItem item = (AdapterItem) adapter.getItems().get(position);
                    if (item.data instanceof Alarm) {
                        Alarm alarm = (Alarm) item.data;
                        String dateString = appContext.getString(R.string.alarm_set_toast, TimeFormatUtils.getRelativeDayName(appContext, alarm.alarmTime));
                        dateText.setText(dateString);
                    }
                }
            }
        });
        cardPager.setPageTransformer(new AlarmCardTransformer());
        mPageScroller = new PageScroller(cardPager, 400);
        // Swiping is disabled, so pages move only through mPageScroller.
        cardPager.setUserInputEnabled(false);
    }

    /**
     * Builds the cards-to-close-panel transition, three animators played together. The pager and
     * date text fade from 1 to 0 over 200 ms and are then hidden. The close text fades in over 200
     * ms; its layout becomes visible when that fade starts. The close layout's height grows over
     * 275 ms.
     */
    private void buildShowAnimator() {
        ValueAnimator pagerFadeOut = ValueAnimator.ofFloat(1.0F, 0.0F);
        pagerFadeOut.setDuration(200L);
        pagerFadeOut.setInterpolator(new PathInterpolator(0.1F, 0.2F, 0.1F, 1.0F));
        pagerFadeOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (Float) animator.getAnimatedValue();
                cardPager.setAlpha(alpha);
                dateText.setAlpha(alpha);
            }
        });
        pagerFadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android calls onAnimationEnd on cancel too, so a cancelled transition still
                // hides the pager; the show* method that runs next sets the final visibility.
                cardPager.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        ObjectAnimator closeFadeIn = ObjectAnimator.ofFloat(closeText, "alpha", new float[]{0.0F, 1.0F});
        closeFadeIn.setDuration(200L);
        closeFadeIn.setInterpolator(new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F));
        closeFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {
                closeLayout.setVisibility(View.VISIBLE);
            }
        });
        int startHeight = activity.getResources().getDimensionPixelSize(2131165595);
        int endHeight = activity.getResources().getDimensionPixelSize(R.dimen.alarm_card_close_height);
        ViewGroup.LayoutParams closeParams = closeLayout.getLayoutParams();
        // The close layout starts at the collapsed height as soon as this is built, which initView
        // does once.
        closeParams.height = startHeight;
        ValueAnimator expand = ValueAnimator.ofFloat(0.0F, 1.0F);
        expand.setDuration(275L);
        expand.setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F));
        expand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float fraction = (Float) animator.getAnimatedValue();
                // Linear blend of the two heights: with startHeight 100, endHeight 300 and
                // fraction 0.5, the height is 100 + 0.5 × 200 = 200 px. Layout params are changed
                // in place, so requestLayout is needed to apply them.
                closeParams.height = (int) (startHeight + fraction * (endHeight - startHeight));
                closeLayout.requestLayout();
            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(pagerFadeOut, expand, closeFadeIn);
    }

    private void initWeekdayNames() {
        // For Chinese, the list comes from DateFormatSymbols, whose short weekdays are indexed
        // from Calendar.SUNDAY = 1; other locales use app strings in the same eight-slot shape.
        String[] weekdays = "zh".equals(Locale.getDefault().getLanguage()) ? new DateFormatSymbols().getShortWeekdays()
                : new String[]{"", appContext.getString(2131689631), appContext.getString(2131689625), appContext.getString(2131689626),
                appContext.getString(2131689627), appContext.getString(2131689628), appContext.getString(2131689629), appContext.getString(2131689630)};
        listWeek = new ArrayList<>(Arrays.asList(weekdays));
        // After the removal below, the seven weekday names sit at 0 to 6, the empty entry at 7 and
        // the two extra labels at 8 and 9; showAlarms looks the relative day name up in this list.
        listWeek.add("");
        listWeek.add(appContext.getString(2131690142));
        listWeek.add(appContext.getString(2131690145));
        // both weekday arrays start with an empty entry at index 0
        listWeek.remove(0);
    }

    /**
     * Invoked from an item card's action callback. Position 2 arms waitAlarmUpdate, so the next
     * reload scrolls to the following card instead of rebuilding the list.
     */
    private void onCardAction(int position, Alarm alarm) {
        selectPosition = position;
        this.alarm = alarm;
        if (position == 2) {
            waitAlarmUpdate = true;
        }
    }

    private void onListClick(View view) {
        // Each view callback forwards the matching field to onClick so dispatch by view id happens
        // in one place.
        onClick(listEntry);
    }

    private void onAddClick(View view) {
        onClick(addButton);
    }

    private void onVoiceClick(View view) {
        onClick(voiceButton);
    }

    /**
     * 比较两个 AdapterItem<T> 中泛型对象的 alarmTime 字段。
     */
    private static int compareAlarmItems(AdapterItem item1, AdapterItem item2) {
        // Orders by alarmTime ascending; Long.compare avoids the overflow that subtracting two
        // long times could cause. Any pair where either item does not carry an Alarm compares as
        // equal.
        if (item1.data instanceof Alarm && item2.data instanceof Alarm) {
            Alarm alarm1 = (Alarm) item1.data;
            Alarm alarm2 = (Alarm) item2.data;
            return Long.compare(alarm1.alarmTime, alarm2.alarmTime);
        }
        return 0;
    }

    private void loadAlarms() {
        // call runs off the main thread and fetches the festival tip values and every alarm with
        // no selection; onResult hands the list to showAlarms.
        ThreadPoolUtils.getInstance().executeWithActivity(new ThreadPoolUtils.AsyncCallback<List<Alarm>>() {
            @Override
            public List<Alarm> call() {
                sleepStart = FestivalUtils.getInstance(appContext).sendWorkDayOrFreeDayTip();
                sleepEnd = FestivalUtils.getInstance(appContext).sendRestWorkdayTip();
                return AlarmHelper.getAlarms(appContext.getContentResolver(), null);
            }

            @Override
            public void onResult(List<Alarm> result) {
                showAlarms(result);
            }
        },activity);
    }

    /**
     * Three outcomes. With no header items and no alarms, the empty view is shown. If nothing is
     * enabled with a future time, the close view is shown. Otherwise the cards are sorted by time
     * and shown. The exposure bean's ifClock records which case was taken: 0, 2 or 1.
     */
    private void showAlarms(List<Alarm> alarms) {
        AlarmFlipCardExposureBean alarmFlipCardExposureBean = new AlarmFlipCardExposureBean();

        // A reload may land mid-transition; cancelling first keeps the animator from overriding
        // the views set below.
        if (null != animatorSet && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        ArrayList<AdapterItem> enableData = new ArrayList<>();

        addItemsWhenEnableAlarmNotEmpty(enableData);

        // enableData may already hold header items from the sleep manager, so alarms can be empty
        // and still yield cards.
        if (enableData.isEmpty() && (alarms == null || alarms.isEmpty())) {
            alarmFlipCardExposureBean.setIfClock(0);
            showEmptyView();
            waitAlarmUpdate = false;
        } else {
            for (Alarm alarm : alarms != null ? alarms : Collections.<Alarm>emptyList()) {
                // Only enabled alarms whose time has not passed become cards; disabled or past
                // alarms alone lead to the close view.
                if (alarm.enabled && alarm.alarmTime >= System.currentTimeMillis()) {
                    AlarmLabelItem item = new AlarmLabelItem(alarm, sleepStart, sleepEnd);
                    enableData.add(item);
                }
            }

            if (enableData.isEmpty()) {
                alarmFlipCardExposureBean.setIfClock(2);
                waitAlarmUpdate = false;
                showCloseView();
            } else {
                showAlarmCardView();

                Collections.sort(enableData, (a, b) -> compareAlarmItems(a, b));
                // After a card action at position 2, if the previous list has a following page,
                // the pager scrolls there instead of taking new data. Example: currentIndex 0 with
                // three items scrolls to page 1. This early return also skips the exposure report.
                if (waitAlarmUpdate && alarmItems.size() > currentIndex + 1) {
                    mPageScroller.scrollToPage(currentIndex + 1);
                    currentIndex++;
                    waitAlarmUpdate = false;
                    return;
                }

                LogUtils.logDebug(TAG, "showAlarmCardView enableData=" + enableData.size());
                currentIndex = 0;
                alarmItems = enableData;
                adapter.setItems(enableData);
                cardPager.setAdapter(adapter);
                // enableData is non-empty on this branch, so index 0 exists; it is the earliest
                // card after sorting.
                AdapterItem item = enableData.get(0);
                alarmFlipCardExposureBean.setIfClock(1);
                alarmFlipCardExposureBean.setClockType(item.getViewType() == R.layout.alarm_card_item_view ? "1"  : "2");
                if (item.data instanceof Alarm) {
                    Alarm alarm = (Alarm) item.data;
                    String dataString = TimeFormatUtils.getRelativeDayName(appContext, alarm.alarmTime);
                    int dayIndex = listWeek.indexOf(dataString);
                    // With the Chinese list, Sunday is at 0 and reported as "7", Monday to
                    // Saturday as 1 to 6; a name not in the list gives "-1".
                    alarmFlipCardExposureBean.setNextClock(dayIndex == 0 ? "7" : String.valueOf(dayIndex));
                    alarmFlipCardExposureBean.setRepeat(String.valueOf(alarm.getRepeatType()));
                    alarmFlipCardExposureBean.setRepeatCycle(alarm.getRepeatDescription(appContext));
                }
            }
        }

        if (firstIn) {
            EventTracker.reportEvent("100|44|1|7", alarmFlipCardExposureBean);
            firstIn = false;
        }
    }

    private void registerAlarmObserver() {
        // The observer's Handler uses the looper of the thread that calls this method, so onChange
        // runs there.
        mAlarmClockObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                LogUtils.logDebug(TAG, "ContentObserver  onChange");
                // When the last card action was close or add-new, the item whose alarm id matches
                // the stored alarm is swapped for a new label item at the same index. The method
                // then returns without a full reload. Otherwise it falls through to loadAlarms.
                if ((selectPosition == POSITION_CLOSE || selectPosition == POSITION_ADD_NEW) && adapter != null) {
                    List<AdapterItem> iterator = (List<AdapterItem>) adapter.getItems();
                    if (iterator != null && !iterator.isEmpty()) {
                        for (int i = 0; i < iterator.size(); i++) {
                            AdapterItem item = iterator.get(i);
                            if (item.data instanceof Alarm) {
                                if (((Alarm) item.data).id == alarm.id) {
                                    adapter.removeItem(item);
                                    AlarmLabelItem alarmLabelItem = new AlarmLabelItem(alarm, sleepStart, sleepEnd);
                                    adapter.addItem(i, alarmLabelItem);
                                    return;
                                }
                            }
                        }
                    }
                }
                loadAlarms();
            }
        };
        try {
            // The flag keeps a repeat call from registering twice; onDestroyView clears it on
            // unregister. Registration failures are logged, and the flag stays false.
            if (!hasRegisObserver) {
                appContext.getContentResolver().registerContentObserver(Alarm.AlarmColumns.CONTENT_URI, true, mAlarmClockObserver);
                hasRegisObserver = true;
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged(TAG, "AlarmClockObserver Exception " + e);
        }
    }

    private void openAlarmSetPage() {
        if (getActivity() == null) {
            return;
        }
        Intent i = new Intent(getActivity(), AlarmCardSetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromAddButton", true);
        i.putExtra("extraBundle", bundle);
        // Started from the host activity with request code 1000, so the result goes to the
        // activity rather than this fragment.
        getActivity().startActivityForResult(i, 1000);
    }

    private void showAlarmCardView() {
        LogUtils.logDebug(TAG, "showAlarmCardView");
        // Alphas are reset because a cancelled or finished close transition can leave them at 0.
        dateText.setAlpha(1f);
        cardPager.setAlpha(1f);
        dateText.setVisibility(View.VISIBLE);
        closeLayout.setVisibility(View.GONE);
        emptyCard.setVisibility(View.GONE);
        cardPager.setVisibility(View.VISIBLE);
        listEntry.setVisibility(View.VISIBLE);
    }

    private void showCloseView() {
        LogUtils.logDebug(TAG, "showCloseView");
        // The animated path runs only when moving from visible cards to a hidden close panel. Any
        // other state snaps straight to the final layout and sets the expanded height directly.
        if (closeLayout.getVisibility() == View.GONE && cardPager.getVisibility() == View.VISIBLE) {
            // The fade-out starts from full alpha and the fade-in from 0, so both are reset before
            // starting.
            dateText.setAlpha(1f);
            cardPager.setAlpha(1f);
            closeText.setAlpha(0f);
            if (null == animatorSet) {
                buildShowAnimator();
            }
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet.start();
        } else {
            dateText.setVisibility(View.GONE);
            closeText.setAlpha(1f);
            closeLayout.setVisibility(View.VISIBLE);
            emptyCard.setVisibility(View.GONE);
            cardPager.setVisibility(View.GONE);
            listEntry.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = closeLayout.getLayoutParams();
            int expanded = activity.getResources().getDimensionPixelSize(R.dimen.alarm_card_close_height);
            if (params.height != expanded) {
                params.height = expanded;
                closeLayout.setLayoutParams(params);
            }
        }
    }

    private void openVoiceFragment() {
        if (getActivity() != null) {
            AlarmCardVoiceFragment alarmCardVoiceFragment = new AlarmCardVoiceFragment();
            ((AlarmCardActivity) getActivity()).addFragment(alarmCardVoiceFragment, "AlarmCardVoiceFragment", true);
        }
    }

    /**
     * On a pool thread, it moves the skip end time into previousAlertTime and clears the skip. If
     * the alarm is enabled but its time has passed, the alert time is recalculated before saving.
     * Callers pass a new Alarm built from the list item, so these field writes land on that new
     * object.
     */
    private void clearSkipOnce(final Alarm alarm) {
        if (alarm == null) {
            return;
        }
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebug(TAG, "updateSkipOnceAlarm clear skip once end time:" + alarm.toString());
                alarm.previousAlertTime = alarm.skipOnceEndTime;
                alarm.skipOnceEndTime = 0;
                if (alarm.enabled && alarm.alarmTime < System.currentTimeMillis()) {
                    AlarmHelper.calculateAlertTime(activity, alarm);
                }
                AlarmHelper.updateAlarm(activity, alarm);
            }
        });
    }

    /**
     * Holders are released first, then skip-once items are checked. An expired skip is cleared
     * only on a date change; other actions leave it. An unexpired skip just rebinds its card so
     * its text reflects the new time.
     */
    public void onTimeChanged(Intent intent) {
        if (adapter == null) {
            return;
        }

        String action = intent.getAction();
        LogUtils.logDebug(TAG, "action:" + action);
        refreshVisibleHolders();
        List<AdapterItem> items = adapter.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (AdapterItem item : items) {
            Alarm alarmItem = null;
            if (item.data instanceof Alarm) {
                alarmItem = (Alarm) item.data;
            }
            if (alarmItem == null || !alarmItem.hasSkipOnce()) {
                continue;
            }
            if (alarmItem.isSkipExpired()) {
                if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                    LogUtils.logDebug(TAG, "mTimeChangeReceiver skip once expired id:" + alarmItem.id);
                    clearSkipOnce(new Alarm(alarmItem));
                }
            } else {
                int index = items.indexOf(item);
                // indexOf returns -1 when the item is missing; this check skips that case.
                if (index >= 0 && index < items.size()) {
                    LogUtils.logDebug(TAG, "mTimeChangeReceiver item changed index:" + index);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public void onAlarmChanged(Alarm alarm) {
        if (null != alarm) {
            LogUtils.logDebug(TAG, "onSleepAlarmDataChange:" + alarm.id);
        }
        // Any change reported by the sleep manager triggers a full reload, including a null alarm.
        loadAlarms();
    }

    public void showEmptyView() {
        LogUtils.logDebug(TAG, "showEmptyView");
        // Acting only when the empty card is hidden restarts the drawable animation once per entry
        // into the empty state, not on every reload.
        if (emptyCard != null && emptyCard.getVisibility() == View.GONE) {
            dateText.setVisibility(View.GONE);
            emptyCard.setVisibility(View.VISIBLE);
            listEntry.setVisibility(View.GONE);
            cardPager.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            Drawable drawable = emptyImage.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable) drawable;
                animatable.start(); // 开始动画
            }
        }
    }

    /**
     * 更新所有跳过一次的闹钟。
     */
    public void updateSkipOnceAlarms() {
        // Unlike onTimeChanged, this clears every expired skip regardless of the triggering action
        // and does not rebind any card.
        if (adapter == null) {
            return;
        }
        LogUtils.logDebug(TAG, "updateSkipOnceAlarms");
        List<AdapterItem> items = adapter.getItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        for (AdapterItem item : items) {
            Alarm alarmItem = null;
            if (item.data instanceof Alarm) {
                alarmItem = (Alarm) item.data;
            }
            if (alarmItem != null && alarmItem.hasSkipOnce() && alarmItem.isSkipExpired()) {
                clearSkipOnce(new Alarm(alarmItem));
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is cast to Activity and kept alongside the application context. The
        // application context is used on the background thread in loadAlarms.
        this.activity = (Activity) context;
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alarm_list_layout) {
            Intent intent = new Intent(activity, AlarmListActivity.class);
            startActivity(intent);
            reportPageClick(4, "");
        } else if (id == R.id.alarm_add_layout) {
            openAlarmSetPage();
            reportPageClick(2, "");
        } else if (id == R.id.alarm_voice_layout) {
            openVoiceFragment();
            reportPageClick(1, "");
        }
    }

    /**
     * Undoes the listener and observer registered in initData; the flag prevents a second
     * unregister.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SleepAlarmManager.getInstance().removeListener(this);
        if (hasRegisObserver) {
            appContext.getContentResolver().unregisterContentObserver(mAlarmClockObserver);
            hasRegisObserver = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the recorded card action here and in onResume and onStop means the observer
        // patches in place only for an action made while the fragment is resumed. Any other change
        // reloads.
        selectPosition = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        selectPosition = 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        selectPosition = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.alrm_card_home_fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // listWeek must exist before showAlarms reads it in the load callback, so it is built
        // before loading starts.
        initWeekdayNames();
        loadAlarms();
        SleepAlarmManager.getInstance().addListener(this);
        registerAlarmObserver();
    }

    @Override
    public void initView(View root, Bundle savedInstanceState) {
        listEntry = root.findViewById(R.id.alarm_list_layout);
        addButton = root.findViewById(R.id.alarm_add_layout);
        voiceButton = root.findViewById(R.id.alarm_voice_layout);
        dateText = root.findViewById(R.id.title_text);
        cardPager = root.findViewById(R.id.view_pager);
        titleText = root.findViewById(R.id.no_alarm_title);
        emptyCard = root.findViewById(R.id.empty_card);
        closeLayout = root.findViewById(R.id.close_layout);
        closeText = root.findViewById(R.id.action_left_time);
        emptyImage = root.findViewById(R.id.empty_image);
        ImageView closeImage = root.findViewById(R.id.guider_dialog_left_close);
        // The three buttons route through onClick, which dispatches on view id.
        listEntry.setOnClickCallback(this::onListClick);
        addButton.setOnClickCallback(this::onAddClick);
        voiceButton.setOnClickCallback(this::onVoiceClick);
        cardPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        Typeface typeface = Typeface.DEFAULT;
        dateText.setTypeface(FontUtils.getLocaleTypeface(appContext, 600, typeface));
        ReflectUtils.setNightMode(dateText, 0);
        ReflectUtils.setNightMode(closeImage, 0);
        ReflectUtils.setNightMode(titleText, 0);
        ReflectUtils.setNightMode(addButton, 0);
        ReflectUtils.setNightMode(voiceButton, 0);
        ReflectUtils.setNightMode(emptyImage, 0);
        ReflectUtils.setNightMode(closeText, 0);
        addButton.setBackgroundResource(2131231319);
        voiceButton.setBackgroundResource(2131231318);
        closeImage.setBackgroundResource(2131231330);
        titleText.setTypeface(FontUtils.getLocaleTypeface(appContext, 600, typeface));
        AccessibilityUtils.setButtonAccessibility(addButton);
        AccessibilityUtils.setButtonAccessibility(voiceButton);
        AccessibilityUtils.setClickableAccessibility(listEntry);
        initCardPager();
        // Built once here; showCloseView rebuilds it only if it is null.
        buildShowAnimator();
        int cornerRadius = appContext.getResources().getDimensionPixelSize(2131165588);
        RoundCornerUtils.setCornerRadius(closeLayout, cornerRadius);
        RoundCornerUtils.setCornerRadius(listEntry, cornerRadius);
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    public static class AlarmItemBinder implements ItemAdapter.ItemBinder {

        /**
         * Kept so the binder can reach the fragment's activity and click reporting.
         */
        private final AlarmCardHomeFragment parent;

        public AlarmItemBinder(AlarmCardHomeFragment parent) {
            this.parent = parent;
        }

        @Override
        public void bind(ItemViewHolder<?> viewHolder, int idx) {
            AdapterItem item = (AdapterItem) viewHolder.getItem();
            AlarmMoreDialogHelper.show(parent.activity, ((Alarm) item.data), SleepAlarmManager.getInstance().getNextRuleId());
            parent.reportPageClick(POSITION_CLOSE, "3");
        }
    }
}

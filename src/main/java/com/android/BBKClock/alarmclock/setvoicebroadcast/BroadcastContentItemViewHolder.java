/*
 * Binds one row of the broadcast content list: a title, an add or delete icon, a drag handle and a
 * tip explaining why a content type may be unavailable. Selected rows show a delete icon. When
 * more than one target is selected they also show a drag handle, which starts a drag with the
 * ItemTouchHelper taken from the bound item. Unselected rows show an add icon and no handle. For
 * labels "A" to "D" the tip depends on installed apps, location, a stored agreement flag, calendar
 * permission and a static assistant status. The icon's minimum height grows while a tip is shown.
 * broadcastTargets is the list given to the Factory and is shared by every holder it creates.
 */
package com.android.BBKClock.alarmclock.setvoicebroadcast;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.torviria.widget.vclickdrawable.ClickEffectHelper;

import java.util.ArrayList;

import app.prefs.AlarmPrefs;
import app.util2.AccessibilityUtils;
import app.util2.AlarmUtils;
import app.util2.AppIdUtils;
import app.util2.AssistantPermissionUtil;
import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.PermissionUtils;
import app.util2.ReflectUtils;
import app.util2.TimerState;
import app.util2.ViewThemeUtils;

import weather.WeatherDataManager;

public final class BroadcastContentItemViewHolder extends ItemViewHolder<BroadcastContentItem> {

    private ImageView iconView;
    private ImageView dragHandle;
    private TextView titleView;
    private TextView tipView;
    private View extraView;
    private ConstraintLayout layout;
    private Context context;
    /**
     * Read once in the constructor; it selects the padding and whether extraView visibility and
     * corner styling are handled in onBindItem.
     */
    private boolean useNewLayout;
    private SharedPreferences prefs;
    /**
     * Its size at bind time decides whether the delete icon is enabled and the handle shown.
     */
    private ArrayList<String> broadcastTargets;

    private BroadcastContentItemViewHolder(@NonNull View itemView, ArrayList<String> targets) {
        super(itemView);
        this.context = itemView.getContext();
        layout = (ConstraintLayout) itemView;
        this.broadcastTargets = targets;
        iconView = itemView.findViewById(R.id.icon);
        dragHandle = itemView.findViewById(R.id.drag_handle);
        titleView = itemView.findViewById(R.id.title);
        tipView = itemView.findViewById(R.id.tip);
        extraView = itemView.findViewById(R.id.view2);
        ReflectUtils.setNightMode(extraView, 0);
        // The schedule case reads its agreement flag from these preferences.
        prefs = AlarmUtils.getInstance(context).getPreferences("access_tips", 0);
        useNewLayout = FunctionUtils.isContinueWithUnlockOs();

        ClickEffectHelper.applyPressEffect(iconView);
        // A click on the icon is forwarded through dispatchBind with R.id.icon as the source id.
        iconView.setOnClickListener(v -> dispatchBind(R.id.icon));

        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The helper is read from the bound item at touch time, so a row whose item has no
                // helper does not start a drag.
                ItemTouchHelper helper = getItem().itemTouchHelper;
                if (event.getAction() == MotionEvent.ACTION_DOWN && helper != null) {
                    helper.startDrag(BroadcastContentItemViewHolder.this);
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
        dragHandle.setFocusable(true);
        AccessibilityUtils.clearClickAccessibility(dragHandle);
        // The background is chosen once at construction from the accessibility state.
        if (AccessibilityUtils.isAccessibilityEnabled(itemView.getContext())) {
            dragHandle.setBackground(itemView.getContext().getResources().getDrawable(2131231448));
        } else {
            TimerState drawable = new TimerState(1061014, context.getResources().getDimensionPixelSize(2131167524), 400, 2131231333, true);
            drawable.setPosition(R.color.drag_icon_bg_color);
            dragHandle.setBackground(LockScreenUtils.buildDrawable(context, drawable));
        }
        // The new layout adds start and end padding. The old layout hides extraView here, and
        // onBindItem does not show it again because it only touches extraView under useNewLayout.
        if (useNewLayout) {
            int padding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.clock_ui_16);
            layout.setPaddingRelative(padding, 0, padding, 0);
        } else {
            extraView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBindItem(@NonNull BroadcastContentItem item) {
        titleView.setText(item.getTitleRes());
        // Example: with one entry in broadcastTargets the delete icon is disabled and the handle
        // hidden; with three entries the icon is enabled and the handle visible.
        if (item.isSelected()) {
            TimerState drawable = new TimerState(1061020, context.getResources().getDimensionPixelSize(2131165395),
                    400, R.drawable.broadcast_delect, true);
            drawable.setPaused(true);
            iconView.setImageDrawable(LockScreenUtils.buildDrawableAlt(context, drawable));
            iconView.setContentDescription(context.getResources().getString(R.string.delete));
            AccessibilityUtils.replaceClickAction(iconView, context.getResources().getString(R.string.delete));
            iconView.setEnabled(broadcastTargets.size() != 1);
            if (broadcastTargets != null && broadcastTargets.size() > 1) {
                dragHandle.setVisibility(View.VISIBLE);
            } else {
                dragHandle.setVisibility(View.GONE);
            }
        } else {
            dragHandle.setVisibility(View.GONE);
            TimerState timerState = new TimerState(1061021, context.getResources().getDimensionPixelSize(2131165395),
                    400, R.drawable.icon_input_normal, true);
            timerState.setPaused(true);
            iconView.setImageDrawable(LockScreenUtils.buildDrawableAlt(context, timerState));
            iconView.setEnabled(true);
            iconView.setContentDescription(context.getResources().getString(R.string.add));
            AccessibilityUtils.replaceClickAction(iconView, context.getResources().getString(R.string.add));
        }
        // Ends up true exactly when a tip is visible, and only feeds the minimum height below.
        boolean isTipsEmpty = false;
        // Labels other than A to D leave the tip view as a previous bind set it, because the
        // default branch changes nothing.
        switch (item.getLabel()) {
            case "A":
                // 获取天气
                WeatherDataManager weatherDataManager = new WeatherDataManager(context);
                // Weather: the tip shows when the weather app is missing, or else when location is
                // off; otherwise it is hidden.
                if (!AppIdUtils.isAppInstalled(context, "com.vivo.weather")) {
                    isTipsEmpty = true;
                    tipView.setText(context.getResources().getString(R.string.weather_not_install));
                    tipView.setVisibility(View.VISIBLE);
                } else if (weatherDataManager.isLocationOff()) {
                    isTipsEmpty = true;
                    tipView.setText(context.getResources().getString(R.string.weather_location_off));
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    isTipsEmpty = false;
                    tipView.setText("");
                    tipView.setVisibility(View.GONE);
                }
                break;

            case "B":
                // 获取日程
                if (!prefs.getBoolean("agree_to_access_schedule", false)) {
                    isTipsEmpty = true;
                    tipView.setText(context.getResources().getString(R.string.schedule_agreement_content));
                    tipView.setVisibility(View.VISIBLE);
                } else if (!PermissionUtils.hasCalendarPermission(context)) {
                    isTipsEmpty = true;
                    tipView.setText(context.getResources().getString(R.string.schedule_read_fail));
                    tipView.setVisibility(View.VISIBLE);
                } else if (AssistantPermissionUtil.assistantStatus != 3) {
                    isTipsEmpty = true;
                    tipView.setText(String.format(context.getResources().getString(R.string.schedule_user_permission)
                            , AppIdUtils.getAppName(context, "com.vivo.assistant")));
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    isTipsEmpty = false;
                    tipView.setText("");
                    tipView.setVisibility(View.GONE);
                }
                break;

            case "C":
                int assistantStatus = AssistantPermissionUtil.assistantStatus;
                // Statuses 0 and 2 show the same not-installed message; any other status hides the
                // tip.
                if (assistantStatus == 0) {
                    isTipsEmpty = true;
                    tipView.setText(String.format(context.getResources().getString(R.string.holiday_not_install)
                            , AppIdUtils.getAppName(context, "com.vivo.assistant")));
                    tipView.setVisibility(View.VISIBLE);
                } else if (assistantStatus == 2) {
                    isTipsEmpty = true;
                    tipView.setText(String.format(context.getResources().getString(R.string.holiday_not_install)
                            , AppIdUtils.getAppName(context, "com.vivo.assistant")));
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    isTipsEmpty = false;
                    tipView.setText("");
                    tipView.setVisibility(View.GONE);
                }
                break;

            case "D":
                // The tip shows until AlarmPrefs records it as already shown.
                if (AlarmPrefs.isButtonHolidayTipsShown(context)) {
                    isTipsEmpty = false;
                    tipView.setText("");
                    tipView.setVisibility(View.GONE);
                } else {
                    isTipsEmpty = true;
                    tipView.setText(context.getResources().getString(R.string.holiday_more_info));
                    tipView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
        iconView.setMinimumHeight(isTipsEmpty ? context.getResources().getDimensionPixelSize(R.dimen.content_item_min_height_long) :
                context.getResources().getDimensionPixelSize(R.dimen.content_item_min_height));

        if (useNewLayout) {
            ViewThemeUtils.applyCornerStyleWithRadius(itemView, item.getCornerType(), true, true);
            // Corner types 1 and 3 hide extraView; any other corner type shows it.
            if (item.getCornerType() == 1 || item.getCornerType() == 3) {
                extraView.setVisibility(View.GONE);
            } else {
                extraView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets a caller set extraView visibility directly. Under the new layout the next onBindItem
     * overwrites it; under the old layout it stays as set.
     */
    public void setExtraViewVisibility(int visible) {
        extraView.setVisibility(visible);
    }

    /**
     * Factory used to (re)create new ViewHolders when RecyclerView needs them.
     */
    public static class Factory implements ItemViewHolder.ViewHolderFactory {

        private final LayoutInflater inflater;
        private final ArrayList<String> broadcastTargets;

        /**
         * The same list reference goes to every holder, so changes to it take effect at their next
         * bind.
         */
        Factory(@NonNull LayoutInflater inflater, ArrayList<String> targets) {
            this.inflater = inflater;
            this.broadcastTargets = targets;
        }

        @NonNull
        @Override
        public ItemViewHolder<?> createViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = inflater.inflate(viewType, parent, false /* attachToRoot */);
            return new BroadcastContentItemViewHolder(view, broadcastTargets);
        }
    }
}

/*
 * Binds one city card in a time-converter list. Each card shows the city's name and the wall-clock
 * time and date derived from the converter's current reference time and zone. The card background
 * animates between a normal and a selected color. The constructor resolves the child views, styles
 * the text, wires the touch callbacks and builds both animators before any bind. onBindItem then
 * recomputes the time and picks the background, either directly or through playSelectAnimation
 * when the item is flagged checked. It also writes an accessibility description. Taps and
 * long-presses both hand the item's id to dispatchBind.
 */
package com.android.BBKClock.worldclock.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.TextTime;
import com.android.BBKClock.worldclock.WorldTimeConverterActivity;
import com.android.BBKClock.worldclock.data.CityObject;
import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VGlobalThemeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.clock.list.CityCheckableItem;
import app.util2.AccentColors;
import app.util2.AccessibilityUtils;
import app.util2.FontUtils;
import app.util2.GlobalSettingUtil;

public final class CityConvertItemViewHolder extends ItemViewHolder<CityCheckableItem> {
    private final Context context;
    private final TextView titleView;
    private final TextView dateView;
    private final TextTime timeView;
    private final ConstraintLayout cardLayout;
    private final AnimFrameLayout clickLayout;
    /**
     * Both animators are built once in initAnimators and reused across binds; they animate
     * cardLayout's backgroundColor property.
     */
    private Animator selectAnimator;
    private Animator deselectAnimator;
    private int normalColor;
    private int selectedColor;

    /**
     * Shifts the converter's current time by the reference zone's offset minus the city's offset,
     * both in milliseconds. Example: a reference offset of +8h (28,800,000) and a city offset of
     * +1h (3,600,000) subtract 25,200,000, moving the instant back seven hours.
     */
    private Date computeTime(int targetOffset, int cityOffset) {
        Date currentCityTime = new Date(WorldTimeConverterActivity.getCurrentCityTime());
        long time = currentCityTime.getTime() - (targetOffset - cityOffset);
        return new Date(time);
    }

    private void initAnimators() {
        Resources res = this.context.getResources();

        this.normalColor = ResourcesCompat.getColor(res, 2131099710, null);
        Color color = Color.valueOf(this.normalColor);
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            // Under a global theme, a normal color that is nonzero but fully transparent is forced
            // to alpha 255 so its RGB shows as a solid card. A color of exactly 0 stays
            // transparent.
            if (this.normalColor != 0 && color.alpha() == 0.0f) {
                this.normalColor = ColorUtils.setAlphaComponent(this.normalColor, 255);
            }
        }

        this.selectedColor = GlobalSettingUtil.getThemeBlendColorForStyle(
                context,
                2131100645,
                2131099752,
                2131100892
        );

        int[] colors;
        int[] colors2;
        color = Color.valueOf(this.selectedColor);
        // A translucent selected color gets a middle keyframe: the normal color at the selected
        // color's alpha. For example, alpha 0.5 gives (int)(255 * 0.5) = 127. An opaque selected
        // color animates straight between the two endpoints.
        if (color.alpha() < 1.0f) {
            int alpha = (int)(255 * color.alpha());
            int semi = ColorUtils.setAlphaComponent(this.normalColor, alpha);
            colors = new int[] {
                    normalColor,
                    semi,
                    selectedColor
            };
            colors2 = new int[] {
                    selectedColor,
                    semi,
                    normalColor
            };
        } else {
            colors = new int[] {
                    normalColor,
                    selectedColor
            };
            colors2 = new int[] {
                    selectedColor,
                    normalColor
            };
        }

        PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.0f);
        this.selectAnimator = ObjectAnimator.ofArgb(this.cardLayout, "backgroundColor", colors);
        this.selectAnimator.setDuration(250);
        this.selectAnimator.setInterpolator(pathInterpolator);
        // On end or cancel the background is set to the target color, so an animation cut short
        // still leaves the card at that color rather than at a blended mid value.
        this.selectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                cardLayout.setBackgroundColor(selectedColor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cardLayout.setBackgroundColor(selectedColor);
            }
        });

        this.deselectAnimator = ObjectAnimator.ofArgb(this.cardLayout, "backgroundColor", colors2);
        this.deselectAnimator.setDuration(250);
        this.deselectAnimator.setInterpolator(pathInterpolator);
        // Mirrors the select listener but settles on normalColor.
        this.deselectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                cardLayout.setBackgroundColor(normalColor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cardLayout.setBackgroundColor(normalColor);
            }
        });
    }

    /**
     * Click and long-press take the same path: the bound item's long id is narrowed to int and
     * passed to dispatchBind.
     */
    private void onItemClick(View view) {
        CityCheckableItem item;
        item = (CityCheckableItem)getItem();
        dispatchBind((int)item.id);
    }

    private void onItemLongClick(View view) {
        CityCheckableItem item = (CityCheckableItem)getItem();
        dispatchBind((int)item.id);
    }

    /**
     * Cancelling a running animator fires its listener, which snaps the card to that animator's
     * end color. The new animation then starts from its own first keyframe.
     */
    public void playSelectAnimation(boolean selected) {
        if (this.selectAnimator != null && this.selectAnimator.isRunning()) {
            this.selectAnimator.cancel();
        }

        if (this.deselectAnimator != null && this.deselectAnimator.isRunning()) {
            this.deselectAnimator.cancel();
        }

        if (selected) {
            if (this.selectAnimator != null) {
                this.selectAnimator.start();
            }
        } else {
            if (this.deselectAnimator != null) {
                this.deselectAnimator.start();
            }
        }

        // Clearing the checked flag makes the next bind take the static branch in onBindItem,
        // which sets the color without replaying the animation.
        CityCheckableItem item = (CityCheckableItem)getItem();
        item.setChecked(false);
    }

    public TextView getDateView() {
        return this.dateView;
    }

    public TextTime getTimeView() {
        return this.timeView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    @Override
    protected void onBindItem(CityCheckableItem item) {
        CityObject city = item.data;
        this.titleView.setText(city.getCityName());

        // Both offsets are taken at the same reference timestamp, so a daylight-saving boundary is
        // judged at one instant for both zones.
        long timestamp = WorldTimeConverterActivity.getCurrentCityTime();
        TimeZone timeZone = TimeZone.getTimeZone(WorldTimeConverterActivity.getCurrentTimeZone());
        int offset = timeZone.getOffset(timestamp);

        timeZone = TimeZone.getTimeZone(city.getTimeZone());
        int cityOffset = timeZone.getOffset(timestamp);
        Date date = this.computeTime(offset, cityOffset);
        // The Calendar is in the device default zone, and hour and minute are read from the
        // shifted instant through it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        timestamp = date.getTime();

        this.timeView.setAmPmRatio(0.45f);
        this.timeView.setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

        StringBuilder dateBuilder = new StringBuilder();
        String uiDate = DateUtils.formatDateTime(this.context, timestamp, 4);
        String uiTime = DateUtils.formatDateTime(this.context, timestamp, 2);
        final Locale locale = Locale.getDefault();
        String currentLanguage = locale.getLanguage();
        // French puts the time rendering first with a single space. Every other language puts the
        // date first and separates the two with three spaces.
        if ("fr".equals(currentLanguage)) {
            dateBuilder.append(uiTime);
            dateBuilder.append(" ");
            dateBuilder.append(uiDate);
        } else {
            dateBuilder.append(uiDate);
            dateBuilder.append("   ");
            dateBuilder.append(uiTime);
        }

        this.dateView.setText(dateBuilder);

        // Only a checked card animates. Otherwise the color for the current or another city is
        // applied at once, which also resets recycled views.
        boolean isCurrentCity = city.getId().equals(WorldTimeConverterActivity.getSelectedCityId());
        if (!item.isChecked()) {
            int color = isCurrentCity ? selectedColor : normalColor;
            cardLayout.setBackgroundColor(color);
        } else {
            playSelectAnimation(isCurrentCity);
        }

        // The inner click layout is hidden from accessibility and the card takes focus instead, so
        // screen readers announce the description built below.
        AccessibilityUtils.setNotImportantForAccessibility(this.clickLayout);
        this.cardLayout.setFocusable(true);
        this.cardLayout.setFocusableInTouchMode(true);

        // The description is the name, the date text and the time text, joined by commas. It is
        // prefixed by a resource string chosen by whether this is the selected city. Only
        // non-selected cards are marked clickable for accessibility.
        StringBuilder builder = new StringBuilder();
        builder.append(city.getCityName());
        builder.append(",");
        builder.append(dateBuilder);
        builder.append(",");
        builder.append(timeView.getText());

        if (isCurrentCity) {
            String info = context.getResources().getString(2131690053);
            info += ",";
            info += builder.toString();
            this.cardLayout.setContentDescription(info);
        } else {
            AccessibilityUtils.setClickableAccessibility(this.cardLayout);
            String info = context.getResources().getString(2131690153);
            info += ",";
            info += builder.toString();
            this.cardLayout.setContentDescription(info);
        }
    }

    private CityConvertItemViewHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();
        this.titleView = itemView.findViewById(2131296490);
        this.dateView = itemView.findViewById(2131296555);
        this.timeView = itemView.findViewById(2131296491);

        this.clickLayout = itemView.findViewById(2131297473);
        this.cardLayout = itemView.findViewById(2131297472);

        Typeface defaultBold = Typeface.DEFAULT_BOLD;
        this.titleView.setTypeface(defaultBold);
        Typeface typeface = FontUtils.getTypeface(this.context, 650, 300, defaultBold);
        this.timeView.setTypeface(typeface);

        this.titleView.setTextColor(AccentColors.getTextColorPrimary(this.context));
        this.timeView.setTextColor(AccentColors.getTextColorPrimary(this.context));
        itemView.setClickable(true);

        // Touch handling lives on clickLayout, while accessibility focus stays on cardLayout.
        this.clickLayout.setOnClickCallback(this::onItemClick);
        this.clickLayout.setOnLongClickCallback(this::onItemLongClick);
        this.clickLayout.setLongClickAutoUp(false);

        // This call must follow the cardLayout lookup, because the animators target that view.
        this.initAnimators();

        // The radius is read now, but the outline is applied in a posted Runnable. That Runnable
        // runs later from the main thread's queue rather than during construction.
        final int radius = GlobalSettingUtil.getStyleLRadius(itemView.getContext());
        this.cardLayout.post(new Runnable() {
            @Override
            public void run() {
                G2CornerUtil.setViewOutLineG2RoundRect(cardLayout, radius);
            }
        });
    }

    /**
     * Inflates the given layout into parent without attaching it, leaving attachment to the
     * RecyclerView.
     */
    public static class Factory implements ItemViewHolder.ViewHolderFactory {
        private final LayoutInflater inflater;

        public Factory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int resource) {
            return new CityConvertItemViewHolder(inflater.inflate(resource, parent, false));
        }
    }
}

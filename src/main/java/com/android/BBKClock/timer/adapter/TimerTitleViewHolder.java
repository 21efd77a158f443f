/*
 * Shows a section title row with an action button and makes the whole row act as one button for
 * accessibility. The constructor styles the views once: theme-dependent button text color, a touch
 * area widened by 10 dp, a title color from the theme lookup, and locale typefaces. onBindItem
 * sets both texts from the item's TitleInfo. Clicks go through dispatchBind with command 15 for
 * the -103 title and 16 for any other. The nested factory inflates the layout given by the view
 * type.
 */
package com.android.BBKClock.timer.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.base.ItemViewHolder;
import com.android.BBKClock.timer.bean.TitleInfo;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.button.VButton;

import items.TitleItem;

import app.util2.AccessibilityUtils;
import app.util2.FontUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LockScreenUtils;
import app.util2.OverseasChecker;
import app.util2.ViewUtils;

public class TimerTitleViewHolder extends ItemViewHolder<TitleItem> {

    private final TextView titleView;
    private final VButton actionButton;
    private final LinearLayout container;

    public TimerTitleViewHolder(View itemView) {
        super(itemView);
        final Context context = itemView.getContext();
        container = itemView.findViewById(R.id.title_container);
        titleView = itemView.findViewById(R.id.title_view);

        actionButton = itemView.findViewById(R.id.action_button);
        actionButton.setTextColor(GlobalSettingUtil.getThemeColorForStyle(itemView.getContext(),
                R.color.compat_button_text_color, R.color.compat_button_text_color_os3,
                R.color.compat_button_text_color_v60plus));
        actionButton.setFollowColor(false);
        // Widens the button's tap area by 10 dp, converted to pixels.
        ViewUtils.expandTouchArea(actionButton, LockScreenUtils.dpToPx(10));
        int globalLightStyle = VGlobalThemeUtils.getGlobalIdentifier(context, R.color.mytitle_text_color_light,
                VGlobalThemeUtils.isApplyGlobalTheme(context), "vigour_preference_title_text_color", "color",
                "vivo");
        titleView.setTextColor(VResUtils.getColor(context, globalLightStyle));
        titleView.setTypeface(FontUtils.getLocaleTypeface(itemView.getContext(), 500, Typeface.DEFAULT_BOLD));
        // The button text uses weight 600 when OverseasChecker reports overseas, otherwise 500,
        // with bold as the fallback.
        actionButton.getButtonTextView().setTypeface(FontUtils.getLocaleTypeface(itemView.getContext(),
                 OverseasChecker.getInstance().isOverseas() ? 600 : 500, Typeface.DEFAULT_BOLD));
    }

    @Override
    protected void onBindItem(TitleItem item) {
        super.onBindItem(item);

        TitleInfo info = item.info;

        titleView.setText(info.getTitle());
        actionButton.setText(info.getButtonText());
        // The listener is replaced on every bind so a recycled holder dispatches for the item it
        // now shows.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title -103 sends command 15; any other title sends 16.
                int cmd = item.id == -103L ? 15 : 16;
                dispatchBind(cmd);
            }
        });
        // Built after both setText calls so it reads the current texts, joined by a comma.
        container.setContentDescription(titleView.getText() + "," + actionButton.getButtonTextView().getText());
        // The container is clickable only when accessibility is on at bind time, mirroring the
        // button's command choice.
        if (AccessibilityUtils.isAccessibilityEnabled(itemView.getContext())) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int cmd = item.id == -103L ? 15 : 16;
                    dispatchBind(cmd);
                }
            });
        }

        // Announces the container as a Button with a click action, so a screen reader treats the
        // whole row as one control.
        ViewCompat.setAccessibilityDelegate(container, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                                          @NonNull AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                //为当前视图绑定点击事件
                info.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
                info.setClassName(Button.class.getName());
            }
        });
    }

    public static class TitleViewHolderFactory implements ViewHolderFactory {

        private final LayoutInflater inflater;

        public TitleViewHolderFactory(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public ItemViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
            return new TimerTitleViewHolder(inflater.inflate(viewType, parent, false));
        }
    }
}

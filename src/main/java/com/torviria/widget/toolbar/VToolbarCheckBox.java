/*
 * Check box shown in VToolbar that draws its frame in a toolbar-wide icon colour and relays
 * multi-status changes to a CheckStatusListener. The colour lives in a static field, so
 * refreshIconColor must run before a box is built for initView to pick it up, and it affects
 * resolveFrameColor in every instance. This class's requestLayout does nothing, so layout is
 * requested only through superRequestLayout.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.selection.VCheckBox;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VToolbarCheckBox extends VCheckBox implements checkstatus.MultiStatusChangeListener {
    /**
     * Shared by all instances. It holds a colour resource id, which is resolved to a colour each
     * time it is used.
     */
    private static int iconColor;
    private Context context;
    protected VToolbar toolbar;
    private int customFrameColor = 0;
    private int customBackgroundColor = 0;
    private CheckStatusListener checkStatusListener;

    public VToolbarCheckBox(Context context, VToolbar vToolbar) {
        super(context);
        initView(context, vToolbar);
        setFontLimit(VRomVersionUtils.isOverSeas() ? 3 : 4);
    }

    public static void refreshIconColor(VToolbar toolbar) {
        iconColor = VToolbarHelper.resolveColorResId(toolbar, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        // The id from the previous line goes to VGlobalThemeUtils together with whether the
        // toolbar applies the global theme, and the returned id is stored.
        iconColor = VGlobalThemeUtils.getGlobalIdentifier(toolbar.getContext(), iconColor, toolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
    }

    public void initView(Context context, VToolbar vToolbar) {
        this.context = context;
        this.toolbar = vToolbar;
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER);
        setCheckFrameColor(VResUtils.getColor(getContext(), iconColor));
        setCheckMultiStatusChangeListener(this);
        VViewUtils.setClickAnimByTouchListener(this);
        VViewUtils.setFocusable(this, false);
        VViewUtils.setImportantForAccessibility(this, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public void superRequestLayout() {
        super.requestLayout();
    }

    public void setVCheckBoxSelectType(int vCheckBoxSelectType, CheckStatusListener listener) {
        // When the requested type equals the current one, the method returns early and the
        // listener passed in is not stored.
        if(vCheckBoxSelectType ==  getCurrentCheckMultiStatus()){
            return;
        }
        // The listener is stored before the status change, so any onStatusChanged raised by that
        // change reaches it.
        setCheckTypeChangedListener(listener);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VToolbarCheckBox", "setVCheckBoxSelectType: " + "selectType: " + vCheckBoxSelectType);
        }
        changeCheckMultiStatus(vCheckBoxSelectType);
    }

    public int getVCheckBoxSelectType() {
        return getCurrentCheckMultiStatus();
    }

    public VToolbar getVToolbar() {
        return toolbar;
    }

    @Override
    public void requestLayout() {
    }

    @Override
    protected int resolveFrameColor(int checkType) {
        // Zero counts as no custom frame colour, so a custom colour of 0 falls back to the shared
        // icon colour.
        if (customFrameColor != 0) {
            return customFrameColor;
        }
        return VResUtils.getColor(getContext(), iconColor);
    }

    /**
     * 切换状态响应回调
     */
    @Override
    public void onStatusChanged(CompoundButton buttonView, int checkedId) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VToolbarCheckBox", "onStatusChanged: " + "status: " + checkedId);
        }
        if (checkStatusListener != null) {
            checkStatusListener.onStatusChanged(buttonView, checkedId);
        }
    }

    /**
     * @param listener 设置CheckBox的点击状态回调监听者
     */
    public void setCheckTypeChangedListener(CheckStatusListener listener) {
        this.checkStatusListener = listener;
    }

    /**
     * 设置选中背景颜色
     *
     * @param color 颜色
     */
    public void setCustomCheckBackgroundColor(int color) {
        setFollowSystemColor(false);
        customBackgroundColor = color;
        setCheckBackgroundColor(color);
    }

    /**
     * 设置选框颜色
     *
     * @param color 颜色
     */
    public void setCustomCheckFrameColor(int color) {
        // Turns off following the system colour, then stores the value, which takes precedence
        // over the shared icon colour in resolveFrameColor whenever it is non-zero.
        setFollowSystemColor(false);
        customFrameColor = color;
        setCheckFrameColor(color);
    }

    /**
     * CheckBox的状态变化监听
     */
    public interface CheckStatusListener {
        /**
         * @param checkedId 状态
         */
        default void onStatusChanged(CompoundButton buttonView, int checkedId) {
        }

        /**
         * Returns 150 unless an implementation overrides it.
         */
        default long getCheckBoxAnimDelay() {
            return 150L;
        }
    }

}

/*
 * Builds the clock's main toolbar on top of VToolbar. The constructors read a title, two optional
 * icon buttons and their descriptions from XML attributes. setupToolbar then wires the title, the
 * edit-mode buttons and the menu items so that every click goes to one ViewLifecycleListener set
 * through setMainTitleMenuClickListener. Callers drive it through edit mode (enterEditMode,
 * updateSelectionTitle, resetEditMode), the list popup (showPopupWindow, the dismiss methods,
 * showMoreMenu) and state updates such as the voice alarm button and the red dot. The two right
 * buttons keep their menu ids in fields that start at -1 and are assigned once, while item 65521
 * is the one the popup, menu visibility and red dot methods act on.
 */
package com.android.BBKClock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.Timer;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.popup.PopupItem;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.ToolbarIconTinter;

import app.prefs.ClockPrefs;
import app.util2.FunctionUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.OverseasChecker;
import app.util2.ReflectUtils;
import app.util2.RomVersion;

import view.callback.ViewLifecycleListener;

import java.util.List;

/**
 * 主标题视图组件
 * 该类是VToolbar的封装扩展，提供了统一的主界面标题栏实现
 */
public class VivoMainTitleView extends VToolbar {

    private static final String TAG = "VivoMainTitleView";
    
    private final Context context;
    
    // 弹出窗口组件
    private VListPopupWindow popupWindow;
    /**
     * Read only when the popup is first created, in createPopupWindow.
     */
    private AdapterView.OnItemClickListener popupItemClickListener;
    
    // 资源ID
    private int firstButtonIconRes;
    private int secondButtonIconRes;
    /**
     * Both ids stay -1 until setFirstButton or setSecondButton adds the item. After that they are
     * the toolbar menu ids used to match clicks and to swap icons.
     */
    private int firstButtonId = -1;
    private int secondButtonId = -1;
    
    // UI相关标志
    private boolean applyGlobalTheme;
    
    // 左侧按钮状态
    private String currentLeftButtonText = "";
    
    // 按钮点击事件处理
    private ViewLifecycleListener menuClickListener;
    
    // 点击防抖动
    private long lastMenuClickTime = 0;
    
    // 文本内容
    private String mainTitle;
    private String firstButtonText;
    private String secondButtonText;
    
    // 按钮引用
    private View firstRightButton;
    private View secondRightButton;
    
    // 语音闹钟状态
    private boolean voiceAlarmEnabled;

    public VivoMainTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public VivoMainTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * Styleable indices 0 to 4 are read before setupToolbar because it builds the bar from these
     * fields, and a missing icon defaults to -1, which means no button. applyGlobalTheme is set
     * before the background choice because applyDefaultBackground checks it. The
     * isContinueWithUnlockOs split here matches the one onFinishInflate uses for the title margin.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MainTitleView);
        mainTitle = typedArray.getString(2);
        
        // 获取图标资源
        firstButtonIconRes = typedArray.getResourceId(0, -1);
        firstButtonText = typedArray.getString(1);
        secondButtonIconRes = typedArray.getResourceId(3, -1);
        secondButtonText = typedArray.getString(4);
        
        typedArray.recycle();
        
        // 设置基础属性
        setVToolbarFitSystemBarHeight(true);
        applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        setupToolbar();
        
        // 设置背景
        if (FunctionUtils.isContinueWithUnlockOs()) {
            setUseVToolbarOSBackground(true);
            setCardStyle(true);
        } else {
            applyDefaultBackground();
        }
    }

    /**
     * 设置工具栏
     */
    private void setupToolbar() {
        setTitle(mainTitle);
        
        z0(1, 
            true);
        
        // 非海外版且系统版本较低时设置颜色
        if (!OverseasChecker.getInstance().isOverseas() && 
            !RomVersion.getInstance().isAtLeast14()) {
            // Applies only when the build is neither overseas nor at least version 14. A positive
            // system color mode selects the first color resource, and zero or a negative mode
            // selects the second.
            int bgColor = ReflectUtils.getSystemColorMode() > 0 ? 
                    ContextCompat.getColor(context, 2131100643) : 
                    ContextCompat.getColor(context, 2131099694);
            setCustomBackgroundColor(true, bgColor);
        }
        
        O0(false);
        setTitleDividerVisibility(false);
        setupTitleButtons();
        
        // 设置标题点击事件
        setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title reports onRelease, the same callback the center title uses in
                // edit mode.
                if (menuClickListener != null) {
                    menuClickListener.onRelease();
                }
            }
        });
        
        // 配置按钮
        if (firstButtonIconRes != -1) {
            setFirstButton(firstButtonIconRes, firstButtonText);
        }
        
        if (secondButtonIconRes != -1) {
            setSecondButton(secondButtonIconRes, secondButtonText);
        }
        
        // 设置菜单点击事件
        setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // A click within 300 ms of the last accepted one is consumed by returning true and
                // is not forwarded, and only accepted clicks move lastMenuClickTime. For example,
                // a click at 1000 is accepted, one at 1200 is dropped with the mark still at 1000,
                // and one at 1300 is accepted because 300 is not below 300. Math.abs also drops
                // clicks when the clock has stepped back by less than 300 ms.
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastMenuClickTime) < 300L) {
                    return true;
                }
                lastMenuClickTime = now;
                if (menuClickListener != null) {
                    // The first button passes its item view to onViewAttached, the second calls
                    // onStart and item 65521 calls onPause. Other ids, or a null listener,
                    // dispatch nothing.
                    if (item.getItemId() == firstButtonId) {
                        menuClickListener.onViewAttached(getMenuItemView(firstButtonId));
                    } else if (item.getItemId() == secondButtonId) {
                        menuClickListener.onStart();
                    } else if (item.getItemId() == 65521) {
                        menuClickListener.onPause();
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * 设置标题区域按钮
     */
    @SuppressLint("WrongConstant")
    private void setupTitleButtons() {
        // 设置标题区域布局
        setEditTitleCenter(true);
        // These are the default edit-mode texts, and the left and center strings are the same ones
        // updateSelectionTitle and resetEditMode restore when nothing is selected.
        setRightButtonText(context.getResources().getString(2131689573));
        setLeftButtonText(context.getResources().getString(2131690048));
        setCenterTitleText(context.getResources().getString(2131690047));
        
        // 设置按钮点击事件 - 使用lambda表达式简化回调实现
        setLeftButtonClickListener(v -> onLeftButtonClick(v));
        // The left button reports onResume, the right onStop and the center title onRelease, each
        // through a helper that does nothing while no listener is set.
        setRightButtonClickListener(v -> onRightButtonClick(v));
        setCenterTitleClickListener(v -> onCenterTitleClick(v));
    }
    
    /**
     * 创建弹出窗口
     */
    private void createPopupWindow(Activity activity) {
        // The popup is created once, with the activity of the first showPopupWindow call. The item
        // click listener is passed here by value, so setPopWindowItemClickListener must be called
        // before that first show to take effect.
        popupWindow = new VListPopupWindow(activity);
        popupWindow.setOnItemClickListener(popupItemClickListener);
        popupWindow.B0(0);
    }
    
    private void hidePopupWindow() {
        // Reached only after the dismiss methods have checked for null, and popupWindow is never
        // set back to null once created.
        popupWindow.dismiss();
    }
    
    private void hidePopupWindowNow() {
        popupWindow.dismiss();
    }
    
    // 标题区域按钮点击事件处理
    private void onLeftButtonClick(View view) {
        if (menuClickListener != null) {
            menuClickListener.onResume();
        }
    }
    
    private void onRightButtonClick(View view) {
        if (menuClickListener != null) {
            menuClickListener.onStop();
        }
    }
    
    private void onCenterTitleClick(View view) {
        if (menuClickListener != null) {
            menuClickListener.onRelease();
        }
    }

    /**
     * 设置中心文本
     */
    public void setCenterText(String text) {
        setCenterTitleText(text);
    }

    /**
     * 设置左侧按钮文本
     */
    public void setLeftButton(String text) {
        currentLeftButtonText = text;
        
        // Overseas builds draw an icon instead of text. The all-selected string from
        // updateSelectionTitle gives icon mode 10, the default left string gives 30 and any other
        // text 20, and the text becomes the content description. currentLeftButtonText is stored
        // on both paths, so getCurrentLeftButtonText returns the last text requested rather than
        // what is drawn.
        if (OverseasChecker.getInstance().isOverseas()) {
            // 海外版本使用图标按钮
            if (context.getResources().getString(
                    2131690049).equals(text)) {
                showLeftButtonIcon(true, 10);
            } else if (context.getResources().getString(
                    2131690048).equals(text)) {
                showLeftButtonIcon(true, 30);
            } else {
                showLeftButtonIcon(true, 20);
            }
            setLeftButtonContentDescription(text);
        } else {
            setLeftButtonText(text);
        }
    }
    
    /**
     * 设置菜单点击监听器
     */
    public void setMainTitleMenuClickListener(ViewLifecycleListener listener) {
        this.menuClickListener = listener;
    }
    
    /**
     * 设置弹出菜单点击监听器
     */
    public void setPopWindowItemClickListener(AdapterView.OnItemClickListener listener) {
        this.popupItemClickListener = listener;
    }

    /**
     * 设置标题分割线显示状态
     */
    public void setDividerProgress(float progress) {
        // A progress of 0 hides the divider, and any other value shows it with that value as its
        // alpha. For example, 0.5 gives a half-transparent divider.
        setTitleDividerVisibility(progress != 0);
        setTitleDividerAlpha(progress);
    }
    
    /**
     * 进入编辑模式
     */
    public void enterEditMode(String centerText, String leftText, String rightText, int closeButtonIcon) {
        // closeButtonIcon is used only on overseas builds, where both side buttons become icons
        // described by the given texts. Elsewhere the texts are shown directly.
        setCenterTitleText(centerText);
        currentLeftButtonText = leftText;
        if (OverseasChecker.getInstance().isOverseas()) {
            // 海外版
            showRightButtonIcon(true, 1);
            showLeftButtonIcon(true, 30);
            setRightButtonIcon(closeButtonIcon);
            setLeftButtonContentDescription(leftText);
            setRightButtonContentDescription(rightText);
        } else {
            // 非海外版
            setLeftButtonText(leftText);
            setRightButtonText(rightText);
        }
        setEditMode(true);
        // Edit mode is already on at this point, so the item is hidden. updateMoreMenuVisibility
        // keeps it hidden until resetEditMode turns edit mode off.
        updateMoreMenuVisibility(false);
    }
    
    /**
     * 设置第一个按钮
     */
    @SuppressLint("RestrictedApi")
    public void setFirstButton(int icon, String text) {
        // The first call adds the menu item and caches its view, and later calls only replace the
        // icon. Visibility and the content description are applied on every call.
        if (firstButtonId == -1) {
            firstButtonId = addMenuItem(icon);
            firstRightButton = getMenuItemView(firstButtonId);
            if (H()) {
                final Drawable drawable = AppCompatDrawableManager.get().getDrawable(
                    context, icon);
                final int iconWidth = drawable.getIntrinsicWidth();
                final int iconHeight = drawable.getIntrinsicHeight();
                // A size is passed to setMenuItemIconSize only for icons at least 34dp in both dimensions. The size
                // is the smaller of the button's minimum width and height, for example 48 by 40
                // gives 40. When either minimum is 0, the dimension resource is used for both.
                final int minifyIconSize = LockScreenUtils.dpToPx(34);
                if (iconWidth >= minifyIconSize && iconHeight >= minifyIconSize) {
                    int minWidth = firstRightButton.getMinimumWidth();
                    int minHeight = firstRightButton.getMinimumHeight();
                    if (minWidth == 0 || minHeight == 0) {
                        minWidth = context.getResources().getDimensionPixelSize(
                            2131167332);
                        minHeight = context.getResources().getDimensionPixelSize(
                            2131167332);
                    }
                    setMenuItemIconSize(Math.min(minWidth, minHeight), firstButtonId);
                }
            }
        } else {
            setMenuItemIcon(firstButtonId, icon);
        }
        setMenuItemVisible(firstButtonId, true);
        setMenuItemContentDescription(firstButtonId, text);
    }
    
    /**
     * 显示弹出菜单
     */
    public void showPopupWindow(Activity activity, List<? extends PopupItem> items, PopupWindow.OnDismissListener dismissListener) {
        // Item 65521 stays disabled while the popup is up, and showMoreMenu is the call that
        // enables it again.
        setMenuItemEnabled(65521, false);
        
        if (popupWindow == null) {
            createPopupWindow(activity);
        }
        
        // The anchor, offsets and items are applied again on each show because the same popup
        // instance is reused.
        popupWindow.setAnchorView(getPopupView());
        popupWindow.resetOffsets();
        popupWindow.setPopupItems(items);
        popupWindow.show();
        // The dismiss listener is attached after show() and replaces the listener from the
        // previous call.
        popupWindow.setOnDismissListener(dismissListener);
    }
    
    /**
     * 消除弹出菜单
     */
    public void dismissPopupDelayed() {
        // The showing check runs now, but the dismiss runs 70 ms later on a Handler bound to the
        // calling thread's Looper, so the caller needs a thread with a Looper.
        if (popupWindow != null && popupWindow.isShowing()) {
            new Handler().postDelayed(() -> hidePopupWindow(), 70L);
        }
    }
    
    /**
     * 立即消除弹出菜单
     */
    public void dismissPopupAsync() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // The dismiss is posted without delay, so it runs after the current message on the
            // calling thread's Looper finishes, not inline.
            new Handler().post(() -> hidePopupWindowNow());
        }
    }
    
    /**
     * 设置第二个按钮
     */
    @SuppressLint("RestrictedApi")
    public void setSecondButton(int icon, String text) {
        // The text is passed to setMenuItemContentDescription only when the button is first added. Later calls swap the icon
        // and keep the earlier text.
        if (secondButtonId == -1) {
            secondButtonId = addMenuItem(icon);
            secondRightButton = getMenuItemView(secondButtonId);
            if (H()) {
                final Drawable drawable = AppCompatDrawableManager.get().getDrawable(
                    context, icon);
                final int iconWidth = drawable.getIntrinsicWidth();
                final int iconHeight = drawable.getIntrinsicHeight();
                // Icon sizing follows the same 34dp rule as setFirstButton.
                final int minifyIconSize = LockScreenUtils.dpToPx(34);
                if (iconWidth >= minifyIconSize && iconHeight >= minifyIconSize) {
                    int minWidth = secondRightButton.getMinimumWidth();
                    int minHeight = secondRightButton.getMinimumHeight();
                    if (minWidth == 0 || minHeight == 0) {
                        minWidth = context.getResources().getDimensionPixelSize(
                            2131167332);
                        minHeight = context.getResources().getDimensionPixelSize(
                            2131167332);
                    }
                    setMenuItemIconSize(Math.min(minWidth, minHeight), secondButtonId);
                }
            }
            setMenuItemContentDescription(secondButtonId, text);
        } else {
            setMenuItemIcon(secondButtonId, icon);
        }
        setMenuItemVisible(secondButtonId, true);
    }
    
    /**
     * 隐藏第二个按钮
     */
    public void hideSecondButton() {
        // Does nothing until setSecondButton has created the item.
        if (secondButtonId != -1) {
            setMenuItemVisible(secondButtonId, false);
        }
    }
    
    /**
     * 更新更多菜单的可见性
     */
    public void updateMoreMenuVisibility(boolean visible) {
        // The item is shown only when requested, no popup is currently showing, and isEditMode() is false.
        boolean showItem = visible && (popupWindow == null || !popupWindow.isShowing());
        showItem = !isEditMode() ? showItem : false;
        String contentDescription = context.getResources().getString(2131689827);
        if (showItem) {
            showSystemMenuItem(65521, 2);
        } else {
            hideSystemMenuItem(65521, 2);
            // The description is set only on the hide path, and the show path leaves the item's
            // existing description.
            setMenuItemContentDescription(65521, contentDescription);
        }
    }
    
    /**
     * Shows or hides a small red dot on the "more" item, for news behind it.
     */
    public void setRedDotVisible(boolean visible) {
        // The view is null when item 65521 has none yet, and then nothing changes.
        View moreView = getMenuItemView(65521);
        if (moreView != null) {
            GradientDrawable dot = null;
            // When visible is false the dot stays null, and setForeground(null) removes a dot set
            // earlier.
            if (visible) {
                dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(ContextCompat.getColor(context, R.color.red_alarm_latest));
                int size = LockScreenUtils.dpToPx(6);
                // The dot is a 6dp circle placed at the top end corner of the item's view.
                dot.setSize(size, size);
            }
            moreView.setForegroundGravity(Gravity.TOP | Gravity.END);
            moreView.setForeground(dot);
        }
    }

    /**
     * The divider under the title shows while a timer runs and hides while the timer page is idle.
     */
    public void onTimerActive() {
        setTitleDividerVisibility(true);
    }

    public void onTimerIdle() {
        setTitleDividerVisibility(false);
    }

    /**
     * 显示更多菜单
     */
    public void showMoreMenu() {
        setMenuItemEnabled(65521, true);
    }
    
    /**
     * 更新语音闹钟状态
     */
    public void updateVoiceAlarmState(Timer timer) {
        // Runs only for a non-null timer that is not on the new UI and allows access. Otherwise
        // the second button is left as it is.
        if (timer != null && !timer.isNewUi() && timer.isAccessAllowed()) {
            final boolean isVoiceAlarmEnable = ClockPrefs.isVoiceAlarm(context);
            LogUtils.logDebug(TAG, "mIsVoiceAlarmEnable--" + voiceAlarmEnabled + " isVoiceAlarmEnable:" + isVoiceAlarmEnable);
            // voiceAlarmEnabled caches the last applied preference and starts false, so only
            // changes act. If the preference reads true on the first call, the icon is tinted and
            // the button shown, and repeated true calls then do nothing. A first call that reads
            // false leaves the button untouched.
            if (voiceAlarmEnabled != isVoiceAlarmEnable) {
                voiceAlarmEnabled = isVoiceAlarmEnable;
                if (voiceAlarmEnabled) {
                    ToolbarIconTinter.getInstance()
                        .tintIcon(1061208, ColorType.ICON_G2, 
                            SymbolType.VTOOLBAR_EMPHASIZE_ICON, 2131231384);
                    setSecondButton(2131231384,
                            context.getResources().getString(2131690261));
                } else {
                    hideSecondButton();
                }
            }
        }
    }
    
    /**
     * 应用默认背景
     */
    public void applyDefaultBackground() {
        // With the global theme applied the background is left as it is. Otherwise blur, the OS
        // background and custom blur are all turned off before the solid color drawable is set.
        if (!applyGlobalTheme) {
            // 移除模糊效果
            setViewBlurEnabled(false);
            setUseVToolbarOSBackground(false);
            setSuportCustomBackgroundBlur(false);
            setCustomVToolBarBackground(new ColorDrawable(
                ContextCompat.getColor(context, 2131099711)));
        }
    }
    
    /**
     * 更新编辑模式下的标题
     */
    public void updateSelectionTitle(int totalCount, int selectedCount) {
        // With 5 items and 5 selected, the left button gets the all-selected string. Any other
        // positive count gets the overseas or default string, which setLeftButton then turns into
        // icon mode 20 or 30 on overseas builds.
        if (selectedCount > 0) {
            if (selectedCount == totalCount) {
                // 全选状态
                setLeftButton(context.getResources().getString(2131690049));
            } else {
                // 部分选择状态
                if (OverseasChecker.getInstance().isOverseas()) {
                    setLeftButton(context.getResources().getString(2131690054));
                } else {
                    setLeftButton(context.getResources().getString(2131690048));
                }
            }
            // The count is passed twice, once to pick the plural form and once as the format
            // argument, so 3 selected gives the plural text filled with 3.
            setCenterText(context.getResources().getQuantityString(
                2131558413, selectedCount, selectedCount));
        } else {
            // A count of zero or less restores the same left and center strings that
            // setupTitleButtons installs.
            setLeftButton(context.getResources().getString(2131690048));
            setCenterText(context.getResources().getString(2131690047));
        }
    }
    
    /**
     * 重置编辑模式
     */
    public void resetEditMode() {
        // Leaving edit mode returns the left button to the default string, but the center text is
        // left as it is.
        setEditMode(false);
        setLeftButton(context.getResources().getString(2131690048));
    }
    
    /**
     * 获取当前左按钮文本
     */
    public String getCurrentLeftButtonText() {
        return currentLeftButtonText;
    }
    
    /**
     * 获取编辑模式左侧内容文本
     */
    public String getEditLeftContentText() {
        return getLeftButtonText().toString();
    }
    
    /**
     * 获取弹出窗口
     */
    public VListPopupWindow getListPopupWindow() {
        return popupWindow;
    }
    
    /**
     * 获取第一个按钮
     */
    public View getRightFirstButton() {
        return firstRightButton;
    }
    
    /**
     * 获取第二个按钮
     */
    public View getRightSecondButton() {
        return secondRightButton;
    }
    
    /**
     * 布局加载完成后调用
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Uses the same isContinueWithUnlockOs split as the constructor's background choice, so
        // the margin setting 53 applies only when the OS card background is not in use.
        if (!FunctionUtils.isContinueWithUnlockOs()) {
            // 应用边距
            setTitleMarginDimen(53);
        }
    }
}

/*
 * Builds the clock's secondary toolbar on VToolbar and configures it once from XML attributes in
 * the constructor. Attribute index 5 picks the layout: 2 gives an edit-mode bar with left and
 * right buttons and a centered title, and any other value (default 1) gives a navigation bar with
 * a navigation icon, a title and an optional menu item. In both layouts every click goes to one
 * ActionListener set through setSubTitleMenuClickListener, and clicks made before it is set are
 * dropped.
 */
package com.android.BBKClock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.torviria.widget.toolbar.VToolbar;

import app.util2.FunctionUtils;
import app.util2.OverseasChecker;

import view.callback.ActionListener;

/**
 * 子标题视图组件
 * 该类是VToolbar的封装扩展，提供了统一的子界面标题栏实现
 */
public class VivoSubTitleView extends VToolbar {

    private Context context;
    
    // 按钮点击事件处理
    private ActionListener menuClickListener;
    
    // 文本内容
    private String mainTitle;
    private String leftButtonText;
    private String rightButtonText;
    
    // UI相关标志
    private int displayMode; // 显示模式
    /**
     * Stays -1 when the attribute is absent, and then no menu item is added.
     */
    private int menuItemRes;
    private int titleIconRes;

    public VivoSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
    }

    public VivoSubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // All attributes are read before setupSubTitle because it builds the bar from these
        // fields. setupSubTitle runs only here, so the layout cannot change after construction.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SubTitleView);
        mainTitle = typedArray.getString(4);
        displayMode = typedArray.getInt(5, 1);
        
        // 获取图标资源
        titleIconRes = typedArray.getResourceId(0, -1);
        leftButtonText = typedArray.getString(1);
        menuItemRes = typedArray.getResourceId(2, -1);
        rightButtonText = typedArray.getString(3);
        
        typedArray.recycle();
        
        setupSubTitle();
    }

    /**
     * 设置子标题
     */
    private void setupSubTitle() {

        z0(2, true);
        // Both layouts start with the OS card background, which applyBackground can later replace.
        setUseVToolbarOSBackground(true);
        setVToolbarFitSystemBarHeight(true);
        setCardStyle(true);
        setTitleDividerVisibility(false);
        setEditTitleCenter(true);
        if (displayMode == 2) {
            setEditMode(true);
            // Overseas builds show fixed icons with the XML texts as content descriptions, and
            // other builds show the texts themselves.
            if (OverseasChecker.getInstance().isOverseas()) {
                setLeftButtonContentDescription(leftButtonText);
                setRightButtonContentDescription(rightButtonText);
                setLeftButtonIcon(3913);
                setRightButtonIcon(3875);
            } else {
                setLeftButtonText(leftButtonText);
                setRightButtonText(rightButtonText);
            }
            setFollowSystemColor(true);
            setCenterTitleText(mainTitle);
            
            // 配置按钮事件
            setLeftButtonClickListener(v -> onLeftButtonClick(v));
            setRightButtonClickListener(v -> onRightButtonClick(v));
            // The title and the center title both report onShow.
            setOnTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onShow();
                    }
                }
            });
            setCenterTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onShow();
                    }
                }
            });
        } else {
            // In the navigation layout the navigation icon reports onCancel and any menu item
            // reports onHide.
            setTitle(mainTitle);
            O0(false);
            setNavigationIcon(3859);
            setNavigationContentDescription(getResources().getString(2131689545));
            if (menuItemRes != -1) {
                // The returned id is kept only in this local variable, so the item cannot be
                // changed after construction.
                final int menuId = addMenuItem(menuItemRes);
                setMenuItemContentDescription(menuId, rightButtonText);
                setMenuItemVisible(menuId, true);
            }
            
            // 设置事件监听
            setOnTitleClickListener(v -> onTitleClick(v));
            setNavigationOnClickListener(v -> onNavigationClick(v));
            setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (menuClickListener != null) {
                        menuClickListener.onHide();
                    }
                    return false;
                }
            });
        }
    }
    
    /**
     * 应用背景
     */
    public void applyBackground(boolean useGlobalBackground) {
        // Passing true keeps the current background. Passing false replaces it with a solid color,
        // unless isContinueWithUnlockOs holds, in which case the OS card background stays.
        if (useGlobalBackground) {
            return;
        } else {
            if (!FunctionUtils.isContinueWithUnlockOs()) {
                // 移除模糊效果
                setViewBlurEnabled(false);
                setUseVToolbarOSBackground(false);
                setSuportCustomBackgroundBlur(false);
                setCustomVToolBarBackground(new ColorDrawable(
                    ContextCompat.getColor(context, 2131099711)));
            }
        }
    }
    
    /**
     * 设置子标题菜单点击监听器
     */
    public void setSubTitleMenuClickListener(ActionListener listener) {
        this.menuClickListener = listener;
    }
    
    // 事件处理方法
    private void onLeftButtonClick(View v) {
        // The edit-mode left button and the navigation icon both report onCancel. The right
        // button and the menu item both report onHide.
        if (menuClickListener != null) {
            menuClickListener.onCancel();
        }
    }
    
    private void onRightButtonClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onHide();
        }
    }
    
    /**
     * Used only in the navigation layout, since the edit layout wires its title listeners inline.
     */
    private void onTitleClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onShow();
        }
    }
    
    private void onNavigationClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onCancel();
        }
    }
}

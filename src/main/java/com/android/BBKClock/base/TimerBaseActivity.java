package com.android.BBKClock.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.toolbar.VToolbar;

/**
 * 基础Activity
 */
public class TimerBaseActivity extends FragmentActivity {

    /**
     * Toolbar初始化
     *
     * @param toolbar toolbar
     */
    public void initToolbar(VToolbar toolbar) {

    }

    /**
     * Toolbar菜单初始化
     *
     * @param toolbar toolbar
     */
    public void initToolbarMenu(VToolbar toolbar) {

    }

    /**
     * toolbar 的 Action 按钮初始化
     *
     * @param toolbar toolbar
     */
    public void initToolbarActions(VToolbar toolbar) {

    }

    /**
     * 底部导航初始化
     */
    public void initBottomNavigation(VBottomNavigationView bottomNavigationView) {

    }

    /**
     * 删除界面 删除按钮响应范围
     *
     * @param container 父视图
     */
    public void setDeleteButtonHover(View container) {
    }
}

package com.android.BBKClock.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.BBKClock.R;
import com.android.BBKClock.view.NavigationBarFakeView;

import fragment.FragmentSwitcher;

/**
 * BaseFragmentActivity 抽象类，继承自 FragmentActivity，
 * 提供了 Fragment 切换和状态保存的基本框架实现。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private Handler mainHandler;

    protected FragmentSwitcher fragmentNavigator;
    private NavigationBarFakeView navigationBar;

    public NavigationBarFakeView getNavigationBar() {
        return navigationBar;
    }

    /**
     * Back handling goes to the switcher; the result is whatever popFragment reports.
     */
    public boolean canGoBack() {
        return fragmentNavigator.popFragment();
    }

    /**
     * 显示指定的 Fragment。
     *
     * @param fragment 要显示的 Fragment
     * @param tag Fragment 的标识符
     * @param isAnim 是否需要动画
     * @param delay 是否延迟显示
     */
    public void showFragment(Fragment fragment, String tag, boolean isAnim, boolean delay) {
        // With delay the switch runs 60 ms later on the main looper and passes true as the last
        // flag; otherwise it runs at once with false.
        if (delay) {
            // 延迟显示
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragmentNavigator.showFragmentWithAnim(getContainerId(), fragment, tag, isAnim, true);
                }
            }, 60);
        } else {
            fragmentNavigator.showFragmentWithAnim(getContainerId(), fragment, tag, isAnim, false);
        }
    }

    /**
     * 获取 Fragment 容器的资源 ID。
     *
     * @return Fragment 容器的资源 ID
     */
    /**
     * The user left the form without saving: the caller gets no result.
     */
    public void onCancelClick() {
        setResult(RESULT_CANCELED);
    }

    protected abstract int getContainerId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up after every setContentView, so it stays null until a layout with
        // vc_navigation_bar is set.
        navigationBar = findViewById(R.id.vc_navigation_bar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在 Activity 创建时调用，初始化 Fragment 导航器并恢复状态
        mainHandler = new Handler(Looper.getMainLooper());
        fragmentNavigator = new FragmentSwitcher(getSupportFragmentManager());
        // On a fresh start savedInstanceState is null and is passed on unchanged.
        fragmentNavigator.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // 保存 Fragment 状态，在系统杀死 Activity 前调用
        super.onSaveInstanceState(outState);
        // Written into the same bundle that restoreState reads back in onCreate.
        fragmentNavigator.saveState(outState);
    }
}

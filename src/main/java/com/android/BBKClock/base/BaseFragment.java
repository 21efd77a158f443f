package com.android.BBKClock.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * BaseFragment 抽象类，继承自 BaseSpaceFragment。
 * 提供了 Fragment 的基本生命周期管理和常用方法定义。
 */
public abstract class BaseFragment extends BaseSpaceFragment {

    /**
     * Fragment 创建时调用，调用父类的 onCreate() 方法。
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls only the parent; this override adds nothing for subclasses to rely on.
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建 Fragment 视图时调用，加载布局并返回视图，并在子类中初始化视图和数据。
     *
     * @param inflater    布局加载器
     * @param container   容器
     * @param savedInstanceState 保存的视图状态
     * @return 加载的视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; attaching here would add it twice.
        View view = inflater.inflate(getLayoutId(), container, false);
        // initView runs before initData, so initData may rely on the views bound in initView.
        initView(view, savedInstanceState);
        initData(savedInstanceState);
        return view;
    }

    /**
     * Fragment 销毁时调用，调用父类的 onDestroy() 方法。
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 空实现，可在子类中覆写。
     */
    public void onPageShow() {

    }

    /**
     * 空实现，可在子类中覆写。
     */
    public void onPageHide() {

    }

    /**
     * 空实现，可在子类中覆写。
     *
     * @param command 语音或通知命令
     * @param time    时间
     * @param label   标签
     */
    public void handleVoiceCommand(int command, long time, String label) {

    }

    /**
     * 空实现，可在子类中覆写。
     *
     * @param position 列表页位置
     */
    public void setPagePosition(int position) {

    }

    /**
     * 空实现，可在子类中覆写。
     */
    public void scrollToTop() {
    }

    /**
     * 空实现，可在子类中覆写：删除编辑模式下选中的项。
     */
    public void deleteSelectedItems() {
    }

    /**
     * Returns true when the page used the back key; by default it does not.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A page fills the whole screen only where it says so.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 提供 Fragment 的布局资源 ID。
     *
     * @return 布局资源 ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化视图控件，具体实现由子类完成。
     *
     * @param rootView           根布局视图
     * @param savedInstanceState 保存的状态
     */
    public abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * 初始化数据和逻辑处理，具体实现由子类完成。
     *
     * @param savedInstanceState 保存的状态
     */
    public abstract void initData(Bundle savedInstanceState);
}

/*
 * A title bar with a back button and a divider that appears once a linked list has been scrolled.
 * The divider is hidden at construction, and setTitleDividerShowByScrollState keeps it in step
 * with the list's scroll position.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.android.BBKClock.R;
import com.vivo.common.BbkTitleView;

import app.util2.LockScreenUtils;

//带返回按钮的标题栏
public class CustomTitleView extends BbkTitleView {
    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitleBar();
    }

    private void initTitleBar() {
        showDivider(false);
        showLeftButton();
        setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        // Gives the back button a spoken label for accessibility services.
        getLeftButton().setContentDescription(getResources().getString(R.string.talkback_back));
    }

    //设置标题内容
    public void setTitleContent(String text) {
        setCenterText(text);
    }

    //根据scroll处理能否显示线
    public void setTitleDividerShowByScrollState(ListView view){
        // A view holds only one scroll-change listener, so this replaces any listener already set
        // on the list; on every scroll, the divider follows what canScrollUp reports for the list.
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                CustomTitleView.this.showDivider(LockScreenUtils.canScrollUp(v));
            }
        });
    }
}

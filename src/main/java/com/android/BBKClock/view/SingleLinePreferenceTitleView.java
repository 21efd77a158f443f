/*
 * Lays out a title, an icon and a content text on one row, and splits the width so both texts can
 * show when they do not fit together. setTexts takes the three children by index, sets the texts
 * and posts updateTextWidths so it runs after layout, when getWidth is known. initLayout only sets
 * orientation, gravity, minimum height and padding.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.BBKClock.R;

import app.util2.LockScreenUtils;

/**
 * 实现单行的左右两个文本，都必须显示全的效果
 *
 */
public class SingleLinePreferenceTitleView extends LinearLayout {
    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;

    /**
     * Kept so dimension resources can be read when the widths are recomputed.
     */
    private Context context;

    public SingleLinePreferenceTitleView(@NonNull Context context) {
        this(context,null);
    }

    public SingleLinePreferenceTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SingleLinePreferenceTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(context);
    }

    //布局完成后更新文本宽度
    private void postUpdateWidths(String title, String content) {
        post(() -> {
            updateTextWidths(title, content);
        });
    }

    //初始化布局
    private void initLayout(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.custom_textview_min_height));
        int leftRightPadding = context.getResources().getDimensionPixelSize(R.dimen.custom_textview_left_and_right_padding);
        int topBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.custom_textview_top_and_bottom_padding);
        //左右要保持一致
        setPadding(leftRightPadding,topBottomPadding,leftRightPadding,topBottomPadding);
    }

    //更新文本中多余的字段处理
    private void updateTextWidths(String title, String content) {
        //实际这边的可用宽度为除去textview设置宽度和padding之外的所有显示宽度
        int availableWidth = getWidth() - context.getResources().getDimensionPixelSize(R.dimen.custom_textview_left_and_right_padding) * 2
                - context.getResources().getDimensionPixelSize(R.dimen.custom_textview_middle_padding) - iconView.getWidth();
        int maxTitleWidth = context.getResources().getDimensionPixelSize(R.dimen.custom_textview_title_max_width);
        // Measuring with 0 specs, which means UNSPECIFIED, sizes the title to its natural width
        // before the character widths are read.
        titleView.measure(0, 0);
        int titleWidth = LockScreenUtils.getTextViewCharacterWidth(title,titleView);
        int contentWidth = LockScreenUtils.getTextViewCharacterWidth(content,contentView);

        // Widths change only when both texts together exceed the space and the title is wider than
        // maxTitleWidth. For example, with 600 available, a title max of 300, a title of 400 and
        // content of 350, the title gets 300 and the content 300. With empty content, the content
        // view gets its own max width and the title takes the rest. If the title fits within its
        // max, nothing is changed.
        if (titleWidth + contentWidth > availableWidth) {
            if (titleWidth > maxTitleWidth && !TextUtils.isEmpty(content)) {
                titleView.setWidth(maxTitleWidth);
                contentView.setWidth(availableWidth - maxTitleWidth);
            } else if (titleWidth > maxTitleWidth && TextUtils.isEmpty(content)) {
                int contentMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.custom_textview_content_max_width);
                titleView.setWidth(availableWidth - contentMaxWidth);
                contentView.setWidth(contentMaxWidth);
            }
        }
    }

    //设置title-icon-content之间的文本
    public void setTexts(String title, String content) {
        //子view顺序必须为title、icon、content，不然会导致这里的获取失败
        this.titleView = (TextView) getChildAt(0);
        // The children are cast by position, so a different order or child type throws
        // ClassCastException here.
        this.iconView = (ImageView) getChildAt(1);
        this.contentView = (TextView) getChildAt(2);

        // With no children nothing happens; otherwise every call posts its own width pass using
        // the strings it was given.
        if (titleView != null) {
            titleView.setText(title);
            contentView.setText(content);
            //需要在布局之后执行，不然拿到的getWidth就总是0
            postUpdateWidths(title, content);
        }
    }
}

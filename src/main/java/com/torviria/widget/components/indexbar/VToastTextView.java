/*
 * Shows text as toast content and corrects its drawn position for Arabic and Burmese. onDraw uses
 * TextView's normal drawing unless the text is not a SpannableString and either the locale is
 * Arabic or Burmese or the whole text lies in those scripts' code ranges. In that case it computes
 * a centered baseline from font metrics and passes it to getCenteredTextPosition. That method
 * aligns the ink with the advance center horizontally and with the ink of capital A vertically,
 * and the result is drawn as a single line with drawText. The color set through
 * setContentTextColor reaches the custom path via getCurrentTextColor.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;

import java.util.regex.Pattern;

/**
 * Title: VToastTextView
 * Description: 定制吐司文字的视图
 */
public class VToastTextView extends TextView implements ToastContent {
    /**
     * 用于确定字体上下边界的文本
     */
    protected final String capitalSample = "A";

    public VToastTextView(Context context) {
        super(context, null,R.attr.toastTextStyle);

        // Scrollbars are turned off and the view is not reported to accessibility services, so the
        // toast text is not exposed as its own node.
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        //强制亮色模式
        VReflectionUtils.setNightMode(this, 0);
    }


    /**
     * 该语言是否为复杂脚本
     *
     * @param text 字符串
     * @return true是复杂脚本 false不是
     */
    private boolean isComplexScriptText(String text) {
        //缅甸语Unicode编码范围1000-109F、AA60-AA7F
        Pattern pattern = Pattern.compile("[\\u1000-\\u109F\\uAA60-\\uAA7F]+");
        //阿拉伯语Unicode编码范围0600-06FF、0750-077F、FB50-FDFF、FE70-FEFF、08A0-08FF
        Pattern pattern1 = Pattern.compile("[\\u0600-\\u06FF\\u0750-\\u077F\\u08A0-\\u08FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF]+");
        // matches() needs every character in range, so mixed text such as Latin plus Arabic
        // returns false, and the + quantifier makes an empty string return false. Both patterns
        // are compiled on each call, and onDraw reaches this call only when neither locale check
        // is true.
        return pattern.matcher(text).matches() || pattern1.matcher(text).matches();
    }

    /**
     * 文字颜色
     */
    @Override
    public void setContentTextColor(int textColor) {
        // The custom onDraw path reads this back through getCurrentTextColor and copies it into
        // the paint.
        setTextColor(textColor);
    }

    /**
     * 吐司框的主体色
     */
    @Override
    public void setPanelColor(int color) {
    }

    /**
     * 显示Text
     */
    @Override
    public void showText(final CharSequence text, int maxLimitSize) {
        setText(text);
    }

    /**
     * 显示图标
     */
    @Override
    public void showIcon(Bitmap bitmap, boolean useTint, int tintColor) {
        return;
    }

    /**
     * 设置圆角半径
     */
    @Override
    public void setCornerRadius(float cornerRadius) {
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public TextView getTextView() {
        return this;
    }

    /**
     * 重载绘制函数，对字体位置进行矫正
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A SpannableString always takes the TextView path, so its spans keep rendering. The
        // short-circuit || runs the locale checks before the regex check.
        if (!(getText() instanceof SpannableString) && (VResUtils.isLanguageArabicSimple(mContext)
                || VResUtils.isLanguageBurmese(mContext) || (isComplexScriptText(getText().toString())))) {

            /**
             * 以字体中心进行文字居中
             */
            String text = getText().toString();
            // drawText uses whatever color the paint holds, so the current text color is copied
            // into it first.
            getPaint().setColor(getCurrentTextColor());
            // Start x that centers the advance width in the measured width, shifted by the left
            // padding; for example width 200, text 80 and padding 10 give 70.
            float left = (getMeasuredWidth() - getPaint().measureText(text)) / 2 + getPaddingLeft();
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            float temp = Math.abs(fontMetrics.leading + fontMetrics.ascent);
            // Baseline that centers the ascent-to-descent span. With height 100, ascent -30,
            // descent 8, leading 0 and no padding, temp is 30 and top is (100 - 38) / 2 + 30 = 61.
            float top = (getMeasuredHeight() - (Math.abs(fontMetrics.descent) + temp)) / 2 + getPaddingTop() + temp;
            //获取文字在Y轴居中的矫正位置
            float[] indexBarPosY = getCenteredTextPosition(text, getPaint(), left, top, null);
            //将x轴的坐标设定到中心
            canvas.drawText(text, indexBarPosY[0], indexBarPosY[1], getPaint());
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 获取纵向居中的文本位置，矫正基准为大写字母A，处理缅甸语、阿拉伯语垂直居中的问题。
     *
     * @param text           文本内容
     * @param textPaint      画笔
     * @param x              x坐标
     * @param y              y坐标
     * @param outTextBoundsR 返回文本边界
     * @return 纵向居中的文本位置
     */
    protected float[] getCenteredTextPosition(String text, Paint textPaint, float x, float y, Rect outTextBoundsR) {
        // Starts from the given x and y, so a coordinate keeps its input value when no correction
        // applies to it.
        float[] outIndexBarPosition = new float[]{x, y};
        // A null rect is replaced only locally. A rect supplied by the caller is overwritten and
        // ends up holding the bounds of text.
        outTextBoundsR = (outTextBoundsR == null ? new Rect() : outTextBoundsR);
        //获取用于确定字体上下边界的文本对应的边距信息
        textPaint.getTextBounds(capitalSample, 0, capitalSample.length(), outTextBoundsR);
        // The top and bottom of A, relative to the baseline, give the reference ink band that the
        // text is aligned to.
        float indexBaseLineTop = outTextBoundsR.top;
        float indexBaseLineBottom = outTextBoundsR.bottom;
        //获取文本对应边距信息
        textPaint.getTextBounds(text, 0, text.length(), outTextBoundsR);
        float indexTextLen = textPaint.measureText(text);
        float indexTextHalfLen = indexTextLen / 2;
        //X轴矫正【文本左右部分的差距】
        float indexTextLeftPosX = indexTextHalfLen - outTextBoundsR.left;
        float indexTextRightPosX = outTextBoundsR.right - indexTextHalfLen;
        indexTextLeftPosX = Math.abs(indexTextLeftPosX);
        indexTextRightPosX = Math.abs(indexTextRightPosX);
        if (indexTextLeftPosX != indexTextRightPosX) {
            // When both gaps are positive, the shift equals half the advance minus the ink center,
            // which moves the ink center onto the advance center. For example, advance 40 with
            // bounds left 2 and right 36 gives gaps 18 and 16, so x moves by +1.
            outIndexBarPosition[0] = x + ((indexTextLeftPosX - indexTextRightPosX) / 2);
        }
        //Y轴矫正【缅甸语、阿拉伯语文字上下左右位置偏移问题的解决方法，字体上下均贴边时，暂无较合理的处理方法，仅做了中心切换】
        float indexBarYPos1 = outTextBoundsR.top - indexBaseLineTop;
        float indexBarYPos2 = outTextBoundsR.bottom - indexBaseLineBottom;
        float indexBarYInterval = Math.abs(indexBarYPos1) + Math.abs(indexBarYPos2);
        // Across all branches the result is y - (indexBarYPos1 + indexBarYPos2) / 2, which puts
        // the text's ink center on A's ink center. For example, if A spans -30..0 and the text
        // spans -26..8, the differences are 4 and 8, so y moves up by 6.
        if (indexBarYPos1 >= 0 && indexBarYPos2 >= 0) {
            outIndexBarPosition[1] = y - (indexBarYInterval / 2);
        } else if (indexBarYPos1 < 0 && indexBarYPos2 < 0) {
            outIndexBarPosition[1] = y + (indexBarYInterval / 2);
        } else {
            // If the two differences have equal size and opposite sign, neither inner branch runs
            // and y stays as given, which agrees with the same formula since their sum is 0.
            if ((Math.abs(indexBarYPos1) > Math.abs(indexBarYPos2) && indexBarYPos1 >= 0) ||
                    (Math.abs(indexBarYPos1) < Math.abs(indexBarYPos2) && indexBarYPos2 >= 0)) {
                outIndexBarPosition[1] = y - (Math.abs(indexBarYPos1 + indexBarYPos2) / 2);
            } else if ((Math.abs(indexBarYPos1) > Math.abs(indexBarYPos2) && indexBarYPos1 < 0) ||
                    (Math.abs(indexBarYPos1) < Math.abs(indexBarYPos2) && indexBarYPos2 < 0)) {
                outIndexBarPosition[1] = y + (Math.abs(indexBarYPos1 + indexBarYPos2) / 2);
            }
        }
        return outIndexBarPosition;
    }
}

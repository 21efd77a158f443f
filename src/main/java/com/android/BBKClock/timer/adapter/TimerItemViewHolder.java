/*
 * Holds the views of one timer grid cell and switches it between a normal and a selected look,
 * either at once or with animations. The constructor looks up child views, sets accessibility
 * descriptions, resolves the two background tints and places the checkbox according to the theme.
 * setBackgroundSelected and setSelectionState write final states directly. animateBackground and
 * animateSelectionState animate toward the same states and keep each animator in a field, so a
 * later call or a cancel method can stop it. Listeners also write end values on cancel, so a
 * stopped animation leaves its views at the target, not midway.
 */
package com.android.BBKClock.timer.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.BBKClock.R;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.ScaleAbleTextView;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.selection.VCheckBox;

import app.util2.AccessibilityUtils;
import utils.ColorUtils2;
import app.util2.FontUtils;
import app.util2.LockScreenUtils;
import app.util2.ReflectUtils;

public class TimerItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Its background tint is the value both background paths write: normalColor when unselected,
     * selectedColor when selected.
     */
    public AnimFrameLayout itemFrame;
    public RelativeLayout contentLayout;
    public VCheckBox checkBox;
    // 时间
    public ScaleAbleTextView timeText;
    /**
     * Visible in the unselected state; animateSelectionState crossfades it against selectedText so
     * that their alphas sum to 1.
     */
    public ScaleAbleTextView defaultText;
    // 选中
    public ScaleAbleTextView selectedText;
    // 状态
    public ScaleAbleTextView statusText;
    // 操作图标
    public ImageView actionIcon;
    // 背景颜色
    private int normalColor;
    /**
     * Both tints are resolved once in the constructor and reused by every bind and animation.
     */
    private int selectedColor;
    // 缓存动画引用，便于中途取消
    private ObjectAnimator backgroundAnimator;
    /**
     * Each animate call replaces these references, so only the latest animator of each kind can be
     * cancelled through them.
     */
    private ObjectAnimator checkAnimator;
    private ValueAnimator crossfadeAnimator;
    /**
     * Assigned and started only when animateBackground selects a cell whose statusText is visible;
     * no method here cancels it.
     */
    private ObjectAnimator statusAnimator;


    public TimerItemViewHolder(@NonNull View itemView) {
        super(itemView);
        ReflectUtils.setNightMode(itemView, 0);
        itemFrame = itemView.findViewById(R.id.frame_layout);
        contentLayout = itemView.findViewById(R.id.timer_left_layout);
        checkBox = itemView.findViewById(R.id.timer_select);
        timeText = itemView.findViewById(R.id.timer_text_hour);
        defaultText = itemView.findViewById(R.id.timer_default_text);
        selectedText = itemView.findViewById(R.id.timer_selected_text);
        statusText = itemView.findViewById(R.id.timer_status_text);
        statusText.setTypeface(FontUtils.getLocaleTypeface(itemView.getContext(),
                700,
                Typeface.DEFAULT_BOLD));
        ReflectUtils.setNightMode(statusText, 0);
        actionIcon = itemView.findViewById(R.id.timer_action_icon);
        // 无障碍描述文本设置
        String selected = itemView.getContext().getResources().getString(R.string.select);
        String text = itemView.getContext().getResources().getString(R.string.talkback_selected);
        // Screen readers hear the select label and the selected-state label joined by a comma. The
        // checkbox itself is taken out of accessibility below, so this text carries the state.
        selectedText.setContentDescription(selected +"," + text);
        selectedText.setTextColor(ColorUtils2.getColor(itemView.getContext(), R.color.multi_select_talkback_all_text_color, R.color.clock_talkback_multiselect_text_color));
        // 操作图标设置
        AccessibilityUtils.setClassNameDelegate(actionIcon, "");
        // The edit icon's description follows the same label, comma, state pattern.
        actionIcon.setContentDescription(itemView.getContext().getResources().getString(R.string.mode_edit) + ","
                + itemView.getContext().getResources().getString(R.string.talkback_selected));
        AccessibilityUtils.setNotImportantForAccessibility(checkBox);

        normalColor = ResourcesCompat.getColor(itemView.getContext().getResources(), R.color.item_background, null);
        selectedColor = ColorUtils2.getColor(itemView.getContext(), R.color.timer_item_background2, R.color.red_alarm_latest);

        boolean isShowStyle = VGlobalThemeUtils.isApplyGlobalTheme(itemView.getContext());
        // 调整复选框的位置
        ViewGroup.MarginLayoutParams checkBoxLayoutParams = (ViewGroup.MarginLayoutParams) checkBox.getLayoutParams();
        // A global theme gets -6dp margins, pulling the checkbox 6dp past the top and end edges;
        // otherwise 6dp insets it. setMarginEnd follows layout direction, so in RTL the offset
        // applies on the left.
        if (isShowStyle) {
            checkBoxLayoutParams.topMargin = LockScreenUtils.dpToPx(-6);
            checkBoxLayoutParams.setMarginEnd(LockScreenUtils.dpToPx(-6));
        }else{
            checkBoxLayoutParams.topMargin = LockScreenUtils.dpToPx(6);
            checkBoxLayoutParams.setMarginEnd(LockScreenUtils.dpToPx(6));
        }
        // Reassigning the params makes the view request a new layout with the changed margins.
        checkBox.setLayoutParams(checkBoxLayoutParams);
    }

    /**
     * 取消背景动画和复选框动画
     */
    public void cancelAnimations() {
        // cancel() runs each animator's cancel listener and then its end listener, and both jump
        // the view to that animator's target. crossfadeAnimator and statusAnimator are left
        // running.
        if (backgroundAnimator != null && backgroundAnimator.isRunning()) {
            backgroundAnimator.cancel();
        }
        if (checkAnimator != null && checkAnimator.isRunning()) {
            checkAnimator.cancel();
        }
    }

    /**
     * 取消背景动画
     */
    public void cancelBackgroundAnimation() {
        // Leaves the tint at the color the cancelled animation was heading to.
        if (backgroundAnimator != null && backgroundAnimator.isRunning()) {
            backgroundAnimator.cancel();
        }
    }

    /**
     * 取消复选框动画
     */
    public void cancelCheckAnimation() {
        // The checkbox ends fully shown or hidden, as set by the last animateSelectionState call;
        // the text crossfade is not stopped.
        if (checkAnimator != null && checkAnimator.isRunning()) {
            checkAnimator.cancel();
        }
    }

    /**
     * 设置背景状态（非动画）
     */
    public void setBackgroundSelected(boolean selected) {
        // A running backgroundAnimator is left alone. It keeps writing the tint and its end
        // listener then sets its own target, so this color holds only if that animator was
        // cancelled first.
        itemFrame.setBackgroundTint(selected ? selectedColor : normalColor);
    }

    /**
     * 背景动画 - 带动画效果
     */
    public void animateBackground(boolean selected) {
        // 取消可能正在进行的动画
        if (backgroundAnimator != null && backgroundAnimator.isRunning()) {
            // Cancelling snaps the tint to the old target through its listeners. The new animation
            // then jumps to its own fixed start color, so a second select call replays normal to
            // selected.
            backgroundAnimator.cancel();
        }
        int startColor;
        int endColor;
        if (selected) {
            startColor = normalColor;
            endColor = selectedColor;
            // ofArgb interpolates each ARGB channel and reaches the view through a
            // setBackgroundTint(int) setter found by the property name, so renaming that setter
            // breaks the animation.
            backgroundAnimator = ObjectAnimator.ofArgb(itemFrame, "backgroundTint", startColor, endColor);
            backgroundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 确保动画结束后状态正确
                    itemFrame.setBackgroundTint(selectedColor);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // 如果动画被取消，确保最终状态正确
                    itemFrame.setBackgroundTint(selectedColor);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            // Only the selecting branch touches statusText; deselecting does not fade it back in.
            if (statusText.getVisibility() == View.VISIBLE) {
                // 颜色变化的同时状态文本淡出
                statusAnimator = ObjectAnimator.ofFloat(statusText, "alpha", 1f, 0f);
                statusAnimator.setInterpolator(new LinearInterpolator());
                statusAnimator.setDuration(200); // 200ms动画时长
                statusAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    // GONE takes the label out of layout, but its alpha stays 0, so making it
                    // visible again also needs its alpha reset to 1.
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // 动画结束后设置View为GONE
                        statusText.setVisibility(View.GONE);
                    }

                    // Left empty because cancel() is followed by onAnimationEnd, so a cancelled
                    // fade also ends GONE.
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // Starts just before the background animation and runs on its own 200 ms linear
                // timing, against the background's 250 ms curve.
                statusAnimator.start();
            }
        } else {
            startColor = selectedColor;
            endColor = normalColor;
            backgroundAnimator = ObjectAnimator.ofArgb(itemFrame, "backgroundTint", startColor, endColor);
            backgroundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 确保动画结束后状态正确
                    itemFrame.setBackgroundTint(normalColor);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // 如果动画被取消，确保最终状态正确
                    itemFrame.setBackgroundTint(normalColor);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        // Shared by both branches: 250 ms on a cubic Bezier easing from (0,0) to (1,1) with
        // control points (0.25, 0.45) and (0.3, 1.0), which rises quickly and then settles.
        backgroundAnimator.setDuration(250);
        backgroundAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f));
        backgroundAnimator.start();
    }

    /**
     * 设置复选框状态（非动画）
     */
    public void setSelectionState(boolean selected) {
        // 设置复选框状态（非动画）
        checkBox.setAlpha(selected? 1f : 0f);
        // Alpha and visibility are written together because the animated path leaves alpha at 0 or
        // 1 and also toggles GONE. Writing only one could leave, for example, a VISIBLE checkbox
        // at alpha 0.
        checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
        // 设置文本状态（非动画）
        selectedText.setAlpha(selected ? 1f : 0f);
        selectedText.setVisibility(selected? View.VISIBLE : View.GONE);
        defaultText.setAlpha(selected? 0f : 1f);
        defaultText.setVisibility(selected? View.GONE : View.VISIBLE);
    }

    /**
     * 复选框动画 - 带动画效果
     */
    public void animateSelectionState(boolean selected) {
        // 取消可能正在进行的动画
        if (checkAnimator != null && checkAnimator.isRunning()) {
            // Cancelling jumps the old animations to their targets through their listeners, which
            // may set views GONE.
            checkAnimator.cancel();
        }

        if (crossfadeAnimator != null && crossfadeAnimator.isRunning()) {
            crossfadeAnimator.cancel();
        }

        // 确保组件可见
        checkBox.setVisibility(View.VISIBLE);
        // These lines must follow the cancels above, because a GONE view is not drawn while its
        // alpha changes.
        selectedText.setVisibility(View.VISIBLE);
        defaultText.setVisibility(View.VISIBLE);

        if (selected) {
            // 复选框淡入
            checkAnimator = ObjectAnimator.ofFloat(checkBox, "alpha", 0f, 1f);
            checkAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 确保动画结束后状态正确
                    checkBox.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // 如果动画被取消，确保最终状态正确
                    checkBox.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // 文本变化动画（使用ValueAnimator确保两个动画同步变化）
            crossfadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            crossfadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    // At progress 0.3, selectedText is at 0.3 and defaultText at 0.7.
                    float progress = (float) valueAnimator.getAnimatedValue();
                    // 使用同一个动画值同时更新两个文本的透明度
                    selectedText.setAlpha(progress);
                    defaultText.setAlpha(1f - progress);
                }
            });
            crossfadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 确保动画结束后状态正确
                    selectedText.setAlpha(1f);
                    defaultText.setAlpha(0f);
                    // 完全消失的view设置为GONE
                    defaultText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // 如果动画被取消，确保最终状态正确
                    selectedText.setAlpha(1f);
                    defaultText.setAlpha(0f);
                    // 完全消失的view设置为GONE
                    defaultText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            // 复选框淡出
            checkAnimator = ObjectAnimator.ofFloat(checkBox, "alpha", 1f, 0f);
            // On end or cancel the checkbox is made GONE as well as transparent, matching
            // setSelectionState(false).
            checkAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 确保动画结束后状态正确
                    checkBox.setAlpha(0f);
                    checkBox.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // 如果动画被取消，确保最终状态正确
                    checkBox.setAlpha(0f);
                    checkBox.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            // 文本变化动画（使用ValueAnimator确保两个动画同步变化）
            crossfadeAnimator = ValueAnimator.ofFloat(1f, 0f);
            // Progress runs from 1 down to 0 here, so the same update formula fades selectedText
            // out and defaultText in.
            crossfadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    // 使用同一个动画值同时更新两个文本的透明度
                    selectedText.setAlpha(progress);
                    defaultText.setAlpha(1f - progress);
                }
            });
            crossfadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // 确保动画结束后状态正确
                    selectedText.setAlpha(0f);
                    // 完全消失的view设置为GONE
                    selectedText.setVisibility(View.GONE);
                    // defaultText was made VISIBLE before the animation started, so only its alpha
                    // needs restoring here.
                    defaultText.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // 如果动画被取消，确保最终状态正确
                    selectedText.setAlpha(0f);
                    // 完全消失的view设置为GONE
                    selectedText.setVisibility(View.GONE);
                    defaultText.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        // One easing curve serves both animations. The checkbox fades over 400 ms and the text
        // crossfade over 150 ms, so the text settles while the checkbox is still fading.
        PathInterpolator pathInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
        checkAnimator.setDuration(400);
        checkAnimator.setInterpolator(pathInterpolator);
        checkAnimator.start();

        crossfadeAnimator.setDuration(150);
        crossfadeAnimator.setInterpolator(pathInterpolator);
        crossfadeAnimator.start();
    }
}

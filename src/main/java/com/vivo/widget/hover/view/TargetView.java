/*
 * Wraps one View with the geometry and tuning values a hover effect reads, and puts the view back
 * when the effect ends. Construction snapshots the view's alpha and translation, or takes the
 * alpha as an argument, and clearTarget cancels any stored animator sets and writes those
 * snapshots back. Callers store the current down and up AnimatorSets, three rectangles and several
 * coefficients through setters. setAlpha, setScale and the translation setters forward straight to
 * the view. Instances order by their hot spot rectangle, so collections of them can be sorted.
 */
package com.vivo.widget.hover.view;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;

import logging.AlarmDbHelper;

public class TargetView implements Comparable<TargetView> {
    private boolean down;
    /**
     * Replaced through setDownAnimatorSet, which cancels the previous set first, and cancelled
     * again by clearTarget.
     */
    private AnimatorSet downAnimatorSet;
    private final View target;
    /**
     * The three rectangles are final and updated in place by their setters, and the getters hand
     * out the live instance, so a caller that edits a returned Rect changes this object's state.
     */
    private final Rect innerRect = new Rect();
    private final Rect outerRect = new Rect();
    private final Rect hotSpot = new Rect();

    /**
     * The alpha that clearTarget restores. It is fixed at construction and taken from the view
     * unless a constructor receives it explicitly.
     */
    private final float originAlpha;

    /**
     * The translations that clearTarget restores. Unlike alpha, they can be replaced later through
     * setOriginTranslationX and setOriginTranslationY.
     */
    private float originTranslationX;
    private float originTranslationY;
    private boolean forbidExitAnim;

    private int width;
    private int height;
    private int radius;

    private AnimatorSet upAnimatorSet;

    /**
     * Default tuning values. This class only stores them and returns them through getters, so
     * their effect depends on the code that reads them.
     */
    private float moveCoefficientX = 0.05f;
    private float moveCoefficientY = 0.05f;

    public static final float SCALE_COEFFICIENT = 1.08f;

    private float scaleCoefficient = SCALE_COEFFICIENT;

    private Scene scene;

    private View parent;

    private float alphaCoefficient = 0.3f;

    private float followParam1 = 1.5f;
    private float followParam2 = 1100.0f;

    /**
     * -1 marks a value that setHoverViewAlpha never accepted, since that setter only stores values
     * above zero.
     */
    private float mNormalAlphaStart = -1.0f;
    private float mNormalAlphaEnd = -1.0f;
    private float mDarkAlphaStart = -1.0f;
    private float mDarkAlphaEnd = -1.0f;

    /**
     * Width, height and radius stay 0, and scene and parent stay null, when a constructor does not
     * take them. Every constructor reads from target, so target must not be null.
     */
    public TargetView(View target) {
        this.target = target;
        originAlpha = target.getAlpha();
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = target.getAlpha();
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = target.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius, Scene scene, View parent, float scaleCoefficient) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = target.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
        this.scaleCoefficient = scaleCoefficient;
    }

    /**
     * Uses the given originAlpha instead of the view's current alpha, so clearTarget restores this
     * value even if the view starts out with a different one.
     */
    public TargetView(View target, int width, int height, int radius, float originAlpha) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius, float originAlpha, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    /**
     * Resets alpha and both translations.
     */
    public void clearTarget() {
        clearTarget(true, true, true);
    }

    public float getAlphaCoefficient() {
        return alphaCoefficient;
    }

    public float getDarkAlphaEnd() {
        return mDarkAlphaEnd;
    }

    public float getDarkAlphaStart() {
        return mDarkAlphaStart;
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public int getHeight() {
        return height;
    }

    public Rect getHotSpot() {
        return this.hotSpot;
    }

    public Rect getInnerRect() {
        return this.innerRect;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public float getNormalAlphaEnd() {
        return mNormalAlphaEnd;
    }

    public float getNormalAlphaStart() {
        return mNormalAlphaStart;
    }

    public float getOriginAlpha() {
        return originAlpha;
    }

    public float getOriginTranslationX() {
        return originTranslationX;
    }

    public float getOriginTranslationY() {
        return originTranslationY;
    }

    public Rect getOuterRect() {
        return this.outerRect;
    }

    public View getParent() {
        return this.parent;
    }

    public int getRadius() {
        return this.radius;
    }

    public float getScaleCoefficient() {
        return scaleCoefficient;
    }

    public Scene getScene() {
        return this.scene;
    }

    public View getTargetView() {
        return this.target;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDown() {
        return this.down;
    }

    public boolean isForbidAnim() {
        return forbidExitAnim;
    }

    /**
     * Changes only the live view property and leaves originAlpha alone, so clearTarget still
     * restores the snapshot.
     */
    public void setAlpha(float alpha) {
        View view = this.target;
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public void setAlphaCoefficient(float alphaCoefficient) {
        this.alphaCoefficient = alphaCoefficient;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Cancels any previous set before storing the new one, so each target holds at most one live
     * down set. The new set is not started here.
     */
    public void setDownAnimatorSet(AnimatorSet animatorSet) {
        if (this.downAnimatorSet != null) {
            this.downAnimatorSet.cancel();
        }
        this.downAnimatorSet = animatorSet;
    }

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    public void setForbidAnim(boolean forbidExitAnim) {
        this.forbidExitAnim = forbidExitAnim;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHotSpot(int left, int top, int right, int bottom) {
        hotSpot.set(left, top, right, bottom);
    }

    // Only values in (0, 1] are accepted; others leave the current value.
    public void setHoverViewAlpha(float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart,
            float darkAlphaEnd) {
        if (normalAlphaStart > 0.0f && normalAlphaStart <= 1.0f) {
            this.mNormalAlphaStart = normalAlphaStart;
        }
        if (normalAlphaEnd > 0.0f && normalAlphaEnd <= 1.0f) {
            this.mNormalAlphaEnd = normalAlphaEnd;
        }
        if (darkAlphaStart > 0.0f && darkAlphaStart <= 1.0f) {
            this.mDarkAlphaStart = darkAlphaStart;
        }
        if (darkAlphaEnd > 0.0f && darkAlphaEnd <= 1.0f) {
            this.mDarkAlphaEnd = darkAlphaEnd;
        }
    }

    public void setInnerRect(int left, int top, int right, int bottom) {
        innerRect.set(left, top, right, bottom);
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    public void setOriginTranslationX(float originTranslationX) {
        this.originTranslationX = originTranslationX;
    }

    public void setOriginTranslationY(float originTranslationY) {
        this.originTranslationY = originTranslationY;
    }

    public void setOuterRect(int left, int top, int right, int bottom) {
        outerRect.set(left, top, right, bottom);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Applies the same value to both axes; scaleCoefficient is not consulted here.
     */
    public void setScale(float scale) {
        View view = this.target;
        if (view != null) {
            view.setScaleX(scale);
            this.target.setScaleY(scale);
        }
    }

    public void setScaleCoefficient(float scaleCoefficient) {
        this.scaleCoefficient = scaleCoefficient;
    }

    public void setTranslationX(float translationX) {
        View view = this.target;
        if (view != null) {
            view.setTranslationX(translationX);
        }
    }

    public void setTranslationY(float translationY) {
        View view = this.target;
        if (view != null) {
            view.setTranslationY(translationY);
        }
    }

    /**
     * Same replace-and-cancel rule as setDownAnimatorSet, applied to the up animation.
     */
    public void setUpAnimatorSet(AnimatorSet animatorSet) {
        if (this.upAnimatorSet != null) {
            this.upAnimatorSet.cancel();
        }
        this.upAnimatorSet = animatorSet;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Cancels both animator sets before restoring, so a running animator cannot overwrite the
     * restored properties on its next frame. Each property is restored only when its flag is set
     * and its current value differs, and the old and new values are logged first. Example: with
     * originAlpha 1.0, current alpha 0.3 and isNeedResetAlpha true, both values are logged and
     * alpha goes back to 1.0. With that flag false, the 0.3 stays.
     */
    public void clearTarget(boolean isNeedResetAlpha, boolean isNeedResetTranslationX, boolean isNeedResetTranslationY) {
        View view = target;
        if (view != null) {
            // Stops any android.view.animation.Animation attached to the target.
            view.clearAnimation();
            AnimatorSet animatorSet = upAnimatorSet;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            AnimatorSet animatorSet2 = downAnimatorSet;
            if (animatorSet2 != null) {
                animatorSet2.cancel();
            }
            // Exact float comparison, so any difference, however small, triggers the reset.
            if (isNeedResetAlpha && target.getAlpha() != originAlpha) {
                AlarmDbHelper.e("clearTarget originAlpha : " + originAlpha + "， getAlpha : " + this.target.getAlpha() + "， target : " + this.target);
                target.setAlpha(originAlpha);
            }
            if (isNeedResetTranslationX && target.getTranslationX() != originTranslationX) {
                AlarmDbHelper.e("clearTarget originTranslationX : " + originTranslationX + "， getTranslationX : " + this.target.getTranslationX() + "， target : " + this.target);
                target.setTranslationX(originTranslationX);
            }
            if (isNeedResetTranslationY && target.getTranslationY() != originTranslationY) {
                AlarmDbHelper.e("clearTarget originTranslationY : " + originTranslationY + "， getTranslationY : " + this.target.getTranslationY() + "， target : " + this.target);
                target.setTranslationY(originTranslationY);
            }
        }
    }

    // Orders by hot spot left, then right, top and bottom.
    @Override
    public int compareTo(TargetView targetView) {
        // Returns the difference of the first side that differs. Example: hot spots (left 10, top
        // 0, right 50, bottom 20) and (10, 5, 40, 20) tie on left. Right then gives 50 - 40 = 10,
        // so this one sorts after, even though its top is smaller. Equal rectangles compare as 0.
        int left = hotSpot.left - targetView.getHotSpot().left;
        if (left != 0) {
            return left;
        }
        int right = hotSpot.right - targetView.getHotSpot().right;
        if (right != 0) {
            return right;
        }
        int top = hotSpot.top - targetView.getHotSpot().top;
        if (top != 0) {
            return top;
        }
        return hotSpot.bottom - targetView.getHotSpot().bottom;
    }
}

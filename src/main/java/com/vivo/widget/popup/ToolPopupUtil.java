/*
 * Holds the look and motion settings for a tool popup with an optional arrow on one side. The
 * constructors fill the fields from styled attributes. createBackgroundDrawable then turns them
 * into a rounded MaterialShapeDrawable with an arrow edge. createAnimation builds a
 * shrink-and-fade set pivoting on that arrow, and playAnimations runs spring scale animators on a
 * view. Orientation and position feed both the drawable and the animation pivot, so the arrow and
 * the pivot stay on the same spot. Configure the fields before calling the builders, because each
 * call reads their current values.
 */
package com.vivo.widget.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.ShapePath;

import spring.SpringAnimator;
import spring.SpringProperty;

import springforce.SpringConfig;

public class ToolPopupUtil {

    /**
     * Extra pixel shift added to the arrow centre; nothing in this class changes it from 0.
     */
    private int edgeOffset = 0;
    /**
     * 决定箭头位于哪条边，默认没有箭头
     */
    Orientation orientation = Orientation.ORIENTATION_NONE;
    /**
     * 决定箭头的位置，默认是位于正中央
     */
    float position = Position.POSITION_FOUR_EIGHTH.getFraction();
    /**
     * 内部描边的宽度，默认是0
     */
    float strokeWidth = 0f;
    /**
     * 描边的颜色，默认透明
     */
    int strokeColor = Color.TRANSPARENT;
    /**
     * 圆角的尺寸，默认为15
     */
    float cornerSize = 15.0f;
    /**
     * 箭头的尺寸，默认为20
     */
    float arrowSize = 20.0f;
    /**
     * 是否开启投影
     */
    boolean elevationEnabled = true;
    /**
     * 投影的高度，默认是0
     */
    float elevation = 0.0f;
    /**
     * 窗口最大宽度
     */
    float maxWidth = Float.MAX_VALUE;
    /**
     * 窗口最大高度
     */
    float maxHeight = Float.MAX_VALUE;

    /**
     * Both animators are rebuilt on every playAnimations call; despite the names, one drives X
     * scale and the other Y scale, and they run together.
     */
    SpringAnimator startAnimator = null;
    SpringAnimator endAnimator = null;
    /**
     * 背景颜色
     */
    int backgroundColor = Color.parseColor("#ffffff");
    /**
     * Replaced by each createBackgroundDrawable call, so it holds only the most recently built
     * shape.
     */
    private MaterialShapeDrawable shapeDrawable;

    /**
     * 箭头所在的边
     */
    public enum Orientation {
        /**
         * 没有箭头
         */
        ORIENTATION_NONE(0),
        /*
         * 窗口位置左箭头
         */
        ORIENTATION_LEFT(1),

        /**
         * 窗口位置上箭头
         */
        ORIENTATION_TOP(2),

        /**
         * 窗口位置右箭头
         */
        ORIENTATION_RIGHT(3),

        /**
         * 窗口位置下箭头
         */
        ORIENTATION_BOTTOM(4);

        /**
         * These index values match the integers handled by the constructor's switch on
         * toolOrientation.
         */
        private int orientation;

        Orientation(int orientation) {
            this.orientation = orientation;
        }

        public int getIndex() {
            return orientation;
        }
    }

    /**
     * 箭头偏移位置，总共五个位置
     */
    public enum Position {
        /**
         * 偏移1/8
         */
        POSITION_ONE_EIGHTH(0.125f),
        /**
         * 偏移2/8
         */
        POSITION_TWO_EIGHTH(0.25f),
        /**
         * 居中，偏移4/8
         */
        POSITION_FOUR_EIGHTH(0.5f),

        /**
         * 偏移6/8
         */
        POSITION_SIX_EIGHTH(0.75f),

        /**
         * 偏移7/8
         */
        POSITION_SEVEN_EIGHTH(0.875f);

        private float mPosition;

        Position(float position) {
            this.mPosition = position;
        }

        public float getFraction() {
            return mPosition;
        }
    }

    public ToolPopupUtil() {
    }

    public ToolPopupUtil(Context context, AttributeSet attrs) {
        // Falls back first to the BbkToolPopupWindowStyle theme attribute, then to the Vigour
        // style resource.
        this(context, attrs, R.attr.BbkToolPopupWindowStyle);
    }

    public ToolPopupUtil(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.BbkToolPopupWindow_Vigour);
    }

    public ToolPopupUtil(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Each read passes the field's initial value as its default, so any attribute missing from
        // the style keeps the value declared above.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BbkToolPopupWindow, defStyleAttr, defStyleRes);

        cornerSize = typedArray.getDimension(R.styleable.BbkToolPopupWindow_toolCornerSize, cornerSize);
        arrowSize = typedArray.getDimension(R.styleable.BbkToolPopupWindow_toolArrowSize, arrowSize);
        strokeWidth = typedArray.getDimension(R.styleable.BbkToolPopupWindow_toolStrokeWidth, strokeWidth);
        strokeColor = typedArray.getColor(R.styleable.BbkToolPopupWindow_toolStrokeColor, strokeColor);
        backgroundColor = typedArray.getColor(R.styleable.BbkToolPopupWindow_toolBackgroundColor, backgroundColor);
        elevation = typedArray.getDimension(R.styleable.BbkToolPopupWindow_toolElevation, elevation);
        // Unlike the field initializer (true), the default here is false, so a popup built from
        // attributes gets a shadow only when its style sets this flag.
        elevationEnabled = typedArray.getBoolean(R.styleable.BbkToolPopupWindow_toolElevationEnable, false);

        int orientationIndex = typedArray.getInt(R.styleable.BbkToolPopupWindow_toolOrientation, Orientation.ORIENTATION_NONE.getIndex());
        // Unknown integers, including 0, map to ORIENTATION_NONE, so a bad attribute value gives a
        // popup without an arrow rather than an error.
        switch (orientationIndex) {
            case 1:
                orientation = Orientation.ORIENTATION_LEFT;
                break;
            case 2:
                orientation = Orientation.ORIENTATION_TOP;
                break;
            case 3:
                orientation = Orientation.ORIENTATION_RIGHT;
                break;
            case 4:
                orientation = Orientation.ORIENTATION_BOTTOM;
                break;
            default:
                orientation = Orientation.ORIENTATION_NONE;
                break;
        }

        // Read as a raw float, so any fraction is accepted, not only the five Position values.
        position = typedArray.getFloat(R.styleable.BbkToolPopupWindow_toolPosition, Position.POSITION_FOUR_EIGHTH.getFraction());
        // Must follow every read, since the TypedArray cannot be used after it is recycled.
        typedArray.recycle();
    }

    /**
     * Builds the exit effect: the popup shrinks from 1 to 0.8 and fades from 1 to 0 around a pivot
     * on the arrow. Shape edges are traced clockwise, so left and bottom edges run from their far
     * end and the pivot uses 1 - position. For example, position 0.25 on a bottom arrow gives
     * pivot x 0.75, y 1.
     */
    private AnimationSet createAnimationSet(Orientation orientation, float position) {
        // false lets each child animation keep its own interpolator instead of sharing one.
        AnimationSet set = new AnimationSet(false);
        Animation scaleAnimation = null;
        switch (orientation) {
            case ORIENTATION_LEFT: {
                scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                        Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 1 - position);
                break;
            }
            case ORIENTATION_RIGHT: {
                scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                        Animation.RELATIVE_TO_PARENT, 1,
                        Animation.RELATIVE_TO_PARENT, position);
                break;
            }
            case ORIENTATION_BOTTOM: {
                scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                        Animation.RELATIVE_TO_PARENT, 1 - position,
                        Animation.RELATIVE_TO_PARENT, 1);
                break;
            }
            case ORIENTATION_TOP: {
                scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                        Animation.RELATIVE_TO_PARENT, position,
                        Animation.RELATIVE_TO_PARENT, 0);
                break;
            }
            default:
            // Without an arrow, the pivot is (position, position); the default 0.5 puts it at the
            // centre.
            case ORIENTATION_NONE:
                scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                        Animation.RELATIVE_TO_PARENT, position,
                        Animation.RELATIVE_TO_PARENT, position);
                break;
        }

        // The scale runs for 300 ms and the fade for 350 ms, so the popup is still fading for 50
        // ms after it stops shrinking.
        scaleAnimation.setDuration(20 * 15);// 20 * 15ms
        Interpolator scaleInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        scaleAnimation.setInterpolator(scaleInterpolator);


        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(350);
        Interpolator alphaInterpolator = new PathInterpolator(0.36f, 0.3f, 0.1f, 1f);
        alphaAnimation.setInterpolator(alphaInterpolator);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);

        return set;
    }

    /**
     * The two animators differ only in the property they drive, so starting both scales the view
     * evenly on both axes.
     */
    private void createAnimators(View view) {
        startAnimator = new SpringAnimator(view, SpringProperty.SCALE_X, 0.8f, 1.0f, 0.0f, new SpringConfig(50.0, 6.0));
        endAnimator = new SpringAnimator(view, SpringProperty.SCALE_Y, 0.8f, 1.0f, 0.0f, new SpringConfig(50.0, 6.0));
    }

    /**
     * Reads the current orientation and position, so call it after they are configured.
     */
    public AnimationSet createAnimation() {
        return createAnimationSet(orientation, position);
    }

    public float getArrowSize() {
        return arrowSize;
    }

    /**
     * 根据配置的参数，创建一个shape
     */
    public Drawable createBackgroundDrawable() {
        ShapeAppearanceModel.Builder builder = ShapeAppearanceModel.builder();
        builder.setAllCornerSizes(cornerSize);

        // Uses the same position fraction as the animation pivot, so the shrink centres on the
        // arrow tip.
        ArrowEdgeTreatment arrowEdge = new ArrowEdgeTreatment(arrowSize, position);
        switch (orientation) {
            case ORIENTATION_LEFT: {
                builder.setLeftEdge(arrowEdge);
                break;
            }
            case ORIENTATION_RIGHT: {
                builder.setRightEdge(arrowEdge);
                break;
            }
            case ORIENTATION_BOTTOM: {
                builder.setBottomEdge(arrowEdge);
                break;
            }
            case ORIENTATION_TOP: {
                builder.setTopEdge(arrowEdge);
                break;
            }
            // ORIENTATION_NONE leaves all four edges straight, and the arrow treatment built above
            // goes unused.
            default:
                break;
        }
        ShapeAppearanceModel shapeAppearanceModel = builder.build();
        shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
        // The tint fills the body, and the stroke width and colour draw the outline over the same
        // shape.
        shapeDrawable.setPaintStyle(Paint.Style.FILL_AND_STROKE);
        shapeDrawable.setTint(backgroundColor);
        shapeDrawable.setStroke(strokeWidth, strokeColor);
        // The drawable always draws its own shadow, whatever platform shadow support exists.
        shapeDrawable.setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS);
        // When disabled, the style's elevation value is ignored and the drawable keeps its default
        // elevation.
        if (elevationEnabled) {
            shapeDrawable.setElevation(elevation);
        }
        return shapeDrawable;
    }

    /**
     * Binds fresh animators to the given view on every call, then starts both at once.
     */
    public void playAnimations(View view) {
        createAnimators(view);
        startAnimator.start();
        endAnimator.start();
    }

    /**
     * An inner (non-static) class, so it can read the outer edgeOffset when tracing the path.
     */
    public class ArrowEdgeTreatment extends EdgeTreatment {
        private final float arrowSize, position;

        public ArrowEdgeTreatment(float arrowSize, float position) {
            this.arrowSize = arrowSize;
            this.position = position;
        }

        /**
         * 获取箭头的path
         */
        @Override
        public void getEdgePath(float length, float interpolation, float amplitude, @NonNull ShapePath shapePath) {
            // Traces the edge in local coordinates: x runs 0 to length along the edge and negative
            // y points outward. With length 200, position 0.5, arrowSize 20, amplitude 1 and
            // offset 0, the centre is 100, the base spans 80 to 120, and the tip sits at (100,
            // -20).
            float centerPx = position * length + edgeOffset;
            shapePath.lineTo(centerPx - amplitude * arrowSize, 0);
            shapePath.lineTo(centerPx, -amplitude * arrowSize);
            shapePath.lineTo(centerPx + amplitude * arrowSize, 0);
            // Ends at the far corner so the next edge or corner continues from the right point.
            shapePath.lineTo(length, 0);
        }
    }
}

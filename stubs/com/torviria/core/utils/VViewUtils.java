// Stand-in for the phone maker's UI core library helper VViewUtils: null-safe view helpers (layout
// params, padding, tags, text, tints, state colour lists, touch feedback).
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

public class VViewUtils {
    private static final float PRESSED_SCALE = 0.9f;

    public static boolean isVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    public static View getChildAt(ViewGroup parent, int index) {
        return parent == null || index < 0 || index >= parent.getChildCount() ? null : parent.getChildAt(index);
    }

    public static void addView(ViewGroup parent, View child) {
        if (parent != null && child != null && child.getParent() == null) {
            parent.addView(child);
        }
    }

    public static void removeView(ViewGroup parent, View child) {
        if (parent != null && child != null && child.getParent() == parent) {
            parent.removeView(child);
        }
    }

    /** Inflates the ViewStub stubId under root with layoutId (null when neither gives a layout); if it was inflated before, finds its view. */
    public static View inflateVS(View root, int stubId, int layoutId) {
        if (root == null) {
            return null;
        }
        View view = root.findViewById(stubId);
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            if (layoutId != 0 && layoutId != -1) {
                stub.setLayoutResource(layoutId);
            } else if (stub.getLayoutResource() == 0) {
                return null;
            }
            return stub.inflate();
        }
        return view;
    }

    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getTag(View view, int key, T defaultValue) {
        Object tag = getTag(view, key);
        return tag != null ? (T) tag : defaultValue;
    }

    public static void setTag(View view, int key, Object value) {
        if (view != null) {
            view.setTag(key, value);
        }
    }

    /** Width and height, as laid out or else as measured. */
    public static int[] getViewWidthHeight(View view) {
        if (view == null) {
            return new int[]{0, 0};
        }
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        return new int[]{width, height};
    }

    public static int[] getMarginStartEnd(View view) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        return lp == null ? new int[]{0, 0} : new int[]{lp.getMarginStart(), lp.getMarginEnd()};
    }

    public static int[] getPaddingStartEnd(View view) {
        return view == null ? new int[]{0, 0} : new int[]{view.getPaddingStart(), view.getPaddingEnd()};
    }

    public static int[] getPaddingTopBottom(View view) {
        return view == null ? new int[]{0, 0} : new int[]{view.getPaddingTop(), view.getPaddingBottom()};
    }

    public static void setMarginStart(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.getMarginStart() != margin) {
            lp.setMarginStart(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginEnd(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.getMarginEnd() != margin) {
            lp.setMarginEnd(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.topMargin != margin) {
            lp.topMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public static void setWidth(View view, int width) {
        setWidthHeight(view, width, view == null || view.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT
                : view.getLayoutParams().height);
    }

    public static void setWidthHeight(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setMaxWidth(View view, int maxWidth) {
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(maxWidth);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(maxWidth);
        }
    }

    public static void setMinimumWidth(View view, int width) {
        if (view != null) {
            view.setMinimumWidth(width);
        }
    }

    public static void setMinimumHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    public static void setPaddingTop(View view, int padding) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), padding, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(View view, int padding) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), padding);
        }
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    public static void setPaddingRelativeStartEnd(View view, int start, int end) {
        if (view != null) {
            view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    public static void setClipChildrenClipToPadding(Object parent, boolean clip) {
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(clip);
            ((ViewGroup) parent).setClipToPadding(clip);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setTransitionAlpha(View view, float alpha) {
        if (view != null) {
            view.setTransitionAlpha(alpha);
        }
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setAccessibilityTraversalBefore(View view, View before) {
        if (view != null && before != null) {
            view.setAccessibilityTraversalBefore(before.getId());
        }
    }

    public static void setContentDescription(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    /** What a screen reader would say for the view: its description, else its text. */
    public static CharSequence getTalkbackContentDes(View view) {
        if (view == null) {
            return null;
        }
        if (view.getContentDescription() != null) {
            return view.getContentDescription();
        }
        return view instanceof TextView ? ((TextView) view).getText() : null;
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static CharSequence getText(TextView textView) {
        return textView == null ? null : textView.getText();
    }

    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setGravity(TextView textView, int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public static void setTextColor(TextView textView, ColorStateList colors) {
        if (textView != null && colors != null) {
            textView.setTextColor(colors);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void setTextColorResId(TextView textView, int colorResId) {
        if (textView != null && VResUtils.isAvailableResId(colorResId)) {
            setTextColor(textView, VResUtils.getColorStateList(textView.getContext(), colorResId));
        }
    }

    public static void setTextSize(TextView textView, int unit, float size) {
        if (textView != null) {
            textView.setTextSize(unit, size);
        }
    }

    public static void setImageTintList(ImageView imageView, ColorStateList tint) {
        if (imageView != null) {
            imageView.setImageTintList(tint);
        }
    }

    /** Lets the image keep its aspect ratio within the given size. */
    public static void viewAutoSize(ImageView imageView, int maxWidth, int maxHeight, int mode) {
        if (imageView != null) {
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(maxWidth);
            imageView.setMaxHeight(maxHeight);
        }
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint) {
        return tintDrawableColor(drawable, tint, PorterDuff.Mode.SRC_IN);
    }

    /** The drawable (a mutated copy) tinted. */
    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTintList(tint);
        tinted.setTintMode(mode);
        return tinted;
    }

    /** The colour with its alpha multiplied by alpha. */
    public static int colorPlusAlpha(int color, float alpha) {
        int a = Math.round((color >>> 24) * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00ffffff) | (a << 24);
    }

    public static ColorStateList generateStateListColors(int pressed, int disabled, int normal) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{disabled, pressed, normal});
    }

    public static ColorStateList generateStateListColors(int pressed, int disabled, int selected,
                                                         int selectedDisabled, int normal) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_selected, -android.R.attr.state_enabled},
                        {-android.R.attr.state_enabled}, {android.R.attr.state_selected},
                        {android.R.attr.state_pressed}, {}},
                new int[]{selectedDisabled, disabled, selected, pressed, normal});
    }

    /** The colour when enabled, faded to 30% when disabled. */
    public static ColorStateList generateStateListColorsByColor(int color) {
        return generateStateListColors(color, colorPlusAlpha(color, 0.3f), color);
    }

    /** The VRoundedCornerDrawable in drawable (itself or inside a layer or wrapper), else drawable. */
    public static Drawable getRoundDrawable(Drawable drawable) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                if (layers.getDrawable(i) instanceof VRoundedCornerDrawable) {
                    return layers.getDrawable(i);
                }
            }
        } else if (drawable instanceof DrawableWrapper
                && ((DrawableWrapper) drawable).getDrawable() instanceof VRoundedCornerDrawable) {
            return ((DrawableWrapper) drawable).getDrawable();
        }
        return drawable;
    }

    public static void setRoundDrawableColor(VRoundedCornerDrawable drawable, int solidColor, int strokeWidth, int strokeColor) {
        if (drawable != null) {
            drawable.setColor(solidColor);
            drawable.setStroke(strokeWidth, strokeColor);
        }
    }

    public static void setCornerRadii(VRoundedCornerDrawable drawable, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        if (drawable != null) {
            drawable.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
        }
    }

    /** Shrinks the view a little while pressed; the touch is left to the view's own handling. */
    public static void setClickAnimByTouchListener(View view) {
        setClickAnimByTouchListenerNoConsume(view);
    }

    public static void setClickAnimByTouchListenerNoConsume(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}

// Stand-in for the phone maker's IconTintManager: symbol (font) icons are not available here, so every
// request shows the builder's fallback drawable and tinting draws nothing extra.
package symbol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SizeF;
import android.widget.ImageView;

public class IconTintManager {
    private static final IconTintManager INSTANCE = new IconTintManager();

    /** Describes a symbol icon and the drawable to show when symbols are not available. */
    public static class VSymbolBuilder {
        private Drawable defaultDrawable;
        private int fallbackResId;

        public VSymbolBuilder setDefaultDrawable(Drawable drawable) {
            defaultDrawable = drawable;
            return this;
        }

        public VSymbolBuilder setDefaultResId(int resId) {
            fallbackResId = resId;
            return this;
        }

        public VSymbolBuilder setFallbackResId(int resId) {
            fallbackResId = resId;
            return this;
        }

        Drawable fallback(Context context) {
            if (defaultDrawable != null) {
                return defaultDrawable;
            }
            return fallbackResId != 0 ? context.getDrawable(fallbackResId) : null;
        }

        public VSymbolBuilder setSymbolId(int id) {
            return this;
        }

        public VSymbolBuilder setSymbolCode(int code) {
            return this;
        }

        public VSymbolBuilder setIconCode(int code) {
            return this;
        }

        public VSymbolBuilder setSymbolType(Object type) {
            return this;
        }

        public VSymbolBuilder setColorType(Object type) {
            return this;
        }

        public VSymbolBuilder setTintEnabled(boolean enabled) {
            return this;
        }

        public VSymbolBuilder setFollowNightMode(boolean follow) {
            return this;
        }

        public VSymbolBuilder setForceNight(boolean force) {
            return this;
        }

        public VSymbolBuilder setScaleEnabled(boolean enabled) {
            return this;
        }

        public VSymbolBuilder setThemeIndex(int index) {
            return this;
        }

        public VSymbolBuilder setMaskType(int type) {
            return this;
        }

        public VSymbolBuilder setWeight(int weight) {
            return this;
        }

        public VSymbolBuilder setSize(int size) {
            return this;
        }

        public VSymbolBuilder setTone(String tone) {
            return this;
        }

        public VSymbolBuilder setColor(int index, int color) {
            return this;
        }

        public VSymbolBuilder setColorCount(int count) {
            return this;
        }

        public VSymbolBuilder setHours(int hours) {
            return this;
        }

        public VSymbolBuilder setMinutes(int minutes) {
            return this;
        }

        public VSymbolBuilder setSeconds(int seconds) {
            return this;
        }

        public VSymbolBuilder setDuration(int duration) {
            return this;
        }

        public VSymbolBuilder setLastPosition(int position) {
            return this;
        }

        public VSymbolBuilder setRunning(boolean running) {
            return this;
        }

        public VSymbolBuilder setRepeat(boolean repeat) {
            return this;
        }

        public VSymbolBuilder setTitle(String title) {
            return this;
        }
    }

    public static IconTintManager getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }

    public static boolean isSymbolAvailable(int symbolId) {
        return false;
    }

    public static int getSupportLevel() {
        return 0;
    }

    public static SizeF getSymbolSize(int symbolId, float size, float weight) {
        return new SizeF(size, size);
    }

    /** Shows the builder's fallback drawable on the view; returns the binding (the view). */
    public Object applySymbol(ImageView view, VSymbolBuilder builder) {
        Drawable drawable = builder.fallback(view.getContext());
        if (drawable != null) {
            view.setImageDrawable(drawable);
        }
        return view;
    }

    /** A view that is no ImageView shows the fallback drawable as its background. */
    public Object applySymbol(android.view.View view, VSymbolBuilder builder) {
        if (view instanceof ImageView) {
            return applySymbol((ImageView) view, builder);
        }
        Drawable drawable = builder.fallback(view.getContext());
        if (drawable != null) {
            view.setBackground(drawable);
        }
        return view;
    }

    public Object createDrawable(Context context, VSymbolBuilder builder) {
        return builder.fallback(context);
    }

    public Object build(Context context, VSymbolBuilder builder) {
        return builder.fallback(context);
    }

    public boolean isSymbolDrawable(Object drawable) {
        return false;
    }

    public boolean canTint(Object drawable) {
        return false;
    }

    public void tint(Object drawable, int layer, ColorStateList tint) {
    }

    public void setDrawableColor(Object drawable, int layer, int color) {
    }

    public void setLayerColor(Object drawable, int layer, int color) {
    }

    public void setTintMode(Object drawable, int mode) {
    }

    public void updateSymbolColor(Object binding, Object colorType, Context context) {
    }
}

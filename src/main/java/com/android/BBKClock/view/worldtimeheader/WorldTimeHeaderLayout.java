/*
 * Builds the world clock header by inflating a layout into this ConstraintLayout, linking the
 * analog clock, the world clock view and the blur icon, and sizing them from resources and the
 * screen width. The constructor inflates first and then runs the sizing pass, and that pass runs
 * again on every configuration change. Title and date text are refreshed each time the window
 * becomes visible. The global-theme flag is read once at construction and chooses between themed
 * drawables with a separate title size, or a visible blur view with a custom blur effect. Taps
 * forwarded through performClickAt reach the world clock view, and its click handler toggles its
 * scale.
 */
package com.android.BBKClock.view.worldtimeheader;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.BBKClock.R;
import com.android.BBKClock.view.AnalogClockNumberView;
import com.android.BBKClock.view.WorldClockView;
import com.android.BBKClock.view.headerlayout.ScrollUtils;
import com.android.BBKClock.worldclock.AnalogClock;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;

import java.util.Locale;

import app.clock.city.CityUtils;
import app.util2.AccentColors;
import app.util2.DisplayModeUtils;
import app.util2.FontSizeUtils;
import app.util2.FontUtils;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;
import app.util2.ReflectUtils;

import blur.BlurConfig;
import blur.BlurRadius;
import blur.BlurStateListener;

public class WorldTimeHeaderLayout extends ConstraintLayout {

    private static final String TAG = "WorldTimeHeaderLayout";

    private final Context mContext;
    /**
     * Read once in the constructor and final, so inflateLayout and every later applyLayoutSizes
     * pass all branch on the theme state from construction time.
     */
    private final boolean mGlobalTheme;
    private TextView mHeaderTitle;
    private AnalogClock mAnalogClock;
    private WorldClockView mWorldClockView;

    private ImageView mClockBackground;
    private ImageView mLeftBackground;
    private ImageView mRightBackground;
    private AnalogClockNumberView mClockNumberView;

    private TextView mHeaderSubtitle;

    /**
     * Icon-sized view that receives the custom blur only when no global theme is applied; it is
     * also handed to the world clock view.
     */
    private ImageView mBlurView;



    private LinearLayout mTextContainer;

    public WorldTimeHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldTimeHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Must be set before inflateLayout, which branches on it. inflateLayout must also run
        // before refreshLayout, because the sizing pass dereferences every view that inflation
        // looks up.
        mGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        inflateLayout();
        refreshLayout();
    }

    private void setupBlur() {
        // Downscales the source, applies a large blur radius and mixes two layers of
        // blur_layer_color over it at 0.75 and 0.15 alpha.
        BlurConfig blurConfig = new BlurConfig();
        blurConfig.setScale(0.08f).setBlurRadius(new BlurRadius(500f))
                .setSaturation( 50f)
                .setFirstMixColor(mContext.getColor(R.color.blur_layer_color))
                .setFirstMixAlpha( 0.75f).setSecondMixColor(mContext.getColor(R.color.blur_layer_color)).setSecondMixAlpha( 0.15f)
                .setFirstMixMode( 1).setSecondMixMode( 0).setColorMode( 0)
                .setBlurType( 1).setColorMode( 1);
        BlurStateListener blurStateListener = new BlurStateListener() {
            @Override
            public void onBlurResult(boolean isSuccess) {
                LogUtils.logDebug(TAG, "isBlurSuccess b = " + isSuccess);
                // A failed blur falls back to a static drawable. A successful one leaves the
                // effect in place.
                if (!isSuccess) {
                    mBlurView.setBackgroundResource(R.drawable.blur_failed);
                }
            }
        };
        VBlurUtils.setBlurEffectCustomized(mBlurView, blurConfig, blurStateListener);
    }

    private void inflateLayout() {
        // Because this is passed as root and attached, the inflated children become children of
        // this view, so mRoot is this layout itself.
        View mRoot = LayoutInflater.from(mContext).inflate(R.layout.fragment_world_clock_header, this);
        mAnalogClock = mRoot.findViewById(R.id.world_analog_clock);
        mWorldClockView = mRoot.findViewById(R.id.world_clock_view);
        mClockBackground = mRoot.findViewById(R.id.iv_clock_background);
        mLeftBackground = mRoot.findViewById(R.id.clock_hour);
        mRightBackground = mRoot.findViewById(R.id.clock_minute);
        ReflectUtils.setNightMode(mAnalogClock, 0);
        ReflectUtils.setNightMode(mWorldClockView, 0);

        mHeaderTitle = mRoot.findViewById(R.id.tv_world_clock_header_title);
        mClockNumberView = mRoot.findViewById(R.id.clock_number);
        mBlurView = mRoot.findViewById(R.id.iv_blur);
        mHeaderSubtitle = mRoot.findViewById(R.id.tv_world_clock_header_subtitle);
        mHeaderSubtitle.setTypeface(FontUtils.getLocaleTypeface(mContext, 700, Typeface.DEFAULT_BOLD));
        mHeaderSubtitle.setTextColor(AccentColors.getTextColorPrimary(mContext));
        mTextContainer = mRoot.findViewById(R.id.text_container);
        // Joins the title and subtitle text as they read at inflation time. The later
        // updateTitleText and updateDateText calls change the texts but do not rewrite this
        // description.
        mTextContainer.setContentDescription(mHeaderTitle.getText().toString() + mHeaderSubtitle.getText().toString());
        mWorldClockView.setAnalogClock(mAnalogClock, mBlurView);
        mWorldClockView.setOnClickListener(this::onWorldClockClick);
        // Declares that this view has no overlapping content, so alpha changes can be drawn
        // without an offscreen buffer.
        forceHasOverlappingRendering(false);
        LogUtils.logDebug(TAG, "inflateLayout  mGlobalTheme = " + mGlobalTheme);
        // The two theme branches are mutually exclusive: themed drawables with the blur view left
        // as inflated, or the blur view shown with the custom blur applied.
        if (mGlobalTheme) {
            mClockBackground.setBackgroundResource(R.drawable.clock_background);
            mRightBackground.setBackgroundResource(R.drawable.clock_minute);
            mLeftBackground.setBackgroundResource(R.drawable.clock_hour);
        }
        ReflectUtils.setNightMode(mBlurView, 0);
        if (!mGlobalTheme) {
            mBlurView.setVisibility(View.VISIBLE);
            setupBlur();
        }
    }

    private void onWorldClockClick(View view) {
        mWorldClockView.toggleScale();
    }

    private void refreshLayout() {
        // Casts the context to Activity, so the view must be created with an Activity context or
        // this throws ClassCastException.
        int displayMode = DisplayModeUtils.getDisplayMode((Activity) mContext);
        applyLayoutSizes(displayMode);
    }

    /**
     * Starts from resource dimensions and picks text sizes by theme, language and 12/24-hour mode.
     * It then applies the font-scaling helpers and shrinks everything proportionally when the
     * screen is too narrow. Finally it writes the results into the world clock view and the
     * children's layout params.
     */
    private void applyLayoutSizes(int displayMode) {
        int screenWidth = ScrollUtils.getScreenWidth(mContext);
        int initialHeight = mContext.getResources().getDimensionPixelSize(R.dimen.analog_clock_height);
        float tempHeaderTitleTextSize;
        if (mGlobalTheme) {
            tempHeaderTitleTextSize = mContext.getResources().getDimension(R.dimen.header_title_text_size_global);
        } else {
            tempHeaderTitleTextSize = mContext.getResources().getDimension(R.dimen.header_title_text_size);
        }
        float headerTitleTextSize = tempHeaderTitleTextSize;
        float headerSubtitleTextSize = mContext.getResources().getDimension(R.dimen.header_subtitle_text_size);
        float contentTextSize = mContext.getResources().getDimension(R.dimen.content_text_size);
        float extendsContentTextSize = mContext.getResources().getDimension(R.dimen.extends_content_text_size);
        int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.icon_size);
        float systemFontSize = FontSizeUtils.getDisplayMagnification(mContext);
        String language = Locale.getDefault().getLanguage();
        // In 12-hour mode, the ug, pt and lo languages use the smaller content and
        // extended-content dimensions.
        if (!LockScreenUtils.is24HourFormat(mContext) &&
                ("ug".equals(language) || "pt".equals(language) || "lo".equals(language))) {
            contentTextSize = mContext.getResources().getDimension(R.dimen.content_text_size_smaller);
            extendsContentTextSize = mContext.getResources().getDimension(R.dimen.extends_text_size_smaller);
        }
        float timeTextSize;
        // In 24-hour mode with the my language, the time size is scaled with 4 as the last
        // argument instead of 5.
        if (LockScreenUtils.is24HourFormat(mContext) && "my".equals(language)) {
            timeTextSize = FontSizeUtils.scaleFontSize(mContext, mContext.getResources().getDimension(R.dimen.time_text_size), 4);
        } else {
            timeTextSize = FontSizeUtils.scaleFontSize(mContext, mContext.getResources().getDimension(R.dimen.time_text_size), 5);
        }
        contentTextSize = FontSizeUtils.scaleFontSize(mContext, contentTextSize, 5);
        // Only the time and content sizes are divided by a magnification above 1. For example, 1.3
        // turns a 52px time size into 40px. The title, subtitle and extended sizes are left as
        // they are.
        if (systemFontSize > 1.0f) {
            timeTextSize = timeTextSize / systemFontSize;
            contentTextSize = contentTextSize / systemFontSize;
        }
        int radius = mContext.getResources().getDimensionPixelSize(R.dimen.analog_number_layout_size);
        // The clock may be at most the screen width minus 40dp, which leaves room on both sides.
        int maxClockSize = screenWidth - LockScreenUtils.dpToPx(40);
        // Shrink the clock and its texts proportionally when the window is too narrow
        if (maxClockSize < initialHeight) {
            // Every size is multiplied by maxClockSize/initialHeight. For example, with a 900px
            // clock and 680px available, a 60px title becomes 45.3px. The integer radius 300
            // becomes 204000/900 = 226, truncated.
            headerTitleTextSize = (maxClockSize * headerTitleTextSize) / initialHeight;
            float currentAnalogClockHeight = maxClockSize;
            headerSubtitleTextSize = (headerSubtitleTextSize * currentAnalogClockHeight) / initialHeight;
            timeTextSize = (timeTextSize * currentAnalogClockHeight) / initialHeight;
            contentTextSize = (contentTextSize * currentAnalogClockHeight) / initialHeight;
            extendsContentTextSize = (currentAnalogClockHeight * extendsContentTextSize) / initialHeight;
            radius = (maxClockSize * radius) / initialHeight;
            iconSize = (maxClockSize * iconSize) / initialHeight;
            // Must be reassigned only after all the ratios above, which divide by the original
            // height. Reassigning it earlier would turn the later ratios into 1.
            initialHeight = maxClockSize;
            LogUtils.logDebug(TAG, "windowWidth < analogClockHeight analogClockHeight==" + initialHeight);
        }
        // Pushes the text sizes before the layout params change, so they are set even when the
        // params below are left untouched.
        mWorldClockView.updateTextSizes(timeTextSize, contentTextSize, extendsContentTextSize, headerTitleTextSize, headerSubtitleTextSize);
        final int horizontalMargin = mContext.getResources().getDimensionPixelSize(R.dimen.horizontal_margin);
        ViewGroup.MarginLayoutParams clockParams = (ViewGroup.MarginLayoutParams) mAnalogClock.getLayoutParams();
        // The clock is kept square with a side of initialHeight, the shrunk value when the screen
        // is narrow.
        clockParams.height = initialHeight;
        clockParams.width = initialHeight;
        clockParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.top_margin);
        mAnalogClock.setLayoutParams(clockParams);
        ViewGroup.MarginLayoutParams marginParamsWorld = (ViewGroup.MarginLayoutParams) mWorldClockView.getLayoutParams();
        // Only rewrites the params when the width differs, which avoids a layout request on an
        // unchanged size.
        if (marginParamsWorld.width != initialHeight) {
            marginParamsWorld.height = initialHeight;
            marginParamsWorld.width = initialHeight;
            clockParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.top_margin);
            mWorldClockView.setLayoutParams(marginParamsWorld);
        }

        ViewGroup.LayoutParams blurViewParams = mBlurView.getLayoutParams();
        // The blur view is compared on width only, and height follows width so the icon stays
        // square.
        if (blurViewParams.width != iconSize) {
            blurViewParams.width = iconSize;
            blurViewParams.height = iconSize;
            mBlurView.setLayoutParams(blurViewParams);
        }

        ViewGroup.MarginLayoutParams mTextContainerParams = (ViewGroup.MarginLayoutParams) mTextContainer.getLayoutParams();
        mTextContainerParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.container_top_margin);
        mTextContainerParams.bottomMargin = horizontalMargin;
        mTextContainerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTextContainer.setLayoutParams(mTextContainerParams);
        ViewGroup.LayoutParams backgroundParams = mClockBackground.getLayoutParams();
        backgroundParams.width = initialHeight;
        backgroundParams.height = initialHeight;
        mClockBackground.setLayoutParams(backgroundParams);
        // The number ring radius gets the same narrow-screen ratio as the clock, so the numbers
        // stay inside the dial.
        mClockNumberView.setDegreeRadius(radius);
    }

    /**
     * Forwards a tap when it falls inside the world clock view horizontally, with both bounds
     * exclusive. y is only compared with the view's height and not with its top, so the hit area
     * starts at this layout's top edge.
     */
    public void performClickAt(float x, float y) {
        if (mWorldClockView == null) {
            return;
        }
        if (y < mWorldClockView.getHeight() && x > mWorldClockView.getLeft() && x < mWorldClockView.getLeft() + mWorldClockView.getWidth()) {
            mWorldClockView.performClick();
        }
    }

    public void updateDateText() {
        if (mHeaderSubtitle != null) {
            mHeaderSubtitle.setText(CityUtils.formatCurrentDate(mContext));
        }
    }

    public void updateTitleText() {
        if (mHeaderTitle != null) {
            mHeaderTitle.setText(CityUtils.getTimeZoneInfo(mContext));
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation or a window resize alters the screen width, so
        // every size is recomputed.
        refreshLayout();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Refreshes the date and time-zone text each time the window becomes visible, so returning
        // to the screen shows current values.
        if (visibility == View.VISIBLE) {
            updateDateText();
            updateTitleText();
        }
    }
}

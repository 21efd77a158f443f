/*
 * Computes a horizontal indent for a host view and applies it as left and right padding or
 * margins. The indent depends on the current responsive state, ROM and device checks, split-screen
 * flags and side display-cutout insets. On first attach an attach listener records the view's
 * original padding and margins, then asks the shared BaseStateManager to refresh. The responsive
 * callbacks and the setters store new state and call refreshIndentState, which either applies
 * getGridIndent through refreshViewIndent or restores the recorded values through resetIndent.
 * Grid-rule binding and breakpoint work are forwarded to a GridRuleHelper, and the bound rule is
 * rewritten while a side cutout is in use.
 */
package responsive.grid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import app.ui.breakpoint.BreakPoint;
import app.ui.breakpoint.GridOp;
import app.ui.grid.GridRule;
import app.ui.grid.GridRuleHelper;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.R;

import java.lang.reflect.Method;
import java.util.List;

public class GridDelegate implements ConfigChangeListener, ResponsiveListener {
    private static final String TAG = "responsive_6.0.1.4_VGridDelegate";
    private boolean gridIndent;
    /**
     * Owns grid-rule binding and breakpoint filtering. It is created even when responsive mode is
     * disabled, so the rule methods always have a target.
     */
    private GridRuleHelper gridRuleHelper;
    /**
     * Process-wide cache of the indent-version system property. Null means it has not been read
     * yet. It is set to "unknown" before the read, so a read that fails leaves "unknown" cached.
     */
    private static String sIsSupportIndent;
    /**
     * Reflective handles for the platform SystemProperties.get(String, String). They are looked up
     * once and then shared by every instance.
     */
    private static Class sIntersystemPropertiesClass;
    private static Method sIntersystemStringGetMethod;
    /**
     * 0 applies the indent as left and right padding, and 1 applies it as left and right margins.
     * Any other value makes refreshViewIndent and resetIndent leave the view untouched.
     */
    private int indentType = 0;
    /**
     * With 0, the split and normal paths add column and gutter widths to the base indent. With 1,
     * they return only the base indent, or the cutout bar height in computeCutoutIndent.
     */
    private int indentStyle = 0;
    /**
     * Pixels removed from each computed indent. See subtractOffset and getDefaultCustomIndent for
     * the two different floor rules.
     */
    private int offset;
    /**
     * Pixel indent returned whenever system indent support is false or no grid layout is
     * available.
     */
    private int customDefaultIndent;
    private ResponsiveState responsiveState;
    /**
     * When non-null, this replaces the state passed to onBindResponsive and onResponsiveLayout, so
     * every compute path reads the custom state instead.
     */
    private ResponsiveState customResponsiveState;
    private boolean cardStyle;
    private static final int KNone = -1;
    private static final int KFalse = 1;
    /**
     * Static, so shared by every delegate in the process. It becomes KFalse only after a metadata
     * lookup finds no usable value, and after that the cached default is returned without querying
     * the package manager.
     */
    protected static int manifestIndentState = KNone;
    protected static boolean manifestIndentDefault = false;
    private boolean splitScreen;
    private boolean leftSplitScreen;
    /**
     * Stays -1 until setSplitScreen changes the flag. While it is -1, onResponsiveLayout re-reads
     * split screen from ResponsiveConfig and so overwrites any earlier value.
     */
    private long splitScreenViewId = -1L;
    /**
     * On ROMs without style 16, a value of 0 selects the smaller default in getDefaultIndentDp.
     */
    private int foldPageMargin;
    /**
     * Both fullColumnMode and useFullColumn must be true before fullColumnIndent (8dp in pixels)
     * replaces the other indents.
     */
    private boolean fullColumnMode;
    private boolean useFullColumn;
    private int fullColumnIndent;
    /**
     * The rule exactly as the caller bound it. Its id picks the breakpoint type, and it is
     * returned unchanged by buildAdjustedGridRule when no side cutout is in use.
     */
    private GridRule defaultGridRule;
    private Context context;
    private View hostView;
    /**
     * Padding and margins captured on first attach, which resetIndent restores. The margins stay 0
     * when the layout params are not MarginLayoutParams.
     */
    private int defaultPaddingLeft;
    private int defaultPaddingRight;
    private int defaultMarginLeft;
    private int defaultMarginRight;
    private boolean useDisplayCutout = true;
    /**
     * Set by the insets listener when the left or right safe inset is non-zero. A top-only cutout
     * leaves it false.
     */
    private boolean displayCutoutPresent;
    /**
     * Right navigation-bar inset, updated only while a side cutout is present. It serves as a
     * lower bound in getCalculateBarHeight.
     */
    private int navigationBarRight;
    private BaseStateManager stateManager = new BaseStateManager();
    /**
     * Holds this delegate for the posted Runnable in bindGridRule, where a bare this would refer
     * to the Runnable itself.
     */
    private ConfigChangeListener selfDelegate;
    private View.OnAttachStateChangeListener attachListener;
    /**
     * Last observed result of isSystemIndentSupport. refreshIndentState compares against it to
     * detect a change in support.
     */
    private boolean systemIndentSupported;
    /**
     * Side safe insets from the previous insets dispatch, used to notice a cutout appearing or
     * disappearing.
     */
    private int lastCutoutLeft;
    private int lastCutoutRight;
    /**
     * resetIndent does nothing until this is true, because before first attach there are no
     * recorded values to restore.
     */
    private boolean defaultsRecorded;

    /**
     * Builds a delegate with no XML attributes, starting with grid indent off. When responsive
     * mode is enabled, readAttributes may still replace that from the theme default, falling back
     * to the current false.
     */
    public GridDelegate(View hostView) {
        VDeviceUtils.isPad();
        gridIndent = false;
        initDelegate(hostView, hostView.getContext(), null, 0, 0);
    }

    /**
     * Grid indent starts on except on pads. The vIsGridIndent attribute can then override it,
     * since readAttributes uses the current value as its fallback.
     */
    public GridDelegate(View hostView, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        gridIndent = !VDeviceUtils.isPad();
        initDelegate(hostView, context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the boolean manifest meta-data key. A non-empty value goes through
     * Boolean.parseBoolean, so anything but "true" (in any case) gives false. When the key is
     * missing or empty, the state becomes KFalse and later calls skip the lookup. When a value is
     * found, the state is left as KNone, so the next call reads the manifest again. On an
     * exception the cached value is returned.
     */
    private boolean isManifestUseIndentDefault(Context context) {
        if (manifestIndentState != KNone) {
            return manifestIndentDefault;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                Object o = metaData.get("torviria.gridIndent.useGridIndentDefault");
                if (o != null) {
                    String s = o.toString();
                    if (!TextUtils.isEmpty(s)) {
                        manifestIndentDefault = Boolean.parseBoolean(s);
                        VLogUtils.i("getIsManifestUseIndentDefault : " + manifestIndentDefault);
                        return manifestIndentDefault;
                    }
                }
            }
            manifestIndentState = KFalse;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return manifestIndentDefault;
    }

    /**
     * Base indent in pixels. Overseas builds use 22dp for card style and 26dp otherwise; other
     * builds use 20dp and 24dp. For example, a domestic non-card view at density 3 gets 24 × 3 =
     * 72px.
     */
    private int getDefaultIndentPx() {
        if (VReflectionUtils.isOverSeas()) {
            return VPixelUtils.dp2Px(context, isCardStyle() ? 22F : 26F);
        } else {
            return VPixelUtils.dp2Px(context, isCardStyle() ? 20F : 24F);
        }
    }

    /**
     * Only the id "component" maps to -2, and every other id maps to -1. The id must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    private int getBreakPointType(String ruleName) {
        switch (ruleName) {
            case "component":
                return -2;
        }
        return -1;
    }

    /**
     * Always creates the rule helper and debug tag. The attribute reading, listeners and support
     * caching run only when ResponsiveConfig is enabled.
     */
    private void initDelegate(View hostView, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        selfDelegate = this;
        gridRuleHelper = new GridRuleHelper(hostView, context, attrs, defStyleAttr, defStyleRes);
        this.hostView = hostView;
        this.context = context;
        if (ResponsiveConfig.isEnabled()) {
            systemIndentSupported = isSystemIndentSupport();
            fullColumnIndent = VPixelUtils.dp2Px(this.hostView.getContext(), 8F);
            fullColumnMode = isFullColumnMode();
            readAttributes(context, attrs, defStyleAttr, defStyleRes);

            // The listener removes itself on the first detach, so padding and margins are recorded
            // on the first attach and are not re-recorded if the view attaches again.
            attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    recordPaddingAndMargins();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    hostView.removeOnAttachStateChangeListener(attachListener);
                }
            };
            hostView.addOnAttachStateChangeListener(attachListener);
            // The insets listener is installed only on common phones or when the activity's state
            // type is 4. onConfigurationChanged can add or remove it later.
            ResponsiveState state = ResponsiveUtils.getResponsiveState(VViewUtils.getActivityFromContext(hostView.getContext()));
            if (VDeviceUtils.isCommonPhone() || (state != null && state.type == 4)) {
                setInsetsListener(hostView);
            }
        }
        TorviRiaDebugUtils.setTorviRiaDebugUtils(hostView, true, "GridView");
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Each attribute falls back to the current field value or a fixed default when it is
        // absent from XML and the style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        gridIndent = typedArray.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        cardStyle = typedArray.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);

        // With the manifest default on, a ROM version of at least 15.0 and no system support, the
        // custom indent becomes 20dp for card style or 24dp otherwise. The vCustomDefaultIndent
        // attribute read next can still override it.
        if (isManifestUseIndentDefault(this.context) && VRomVersionUtils.getMergedRomVersion(context) >= 15.0F && !isSystemIndentSupport()) {
            customDefaultIndent = VPixelUtils.dp2Px(context, cardStyle ? 10F * 2F : 12F * 2F);
        }
        customDefaultIndent = typedArray.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, customDefaultIndent);
        indentType = typedArray.getInt(R.styleable.GridLayout_vIndentType, 0);
        indentStyle = typedArray.getInt(R.styleable.GridLayout_vIntentStyle, 0);


        // Split screen defaults to what ResponsiveConfig reports for this context.
        splitScreen = typedArray.getBoolean(R.styleable.GridLayout_vIsSplitScreen, ResponsiveConfig.isSplitScreen(context));
        offset = typedArray.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);

        leftSplitScreen = typedArray.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        foldPageMargin = typedArray.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        useFullColumn = typedArray.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        useDisplayCutout = typedArray.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        // A left split implies split screen, but an explicit split flag is never turned off here.
        if (!splitScreen) {
            splitScreen = leftSplitScreen;
        }
        typedArray.recycle();
    }

    /**
     * Snapshots the current padding and, for MarginLayoutParams only, the side margins. It then
     * asks the state manager to refresh the indent for this delegate.
     */
    private void recordPaddingAndMargins() {
        defaultPaddingLeft = hostView.getPaddingLeft();
        defaultPaddingRight = hostView.getPaddingRight();
        defaultsRecorded = true;
        if (hostView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) hostView.getLayoutParams();
            defaultMarginLeft = marginLayoutParams.leftMargin;
            defaultMarginRight = marginLayoutParams.rightMargin;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, hostView + " mDefaultLeftPadding=" + defaultPaddingLeft + ",mDefaultLeftMargin=" + defaultMarginLeft);
        }
        stateManager.refreshIndent(this);
    }

    /**
     * Decides between applying and resetting the indent. It returns early unless responsive mode
     * is enabled and the ROM uses domestic style 15. If none of the branches below match, for
     * example grid indent off with unchanged support, the view keeps whatever indent it already
     * has.
     */
    private void refreshIndentState() {
        if (!ResponsiveConfig.isEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }

        if (!VRomVersionUtils.isDomesticStyle15(hostView.getContext())) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, hostView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }

        // With the manifest default on and no system support, the indent is applied anyway.
        // getGridIndent then falls back to the custom default indent.
        if (isManifestUseIndentDefault(this.context) && isGridIndent() && !isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, hostView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            refreshViewIndent(hostView);
        } else if ((isGridIndent() && isSystemIndentSupport()) || systemIndentSupported != isSystemIndentSupport()) {
            systemIndentSupported = isSystemIndentSupport();
            // On this device check, turning grid indent off restores the recorded padding or
            // margins instead of applying an indent.
            if (VDeviceUtils.isVivoPhone() && !isGridIndent()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, hostView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
                return;
            }
            if (!isSystemIndentSupport()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, hostView + " isSystemIndentSupport change reset");
                }
                resetIndent();
            } else {
                refreshViewIndent(hostView);
            }
        }
    }

    /**
     * Replaces any insets listener already set on the host view. The three Rects are reused across
     * dispatches to avoid allocating on every insets pass.
     */
    private void setInsetsListener(View hostView) {
        hostView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            private Rect cutoutRect = new Rect();
            private Rect statusBarRect = new Rect();
            private Rect navigationBarRect = new Rect();

            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {

                // The WindowInsets.Type queries below need API 30, so on older levels insets pass
                // through and no cutout is tracked.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    return insets;
                }
                // The buffer only collects text for the debug log at the end.
                StringBuffer sb = new StringBuffer();
                sb.append("view = " + VStringUtils.getObjectSimpleName(view)
                        + "-" + VResUtils.getIdResNameByValue(view) + "@" + view.hashCode() + ";");

                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout == null) {
                    cutoutRect.setEmpty();
                } else {
                    cutoutRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                }
                sb.append("cutoutInsetRect  = " + cutoutRect + ";");

                Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarRect.set(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
                sb.append("statusBarInsetRect  = " + statusBarRect + ";");

                Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);
                sb.append("navigationBarInsetRect  = " + navigationBarRect + ";");

                // Only the left and right safe insets count as a cutout. The navigation-bar right
                // inset is captured only in that case, so a stale value stays when there is no
                // cutout.
                if (cutoutRect.left == 0 && cutoutRect.right == 0) {
                    displayCutoutPresent = false;
                } else {
                    displayCutoutPresent = true;
                    navigationBarRight = navigationBarRect.right;
                }
                // Refreshes while a side cutout exists or when the side insets changed since the
                // last dispatch. For example, a left inset going from 100 to 0 still refreshes
                // once, so the cutout indent is cleared.
                if (cutoutRect.left != 0 || cutoutRect.right != 0 || lastCutoutLeft != cutoutRect.left || lastCutoutRight != cutoutRect.right) {
                    refreshIndentState();
                    // Rebinding rebuilds the cutout-adjusted rule, then the component breakpoint
                    // type (-2) is applied with a layout pass.
                    if (defaultGridRule != null) {
                        bindGridRule(defaultGridRule);
                        applyBreakPoint(-2, context.getResources().getConfiguration(), responsiveState, null, true);
                    }
                }
                // Stored after the refresh, so the next dispatch compares against these values.
                lastCutoutLeft = cutoutRect.left;
                lastCutoutRight = cutoutRect.right;
                VLogUtils.d(TAG, " onApplyWindowInsets: sb = " + sb);
                // Hands the insets to the view's own handling, so the default processing still
                // runs after this bookkeeping.
                return view.onApplyWindowInsets(insets);
            }
        });
    }


    /**
     * True when any bit of mode under mask 0xf0 is set, except a mode of exactly 16. For example,
     * 32 gives true, while 16 and 256 give false. This reads responsiveState without a null check.
     */
    private boolean isFoldableState() {
        int mode = responsiveState.mode;
        return ((mode & 0xf0) != 0 && mode != 16);
    }

    private boolean isFullColumnActive() {
        return fullColumnMode && useFullColumn;
    }

    /**
     * Floors the result at zero. For example, an indent of 72 with an offset of 20 gives 52, while
     * 10 with an offset of 20 gives 0.
     */
    private int subtractOffset(int indentPx) {
        if (indentPx >= getOffset()) {
            VLogUtils.d(TAG, "gridIndent=" + indentPx + ",set customOffset=" + getOffset());
            return indentPx - getOffset();
        }
        return 0;
    }

    /**
     * Unless the mode is 16 or the layout type is 4, this returns the full-column or default
     * indent. In those cases, indent style 1 uses the cutout bar height when a cutout is in use.
     * Otherwise it adds one column and one gutter to the default. For example, 72px plus a 150px
     * column plus an 8dp gutter (24px at density 3) gives 246px.
     */
    private int computeCutoutIndent(GridLayout gridLayout) {
        if (!(responsiveState.mode == 16 || gridLayout.getType() == 4)) {
            if (isFullColumnActive()) {
                return fullColumnIndent;
            }
            return getDefaultIndentPx();
        }
        if (indentStyle == 1) {
            if (displayCutoutPresent && useDisplayCutout) {
                return getCalculateBarHeight();
            }
            return getDefaultIndentPx();
        }
        // The layout's window width is set to the default indent in dp, and that width is then
        // passed to getColumnWidth.
        gridLayout.setWindowWidth(VPixelUtils.px2dp(getDefaultIndentPx()));
        int indentPx = getDefaultIndentPx();
        int columnW = gridLayout.getColumnWidth(gridLayout.getWindowWidth());
        int gutterW = VPixelUtils.dp2Px(context, gridLayout.getGutterDp());
        indentPx += columnW + gutterW;
        return indentPx;
    }

    /**
     * ROMs with style 16 always go through computeCutoutIndent. Other ROMs use the cutout bar
     * height when a cutout is present and used, and the default indent otherwise.
     */
    private int computeBarIndent(GridLayout gridLayout) {
        if (displayCutoutPresent && useDisplayCutout) {
            int cutoutIndent = getCalculateBarHeight();
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return computeCutoutIndent(gridLayout);
            } else {
                return cutoutIndent;
            }
        } else if (VRomVersionUtils.isDomesticStyle16(context)) {
            return computeCutoutIndent(gridLayout);
        } else {
            return getDefaultIndentPx();
        }
    }

    /**
     * Returns the plain full-column or default indent for split screens, mode 256, or a foldable
     * mode on a layout that is not type 4. Otherwise it recomputes from a type-4 layout.
     */
    private int computeSplitIndent(GridLayout gridLayout) {
        if (isSplitScreen() || isLeftSplitScreen() || responsiveState.mode == 256 || (gridLayout.getType() != 4 && isFoldableState())) {
            if (isFullColumnActive()) {
                return fullColumnIndent;
            }
            return getDefaultIndentPx();
        }
        // These setters change the GridLayout held by responsiveState itself, so later reads of
        // that layout see type 4, 8dp margin and gutter, and width 920.
        gridLayout.setType(4);
        gridLayout.setMarginDp(8);
        gridLayout.setGutterDp(8);
        gridLayout.setWidth(920);
        int indentDp = getDefaultIndentDp();
        gridLayout.setWindowWidth(indentDp);
        // Style 0 adds one column to the base indent, and adds a gutter only on ROMs with style
        // 16. Any other style returns the base indent alone.
        if (indentStyle == 0) {
            int indentPx = VPixelUtils.dp2Px(context, indentDp);
            int columnW = gridLayout.getColumnWidth(gridLayout.getWindowWidth());
            int gutterW = VPixelUtils.dp2Px(context, gridLayout.getGutterDp());
            indentPx += columnW;
            if (VRomVersionUtils.isDomesticStyle16(hostView.getContext())) {
                indentPx += gutterW;
            }
            return indentPx;
        } else {
            return VPixelUtils.dp2Px(context, indentDp);
        }
    }


    /**
     * Layout type 2 or a left split returns the full-column indent, 20 or 24dp, or the layout
     * margin. A split screen without style 16 returns 20dp for card style or 30dp otherwise.
     */
    private int computeNormalIndent(GridLayout gridLayout) {
        if (gridLayout.getType() == 2 || isLeftSplitScreen()) {
            if (isFullColumnActive()) {
                return fullColumnIndent;
            } else if (isLeftSplitScreen()) {
                return VPixelUtils.dp2Px(context, cardStyle ? 20F : 24F);
            } else {
                return VPixelUtils.dp2Px(context, gridLayout.getMarginDp());
            }
        } else if (isSplitScreen() && !VRomVersionUtils.isDomesticStyle16(context)) {
            return VPixelUtils.dp2Px(context, !cardStyle ? 15F * 2F : 10F * 2F);
        }

        // The && is evaluated before ?:, so 24dp is chosen only for card style on style-16 ROMs,
        // and 30dp is used everywhere else.
        int indentDp = VRomVersionUtils.isDomesticStyle16(hostView.getContext()) && cardStyle ? 12 * 2 : 15 * 2;
        gridLayout.setWindowWidth(indentDp);
        // With style 0, type 4 adds one column and one gutter, and type 8 adds two of each. For
        // example, 90px (30dp at density 3) plus 2 × 150 plus 2 × 24 gives 438px. Other types fall
        // through.
        if (indentStyle == 0) {
            int indentPx = VPixelUtils.dp2Px(context, indentDp);
            int columnW = gridLayout.getColumnWidth(gridLayout.getWindowWidth());
            int gutterW = VPixelUtils.dp2Px(context, gridLayout.getGutterDp());
            if (gridLayout.getType() == 4) {
                indentPx += columnW;
                indentPx += gutterW;
                return indentPx;
            } else if (gridLayout.getType() == 8) {
                indentPx += columnW * 2;
                indentPx += gutterW * 2;
                return indentPx;
            }
        }
        if (isFullColumnActive()) {
            return fullColumnIndent;
        } else {
            return VPixelUtils.dp2Px(context, indentDp);
        }
    }

    /**
     * On style-16 ROMs card style picks the smaller value; on other ROMs a foldPageMargin of 0
     * does. For example, a domestic ROM without style 16 and foldPageMargin 0 gives 20.
     */
    private int getDefaultIndentDp() {
        if (VReflectionUtils.isOverSeas()) {
            return (VRomVersionUtils.isDomesticStyle16(hostView.getContext()) ? cardStyle : foldPageMargin == 0) ? 22 : 26;
        } else {
            return (VRomVersionUtils.isDomesticStyle16(hostView.getContext()) ? cardStyle : foldPageMargin == 0) ? 20 : 24;
        }
    }

    /**
     * Unlike subtractOffset, an indent smaller than the offset is returned whole. For example, 24
     * with an offset of 30 stays 24.
     */
    private int getDefaultCustomIndent() {
        int indent = getCustomDefaultIndent();
        if (indent >= getOffset()) {
            indent -= getOffset();
        }
        return indent;
    }

    /**
     * With a side cutout in use, this copies the helper's current rule, not defaultGridRule,
     * setting each breakpoint's margin and span to the bar height in dp and skipping null ops. If
     * the helper has no rule, the result is an empty GridRule. Without a cutout it returns
     * defaultGridRule, which may be null.
     */
    public GridRule buildAdjustedGridRule() {
        if (displayCutoutPresent && useDisplayCutout) {
            GridRule customGridRule = getGridRule();
            GridRule newGridRule = new GridRule();
            if (customGridRule != null) {
                List<GridOp> gridOps = customGridRule.getGridOps();
                for (GridOp gridOp : gridOps) {
                    if (gridOp != null) {
                        // Only the breakpoint is cloned before its margin and span are changed.
                        // The layout, pair and child objects are passed by reference.
                        GridOp gridOp1 = new GridOp(gridOp.getBreakPoint().clone(), gridOp.getGridLayout(), gridOp.getGridPair(), gridOp.getGridChild());
                        BreakPoint tempBreakPoint = gridOp1.getBreakPoint();
                        tempBreakPoint.setMargin(VPixelUtils.px2dp(getCalculateBarHeight()));
                        tempBreakPoint.setSpan(VPixelUtils.px2dp(getCalculateBarHeight()));
                        gridOp1.setBreakPoint(tempBreakPoint);
                        newGridRule.getGridOps().add(gridOp1);
                    }
                }
                newGridRule.setTopMargin(customGridRule.getTopMargin());
                newGridRule.setColumnCount(customGridRule.getColumnCount());
                newGridRule.setId(customGridRule.getId());
                newGridRule.setMargin(customGridRule.getMargin());
            }
            return newGridRule;
        } else {
            if (defaultGridRule != null) {
                return defaultGridRule;
            }
        }
        return null;
    }

    public boolean applyBreakPoint(int ruleType, Configuration configuration, ResponsiveState responsiveState, Object newGridRule, boolean needLayout) {
        return gridRuleHelper.applyBreakPoint(ruleType, configuration, responsiveState, newGridRule, needLayout);
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        defaultGridRule = gridRule;
        gridRuleHelper.bindGridRule(buildAdjustedGridRule());
        hostView.post(new Runnable() {
            @Override
            public void run() {
                stateManager.refreshIndent(selfDelegate);
            }
        });
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        if (customResponsiveState != null) {
            this.responsiveState = customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, hostView + " onBindResponsive " + this.responsiveState + ",mCusResponsiveState=" + customResponsiveState + ",mDefaultGridRule=" + defaultGridRule);
        }

        refreshIndentState();

        // getBreakPointType throws if the bound rule's id is null.
        filterBreakPoint(defaultGridRule == null ? -1 : getBreakPointType(defaultGridRule.getId()), context.getResources().getConfiguration(), this.responsiveState, null);

        if (getGridRule() != null && hostView != null) {
            hostView.post(new Runnable() {
                @Override
                public void run() {
                    hostView.requestApplyInsets();
                }
            });
        }

    }


    @Override
    public boolean filterBreakPoint(int ruleType, Configuration configuration, ResponsiveState responsiveState, Object newGridRule) {
        return gridRuleHelper.filterBreakPoint(ruleType, configuration, responsiveState, newGridRule);
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return stateManager;
    }

    /**
     * Takes the larger of the right navigation-bar inset and the status-bar height plus padding
     * (10dp domestic, 11dp overseas). For example, at density 3 with a 90px status bar, a domestic
     * build gives 30 + 90 = 120px against a navigationBarRight of 0.
     */
    @Override
    public int getCalculateBarHeight() {
        int statusPaddingDp = 11;
        int statusPaddingPx = VPixelUtils.dp2Px(context, statusPaddingDp);
        int statusBarWidthPx = VPixelUtils.dp2Px(context, 10F);
        return Math.max(navigationBarRight, (!VReflectionUtils.isOverSeas() ? statusBarWidthPx : statusPaddingPx) + VStatusBarUtils.getStatusBarHeight(hostView.getContext()));
    }

    @Override
    public int getCustomDefaultIndent() {
        return customDefaultIndent;
    }

    @Override
    public int getFoldPageMargin() {
        return foldPageMargin;
    }

    /**
     * Returns pixels. Type 8 takes the split path, and types other than 1 and 4 take the normal
     * path. Types 1 and 4 with a mode bit under 0xf0 take the bar path; otherwise they use the
     * full-column indent or the layout margin. The offset is removed last.
     */
    @Override
    public int getGridIndent() {
        if (!isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,system don't support indent");
            }
            return getDefaultCustomIndent();
        }
        if (responsiveState == null || responsiveState.getGridLayout() == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,responsiveState error");
            }
            return getDefaultCustomIndent();
        }
        GridLayout gridLayout = responsiveState.getGridLayout();
        // Card style is pushed into the layout before any compute path reads it.
        gridLayout.setCardStyle(cardStyle);
        int indent = 0;
        if (responsiveState.type == 8) {
            indent = computeSplitIndent(gridLayout);
        } else if (responsiveState.type != 1 && responsiveState.type != 4) {
            indent = computeNormalIndent(gridLayout);
        } else if ((responsiveState.mode & 0xf0) != 0) {
            indent = computeBarIndent(gridLayout);
        } else if (isFullColumnActive()) {
            indent = fullColumnIndent;
        } else {
            indent = VPixelUtils.dp2Px(context, gridLayout.getMarginDp());
        }
        return subtractOffset(indent);
    }

    @Override
    public GridRule getGridRule() {
        return gridRuleHelper.getGridRule();
    }

    @Override
    public int getIndentType() {
        return indentType;
    }

    @Override
    public boolean getIsDisplayCutout() {
        return displayCutoutPresent;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return responsiveState;
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(hostView.getContext());
    }

    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean changedThisTime) {
        if (customResponsiveState != null) {
            this.responsiveState = customResponsiveState;
        } else {
            this.responsiveState = responsiveState;
        }

        if (splitScreenViewId == -1L) {
            splitScreen = ResponsiveConfig.isSplitScreen(hostView.getContext());
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, hostView + " onResponsiveLayout " + this.responsiveState + ",mCusResponsiveState=" + customResponsiveState);
        }

        fullColumnMode = isFullColumnMode();
        refreshIndentState();

        filterBreakPoint(defaultGridRule == null ? -1 : getBreakPointType(defaultGridRule.getId()), configuration, this.responsiveState, null);
        // 主动触发一次刷新
        if (getGridRule() != null && hostView != null) {
            hostView.post(new Runnable() {
                @Override
                public void run() {
                    hostView.requestApplyInsets();
                }
            });
        }
    }

    @Override
    public boolean isCardStyle() {
        return cardStyle;
    }

    @Override
    public boolean isFullColumnMode() {
        return ResponsiveConfig.isFullColumnMode(context);
    }

    @Override
    public boolean isGridIndent() {
        return gridIndent;
    }

    @Override
    public boolean isLeftSplitScreen() {
        return leftSplitScreen;
    }

    @Override
    public boolean isSplitScreen() {
        return splitScreen;
    }

    /**
     * Overseas builds need a merged ROM version above 6.0. Otherwise the result is true for ROM
     * versions above 15.1, pads, common phones, or a known state whose type is not 8. Only then is
     * the system property consulted, and it needs a version of at least 5.1 on a ROM of at least
     * 15.0.
     */
    @Override
    public boolean isSystemIndentSupport() {
        if (VReflectionUtils.isOverSeas()) {
            return VRomVersionUtils.getMergedRomVersion(context) > 6.0f;
        }
        if (VRomVersionUtils.getCurrentRomVersion() > 15.1 || VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        }
        if (responsiveState != null && responsiveState.type != 8) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            }
            return true;
        }

        // If the reflective read fails, this call returns true, but "unknown" stays cached. Later
        // calls then skip the read and treat the version as 1.0, which gives false.
        if (sIsSupportIndent == null) {
            sIsSupportIndent = "unknown";
            try {
                if (sIntersystemStringGetMethod == null) {
                    sIntersystemPropertiesClass = Class.forName("android.os.SystemProperties");
                    sIntersystemStringGetMethod = sIntersystemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
                }
                sIsSupportIndent = (String) sIntersystemStringGetMethod.invoke(sIntersystemPropertiesClass, "ro.vivo.os.indent_version", "unknown");
            } catch (Exception e) {
                VLogUtils.d(TAG, "get(<String>), e = " + e);
                return true;
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "sIsSupportIndent init=" + sIsSupportIndent);
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isSystemIndentSupport sIsSupportIndent=" + sIsSupportIndent);
        }
        float systemVersion = 1.0f;
        // An unparseable property keeps 1.0, which fails the 5.1 threshold. For example, "5.0"
        // gives false and "5.1" passes.
        if (!TextUtils.equals(sIsSupportIndent, "unknown")) {
            try {
                systemVersion = Float.valueOf(sIsSupportIndent);
            } catch (NumberFormatException e) {
                // keep the default version
            }
        }
        return VRomVersionUtils.getCurrentRomVersion() >= 15.0F && systemVersion >= 5.1F;
    }

    /**
     * Forwards the change to the state manager, then installs the insets listener for activity
     * state type 4 and removes it for type 8. Any other type leaves the current listener in place.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!ResponsiveConfig.isEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        stateManager.onConfigurationChanged(newConfig);
        ResponsiveState serState = ResponsiveUtils.getResponsiveState(VViewUtils.getActivityFromContext(hostView.getContext()));
        if (serState != null) {
            if (serState.type == 4) {
                setInsetsListener(hostView);
            } else if (serState.type == 8) {
                hostView.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    @Override
    public void refreshViewIndent(View v) {
        if (!ResponsiveConfig.isEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        int indentDp = getGridIndent();
        if (VLogUtils.sIsDebugOn && responsiveState != null && responsiveState.getGridLayout() != null) {
            VLogUtils.d(TAG, v + " refreshIndent gridLayout=" + responsiveState.getGridLayout() + ",windowWidth="
                    + responsiveState.getGridLayout().getWindowWidth() + ",isDisplayCutout=" + displayCutoutPresent
                    + ",isSplitScreen=" + isSplitScreen() + ",isLeftSplitScreen=" + isLeftSplitScreen() +
                    ",density=" + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + cardStyle + ",getIndentType=" + getIndentType()
                    + ",mFoldPageMargin=" + foldPageMargin + ",mUseFullColumn=" + useFullColumn + "," + fullColumnMode);
        }
        if (getIndentType() == 0) {
            v.setPadding(indentDp, v.getPaddingTop(), indentDp, v.getPaddingBottom());
        } else if (getIndentType() == 1) {
            // 只会对ViewGroup下的子类生效
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                marginLayoutParams.rightMargin = indentDp;
                marginLayoutParams.leftMargin = indentDp;
                v.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    @Override
    public void refreshViewIndent() {
        if (!ResponsiveConfig.isEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        stateManager.refreshIndent(this);
    }

    @Override
    public void resetIndent() {
        if (!defaultsRecorded) {
            return;
        }
        if (getIndentType() == 0) {
            // Restores the values recorded on attach; before the first attach nothing is restored.
            hostView.setPadding(defaultPaddingLeft, hostView.getPaddingTop(), defaultPaddingRight, hostView.getPaddingBottom());
        } else if (getIndentType() == 1) {
            // The restored margins are 0 if the params were not MarginLayoutParams at attach. A
            // cast failure here is logged and ignored.
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) hostView.getLayoutParams();
                marginLayoutParams.leftMargin = defaultMarginLeft;
                marginLayoutParams.rightMargin = defaultMarginRight;
                hostView.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "resetIndent margin error:", e);
            }
        }
    }

    @Override
    public void setCardStyle(boolean cardStyle) {
        if (this.cardStyle != cardStyle) {
            this.cardStyle = cardStyle;
            refreshIndentState();
        }
    }

    @Override
    public void setCustomDefaultIndent(int indent) {
        if (customDefaultIndent != indent) {
            customDefaultIndent = indent;
            refreshIndentState();
        }
    }

    @Override
    public void setCustomResponsiveState(ResponsiveState responsiveState) {
        this.customResponsiveState = responsiveState;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, hostView + " setCustomResponsiveState " + customResponsiveState);
        }
    }

    @Override
    public void setFoldPageMargin(int pageMargin) {
        this.foldPageMargin = pageMargin;
    }

    @Override
    public void setFullColumn(boolean fullColumn) {
        if (VRomVersionUtils.isDomesticStyle16(hostView.getContext())) {
            useFullColumn = fullColumn;
            refreshIndentState();
        }
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        if (this.gridIndent != gridIndent) {
            this.gridIndent = gridIndent;
            refreshIndentState();
        }
    }

    @Override
    public void setGridIndentListener(GridIndentListener gridIndentListener) {
        refreshIndentState();
    }

    @Override
    public void setIndentStyle(int indentStyle) {
        if (this.indentStyle != indentStyle) {
            resetIndent();
            this.indentStyle = indentStyle;
            refreshIndentState();
        }
    }

    @Override
    public void setIndentType(int indentType) {
        if (this.indentType != indentType) {
            resetIndent();
            this.indentType = indentType;
            refreshIndentState();
        }
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplitScreen) {
        if (this.leftSplitScreen != leftSplitScreen) {
            this.leftSplitScreen = leftSplitScreen;
            this.splitScreen = leftSplitScreen;
            refreshIndentState();
        }
    }

    @Override
    public void setOffset(int offset) {
        if (this.offset != offset) {
            this.offset = offset;
            refreshIndentState();
        }
    }

    @Override
    public void setSplitScreen(boolean splitScreen) {
        if (this.splitScreen != splitScreen) {
            this.splitScreen = splitScreen;
            splitScreenViewId = hostView.getId() + 2;
            refreshIndentState();
        }
        if (!splitScreen) {
            leftSplitScreen = splitScreen;
        }
    }

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        this.useDisplayCutout = useDisplayCutout;
        refreshIndentState();
    }

}

/*
 * Draws a vertical index bar (letters plus optional header and footer icons) into one cached
 * bitmap that the ImageView shows. alphabetBackup keeps every entry. displayList holds the rows
 * actually drawn, either the same entries or, in simplified mode, groups of entries folded into
 * "." stubs, with simpleIndexPositions mapping each row back to an original index. onMeasure picks
 * the mode from the available height, updateLayout places the rows with topOffset and rebuilds the
 * bitmap, and touch, hover and accessibility handlers turn a y coordinate into a row and a data
 * position for SlideListener and spoken feedback. When isRomVersionSupported fails, most members
 * hand the call to compatDelegate and return at once.
 */
package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Fields below are only read on the supported path; on the other path the constructor returns
 * after creating compatDelegate, so resMapContext and the paints keep their initial values.
 */
public class VThumbSelector extends ImageView {
    private static final String TAG = "vindexbar_6.0.1.2_" + VThumbSelector.class.getSimpleName();
    // 特殊符号列表，用于特殊处理
    private static final List<String> specialSymbols = Arrays.asList("#", "#", "A", "a", "Z", "z");
    /**
     * Size seen by the last updateLayout call; when either value changes, needUpdate is set so
     * topOffset and the bitmap are rebuilt for the new size.
     */
    private float lastWidth = 0;
    private float lastHeight = 0;
    private float iconWidth = 0;   // 顶部和底部图标宽度
    private float iconHeight = 0;  // 顶部和底部图标高度
    /**
     * Pixel height below which onMeasure switches to simplified mode while autoSwitchMode is on;
     * the constructor defaults it to 1000 dp scaled by the current density.
     */
    private int autoSwitchHeight;
    /**
     * Recomputed by updateLayout from gravity and never negative; drawing, touch, hover and
     * indicator centering all add it to the top padding to find the first row.
     */
    protected float topOffset;    // 内容起始偏移量
    private float contentWidth;
    /**
     * Height of one row in pixels, the larger of the mode's configured height and fontHeight;
     * every y-to-row mapping divides by it, so a value of 0 disables touch and hover handling.
     */
    protected float itemHeight = 0;
    private float fontHeight = 0;
    private float textHeight;
    private float landscapeTextHeight;
    private float simpledTextHeight;
    private int textColorResId;
    private int activeColorResId;
    private float activeWidth = 0;
    private float activeHeight = 0;
    private float activeRadius = 0;
    protected boolean autoAdaptNightMode = true;  // 默认自动适配夜间模式
    /**
     * Rows actually drawn: the same entries as alphabetBackup in full mode, or the grouped list
     * with "." stubs in simplified mode. Header and footer icons are not part of it.
     */
    private List<VIndexBarContent> displayList = new ArrayList<>();
    // 存储displayList各项在原始索引列表中对应的位置
    private List<Integer> simpleIndexPositions = new ArrayList<>();
    /**
     * Full entry list as set by setAlphabet or setAlphabetContent; rebuildDisplayList always
     * regroups from it, and data positions used for accessibility index into it after the header
     * icons.
     */
    private List<VIndexBarContent> alphabetBackup = new ArrayList<>();
    private List<Bitmap> headerIcons = new ArrayList<>();
    private List<Bitmap> footerIcons = new ArrayList<>();
    protected final String sampleText = "A";
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint hoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set whenever something drawn changes; updateLayout rebuilds the bitmap only while it is true
     * and clears it afterwards.
     */
    private boolean needUpdate = true;
    /**
     * True between a hover position change and the next updateLayout, which draws the hover
     * indicator once and then clears the flag.
     */
    private boolean hoverActive = false;
    private boolean simpledMode = false;                // 默认不开启简单化模式
    private boolean autoSwitchMode = false;             // 默认不根据高度自动切换模式
    /**
     * Row index whose indicator is drawn; -1 until a touch or setActivePostion picks one, and
     * getActiveCenterY places -1 on the first row.
     */
    private int activePosition = -1;
    /**
     * Data position (header icons first, then alphabetBackup entries) used for announcements and
     * accessibility scrolling; in simplified mode it can differ from activePosition.
     */
    private int accessibilityPosition = -1;
    private int hoverPosition = -1;
    private Typeface customTypeface;                    // 中间字母的字体样式
    /**
     * Read only by updateLayout, which turns it into topOffset inside the padded height.
     */
    private int gravity = 1;                            // 对齐方式：0顶部，2底部，其他居中
    private boolean hapticEnabled = false;
    private Vibrator vibrator;
    private SlideListener slideListener = null;
    /**
     * Reused across draws; createThumbBitmap replaces it only when the requested size differs from
     * cachedBitmapWidth and cachedBitmapHeight or bitmapDirty is set.
     */
    private Bitmap drawableBitmap;              // 绘制索引内容的缓存位图
    private Canvas bitmapCanvas;
    /**
     * Zero keeps full mode; onMeasure stores the measured height here when it chooses simplified
     * mode, and rebuildDisplayList groups entries only while it is positive.
     */
    private float availableHeight = 0;  // 可用高度，切换为简单模式时，用于过滤字母的个数（包括Icon）
    protected boolean touchEnabled = true;
    /**
     * Resource context from ResMapManager, set in the constructor on the supported path only;
     * resources, system services and ROM checks all go through it.
     */
    private Context resMapContext;
    /**
     * True from the first ACTION_MOVE until ACTION_UP or ACTION_CANCEL; while set,
     * setActivePostion ignores positions pushed from outside so they do not override the finger.
     */
    protected boolean isTouching = false;
    protected float lastTouchY = 0;
    protected int toastBgColor = 0;
    protected boolean hasToastBgColor = false;
    private int lastOrientation;
    private int cachedBitmapHeight;
    private int cachedBitmapWidth;
    /**
     * Set on an orientation change so the next createThumbBitmap allocates a new bitmap even when
     * the size is unchanged.
     */
    private boolean bitmapDirty;
    protected boolean followRadius;                     // 是否跟随圆角
    private boolean followColor;                        // 是否跟随颜色
    private boolean customHeightEnabled = false;        // 是否启用了自定义高度，如果启用了，则各模式的高度都采用自定义高度
    private float customHeight;                         // 自定义的item高度
    private boolean talkbackMode;
    private String customRoleDescription;               // 自定义的角色描述
    private boolean useSystemDensity = false;
    /**
     * Receives the density reported by the DensityUtils listeners registered in the constructor,
     * onConfigurationChanged and setFollowRadius.
     */
    public float dynamicScale = 0;
    /**
     * Merged ROM version read in the constructor; it picks the default text and active colors and,
     * at 13.0 or above, the initial typeface.
     */
    protected float romVersion;
    // 低版本ROM下的兼容处理器
    protected IndexBarHelper compatDelegate;
    protected boolean globalThemeApplied;               // 应用了应用内整体换肤XML

    /**
     * Passes defStyleAttr 0, so unset attributes come from the default style resource given to
     * obtainTypedArray in the three-argument constructor.
     */
    public VThumbSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 应用文本颜色到画笔。
     *
     * @param color 文本颜色
     */
    private void applyTextColor(int color) {
        // Text and icons share one color: the SRC_IN filter keeps each icon pixel's alpha and
        // replaces its color, so header and footer bitmaps follow setTextColor and every theme
        // callback.
        textPaint.setColor(color);
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        iconPaint.setColorFilter(porterDuffColorFilter);
    }


    /**
     * 在用户触摸时触发震动反馈。
     */
    private void vibrate() {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.refreshDrawing();
            return;
        }
        if (vibrator == null) {
            return;
        }
        // Looks up vibratorPro(int, long, int) on the runtime Vibrator class by reflection; when
        // the class has no such method, getDeclaredMethod throws and the exception is only logged
        // while VLogUtils.sIsDebugOn is set, so nothing vibrates. Callers reach this only when
        // lraSupported and hapticEnabled are both true.
        Class<? extends Vibrator> tempVibrator = vibrator.getClass();
        try {
            Method method = tempVibrator.getDeclaredMethod("vibratorPro", new Class[]{int.class, long.class, int.class});
            if (method != null) {
                ((Long) method.invoke(vibrator, 112, -1, -1)).longValue();
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "vibrate exception = " + e.getMessage());
            }
        }
    }

    /**
     * 在无障碍模式下，给与不同的位置进行播报
     *
     * @param position 该位置对应的字母是一个索引
     */
    private void announceSelection(int position) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onItemSelected(position);
            return;
        }
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) resMapContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Interrupting first drops speech still queued from earlier moves, so a fast drag
            // speaks the latest letter instead of a backlog.
            accessibilityManager.interrupt();
            // position counts header icons first: with 2 header icons, position 2 speaks
            // alphabetBackup entry 0, while positions 0 and 1 and any footer position stay silent.
            if (position >= headerIcons.size() && position < getAlphabetBackup().size() + headerIcons.size()) {
                String indexText = getAlphabetBackup().get(position - headerIcons.size()).getContent();
                if ("#".equals(indexText)) {
                    indexText = VResUtils.getString(resMapContext, R.string.torviria_vindex_selected_special_symbols);
                }
                announceForAccessibility(VResUtils.getString(resMapContext, R.string.torviria_vindex_selected, indexText));
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "accessibilityAction exception = " + e.getMessage());
            }
        }

        // The listener call and vibration sit after the try block, so they run even when the
        // announcement was skipped or threw.
        if (slideListener != null) {
            slideListener.onSlideChanged(this, position);
        }

        if (lraSupported && hapticEnabled) {
            vibrate();
        }
    }

    /**
     * 更新 item 的高度
     */
    private void updateItemHeight() {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.clearState();
            return;
        }
        // Density only matters for the simplified custom-height case below, which uses 16 dp; for
        // example 16 × 3.0 gives 48 px.
        float density = this.getCurrentDensity();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Text height from font metrics, truncated; for example ascent -14.2, leading 0 and
        // descent 3.7 give 17.9, stored as 17.
        fontHeight = (int) (Math.abs(fontMetrics.leading + fontMetrics.ascent) + fontMetrics.descent);
        Context context = resMapContext.getApplicationContext();
        context = context == null ? resMapContext : context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        float customTextHeight = this.simpledMode ? this.simpledTextHeight : this.textHeight;
        // Rotation 90 or 270 means landscape: full mode then uses landscapeTextHeight, while
        // simplified mode uses simpledTextHeight in both orientations.
        float textHeight = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) ? (this.simpledMode ? this.simpledTextHeight : this.landscapeTextHeight) : customTextHeight;
        // With a custom height set, full mode uses customHeight and simplified mode a fixed 16 dp,
        // overriding the orientation choice above.
        textHeight = isCustomHeightEnabled() ? (this.simpledMode ? (16 * density) : getCustomHeight()) : textHeight;
        // Rows never get shorter than the font, so a small configured height such as 12 px with
        // fontHeight 17 still yields 17 px rows.
        itemHeight = Math.max(textHeight, fontHeight);
    }

    /**
     * 重建显示列表
     */
    private void rebuildDisplayList(boolean newSimpledMode) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setThumbShown(newSimpledMode);
            return;
        }
        // 通用处理：更新所有元素的显示状态并备份原始列表
        int count = alphabetBackup.size();
        for (int i = 0; i < count; i++) {
            // Refreshes setShown() on every backed-up entry before grouping. The grouping may then call
            // setShown(false) on some of them again.
            VIndexBarContent indexBarContent = alphabetBackup.get(i);
            // 处理末端字符显示
            indexBarContent.setShown(shouldShowContent(i, count, indexBarContent));
        }

        // 创建备份列表
        List<VIndexBarContent> currentAlphabet = new ArrayList<>(alphabetBackup);
        // Both output lists are cleared together because they must stay the same length, one
        // original index per drawn row.
        displayList.clear();
        simpleIndexPositions.clear();

        // Grouping needs availableHeight from onMeasure; with availableHeight 0 the full list is
        // shown even when newSimpledMode is true.
        if (newSimpledMode && availableHeight > 0) {
            // 简单化模式下的特殊处理
            int limitCount = (int) (availableHeight / this.itemHeight);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "limitedCount=" + limitCount);
            }
            setVisibility(limitCount > 3 ? VISIBLE : INVISIBLE);
            // Icon rows count as kept rows first; each fixed entry then takes a row while any
            // remain, and once limitCount is reached the rest of the fixed entries are hidden.
            int specialNumber = headerIcons.size() + footerIcons.size();
            // Entries whose isFixed() is true are kept one by one until the row limit is reached. After
            // that, setShown(false) is called on each further such entry.
            for (VIndexBarContent content : currentAlphabet) {
                if (content.isFixed()) {
                    if (specialNumber >= limitCount) {
                        content.setShown(false);
                    } else {
                        specialNumber++;
                    }
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "specialNumber=" + specialNumber);
            }
            // This call decides the final visibility: when the kept rows already fill limitCount
            // the bar is hidden, and refresh below then does nothing because it only acts while
            // visible.
            setVisibility(specialNumber < limitCount ? VISIBLE : INVISIBLE);
            // The icon counts cancel out, leaving all entries minus the kept fixed ones; with 26
            // non-fixed letters and no icons this is 26.
            int remainNumber = currentAlphabet.size() - specialNumber + headerIcons.size() + footerIcons.size();
            // Each group costs two rows, one stub and the entry shown after it, so the free rows
            // minus one are halved: with limitCount 15 and specialNumber 0 this is (15 - 0 - 1) /
            // 2 = 7.
            int blankNumber = (limitCount - specialNumber - 1) / 2;
            // First estimate of entries per stub; with remainNumber 26 and blankNumber 7 it is (26
            // - 7) / 8 = 2.
            int currentGroupSize = (remainNumber - blankNumber) / (blankNumber + 1);
            // 按当前分组大小排列超出可用高度时，每组多放1个
            if ((specialNumber + ((remainNumber - currentGroupSize) / (currentGroupSize + 1) + 1) * 2 - 1) * this.itemHeight > this.availableHeight) {
                currentGroupSize = currentGroupSize + 1;
            }
            // A stub standing for a single entry would save no rows, so the smallest group is 2.
            if (currentGroupSize == 1) {
                currentGroupSize = 2;
            }
            // groupContents gathers the current run of folded entries; groupCount counts entries
            // since the last row shown on its own.
            List<VIndexBarContent> groupContents = new ArrayList<>();
            int groupCount = 0;
            // Walks the full list once. Runs of entries whose isFixed() is false are gathered into
            // groups of currentGroupSize. Each full group becomes one "." stub, and the entry
            // after a full group is shown as itself, which restarts the count.
            // simpleIndexPositions gets the original index of every row added, so it stays
            // parallel to displayList.
            for (int index = 0, size = currentAlphabet.size(); index < size; index++) {
                VIndexBarContent indexBarContent = currentAlphabet.get(index);
                // With group size 3 and 26 non-fixed letters, entries 0 to 2 become one stub,
                // entry 3 is shown, entries 4 to 6 become the next stub, and so on, alternating
                // stub and letter.
                if (!indexBarContent.isFixed() && groupCount != currentGroupSize) {
                    // 普通字符加入当前分组
                    if (groupCount == 0) {
                        // The stub's slot in simpleIndexPositions is recorded when its first
                        // member arrives, so each stub maps to the original index of its first
                        // child.
                        simpleIndexPositions.add(index);
                    }
                    groupContents.add(indexBarContent);
                    // The stub is added only once the group is full; a partial run at the end has
                    // no stub of its own and is handled by the last-entry branch below.
                    if (groupCount == currentGroupSize - 1) {
                        // 分组已满，用占位字符"."代表整组
                        VIndexBarContent stubContent = new VIndexBarContent(".", false);
                        stubContent.setGroup(true);
                        stubContent.setChildren(groupContents, true);
                        displayList.add(stubContent);
                    }
                    groupCount++;
                } else if (groupCount == currentGroupSize && index < size - 1 && currentAlphabet.get(index + 1).isFixed() && !indexBarContent.isFixed()) {
                    if (indexBarContent.isFixed()) {
                        displayList.add(indexBarContent);
                        simpleIndexPositions.add(index);
                    } else {
                        int finalSize = displayList.size();
                        groupContents.add(indexBarContent);
                        displayList.get(finalSize - 1).setChildren(groupContents, true);
                    }
                } else {
                    // Reached on the final entry while a run is still open and its predecessor is
                    // not fixed; the rows and positions recorded for the open run are removed and
                    // its entries appended to the new last row's children. Any exception here is
                    // only logged.
                    if (groupCount < currentGroupSize && index == currentAlphabet.size() - 1) {
                        //去掉最后一个索引
                        if (!(currentAlphabet.get(index - 1)).isFixed()) {
                            try {
                                simpleIndexPositions.remove(simpleIndexPositions.size() - 1);
                                simpleIndexPositions.remove(simpleIndexPositions.size() - 1);
                                displayList.remove(displayList.size() - 1);
                                for (int fillIndex = index - 1 - groupCount; fillIndex < index; fillIndex++) {
                                    displayList.get(displayList.size() - 1).getChildren().add(currentAlphabet.get(fillIndex));
                                }
                            } catch (Exception e) {
                                if (VLogUtils.sIsDebugOn) {
                                    VLogUtils.e(TAG, e.getMessage());
                                }
                            }
                        }
                    }
                    // Fixed entries, and the entry right after a full group, get a row of their
                    // own; the count restarts so the next non-fixed entry opens a new group.
                    groupContents.clear();
                    displayList.add(indexBarContent);
                    simpleIndexPositions.add(index);
                    groupCount = 0;
                }
            }
        } else {
            // 非简单化模式直接添加所有元素
            displayList.addAll(currentAlphabet);
            // Full mode always shows the bar, undoing an INVISIBLE set by an earlier simplified
            // rebuild.
            setVisibility(VISIBLE);
        }
        // refresh only requests layout while the view is visible, so a bar hidden above stays as
        // it is until something makes it visible again.
        refresh();
    }

    /**
     * 获取显示器密度
     */
    private float getDefaultDisplayDensity() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getItemSpacingValue();
        }
        float xdpi = 0;
        try {
            // getWindowManagerService is static, so passing the class object as receiver to invoke
            // works; its result is then asked for the default display's initial density.
            Class<?> wmgCls = Class.forName("android.view.WindowManagerGlobal");
            Method getWdServiceMethod = wmgCls.getMethod("getWindowManagerService");
            getWdServiceMethod.setAccessible(true);
            Object wdServiceObj = getWdServiceMethod.invoke(wmgCls);//返回WindowManagerService实例
            Method getInitialDisplayDensityMethod = wdServiceObj.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            int dpi = (int) getInitialDisplayDensityMethod.invoke(wdServiceObj, Display.DEFAULT_DISPLAY);
            // Reflects into the window manager for the display's initial density, for example 480
            // dpi gives 3.0. If the call fails or reports 0, the current display density is
            // returned instead.
            if (dpi != 0) {
                xdpi = dpi / ((float) 160);
            }
        } catch (Exception ex) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getDefaultDisplayDensity," + ex.getMessage());
            }
        }
        return xdpi != 0 ? xdpi : resMapContext.getResources().getDisplayMetrics().density;
    }

    /**
     * 创建或更新带有字母索引条目和图标的 Bitmap 实例。
     * 字母在 Bitmap 中水平和垂直居中。
     *
     * @param width  Bitmap 的宽度
     * @param height Bitmap 的高度
     */
    private Bitmap createThumbBitmap(int width, int height) {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.createIconBitmap(width, height);
        }
        // The bitmap and its canvas are recreated only on a size change, on first use or after
        // bitmapDirty; otherwise the same bitmap is cleared and redrawn.
        if (drawableBitmap == null || cachedBitmapHeight != height || cachedBitmapWidth != width || bitmapDirty) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i(TAG, "create drawableBitmap");
            }
            bitmapDirty = false;
            DisplayMetrics metrics = resMapContext.getResources().getDisplayMetrics();
            // Creating it with the display metrics gives the bitmap the display density, so
            // ImageView scales it as native-density content.
            drawableBitmap = Bitmap.createBitmap(metrics, width, height, Bitmap.Config.ARGB_8888);
            cachedBitmapHeight = height;
            cachedBitmapWidth = width;
            // A new bitmap needs a new canvas, and the night-mode override must be applied again
            // on that canvas.
            bitmapCanvas = new Canvas(drawableBitmap);
            // 使得文字不跟随夜间模式变化
            VReflectionUtils.setCanvasNightMode(bitmapCanvas, 0);
        }
        // 清空画布背景为透明色
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // 测量文本的基线位置
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Every slot below is itemHeight tall and counted by itemIconIndex in drawing order:
        // header icons, then displayList rows, then footer icons.
        float horizontalOffset;
        float finalStartY;
        // 图标icon索引
        int itemIconIndex = 0;
        // h is the width each item is centered in and l the slot height; both are read once and
        // used for every slot below.
        float h = contentWidth;
        float l = itemHeight;
        this.updateItemHeight();

        // 绘制选择器的前景中间指示
        int centerX = width / 2;
        // 判断是否处于hover状态
        if (hoverActive) {
            // 处理hover选择效果
            drawActiveIndicatorWithHover(centerX, bitmapCanvas);
        } else {
            drawActiveIndicator(centerX, bitmapCanvas);
        }
        // Header icons, rows and footer icons all start below topOffset plus the top padding.
        int paddingTop = (int) (topOffset + this.getPaddingTop());
        // 绘制顶部图标
        for (Bitmap icon : headerIcons) {
            if (icon == null || icon.isRecycled()) continue;

            Rect iconSrcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            horizontalOffset = 0;
            finalStartY = paddingTop;

            // Icons narrower than the content are centered; for example h 48 and iconWidth 24 give
            // an offset of 12.
            if (h > iconWidth) {
                horizontalOffset = (h - iconWidth) / 2;
            }
            finalStartY = finalStartY + (itemIconIndex * l);
            // Icons shorter than the slot are centered vertically in it; for a 24 px slot and an
            // 18 px icon the icon starts 3 px down.
            if (l > iconHeight) {
                finalStartY = finalStartY + (l - iconHeight) / 2;
            }
            Rect iconDstRect = new Rect((int) horizontalOffset, (int) finalStartY, (int) (horizontalOffset + iconWidth), (int) (finalStartY + iconHeight));
            bitmapCanvas.drawBitmap(icon, iconSrcRect, iconDstRect, iconPaint);
            itemIconIndex++;
        }

        Rect rect = new Rect();
        // 绘制字母和数字文本
        for (int index = 0, displaySize = displayList.size(); index < displaySize; index++) {
            VIndexBarContent content = displayList.get(index);
            String text = "";
            if (content != null && !TextUtils.isEmpty(content.getContent())) {
                text = content.getContent();
            }
            float textX = 0;
            // Labels narrower than the content width are centered horizontally; wider labels start
            // at x 0.
            if (h > textPaint.measureText(text)) {
                textX = (h - textPaint.measureText(text)) / 2;
            }

            // Baseline offset that centers the text in its slot: with fontHeight 16, l 24 and
            // descent 4 it is 16 + 4 - 4 = 16 px below the slot top.
            float offsetY = fontHeight + (l - fontHeight) / 2 - Math.abs(fontMetrics.descent);
            float textY = paddingTop + (itemIconIndex * l + offsetY);


            // Stub rows are raised by a quarter of fontHeight, 4 px for a 16 px font, so the dot
            // sits near the middle of the slot instead of on the baseline.
            if (".".equals(text)) {
                textY = paddingTop + (itemIconIndex * l + offsetY - fontHeight / 4);
            } else {
                // Burmese and Arabic glyphs can extend well beyond Latin bounds, so on ROM
                // versions above 6.0 their baseline is recomputed from the ink box; only the y
                // result is used.
                if (VRomVersionUtils.isGreaterThanVos6_0(resMapContext)) {
                    if (VResUtils.isLanguageArabicSimple(resMapContext)
                            || VResUtils.isLanguageBurmese(resMapContext)
                            || containsSpecialScript(text)) {

                        float[] textPos = computeTextPosition(text, textPaint, textX, textY, rect);
                        textY = textPos[1];
                    }
                }

            }
            bitmapCanvas.drawText(text, textX, textY, textPaint);
            itemIconIndex++;
        }

        // 绘制底部图标
        for (Bitmap icon : footerIcons) {
            if (icon == null || icon.isRecycled()) continue;

            Rect iconSrcRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            horizontalOffset = 0;
            if (h > iconWidth) {
                horizontalOffset = (h - iconWidth) / 2;
            }
            // Footer icons continue from itemIconIndex, so they sit directly below the last drawn
            // row.
            finalStartY = paddingTop + (itemIconIndex * l);
            if (l > iconHeight) {
                finalStartY = finalStartY + (l - iconHeight) / 2;
            }
            Rect iconDstRect = new Rect((int) horizontalOffset, (int) finalStartY, (int) (horizontalOffset + iconWidth), (int) (finalStartY + iconHeight));
            bitmapCanvas.drawBitmap(icon, iconSrcRect, iconDstRect, iconPaint);
            itemIconIndex++;
        }
        return drawableBitmap;
    }

    /**
     * 更新布局并重新绘制即将生成的图像内容。
     *
     * @param width  控件的宽度
     * @param height 控件的高度
     */
    private void updateLayout(int width, int height, int changeLayoutType) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setTextPadding(width, height, changeLayoutType);
            return;
        }
        // changeLayoutType=1表示由onDraw调用，此时以测量的宽高为准
        if (changeLayoutType == 1) {
            // When called from onDraw, a positive measured size different from the passed size
            // replaces it.
            int getMeasuredHeight = this.getMeasuredHeight();
            if (getMeasuredHeight > 0 && getMeasuredHeight != height) {
                height = getMeasuredHeight;
            }
            int getMeasuredWidth = this.getMeasuredWidth();
            if (getMeasuredWidth > 0 && getMeasuredWidth != width) {
                width = getMeasuredWidth;
            }
        }
        // Padding is excluded; with no positive content width or height nothing is drawn or
        // updated.
        int realWidth = width - (this.getPaddingLeft() + this.getPaddingRight());
        int realHeight = height - (this.getPaddingTop() + this.getPaddingBottom());
        if (realWidth > 0 && realHeight > 0) {
            if (this.lastWidth != width || this.lastHeight != height) {
                this.lastWidth = width;
                this.lastHeight = height;
                needUpdate = true;
            }
            // topOffset places the block of rows: with realHeight 600 and 20 rows of 24 px,
            // gravity 0 gives 0, gravity 2 gives 120 and any other value gives 60.
            if (needUpdate && getItemCount() > 0) {
                contentWidth = realWidth;
                if (gravity == 0) {
                    topOffset = 0;
                } else if (gravity == 2) {
                    topOffset = realHeight - getItemCount() * itemHeight;
                } else {
                    topOffset = (realHeight - getItemCount() * itemHeight) / 2;
                }
                // When the rows are taller than the view the offset is clamped to 0, so the block
                // starts at the top and overflows at the bottom.
                topOffset = topOffset > 0 ? topOffset : 0;
                Bitmap getThumbBitmap = createThumbBitmap(realWidth, realHeight);
                setImageBitmap(getThumbBitmap);
                needUpdate = false;
            }
            // Runs regardless of needUpdate, so each hover change triggers exactly one redraw that
            // includes the hover indicator, after which hoverActive is cleared.
            if (hoverActive && getItemCount() > 0) {
                contentWidth = realWidth;
                if (gravity == 0) {
                    topOffset = 0;
                } else if (gravity == 2) {
                    topOffset = realHeight - getItemCount() * itemHeight;
                } else {
                    topOffset = (realHeight - getItemCount() * itemHeight) / 2;
                }
                topOffset = topOffset > 0 ? topOffset : 0;
                Bitmap getThumbBitmap = createThumbBitmap(realWidth, realHeight);
                setImageBitmap(getThumbBitmap);
                hoverActive = false;
            }
        }
    }

    /**
     * 绘制选择器的前景指示
     *
     * @param centerX 中心x
     * @param canvas  画布
     */
    private void drawActiveIndicator(int centerX, Canvas canvas) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.drawIconAt(centerX, canvas);
            return;
        }
        // The indicator is a rounded rectangle centered on the active row: with centerX 30,
        // activeWidth 48, centerY 120 and height 48 it spans (6, 96) to (54, 144).
        int centerY = getActiveCenterY();
        // For Burmese or simplified Arabic locales the indicator covers the whole row height,
        // because their glyphs may be taller than activeHeight.
        float newActiveHeight = VResUtils.isLanguageBurmese(resMapContext) || VResUtils.isLanguageArabicSimple(resMapContext) ? itemHeight : activeHeight;
        RectF rectF = new RectF(centerX - activeWidth / 2, centerY - newActiveHeight / 2, centerX + activeWidth / 2, centerY + newActiveHeight / 2);
        canvas.drawRoundRect(rectF, activeRadius, activeRadius, activePaint);
    }

    /**
     * 绘制带有悬停效果的选择器指示器
     *
     * @param centerX 中心x
     * @param canvas  画布
     */
    private void drawActiveIndicatorWithHover(int centerX, Canvas canvas) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.drawText(centerX, canvas);
            return;
        }
        // 绘制选择器前景效果
        int selectIntCenterY = getActiveCenterY();
        float newActiveHeight = VResUtils.isLanguageBurmese(resMapContext) || VResUtils.isLanguageArabicSimple(resMapContext) ? itemHeight : activeHeight;
        RectF rectF = new RectF(centerX - activeWidth / 2, selectIntCenterY - newActiveHeight / 2, centerX + activeWidth / 2, selectIntCenterY + newActiveHeight / 2);
        canvas.drawRoundRect(rectF, activeRadius, activeRadius, activePaint);
        // 绘制悬停效果
        int centerY = getActiveHoverCenterY();
        RectF rectFHover = new RectF(centerX - activeWidth / 2, centerY - newActiveHeight / 2, centerX + activeWidth / 2, centerY + newActiveHeight / 2);
        canvas.drawRoundRect(rectFHover, activeRadius, activeRadius, hoverPaint);
    }

    /**
     * 解析触摸点，确定选中的具体位置
     *
     * @param event         触摸事件
     * @param index         根据当前位置计算出的初始索引值
     * @param paddingOffset 外部边距偏移
     * @return 包含两个元素的数组 [selectedPosition, positionForAccessibility]，分别是绘制位置和数据位置
     */
    private int[] resolveTouchIndex(MotionEvent event, int index, float paddingOffset) {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getTouchedIndexes(event, index, paddingOffset);
        }
        // resultIndex[0]:绘制位置，resultIndex[1]:positionForAccessibility(数据位置)
        int[] resultIndex = new int[2];
        // In full mode each row is one entry, so the drawn row and the data position are the same
        // index.
        if (!simpledMode) {
            resultIndex[0] = index;
            resultIndex[1] = index;
            return resultIndex;
        }
        try {
            float relativeY = event.getY() - paddingOffset;
            // Touches above the content snap to the first row and first data position.
            if (relativeY <= 0) {
                resultIndex[0] = 0;
                resultIndex[1] = 0;
                return resultIndex;
            }
            // Pointers at or below the view's bottom return -1000, which onTouchEvent and
            // dispatchHoverEvent treat as no valid position.
            if (relativeY >= this.getHeight()) {
                resultIndex[0] = -1000;
                resultIndex[1] = -1000;
                return resultIndex;
            }
            resultIndex[0] = index;
            // 当前数据在头部icon绘制位置
            if (resultIndex[0] >= 0 && resultIndex[0] < headerIcons.size()) {
                // Header icon rows come first, and their row index equals their data position.
                resultIndex[1] = resultIndex[0];
                return resultIndex;
            }
            // 当前数据在尾部icon绘制位置
            if (resultIndex[0] >= headerIcons.size() + getAlphabet().size()) {
                // Footer rows are shifted from row numbering to data numbering: with no header
                // icons, 14 drawn rows and 26 entries, the first footer row 14 maps to 26.
                resultIndex[1] = resultIndex[0] - getAlphabet().size() + getAlphabetBackup().size();
                return resultIndex;
            }

            // Start from the original index of the touched row; stub rows then add an offset
            // within their children below.
            int currentIndex = simpleIndexPositions.get((Math.max(0, index - headerIcons.size())));  // 当前显示项对应的原始索引位置
            try {
                // A stub row is split into as many equal slices as it has children: with
                // itemHeight 20 and 3 children in row 2, relativeY 47 gives 47 - 40 = 7, slices of
                // 6.67, so the first child's index plus 1.
                List<VIndexBarContent> listChilds = displayList.get(Math.max(0, index - headerIcons.size())).getChildren();
                if (listChilds != null && listChilds.size() > 0) {
                    int showStubCount = listChilds.size();  // 占位字符包含的字符数
                    // 显示占位字符逻辑处理
                    int divideSteps = showStubCount;
                    float tempItemH = relativeY - itemHeight * index;  // 实际位置的y值 - item的高度*当前索引 = y值在区间的位置
                    float steps = itemHeight / divideSteps;   //  itemHeight / 占位字符总数，等分
                    currentIndex = currentIndex + (int) (tempItemH / steps);
                }
            } catch (Exception ex) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.e(TAG, "getSimpledModePosition ex, ex=" + ex.getMessage());
                }
            }
            // simpleIndexPositions counts entries only, so the header icon count is added back to
            // get a data position.
            resultIndex[1] = headerIcons.size() + currentIndex;

        } catch (Exception ex) {
            // Any failure in the mapping, such as an index outside simpleIndexPositions, reports
            // -1000 so the event changes nothing.
            resultIndex[0] = -1000;
            resultIndex[1] = -1000;
            return resultIndex;
        }
        return resultIndex;
    }

    private static Method systemPropertyMethod = null;

    /**
     * 获取指定属性的值。
     *
     * @param key          属性名称
     * @param defaultValue 属性的默认值
     * @return 属性值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        // The reflective SystemProperties.get method is looked up once and kept in a static field
        // for all later calls; any failure returns defaultValue.
        String value = defaultValue;
        try {
            if (systemPropertyMethod == null) {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                systemPropertyMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            }
            value = (String) systemPropertyMethod.invoke(null, key, defaultValue);
        } catch (Exception error) {
            if (value == null) {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * Shared by every instance and rewritten by each constructor; true only when the system
     * property read there equals "1", and haptic feedback is tried only while it is true.
     */
    private static boolean lraSupported;

    /**
     * 计算 item 的高度
     */
    private float computeItemHeight(boolean isCustomItemHeight) {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getFadeRatio(isCustomItemHeight);
        }
        // Same choice as updateItemHeight, but the caller picks the mode and nothing is stored, so
        // onMeasure can ask for the full-mode height while simplified mode is active.
        float density = this.getCurrentDensity();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontHeight = (int) (Math.abs(fontMetrics.leading + fontMetrics.ascent) + fontMetrics.descent);
        Context context = resMapContext.getApplicationContext();
        context = context == null ? resMapContext : context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        float customTextHeight = isCustomItemHeight ? this.simpledTextHeight : this.textHeight;
        float textHeight = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) ? (isCustomItemHeight ? this.simpledTextHeight : this.landscapeTextHeight) : customTextHeight;
        if (isCustomHeightEnabled()) {
            textHeight = isCustomItemHeight ? 16 * density : getCustomHeight();
        }
        return Math.max(textHeight, fontHeight);
    }

    private boolean shouldShowContent(int index, int totalSize, VIndexBarContent content) {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.hitTestContent(index, totalSize, content);
        }
        // Null entries and entries with empty text are never shown.
        if (content == null || TextUtils.isEmpty(content.getContent())) {
            return false;
        }
        // The first and last entries, the listed symbols and entries whose isFixed() is true are always
        // shown. They are the ones the simplified grouping keeps.
        return (index == 0 || index == totalSize - 1) ||
                (specialSymbols.contains(content.getContent()) || content.isFixed());
    }

    private int getTotalCount() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getItemCount();
        }
        // Counts every entry and icon regardless of mode, unlike getItemCount, which counts drawn
        // rows.
        return alphabetBackup.size() + headerIcons.size() + footerIcons.size();
    }

    /**
     * 更新文本样式 (Typeface)
     */
    private void updateTypeface() {
        Typeface typeface;
        // On Android 12 and later, a positive fontWeightAdjustment means the user enabled bold
        // text, which takes precedence over any typeface set through setTypeface.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && resMapContext.getResources().getConfiguration().fontWeightAdjustment > 0) {
            typeface = VTextWeightUtils.getRobotoTypeface(700);
        } else {
            // Otherwise the typeface from setTypeface is kept, falling back to the 500-weight
            // typeface.
            typeface = (customTypeface != null) ? customTypeface : VTextWeightUtils.getRobotoTypeface(500);
        }
        textPaint.setTypeface(typeface);
    }

    /**
     * 更新简单化显示模式状态
     *
     * @param newSimpledMode 新的简单化模式状态
     * @param forceUpdate    是否强制更新
     */
    private void updateSimpledMode(boolean newSimpledMode, boolean forceUpdate) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setItemsVisible(newSimpledMode, forceUpdate);
            return;
        }
        if (alphabetBackup == null) {
            return;
        }
        // forceUpdate regroups even when the mode is unchanged, which onMeasure needs when
        // availableHeight changes while already simplified.
        if (simpledMode != newSimpledMode || forceUpdate) {
            simpledMode = newSimpledMode;
            updateItemHeight();
            rebuildDisplayList(simpledMode);
        }
    }

    protected void applyDynamicColor() {
        // Day and night differ only in the tone picked for the indicator background; the text tone
        // is the same in both.
        int indexBarNormal = VThemeIconUtils.getMyDynamicColorByType(resMapContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int indexBarActiveBg = VThemeIconUtils.getMyDynamicColorByType(resMapContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        applyTextColor(indexBarNormal);
        activePaint.setColor(indexBarActiveBg);
    }

    protected void applyNightDynamicColor() {
        int indexBarNormal = VThemeIconUtils.getMyDynamicColorByType(resMapContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        int indexBarActiveBg = VThemeIconUtils.getMyDynamicColorByType(resMapContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_20);
        applyTextColor(indexBarNormal);
        activePaint.setColor(indexBarActiveBg);
    }

    protected void applyDefaultColor() {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onStopTracking();
            return;
        }
        // Only acts with the in-app global theme; otherwise the colors chosen in the constructor
        // or through setters stay, and the hover indicator gets the same color as the active one.
        if (globalThemeApplied) {
            int normalAlphabetColor = R.color.torviria_vindexbar_text_color_rom15_0;
            int indexBarActiveBg = R.color.torviria_vindexbar_active_color_rom14_0;
            applyTextColor(VResUtils.getColor(resMapContext, normalAlphabetColor));
            activePaint.setColor(VResUtils.getColor(resMapContext, indexBarActiveBg));
            hoverPaint.setColor(VResUtils.getColor(resMapContext, indexBarActiveBg));
        }
    }

    /**
     * 获取显示的索引项总数量，包括显示的索引内容、顶部图标和底部图标的数量。
     *
     * @return 返回索引项的总数量。
     */
    protected int getItemCount() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getThumbTopOffset();
        }
        // Drawn rows plus icons; in simplified mode this is smaller than getTotalCount, and
        // layout, touch and hover all use it.
        return displayList.size() + headerIcons.size() + footerIcons.size();
    }

    /**
     * 方法名: refresh
     * 功能描述: 更新控件视图
     * 参数: 无
     * 返回值: 无
     */
    public void refresh() {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.clearSelection();
            return;
        }
        // The bitmap is not redrawn here; the requested layout reaches updateLayout through
        // onLayout, which rebuilds because needUpdate is set.
        if (getVisibility() == View.VISIBLE) {
            needUpdate = true;
            this.requestLayout();
        }
    }

    /**
     * 计算文本位置，确保文本在指定区域内居中显示，正确处理缅甸语等特殊语言
     */
    protected float[] computeTextPosition(String text, Paint textPaint, float textX, float textY, Rect bounds) {
        float[] fl = new float[2];
        bounds = bounds != null ? bounds : new Rect();
        // The letter A serves as the reference box, so every label is centered relative to where a
        // Latin capital would sit.
        textPaint.getTextBounds("A", 0, "A".length(), bounds);
        float referenceTop = bounds.top;
        float referenceBottom = bounds.bottom;

        // 获取当前文本的实际边界
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        // 获取文本宽度和左右边界，用于水平居中
        float textWidth = textPaint.measureText(text);
        // Horizontal shift is half the difference between the ink extending left and right of the
        // advance midpoint: with width 20, left -2 and right 18, leftDiff 12 and rightDiff 8 move
        // the text 2 px right.
        float leftDiff = Math.abs(textWidth / 2 - bounds.left);  // 左侧留白
        float rightDiff = Math.abs(bounds.right - textWidth / 2); // 右侧超出

        // 确保文本在View的水平范围内居中
        if (leftDiff != rightDiff) {
            float centerOffset = (leftDiff - rightDiff) / 2;
            textX += centerOffset;
        }

        // 获取文本的上下边界，用于垂直居中
        float adjustedTop = bounds.top - referenceTop;
        float adjustedBottom = bounds.bottom - referenceBottom;
        float absTop = Math.abs(adjustedTop);
        float absBottom = Math.abs(adjustedBottom);

        // Vertical shift moves the ink box's center onto the reference's: a glyph reaching 6 px
        // higher and 2 px lower than A (adjustedTop -6, adjustedBottom 2) falls in the last branch
        // and moves down by |-6 + 2| / 2 = 2 px.
        if (adjustedTop >= 0 && adjustedBottom >= 0) {
            // 顶部和底部都低于参考边界
            textY -= (absTop + absBottom) / 2;
        } else if (adjustedTop < 0 && adjustedBottom < 0) {
            // 顶部和底部都高于参考边界
            textY += (absTop + absBottom) / 2;
        } else if ((absTop > absBottom && adjustedTop >= 0) || (absTop < absBottom && adjustedBottom >= 0)) {
            // 偏移较大的一侧低于参考边界
            textY -= Math.abs(adjustedTop + adjustedBottom) / 2;
        } else if ((absTop > absBottom && adjustedTop < 0) || (absTop < absBottom && adjustedBottom < 0)) {
            // 偏移较大的一侧高于参考边界
            textY += Math.abs(adjustedTop + adjustedBottom) / 2;
        }

        fl[0] = textX;
        fl[1] = textY;
        return fl;
    }

    /**
     * 更新当前活动位置，并触发相应的UI更新
     *
     * @param position 目标位置索引
     */
    protected void updateActivePosition(int position) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onIndexChanged(position);
            return;
        }
        // 边界检查：确保位置在有效范围内，超出则设为-1（无效）
        int totalCount = getTotalCount();
        // Bounds use all entries and icons, not drawn rows, so any data position is accepted and
        // mapped below.
        position = (position >= totalCount || position < 0) ? -1 : position;

        // 简单化模式下的位置映射处理
        if (simpledMode && !simpleIndexPositions.contains(position)) {
            // In simplified mode a position inside a stub snaps to the stub's first original
            // index: with row starts [0, 3, 4, 7], position 5 becomes 4, and anything past the
            // last start becomes that start.
            int simpleListSize = simpleIndexPositions.size();
            for (int index = 0; index < simpleListSize; index++) {
                if (position > simpleIndexPositions.get(index)) {
                    // 不是最后一个位置，检查是否在当前与下一个简单化位置之间
                    if (index != simpleListSize - 1) {
                        // 小于下一个位置，使用当前索引对应的原始位置
                        if (position < simpleIndexPositions.get(index + 1)) {
                            position = simpleIndexPositions.get(index);
                        }
                    } else {
                        position = simpleIndexPositions.get(index);
                    }
                }
            }
        }

        // 位置有效且发生变化时，触发UI更新
        if (position >= 0 && position != this.activePosition) {
            // Both positions become the mapped value and the indicator is redrawn; invalid or
            // unchanged positions are ignored.
            this.activePosition = position;
            this.accessibilityPosition = position;
            needUpdate = true;
            invalidate();
        }
    }

    /**
     * 处理悬停事件。
     *
     * @param event 悬停事件。
     * @return 是否处理了事件。
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onInterceptTouch(event);
            return super.dispatchHoverEvent(event);
        }
        // With touch exploration on, the platform delivers finger exploration as hover events, so
        // they are passed on untouched instead of moving the hover highlight.
        talkbackMode = isTalkbackEnabled();
        // talkback模式下不执行自定义的悬停处理
        if (talkbackMode) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "In talkback mode, custom hover events are not executed");
            }
            return super.dispatchHoverEvent(event);
        }
        int position;
        float paddingOffset = topOffset + this.getPaddingTop();
        // 没有索引项或item高度未确定时不处理悬停
        if (getItemCount() > 0 && itemHeight > 0) {
            // Same row mapping as onTouchEvent, clamped to the drawn rows, then passed through
            // resolveTouchIndex so simplified mode reports -1000 for pointers below the view.
            position = (int) ((event.getY() - paddingOffset) / itemHeight);
            position = position < 0 ? 0 : position;
            position = position >= getItemCount() ? getItemCount() - 1 : position;
            int[] getTouchedIndexes = resolveTouchIndex(event, position, paddingOffset);
            position = getTouchedIndexes[0];
            // 鼠标hover后，需要高亮显示
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    if (position >= 0 && position != this.hoverPosition) {
                        this.hoverPosition = position;
                        hoverActive = true;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (position >= 0 && position != this.hoverPosition) {
                        this.hoverActive = true;
                        invalidate();
                        this.hoverPosition = position;
                    }
                    break;
                // Leaving the view clears the hover row and forces a full redraw without the hover
                // indicator.
                case MotionEvent.ACTION_HOVER_EXIT:
                    this.needUpdate = true;
                    hoverActive = false;
                    this.hoverPosition = -1;
                    invalidate();
                    break;
                default:
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "event.getAction() nothing");
                    }
            }
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * 方法名: dispatchTouchEvent
     * 功能描述: 处理触摸事件，决定是否允许父视图拦截事件。当触摸事件开始时，禁止父视图拦截触摸事件，抬起后允许父视图拦截。
     * 参数: event - 触摸事件（MotionEvent）
     * 返回值: 是否消耗了该事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.handleHover(event);
            return super.dispatchTouchEvent(event);
        }
        // Claiming the gesture on ACTION_DOWN stops a scrolling parent from stealing the drag
        // along the bar; releasing it on ACTION_UP restores normal interception.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 禁止父View拦截触摸事件（如 ScrollView）
                this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 触摸事件结束后，允许父View拦截
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // 调用父类的触摸事件处理方法
        return super.dispatchTouchEvent(event);
    }

    /**
     * 应用系统颜色的处理方法。
     */
    protected void applySystemColor() {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onCancelTouch();
            return;
        }
        // VThemeIconUtils picks which callback to run; the three ROM-specific ones call protected
        // hooks that are empty here for subclasses to fill.
        VThemeIconUtils.setSystemColorOS4(getContext(), followColor, new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setSystemColorRom13AndLess(float alpha) {
                setThumbSystemColorRom13AndLess(alpha);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColorList) {
                setThumbSystemColorByDayModeRom14(systemColorList);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColorList) {
                setThumbSystemColorNightModeRom14(systemColorList);
            }

            @Override
            public void setViewDefaultColor() {
                applyDefaultColor();
            }

            @Override
            public void setMyDynamicColor() {
                applyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                applyNightDynamicColor();
            }
        });
    }

    /**
     * ROM 13及以下的系统颜色回调，由子类实现
     */
    protected void setThumbSystemColorRom13AndLess(float RomVersion) {
    }

    protected void setThumbSystemColorByDayModeRom14(int[] indexbarColors) {

    }

    protected void setThumbSystemColorNightModeRom14(int[] indexbarColors) {

    }

    /**
     * 设置选择器使用的圆角半径，跟随系统圆角
     */
    protected void applyThumbRadius() {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onTouchUp();
            return;
        }
        // Without following the system, radius level 1 is passed; otherwise the system fillet
        // level. setThumbRadius acts only when the ROM check fails, so subclasses override it to
        // apply the level.
        if (!followRadius) {
            setThumbRadius(1);
            return;
        }
        int radiusLevel = VThemeIconUtils.getSystemFilletLevel();
        setThumbRadius(radiusLevel);
    }

    /**
     * 方法名: setThumbRadius
     * 功能描述: 按圆角等级设置滑块圆角，低版本ROM交由兼容处理器处理
     * 参数: isVivoWithThemeDefault - 圆角等级
     * 返回值: 无
     */
    protected void setThumbRadius(int isVivoWithThemeDefault) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onSelectionChanged(isVivoWithThemeDefault);
        }
    }

    /**
     * 获取活动指示器中心的y坐标
     */
    protected int getActiveCenterY() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getStartOffset();
        }
        int paddingOffset = (int) (topOffset + this.getPaddingTop());
        // Row center of the active row: topOffset plus padding 60, position 3 and itemHeight 24
        // give 60 + 72 + 12 = 144; positions 0 and -1 both use the first row.
        float currentItemHeight = activePosition <= 0 ? paddingOffset : paddingOffset + activePosition * itemHeight;
        return (int) (currentItemHeight + itemHeight / 2);
    }

    /**
     * 获取悬停指示器中心的y坐标
     */
    protected int getActiveHoverCenterY() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getItemHeight();
        }
        int paddingOffset = (int) (topOffset + this.getPaddingTop());
        float centerY = 0;
        // In simplified mode the hover position's slot in simpleIndexPositions is the row; when it
        // is not found, indexOf returns -1 and the first row is used.
        if (simpledMode) {
            int simpledHoverIndex = 0;
            try {
                simpledHoverIndex = simpleIndexPositions.indexOf(this.hoverPosition);
            } catch (Exception e) {
            }
            centerY = simpledHoverIndex <= 0 ? paddingOffset : paddingOffset + simpledHoverIndex * itemHeight;
        } else {
            centerY = hoverPosition <= 0 ? paddingOffset : paddingOffset + hoverPosition * itemHeight;
        }

        return (int) (centerY + itemHeight / 2);
    }

    public List<VIndexBarContent> getAlphabet() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getIndexContents();
        }
        return displayList;
    }

    public List<VIndexBarContent> getAlphabetBackup() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getVisibleContents();
        }
        return alphabetBackup;
    }

    public int getAutoSwitchHeight() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getCurrentIndex();
        }
        return autoSwitchHeight;
    }

    /**
     * 获取当前显示密度。
     *
     * @return 屏幕的像素密度因子，通常以 float 类型返回。
     */
    protected float getCurrentDensity() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getScrollRatio();
        }
        // The display-metrics density is used only when useSystemDensity is set; otherwise the
        // initial display density from getDefaultDisplayDensity.
        float densityValue = resMapContext.getResources().getDisplayMetrics().density;
        float systemDensity = densityValue;
        if (!useSystemDensity) {
            systemDensity = getDefaultDisplayDensity();
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "default density = " + systemDensity);
            }
        }
        return systemDensity;
    }

    /**
     * 获取自定义的item高度。
     *
     * @return 自定义的item高度
     */
    public float getCustomHeight() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getTextSizeValue();
        }
        return customHeight;
    }

    public float getDrawHeight() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getStrokeWidth();
        }
        // Full mode needs a row for every entry and icon, simplified mode only for the drawn rows;
        // both add vertical padding.
        float height = itemHeight * getTotalCount() + getPaddingTop() + getPaddingBottom();
        return simpledMode ? (itemHeight * getItemCount() + getPaddingTop() + getPaddingBottom()) : height;
    }

    public List<Bitmap> getFooter() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getIconBitmaps();
        }
        return footerIcons;
    }

    public List<Bitmap> getHeader() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getThumbBitmaps();
        }
        return headerIcons;
    }

    /**
     * 获取当前选择器文本的颜色。
     *
     * @return 选择器文本的颜色。
     */
    public int getTextColor() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getIndexCount();
        }
        return textPaint.getColor();
    }

    /**
     * 获取文本大小。
     *
     * @return 文本大小
     */
    public float getTextSize() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getTouchSlop();
        }
        return textPaint.getTextSize();
    }

    /**
     * 根据当前显示密度将资源中的尺寸值进行缩放。
     *
     * @param resId 资源ID。
     * @param xdpi  根据当前显示密度计算的缩放因子。
     * @return 缩放后的尺寸值。
     */
    protected int getScaledDimension(int resId, float xdpi) {
        int dimension = 0;
        try {
            // Multiplies the resource value by the given density and truncates, for example 20 ×
            // 2.75 = 55 px; a failure is logged and gives 0.
            dimension = (int) (xdpi * VResUtils.getDimensionNoMetrics(resMapContext, resId));
        } catch (Exception e) {
            VLogUtils.e(TAG, "getStyleDimension", e);
        }
        return dimension;
    }

    // 从资源中获取尺寸值，资源无效时使用默认dp值换算
    protected int getScaledDimensionOrDefault(int resId, int defDp, float density) {
        int dimension = 0;
        try {
            // An unusable resource id falls back to defDp scaled by density, for example 12 dp at
            // 3.0 gives 36 px.
            dimension = !VResUtils.isAvailableResId(resId) ?
                    (int) (defDp * density) : (int) (density * VResUtils.getDimensionNoMetrics(resMapContext, resId));
        } catch (Exception e) {
            VLogUtils.e(TAG, "getStyleDimension", e);
        }
        return dimension;
    }

    /**
     * 当配置发生变化时调用，如屏幕旋转、分辨率变化等。
     *
     * @param newConfig 新的配置。
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onConfigurationChanged(newConfig);
            return;
        }
        // DensityUtils.updateDensityDpi returns a value that setDensityDpi restores at the end, so
        // every resource read in between uses the adjusted density.
        int ensureDensity = DensityUtils.updateDensityDpi(resMapContext, new DensityUtils.DensityListener() {
            @Override
            public void onDensityChanged(float newDensity) {
                dynamicScale = newDensity;
            }
        });
        updateTypeface();
        // Rotation changes the row height choice, so the cached bitmap is marked dirty and rebuilt
        // even when its pixel size happens to stay the same.
        if (lastOrientation != newConfig.orientation) {
            bitmapDirty = true;
            // 重新创建指示器的图形
            needUpdate = true;
            invalidate();
            lastOrientation = newConfig.orientation;
        }
        // Colors and radius are reapplied after each configuration change because night mode and
        // theme settings may have changed with it.
        applySystemColor();
        applyThumbRadius();
        DensityUtils.setDensityDpi(resMapContext, ensureDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 使得文字不跟随夜间模式变化
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        // Drawing of the bitmap itself is done by ImageView; updateLayout afterwards rebuilds it
        // only when needUpdate or hoverActive is set.
        updateLayout(canvas.getWidth(), canvas.getHeight(), 1);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.initAccessibilityInfo(info);
            return;
        }
        String findIndexText = "";
        // Clamps accessibilityPosition into the valid range and stores it, so later scroll actions
        // start from a valid position; icon positions leave the description empty.
        if (alphabetBackup != null && !alphabetBackup.isEmpty()) {
            accessibilityPosition = Math.max(accessibilityPosition, 0);
            accessibilityPosition = accessibilityPosition >= this.getTotalCount() ? this.getTotalCount() - 1 : accessibilityPosition;
            if (accessibilityPosition >= headerIcons.size() && accessibilityPosition < getAlphabetBackup().size() + headerIcons.size()) {
                findIndexText = alphabetBackup.get(accessibilityPosition - headerIcons.size()).getContent();
                if ("#".equals(findIndexText)) {
                    findIndexText = VResUtils.getString(resMapContext, R.string.torviria_vindex_selected_special_symbols);
                }
            }
        }
        // 设置当前选中索引的无障碍描述
        info.setContentDescription(findIndexText);
        // The role description is passed in the node's extras under this key; the custom
        // description from setCusRolDes wins when not empty.
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription",
                TextUtils.isEmpty(customRoleDescription) ? getResources().getString(R.string.torviria_vindex_role_description_rom13_5) : customRoleDescription);
        //设置true，此view支持无障碍滚动事件能力
        info.setScrollable(true);
        //申明角色为SeekBar
        info.setClassName(SeekBar.class.getName());
        // Reporting a scrollable SeekBar with these actions lets accessibility services send
        // scroll actions, which performAccessibilityAction turns into stepping through the
        // entries.
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.onLayout(changed, left, top, right, bottom);
            return;
        }
        // Layout passes the view size; the rebuild happens only when the size changed or
        // needUpdate is set.
        updateLayout(right - left, bottom - top, 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isRomVersionSupported(resMapContext)) {
            float[] drawValue = compatDelegate.computeTouchPoints(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) drawValue[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) drawValue[1], MeasureSpec.EXACTLY));
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        float width = this.getMeasuredWidth();
        float height = this.getMeasuredHeight();
        float maxW = 0;
        // Row height must be current before any mode decision or height calculation below.
        this.updateItemHeight();
        // 计算出的item高度，无需进行是否是简单化模式的区分
        // 目的：是获取原始的高度
        float cItemHeight = this.computeItemHeight(false);
        // Auto mode picks simplified when the measured height is below autoSwitchHeight or below
        // what full mode needs, and full mode otherwise or when the height is 0.
        if (autoSwitchMode) {
            if (height <= 0) {
                availableHeight = 0;
                setSimpledMode(false);
            } else if (autoSwitchHeight > 0 && height < autoSwitchHeight) {
                // 高度如果设置了自动切换高度，根据autoSwitchHeight和高度，来确定是否启用简单化模式
                boolean sizeChanged = height != availableHeight;
                // availableHeight is the whole measured height including padding; a changed value
                // forces a regroup through updateSimpledMode.
                availableHeight = height;
                updateSimpledMode(true, sizeChanged);
            } else if (height < cItemHeight * getTotalCount() + this.getPaddingTop() + this.getPaddingBottom()) {
                // 高度小于非简单化模式下所需的高度
                boolean sizeChanged = height != availableHeight;
                availableHeight = height;
                updateSimpledMode(true, sizeChanged);
            } else {
                availableHeight = 0;
                setSimpledMode(false);
            }
        } else {
            // Without auto mode the bar is always full and grows to fit: 26 entries and 2 icons at
            // 48 px with 10 px top and bottom padding need 28 × 48 + 20 = 1364 px.
            availableHeight = 0;
            setSimpledMode(false);
            if (height < cItemHeight * getTotalCount() + this.getPaddingTop() + this.getPaddingBottom()) {
                height = cItemHeight * getTotalCount() + this.getPaddingTop() + this.getPaddingBottom();
            }
        }
        // When the width is not exact, the widest label or activeWidth, whichever is larger, plus
        // horizontal padding becomes the width if it exceeds the measured one.
        if (widthMode != MeasureSpec.EXACTLY) {
            // 如果字母文本的宽度加上内边距的宽度大于指定的宽度，则将控件宽度设置为字母文本宽度加上内边距宽度
            String indexText;
            for (VIndexBarContent indexBarContent : displayList) {
                indexText = "";
                if ((indexBarContent != null && !TextUtils.isEmpty(indexBarContent.getContent()))) {
                    indexText = indexBarContent.getContent();
                }
                if (maxW < (int) textPaint.measureText(indexText)) {
                    maxW = (int) textPaint.measureText(indexText);
                }
            }
            maxW = maxW < activeWidth ? (int) activeWidth : maxW;
            maxW = maxW + this.getPaddingLeft() + this.getPaddingRight();
            if (!(maxW <= width)) {
                width = maxW;
            }
        }
        //指定的高度不是精确大小，并且控件高度为0，则将控件高度设置为带有内边距的总高度
        if (heightMode != MeasureSpec.EXACTLY) {
            // A non-exact height of 0 becomes the full content height, clamped between
            // getMinimumHeight and getMaxHeight.
            if (height == 0) {
                int heightPx = (int) (itemHeight * getTotalCount() + this.getPaddingTop() + this.getPaddingBottom());
                height = heightPx > this.getMaxHeight() ? this.getMaxHeight() : heightPx < this.getMinimumHeight() ? this.getMinimumHeight() : heightPx;
            }
        }
        // The computed size is always applied as an exact size, overriding what the first
        // super.onMeasure call chose.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
    }

    /**
     * 处理触摸事件。
     *
     * @param event 触摸事件。
     * @return 是否处理了事件。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.handleTouchEvent(event);
        }
        float getTouchStartY = 0;
        // 按下位置不在索引内容的上下范围内时不响应
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press above the first row or below the last is rejected, so the gesture is left to
            // other views.
            getTouchStartY = topOffset + this.getPaddingTop();
            if (event.getY() < getTouchStartY) {
                return false;
            } else if (event.getY() > (getTouchStartY + (getItemCount() - 1) * itemHeight + itemHeight)) {
                return false;
            }
        }
        float paddingOffset = topOffset + this.getPaddingTop();
        if (getItemCount() > 0 && itemHeight > 0) {
            // Row under the finger, clamped to the drawn rows: with offset 60, itemHeight 24 and y
            // 130, (130 - 60) / 24 gives row 2.
            int position = (int) ((event.getY() - paddingOffset) / itemHeight);
            position = position < 0 ? 0 : position;
            position = position >= getItemCount() ? getItemCount() - 1 : position;
            // Center of that row, 60 + 48 + 12 = 120 in the same example; it is only passed on to
            // notifyTouchState.
            float centerY = position <= 0 ? paddingOffset + itemHeight / 2 : paddingOffset + itemHeight * position + itemHeight / 2;
            int[] getTouchedIndexes = resolveTouchIndex(event, position, paddingOffset);
            // 绘制索引、无障碍索引（去掉占位字符计算索引） positionForAccessibility
            position = getTouchedIndexes[0];
            // Data position used for the listener and announcements; in simplified mode it points
            // at the child inside a stub rather than the stub row.
            int positionForAccessibility = getTouchedIndexes[1];
            lastTouchY = event.getY();
            // -1000 表示触摸位置无效
            if (position != -1000 && (position >= 0 || event.getAction() != MotionEvent.ACTION_DOWN)) {
                // Events whose position is -1000 skip this switch entirely; notifyTouchState below
                // still runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 根据系统触感反馈开关决定是否震动
                        int hapticFeedbackEnabled = Settings.System.getInt(
                                resMapContext.getContentResolver(),
                                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
                        // The system haptic setting is read once per press and cached for the
                        // moves that follow; a missing setting counts as enabled.
                        hapticEnabled = hapticFeedbackEnabled != 0;
                        if (lraSupported && hapticEnabled) {
                            vibrate();
                        }
                        if (slideListener != null) {
                            // onSlideStart gets the data position even when the row is unchanged.
                            slideListener.onSlideStart(this, positionForAccessibility);
                        }
                        if (position >= 0 && position != this.activePosition) {
                            this.activePosition = position;
                            this.accessibilityPosition = positionForAccessibility;
                            needUpdate = true;
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // From the first move on, setActivePostion calls are ignored until the
                        // finger lifts.
                        isTouching = true;
                        if (position >= 0 && position != this.activePosition) {
                            needUpdate = true;
                            invalidate();
                        }
                        if ((position >= 0 && position != this.activePosition)
                                || (positionForAccessibility >= 0 && positionForAccessibility != this.accessibilityPosition)) {
                            // 忽略无障碍服务无焦点的播报
                            if (!(getImportantForAccessibility() == 2) && isTalkbackEnabled()) {
                                // Announcements are made only when touch exploration is on and the
                                // view is not marked IMPORTANT_FOR_ACCESSIBILITY_NO.
                                announceSelection(positionForAccessibility);
                            }
                            if (slideListener != null) {
                                slideListener.onSlideChanged(this, positionForAccessibility);
                            }
                            this.activePosition = position;
                            this.accessibilityPosition = positionForAccessibility;

                            if ((lraSupported && hapticEnabled)) {
                                vibrate();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Lifting clears isTouching and forces a redraw so the bar reflects the
                        // final state.
                        isTouching = false;
                        this.needUpdate = true;
                        invalidate();
                        if (slideListener != null) {
                            slideListener.onSlideEnd(this);
                        }
                        break;
                    default:
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.d(TAG, "event.getAction() nothing");
                        }
                        break;
                }
            }
            // notifyTouchState acts only when the ROM check fails, so on this path it changes
            // nothing.
            notifyTouchState(event, position, positionForAccessibility, centerY);
        }
        // All events are consumed once the press was accepted, so the moves and the release of the
        // gesture reach this view.
        return true;
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.performAccessibilityAction(action, arguments);
            return super.performAccessibilityAction(action, arguments);
        }
        // A disabled view refuses every accessibility action, including the ones handled by the
        // superclass.
        if (!isEnabled()) {
            return false;
        }
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
                // Backward steps one entry down the list, stopping at the last letter (header
                // count + entries - 1), so footer icons are never reached; the action reports
                // success even when no step was made.
                if (accessibilityPosition < alphabetBackup.size() + headerIcons.size() - 1) {
                    //后滑
                    int newPosition = accessibilityPosition + 1;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "ACTION_SCROLL_BACKWARD");
                    }
                    setActivePostion(newPosition);
                    announceSelection(newPosition);
                    this.accessibilityPosition = newPosition;
                }
                return true;
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
                // Forward steps one entry up until position 0; at the top it still reports success
                // without a change.
                if (accessibilityPosition > 0) {
                    //前滑
                    int newPosition = accessibilityPosition - 1;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "ACTION_SCROLL_FORWARD");
                    }
                    setActivePostion(newPosition);
                    announceSelection(newPosition);
                    this.accessibilityPosition = newPosition;
                }
                return true;
            default:
                return super.performAccessibilityAction(action, arguments);
        }
    }

    /**
     * 根据是否自动适配夜间模式，获得夜间模式颜色值
     *
     * @param context 控件应用的Context
     * @param color   原始颜色值
     * @return 适配后的颜色值
     */
    protected int resolveNightColor(Context context, int color) {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.getLayoutDimension(context, color);
        }
        // Colors are converted to night variants only when autoAdaptNightMode is on and the
        // context is in night mode.
        return autoAdaptNightMode && VThemeIconUtils.isNightMode(context) ? VThemeIconUtils.changeToNightModeColor(color) : color;
    }

    /**
     * 非海外版本，或海外版本且ROM版本高于6.0时返回true
     */
    public boolean isRomVersionSupported(Context context) {
        // True when not an overseas build, or when the merged ROM version is above
        // EarlyRomVersion; this check is repeated in most members of the class.
        return !VReflectionUtils.isOverSeas() || (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > EarlyRomVersion);
    }

    public boolean isCustomHeightEnabled() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.isAnimating();
        }
        return customHeightEnabled;
    }

    /**
     * 设置选择器的激活颜色。
     *
     * @param color 激活颜色。
     */
    public void setActiveColor(int color) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setItemSpacing(color);
            return;
        }
        activePaint.setColor(color);
        refresh();
    }

    /**
     * 设置指定高度。
     *
     * @param activeHeight 元素高度。
     */
    public void setActiveHeight(int activeHeight) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setTextSize(activeHeight);
            return;
        }
        this.activeHeight = activeHeight;
        refresh();
    }

    /**
     * 设置控件位置
     */
    public void setActivePostion(int actPos) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setPaddingTop(actPos);
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setActivePostion=" + actPos + ", isTouching=" + isTouching);
        }
        // 触摸中不响应外部设置的位置
        if (isTouching) {
            return;
        }
        // The position is clamped and, in simplified mode, snapped to a row start before it is
        // stored.
        updateActivePosition(actPos);
    }

    /**
     * 设置激活半径
     *
     * @param radius 激活半径。
     */
    public void setActiveRadius(int radius) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setIconMargin(radius);
            return;
        }
        this.activeRadius = radius;
        refresh();
    }

    /**
     * 设置元素宽度。
     *
     * @param width 元素宽度。
     */
    public void setActiveWidth(int width) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setMaxVisibleItems(width);
            return;
        }
        this.activeWidth = width;
        refresh();
    }

    /**
     * 设置索引字母列表。
     *
     * @param alphabet 索引字母列表。
     */
    public void setAlphabet(List<String> alphabet) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setIndexLabels(alphabet);
            return;
        }
        // The same content object goes into both lists, so calls to setShown() during later rebuilds also
        // change what the full list shows.
        displayList.clear();
        // Each entry is created here and its shown flag set from its index, the symbol list and
        // isFixed.
        alphabetBackup.clear();
        if (alphabet != null) {
            int size = alphabet.size();
            for (int i = 0; i < size; i++) {
                VIndexBarContent content = new VIndexBarContent(alphabet.get(i), false);
                // 处理末端字符显示逻辑
                content.setShown(shouldShowContent(i, size, content));
                displayList.add(content);
                alphabetBackup.add(content);
            }
        }
        // Resetting to full mode shows every entry until the next onMeasure decides the mode again
        // for the new list.
        simpledMode = false;
        refresh();
    }

    public void setAlphabetContent(List<VIndexBarContent> values) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setIndexContents(values);
            return;
        }
        // The caller's objects are stored as they are, so setShown here and in later rebuilds
        // changes objects the caller still holds.
        displayList.clear();
        alphabetBackup.clear();
        if (values != null) {
            int size = values.size();
            for (int i = 0; i < size; i++) {
                VIndexBarContent content = values.get(i);
                // 处理末端字符显示逻辑
                content.setShown(shouldShowContent(i, size, content));
                displayList.add(content);
                alphabetBackup.add(content);
            }
        }
        simpledMode = false;
        refresh();
    }

    public void setAutoAdaptNightMode(boolean autoAdaptNightMode) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setVisibleToUser(autoAdaptNightMode);
            return;
        }
        this.autoAdaptNightMode = autoAdaptNightMode;
    }

    /**
     * 设置自动切换简单化模式的阈值
     */
    public void setAutoSwitchHeight(int threshold) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setAnimationDuration(threshold);
            return;
        }
        autoSwitchHeight = threshold;
    }

    /**
     * 设置自定义的无障碍角色描述。
     *
     * @param description 自定义的角色描述。
     */
    public void setCusRolDes(String description) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setCurrentText(description);
            return;
        }
        this.customRoleDescription = description;
    }

    public void setEnableAutoSwitchMode(boolean isAutoSwitchMode) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setAutoHide(isAutoSwitchMode);
            return;
        }
        this.autoSwitchMode = isAutoSwitchMode;
    }

    /**
     * 设置是否跟随系统颜色。
     *
     * @param followColor 如果元素颜色跟随系统颜色，则为true；否则为false。
     */
    public void setFollowColor(boolean followColor) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setShowPopup(followColor);
            return;
        }
        this.followColor = followColor;
        applySystemColor();
    }

    /**
     * 设置跟随系统圆角
     *
     * @param isFollowed 是否跟随
     */
    public void setFollowRadius(boolean isFollowed) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setDragEnabled(isFollowed);
            return;
        }
        int ensureDensity = DensityUtils.updateDensityDpi(resMapContext, new DensityUtils.DensityListener() {
            @Override
            public void onDensityChanged(float newDensity) {
                dynamicScale = newDensity;
            }
        });
        this.followRadius = isFollowed;
        applyThumbRadius();
        DensityUtils.setDensityDpi(resMapContext, ensureDensity);
    }

    /**
     * 已废弃，调用不再生效。
     */
    @Deprecated
    public void setFollowSystemScaling(boolean isFollowed) {
    }

    /**
     * 方法名: setGravity
     * 功能描述: 设置VThumbSelector的对齐方式
     * 参数: gravity - 控件的对齐方式
     * 返回值: 无
     */
    public void setGravity(int gravity) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setSelectedIndex(gravity);
            return;
        }
        // Only the vertical placement changes, so a layout pass is enough to recompute topOffset
        // and rebuild the bitmap.
        this.gravity = gravity;
        if (getVisibility() == VISIBLE) {
            needUpdate = true;
            this.requestLayout();
        }
    }

    public void setHeaderFooterIconH(float headerH) {
        if (!isRomVersionSupported(resMapContext) && compatDelegate != null) {
            compatDelegate.setScrollOffset(headerH);
            return;
        }
        // Takes effect on the next bitmap rebuild; no refresh is requested here.
        iconHeight = headerH;
    }

    public void setHeaderFooterIconW(float headerW) {
        if (!isRomVersionSupported(resMapContext) && compatDelegate != null) {
            compatDelegate.setThumbAlpha(headerW);
            return;
        }
        iconWidth = headerW;
    }

    /**
     * Setting true makes the next updateLayout rebuild the bitmap; setting false skips a pending
     * rebuild.
     */
    public void setNeedUpdate(boolean needUpdate) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setHapticEnabled(needUpdate);
            return;
        }
        this.needUpdate = needUpdate;
    }

    /**
     * 设置简单化变化监听器，仅在兼容处理器下生效。
     *
     * @param listener 要设置的简单化变化监听器。
     */
    public void setOnSimpleChangedListener(SimpleChangedListener listener) {
        // Only the compat delegate receives this listener; on the supported path the call has no
        // effect.
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setThumbSelectorListener(listener);
        }
    }

    /**
     * 设置显示模式是简单模式还是标准模式。
     * 简单模式：在可用高度不足时，将连续的普通字母合并为占位字符显示
     * 标准模式：也叫完整模式，保持原有的全部索引字母
     *
     * @param isSimpled true 表示简单模式，false 表示标准模式（完整模式）。
     */
    public void setSimpledMode(boolean isSimpled) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setInteractionEnabled(isSimpled);
            return;
        }
        if (alphabetBackup == null) {
            return;
        }
        // Unlike updateSimpledMode, nothing happens when the mode is unchanged, so a new
        // availableHeight alone does not regroup through this method.
        if (simpledMode != isSimpled) {
            simpledMode = isSimpled;
            updateItemHeight();
            rebuildDisplayList(simpledMode);
        }
    }

    /**
     * 设置指定监听器以监听滑动事件。
     *
     * @param listener 监听滑动事件的监听器。
     */
    public void setSlideListener(SlideListener listener) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setThumbStyleListener(listener);
            return;
        }
        slideListener = listener;
    }

    /**
     * 设置元素文本颜色。
     *
     * @param color 文本颜色
     */
    public void setTextColor(int color) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setShowDelay(color);
            return;
        }
        applyTextColor(color);
        refresh();
    }

    /**
     * 设置元素的文本大小。
     *
     * @param textSize 文本大小
     */
    public void setTextSize(float textSize) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setTextScale(textSize);
            return;
        }
        // Row height depends on font metrics, so it is recomputed before the redraw is requested.
        textPaint.setTextSize(textSize);
        // 文本大小变化后重新计算行高
        updateItemHeight();
        refresh();
    }

    /**
     * 设置 Toast 的背景颜色。
     *
     * @param color Toast 的背景颜色。
     */
    public void setToastBgColor(int color) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setItemHeight(color);
            return;
        }
        // Stored in protected fields for subclasses; applySystemColor then reruns the color
        // callbacks.
        toastBgColor = color;
        hasToastBgColor = true;
        applySystemColor();
    }

    /**
     * 设置用于文本渲染的 Typeface。
     *
     * @param typeface 要设置的 Typeface。
     */
    public void setTypeface(Typeface typeface) {
        if (!isRomVersionSupported(resMapContext)) {
            compatDelegate.setTypeface(typeface);
            return;
        }
        // Kept in customTypeface so updateTypeface restores it after configuration changes unless
        // bold text is on.
        this.customTypeface = typeface;
        textPaint.setTypeface(typeface);
        updateItemHeight();
        refresh();
    }

    /**
     * 文本是否全部由缅甸文或阿拉伯文字符组成
     *
     * @param text 文本字符串.
     * @return true如果文本全部为上述文字，否则false。
     */
    protected boolean containsSpecialScript(CharSequence text) {
        // matches() needs the whole string to be Myanmar or Arabic characters; mixed text or an
        // empty string returns false.
        Pattern burmesePattern = Pattern.compile("[\\u1000-\\u109F\\uAA60-\\uAA7F]+");
        Pattern arabicPattern = Pattern.compile("[\\u0600-\\u06FF\\u0750-\\u077F\\u08A0-\\u08FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF]+");
        return burmesePattern.matcher(text).matches() || arabicPattern.matcher(text).matches();
    }

    /**
     * 是否处于talkBack模式（无障碍触摸浏览已开启）
     *
     * @return true表示开启了触摸浏览
     */
    boolean isTalkbackEnabled() {
        if (!isRomVersionSupported(resMapContext)) {
            return compatDelegate.isInitialized();
        }
        boolean isTalkBackMode = false;
        AccessibilityManager accessibilityManager = (AccessibilityManager) resMapContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Talkback mode here means accessibility is enabled and touch exploration is on.
        if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            isTalkBackMode = true;
        }
        return isTalkBackMode;
    }

    /**
     * 向兼容处理器通知触摸状态。
     *
     * @param event                         触摸事件。
     * @param position                      项目索引。
     * @param titlePosition                 标题项目索引，用于放大窗口中显示项目索引。
     * @param currentItemTopOffsetForPopup  放大窗口的顶部偏移量。
     */
    protected void notifyTouchState(MotionEvent event, int position, int titlePosition, float currentItemTopOffsetForPopup) {
        // Forwards only on the unsupported path and only when a delegate exists.
        if (!isRomVersionSupported(resMapContext)) {
            if (compatDelegate != null) {
                compatDelegate.onTouchMove(event, position, titlePosition, currentItemTopOffsetForPopup);
            }
        }
    }

    /**
     * 方法名: VThumbSelector
     * 功能描述: 构造函数，初始化VThumbSelector组件的基本属性和外观
     * 参数: context - 上下文，attrs - 属性集，defStyleAttr - 样式属性
     * 返回值: 无
     */
    public VThumbSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // On the unsupported path a toast thumb subclass gets its own delegate type, and the
        // constructor returns before any resources, paints or fields are set up.
        if (!isRomVersionSupported(context)) {
            if (this instanceof VToastThumb) {
                compatDelegate = new PopupThumbHelper(context, attrs, (VToastThumb) this);
            } else {
                compatDelegate = new IndexBarHelper(context, attrs, defStyleAttr, this);
            }
            return;
        }
        // The view itself is kept out of forced night-mode rendering, like the canvases in onDraw
        // and createThumbBitmap.
        VReflectionUtils.setNightMode(this, 0);
        ContextBridge bridge;
        // With the in-app global theme, colors come from an isolated resource XML loaded into the
        // bridge; otherwise the plain ROM-version bridge is used.
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            // 应用了应用内整体换肤XML
            bridge = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.global_theme_color_index_bar);
        } else {
            bridge = ResMapManager.byRomVer(context);
        }
        resMapContext = bridge;

        // Attributes are read through the bridge so resources resolve for the current ROM version,
        // with the widget's default style filling unset values.
        TypedArray styleTypeArray = ResMapManager.obtainTypedArray(bridge, attrs, R.styleable.VThumbSelector, defStyleAttr, R.style.Vigour_Widget_VThumbSelector);
        // Every dimension below is read between this call and the restoring setDensityDpi near the
        // end.
        int ensureDensity = DensityUtils.updateDensityDpi(resMapContext, new DensityUtils.DensityListener() {
            @Override
            public void onDensityChanged(float newDensity) {
                dynamicScale = newDensity;
            }
        });
        VLogUtils.i(TAG, "init ");
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        lastOrientation = this.getResources().getConfiguration().orientation;
        float density = getCurrentDensity();
        // 竖向文字高度
        textHeight = getScaledDimension(R.dimen.vigour_tmbsel_text_height_rom16_0, density);
        // 横向文字高度
        landscapeTextHeight = getScaledDimension(R.dimen.vigour_tmbsel_landscape_text_height_rom16_0, density);
        // 简单化模式文字高度
        simpledTextHeight = getScaledDimension(R.dimen.vigour_tmbsel_simpled_mode_text_height_rom16_0, density);
        // Default threshold of 1000 dp, for example 3000 px at density 3.0.
        autoSwitchHeight = (int) styleTypeArray.getDimension(R.styleable.VThumbSelector_autoSwitchHeight, 1000 * density);
        float textSize = getScaledDimensionOrDefault(styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextSize, 0), 12, density);
        textPaint.setTextSize(textSize);
        // 获取 rom 版本号
        this.romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // Overseas builds and ROM 5.0 or later default to the newer text color; older ROMs use the
        // original one.
        if (VRomVersionUtils.isAarOverSeas() || !VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
            textColorResId = styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color_rom15_0);
        } else {
            textColorResId = styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color);
        }
        applyTextColor(VResUtils.getColor(context, textColorResId));
        // ROM 13.0及以上设置字体样式
        if (this.romVersion >= 13.0f) {
            // 新字重规范
            if (VTextWeightUtils.isNewTextWeight()) {
                textPaint.setTypeface(VTextWeightUtils.getHanYiTypefaceRom14(50, (int) (textSize / density)));
            } else {
                textPaint.setTypeface(VTextWeightUtils.getHanYiTypeface(60));
            }
        }
        textPaint.setAntiAlias(true);
        // 顶部和底部图标(如果有的话)的宽高
        iconWidth = getScaledDimension(R.dimen.vigour_tmbsel_top_and_bottom_icon_width_rom16_0, density);
        iconHeight = getScaledDimension(R.dimen.vigour_tmbsel_top_and_bottom_icon_height_rom16_0, density);
        // 选中框的宽高和圆角
        activeHeight = getScaledDimensionOrDefault(styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveHeight, 0), 16, density);
        activeWidth = getScaledDimensionOrDefault(styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveWidth, 0), 16, density);
        activeRadius = getScaledDimensionOrDefault(styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveRadius, 0), 3, density);

        // Below ROM 5.0 one active color is used; later versions pick a separate default on
        // tablets.
        if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
            activeColorResId = styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_active_color_rom14_0);
        } else {
            int colorRId = VDeviceUtils.isPad() ? R.color.torviria_vindexbar_active_color_pad_rom15_0 : R.color.torviria_vindexbar_active_color_rom15_0;
            activeColorResId = styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, colorRId);
        }
        activePaint.setColor(VResUtils.getColor(context, activeColorResId));

        // The active-color attribute also colors the hover indicator when set; the hover default
        // applies only without it.
        int styleHoverColor = styleTypeArray.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_hover_color_rom14_0);
        hoverPaint.setColor(VResUtils.getColor(context, styleHoverColor));
        // Color and radius following default to the system settings when the layout does not set
        // them.
        followColor = styleTypeArray.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowColor, VThemeIconUtils.getFollowSystemColor());
        followRadius = styleTypeArray.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowRadius, VThemeIconUtils.getFollowSystemFillet());
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // This static flag is shared by all instances, so each new instance reads the property
        // again for all of them.
        lraSupported = "1".equals(getSystemProperty("persist.vivo.support.lra", "0"));
        // The typeface must be final before updateItemHeight, because row height comes from the
        // paint's font metrics.
        updateTypeface();
        updateItemHeight();
        // Focusable and clickable so the bar receives touch sequences and accessibility focus.
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.2");
        // The density is restored before the TypedArray is recycled and after the last resource
        // read.
        DensityUtils.setDensityDpi(resMapContext, ensureDensity);
        styleTypeArray.recycle();
    }

    /**
     * onSlideStart fires on press, onSlideChanged on each move to a new row or data position and
     * on accessibility steps, and onSlideEnd on release or cancel; positions are data positions
     * counting header icons first.
     */
    public interface SlideListener {

        public abstract void onSlideChanged(View view, int position);

        public abstract void onSlideEnd(View view);

        public abstract void onSlideStart(View view, int position);

    }

    /**
     * Marker type with no methods; a listener of this type is only handed to the compat delegate.
     */
    public interface SimpleChangedListener {

    }

    /**
     * 默认的旧版ROM版本号
     */
    protected static final float EarlyRomVersion = 6.0f;


}

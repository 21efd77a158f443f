/*
 * Draws a vertical wheel of text items and turns drags and flings into a selected item. One
 * scrollOffset, measured from initialOffset in steps of itemHeight, drives it all:
 * calcItemPosition maps it to the selected index and the y of the top drawn row, and onDraw paints
 * three clipped bands from that. On release, fling or alignToItem start the Scroller toward a row
 * boundary, and computeScroll plays it out. Returning to idle applies items deferred by setItems
 * and reports a changed selection to the listener; on ROM 4.5 or newer a centred TextView shows
 * the selected row.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.FtBuild;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.android.BBKClock.R;
import app.sybenix.DeviceUtils;
import app.util2.LockScreenUtils;
import com.android.BBKClock.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import vivo.util.VivoThemeUtil;

/**
 * Wheel-style picker that scrolls through a list of text items.
 */
public class CalendarScrollNumberPicker extends RelativeLayout {

    /**
     * Stays 0 until setPickerTextSize is called, so the constructor gives pickerPaint a text size
     * of 0.
     */
    private float pickTextSize;
    private Context context;
    private ArrayList<String> items;
    /**
     * Items handed to setItems during a fling; setScrollState applies them, with wrapping off,
     * once the state returns to idle, then clears this.
     */
    private String[] pendingItems = null;

    private Paint pickerPaint;
    private Paint selectedPaint;
    private Paint scrollItemPaint;

    private int pickerTextColor = 0xFF000000;
    private int scrollItemTextColor = 0xFF000000;
    private int selectedItemTextColor = 0xFFED8040;

    /**
     * downY is where the current touch began and decides when the touch slop is passed; lastY is
     * the previous move position used for per-event deltas.
     */
    private float downY;
    private float lastY;
    /**
     * Vertical scroll position in pixels. Item i is selected when this equals initialOffset - i *
     * itemHeight, so a larger value selects earlier items.
     */
    private int scrollOffset;
    private int itemHeight;
    /**
     * Offset at which the first item is selected; set to 32 dp in the constructor and, on the
     * newer ROM, replaced by the selected TextView's baseline on every calcItemPosition call.
     */
    private int initialOffset;

    private final float density;
    private float scrollItemTextSize;
    private float selectedItemTextSize;

    private Shader gradientShader;

    private String dateSuffix;
    private String dateSuffix_;
    /**
     * True when the ROM version is 4.5 or newer; this switches the centre row from painted text to
     * selectedTextView and turns off ellipsizing.
     */
    private final boolean isNewRom = FtBuild.getRomVersion() >= 4.5f;

    private Scroller scroller;

    /**
     * Rows in view; drawSection paints one more than this so a partly scrolled row is still drawn.
     */
    private int visibleItemCount = 5;
    private OnSelectChangedListener onSelectChangedListener;
    private String selectText;
    private String numberText = "";

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    /**
     * Index of the selected item, recomputed from scrollOffset on every onDraw and set directly by
     * setScrollItemPositionByRange.
     */
    private int selectPosition;
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * Dragging starts once a move passes the touch slop, flinging is set on finger up, idle when
     * the scroller finishes or a new touch stops it.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_FLINGING = 2;

    /**
     * wrapWheel: items wrap around when true; setRange turns it off for fewer than visibleItemCount items.
     */
    private boolean wrapWheel = true;
    
    /**
     * True from the moment fling starts the Scroller until the state goes idle; computeScroll does
     * nothing while it is false and setItems defers while it is true.
     */
    private boolean flinging = false;
    
    /**
     * When set, formatText strips five characters from each item that lacks the date_left string.
     */
    private boolean isDate = false;
    
    private TextView selectedTextView;
    
    /**
     * Set by any move event and cleared on idle; vibration only happens while it is true, so
     * selection set from code does not vibrate.
     */
    private boolean touchMoved = false;
    
    private Vibrator vibrator;
    
    /**
     * Selection at the last vibration, so drawSection vibrates once per new row rather than once
     * per frame.
     */
    private int lastVibratePosition = -1;
    
    /**
     * Effect id passed to vibrate; changed with setVibrateNumber.
     */
    private int vibrateNumber = 104;

    /**
     * Fixed strength for both fading edges, whose length updateFadingEdge sets.
     */
    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0.9f;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.9f;
    }

    /**
     * Starts a Scroller animation from scrollOffset toward scrollOffset + velocityY snapped to a
     * row, and reports the destination item to the listener at once rather than when the animation
     * ends. Does nothing when there are no items.
     */
    private void fling(int velocityY) {
     
	    if (items.size() == 0) return ;
        flinging = true;

        int velocityDistance = scrollOffset + velocityY;
        // Snaps the target so that target - initialOffset is a multiple of itemHeight. The
        // remainder keeps its dividend's sign, so it rounds toward initialOffset: with
        // initialOffset 64, itemHeight 100, scrollOffset 64 and velocity -250, the target -186 has
        // remainder -50 and becomes -136, which selects item 2.
        int diff = (velocityDistance - initialOffset) % itemHeight;
        velocityDistance -= diff;

        int[] disPos = calcItemPosition(velocityDistance);
        int desPos = disPos[0];
        debugLog("fling = destination position is:" + desPos + ",wrapWheel:" + wrapWheel);
                
        int distance = 0;
        // Without wrapping, a target before the first or after the last item is clamped to that
        // end, and the distance is recomputed to land exactly on it.
        if (!wrapWheel) {
            if (desPos <= 0) {
                desPos = 0;
                distance = initialOffset - scrollOffset;
            } else if (desPos >= items.size() - 1) {
                desPos = items.size() - 1;
                distance = initialOffset - itemHeight * (items.size() - 1) - scrollOffset;
            } else {
                distance = velocityDistance - scrollOffset;
            }
        } else {
            distance = velocityDistance - scrollOffset;
        }

        // Duration is 100 ms per row travelled with a floor of one second: two rows take 1000 ms,
        // twenty rows take 2000 ms.
        scroller.startScroll(0, scrollOffset, 0, distance, Math.max(1000, Math.abs(distance) * 100 / itemHeight));
               
        invalidate();

        // desPos is in range here: calcItemPosition folds it when wrapping is on and the branch
        // above clamps it otherwise.
        String text = items.get(desPos);
        // The listener gets the old and new text before selectText is updated, and only when the
        // text actually changes.
        if (onSelectChangedListener != null
                && !TextUtils.equals(text, selectText)) {
            debugLog("onTimeChanged = desPos:" + desPos + ",old:" + selectText + ",new:" + text);
            onSelectChangedListener.onChanged(selectText, text);
            setSelectText(text);
        }

    }

    /**
     * Ignores a repeated state. Entering idle ends the fling, applies pending items, re-selects
     * the current text among them, then reports the item at selectPosition if it differs from
     * selectText; entering any other state hides selectedTextView.
     */
    private void setScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;

        if (SCROLL_STATE_IDLE == scrollState) {
            flinging = false;
            touchMoved = false;
            
            if (pendingItems != null && pendingItems.length > 0) {
                setItems(pendingItems, false);
                // Re-selecting by text keeps the same value chosen after the list is swapped; if
                // the text is not in the new list the position and offset stay as they were.
                setScrollItemPositionByRange(selectText);
                pendingItems = null;
            }

            // selectPosition may be out of range, for example negative when an unwrapped wheel is
            // dragged past its first item, or left over from a longer list; then nothing is
            // reported.
            if (selectPosition >= 0 && selectPosition < items.size()) {

                String text = items.get(selectPosition);
                if (onSelectChangedListener != null && !text.equals(selectText)) {
                    debugLog("onTimeChanged = old:" + selectText + ",new:" + text);
                    onSelectChangedListener.onChanged(selectText, text);
                    setSelectText(text);
                }
            }
            
        } else {
            selectedTextView.setSelected(false);
            selectedTextView.setVisibility(View.INVISIBLE);
            
        }
    }
    
    /**
     * Plays a haptic effect only when a system property reads "1" and the haptic feedback setting
     * is exactly 1, a missing setting reading as -1. The effect method is found with
     * getDeclaredMethod, which sees only methods declared on the vibrator's own runtime class;
     * lookup or call failures are logged and ignored.
     */
    private void vibrate(int effectId) {
        if ("1".equals(DeviceUtils.getSystemProperty("persist.vivo.support.lra", ""))) {
            int result = Settings.System.getInt( this.context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, -1 );
					if(result != 1){
						return;
			}
            Class<?> vibrator_class = vibrator.getClass();
            try {
                Method method = vibrator_class.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                if (method != null) {
                    long ret = (Long) method.invoke(vibrator, effectId, -1, -1);
                    Logger.log("CalendarScrollNumberPicker", "effect will play millis: " + ret);
                }
            } catch (Exception e) {
                Logger.log("CalendarScrollNumberPicker","startVibrate:" + e);
            }
        }
    }

    /**
     * Keeps selectText and the centred TextView in step; the TextView gets the formatted text even
     * when it was never added to the layout.
     */
    private void setSelectText(String text) {
        selectText = text;
        selectedTextView.setText(formatText(selectText, selectedPaint));
    }

    public CalendarScrollNumberPicker(Context context) {
        this(context, null);
    }

    public CalendarScrollNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colours come first from resources and the theme, then styled attributes may override them.
     * The selected TextView is always created but only added to the layout on the newer ROM.
     */
    public CalendarScrollNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        // init data model
        items = new ArrayList<String>();

        final Resources res = getResources();

        density = res.getDisplayMetrics().density;
        dateSuffix_ = res.getString(R.string.date_left);
        selectedItemTextColor = context.getResources().getColor(R.color.color_selected_item_text_color);
        scrollItemTextColor = VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary);
        pickerTextColor = VivoThemeUtil.getColor(context, android.R.attr.textColorPrimary);

        // init view
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollNumberPicker, defStyle, 0);

        int pickerColor = a.getColor(R.styleable.ScrollNumberPicker_picker_text_color, pickerTextColor);
        int scrollItemColor = a.getColor(R.styleable.ScrollNumberPicker_scroll_item_text_color, scrollItemTextColor);
        int selectedItemColor = a.getColor(R.styleable.ScrollNumberPicker_selected_item_text_color, selectedItemTextColor);

        a.recycle();

        itemHeight = res.getDimensionPixelSize(R.dimen.scroller_picker_item_title_height);

        pickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pickerPaint.setColor(pickerColor);
        pickerPaint.setTextSize(pickTextSize);
        pickerPaint.setTextAlign(Paint.Align.CENTER);

        // init scroll Items
        scrollItemTextSize = res.getDimensionPixelSize(R.dimen.text_scroll_item_size);
        scrollItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scrollItemPaint.setColor(scrollItemColor);
        scrollItemPaint.setTextSize(scrollItemTextSize);
        scrollItemPaint.setTextAlign(Paint.Align.CENTER);

        selectedItemTextSize = res.getDimensionPixelSize(R.dimen.text_selected_item_size);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedItemColor);
        selectedPaint.setTextSize(selectedItemTextSize);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        
        selectedTextView = new TextView(context);
        
        if (isNewRom) {
            selectedTextView.setGravity(Gravity.CENTER);
            selectedTextView.setTextColor(selectedItemColor);
            selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedItemTextSize);
            selectedTextView.setSingleLine();
            selectedTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        
            selectedTextView.setVisibility(View.VISIBLE);
            selectedTextView.setSelected(true);
        
            // The TextView is one item high and vertically centred, covering the same band that
            // onDraw's centre section clips to.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            layoutParams.addRule(CENTER_VERTICAL);
            addView(selectedTextView, layoutParams);
        }

        // init Scroller
        scroller = new Scroller(context, new DecelerateInterpolator(3f));
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        updateFadingEdge();
        
        // Starting offset is 32 dp; this also resets scrollOffset so the first item is selected.
        setInitialOffset((int) (32 * density));
        
        // ViewGroups skip onDraw by default; this turns drawing back on so the wheel is painted.
        setWillNotDraw(false);
        
        vibrator = getContext().getSystemService(Vibrator.class);
    }

    /**
     * set the range of number pick
     * 
     * @param start first number, inclusive
     * @param end last number, inclusive
     */
    public void setRange(int start, int end) {
        // Replaces items with the decimal strings start..end; start greater than end gives an
        // empty list. Wrapping is turned off for fewer than visibleItemCount items but never
        // turned back on here, and the selection and offset are left alone.
        items.clear();
        for (int i = start; i <= end; ++i) {
            items.add(String.valueOf(i));
        }
        
        if (items.size() < visibleItemCount) {
            wrapWheel = false;
        }
        updateFadingEdge();
    }

    /**
     * Selects the first item whose integer value equals value and jumps straight to it without
     * animation or listener call; every item checked must parse as an integer. No match leaves
     * everything unchanged. With initialOffset 64 and itemHeight 100, index 3 gives scrollOffset
     * -236.
     */
    public void setScrollItemPositionByRange(int value) {
        int cursor = 0;
        for (int i = 0; i < items.size(); ++i, ++cursor) {
            if (value == Integer.valueOf(items.get(i))) {
                selectPosition = cursor;
                setSelectText(items.get(i));
                scrollOffset = initialOffset - i * itemHeight;
                invalidate();
                return;
            }
        }
    }

    /**
     * Same jump as the int version but matched by exact text, so items need not be numeric.
     */
    public void setScrollItemPositionByRange(String value) {
        int cursor = 0;
        for (int i = 0; i < items.size(); ++i, ++cursor) {
            if (TextUtils.equals(value, items.get(i))) {
                selectPosition = cursor;
                setSelectText(items.get(i));
                scrollOffset = initialOffset - i * itemHeight;
                invalidate();
                return;
            }
        }
    }

    /*
     * While flinging, the new items are kept and applied once scrolling stops.
     */
    public void setItems(String[] data, boolean circle) {
        if (data == null) {
            return;
        }

        // A non-null array replaces the list only when not flinging; during a fling it is held in
        // pendingItems, and the circle flag of that call is not kept.
        if (flinging) {
            pendingItems = data;
        } else {
            items.clear();
            items.addAll(Arrays.asList(data));

            wrapWheel = circle;
            updateFadingEdge();
        }

    }

    /**
     * Snaps a slow release to a row by flinging with a fifth of the remainder; when already on a
     * row nothing is started. With initialOffset 64 and itemHeight 100, scrollOffset -66 gives
     * remainder -30, fling(-6) targets -72, which fling snaps to -36, item 1.
     */
    private void alignToItem() {
        int diff = (scrollOffset - initialOffset) % itemHeight;

        if (diff != 0) {
            fling(diff / 5);
        }
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        
        // While the Scroller runs, each frame copies its y into scrollOffset and redraws; once it
        // finishes the state goes idle and the selected TextView shows only on the newer ROM with
        // a language other than Chinese.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
        } else {
            setScrollState(SCROLL_STATE_IDLE);
            String language = Locale.getDefault().getLanguage();
            if (isNewRom && !language.equals("zh")) {
                selectedTextView.setVisibility(View.VISIBLE);
                selectedTextView.setSelected(true);
            } else {
                selectedTextView.setVisibility(View.INVISIBLE);
                selectedTextView.setSelected(false);
            }
        }
    }
    
    public boolean getIsFling() {
        return flinging;
    }
    
    public String getSelectItemText() {
        return selectText;
    }
    
    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float baseX = getWidth() / 2.0f;
        // Each frame re-derives selectPosition and the y of the top drawn row from scrollOffset.
        int[] pos = calcItemPosition(scrollOffset);
        selectPosition = pos[0];
        float y = pos[1];

        float clipHeight = 0;
        // Built once, from the first frame's height and the scroll item colour, with alpha masked
        // to 0 at both ends, 0x50 near them and 0xC0 in the middle; later colour or height changes
        // do not rebuild it.
        if (gradientShader == null) {
            int color = scrollItemPaint.getColor();
            gradientShader = new LinearGradient(0, 0, 0, getHeight(), new int[] {
                    0x00000000, 0x50FFFFFF & color, 0xC0FFFFFF & color, 0x50FFFFFF & color, 0x00000000
            }, new float[] {
                    0f, 0.05f, 0.5f, 0.95f, 1f
            }, Shader.TileMode.CLAMP);
            scrollItemPaint.setShader(gradientShader);
        }
        
            // Above and below the centre row use scrollItemPaint, the centre row uses
            // selectedPaint; each band walks the same rows and the clip keeps only its own part.
            clipHeight = (getHeight() - itemHeight) / 2;
            // over-select top edge draw
            drawSection(canvas, 0, clipHeight, baseX, y, scrollItemPaint, false);
            // draw select item
            drawSection(canvas, (getHeight() - itemHeight) / 2, (getHeight() + itemHeight) / 2, baseX, y,
                    selectedPaint, true);
            // Over-select Bottom edge draw
            drawSection(canvas, (getHeight() + itemHeight) / 2, getHeight(), baseX, y, scrollItemPaint, false);
      
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // A disabled picker does not consume touches; otherwise every event is consumed.
        if (!isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            
            // A touch during a fling stops it where it is and goes idle, which may report the item
            // under that position.
            downY = lastY = event.getY();
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            
            touchMoved = true;
            
            float moveY = event.getY();

            // The move that first passes the touch slop only switches to dragging; scrolling
            // starts with the next move, measured from this one.
            if (scrollState != SCROLL_STATE_DRAGGING) {
                int deltaMoveY = (int) Math.abs(moveY - downY);

                if (deltaMoveY > touchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
            } else {
                // Each move adds the y change truncated to whole pixels.
                int deltaY = (int) (moveY - lastY);
                scrollOffset += deltaY;
                invalidate();
            }
            lastY = moveY;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity in pixels per second, capped at the maximum fling speed; a fast release
            // flings a fifth of that distance, a slow one snaps to a row.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int initialVelocity = (int) velocityTracker.getYVelocity();

            if (Math.abs(initialVelocity) > minFlingVelocity) {
                fling(initialVelocity / 5);
            } else {
                alignToItem();
            }
            // The state becomes flinging whether or not an animation started; the tracker is
            // recycled and a fresh one obtained on the next event.
            setScrollState(SCROLL_STATE_FLINGING);
            this.velocityTracker.recycle();
            this.velocityTracker = null;
            break;
        }
        return true;
    }

    /**
     * Resetting scrollOffset too means the first item becomes selected.
     */
    public void setInitialOffset(int offsetY) {
        initialOffset = offsetY;
        scrollOffset = initialOffset;
    }

    public void setIsDate(boolean isDate) {
        this.isDate = isDate;
    }
    /**
     * Fading edge length follows the item height.
     */
    public void setItemHeight(int height) {
        itemHeight = height;
        updateFadingEdge();
    }

    public void setNumberText(String text) {
        numberText = text;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        onSelectChangedListener = listener;
    }

    /**
     * A non-empty text right-aligns all three paints; an empty or null one leaves the alignment as
     * it is.
     */
    public void setPickText(String text) {
        dateSuffix = text;
        if (!TextUtils.isEmpty(dateSuffix)) {
            scrollItemPaint.setTextAlign(Paint.Align.RIGHT);
            pickerPaint.setTextAlign(Paint.Align.RIGHT);
            selectedPaint.setTextAlign(Paint.Align.RIGHT);
        }
    }

    public void setPickerTextColor(int color) {
        pickerTextColor = color;
        pickerPaint.setColor(pickerTextColor);
    }

    /**
     * Size is in dp and scaled by density, as in the other text size setters.
     */
    public void setPickerTextSize(float size) {
        pickTextSize = size * density;
        pickerPaint.setTextSize(pickTextSize);
        updateFadingEdge();
    }

    public void setScrollItemTextColor(int color) {
        scrollItemTextColor = color;
        scrollItemPaint.setColor(scrollItemTextColor);
    }

    public void setScrollItemTextSize(float size) {
        scrollItemTextSize = size * density;
        scrollItemPaint.setTextSize(scrollItemTextSize);
        updateFadingEdge();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        selectedPaint.setColor(selectedItemTextColor);
        selectedTextView.setTextColor(selectedItemTextColor);
    }

    public void setSelectedItemTextSize(float size) {
        selectedItemTextSize = size * density;
        selectedPaint.setTextSize(selectedItemTextSize);
        selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedItemTextSize);
        updateFadingEdge();
    }
    
    public void setVibrateNumber(int number) {
        vibrateNumber = number;
    }
    
    /**
     * Changes wrapping without touching the items or the fading edge, unlike setItems.
     */
    public void setWrapWheel(boolean wrap) {
        wrapWheel = wrap;
    }

    /**
     * The fading edge covers half of the visible items.
     */
    @SuppressWarnings("deprecation")
    private void updateFadingEdge() {
        // With itemHeight 100 and five visible items the edge is 250 px.
        int fadingEdgeLength = itemHeight * visibleItemCount / 2;
        setFadingEdgeLength(fadingEdgeLength);
    }

    /**
     * Called with the old and new selected text whenever a fling or a return to idle lands on
     * different text.
     */
    public interface OnSelectChangedListener {
        void onChanged(String oldText, String newText);
    }

    /**
     * Returns the selected index and the y of the top drawn row. Division and remainder truncate
     * toward zero, then the loop lifts the offset above initialOffset - itemHeight. With
     * initialOffset 64 and itemHeight 100, scrollOffset -236 gives index 2 and remainder -36,
     * which loops once to index 3 and y 64.
     */
    private int[] calcItemPosition(final int scrollOffset) {
        int offset = scrollOffset;
        
        // On the newer ROM this rewrites the initialOffset field on each call, and other methods
        // then use the new value.
        if (isNewRom) {
            initialOffset = selectedTextView.getBaseline();
        }

        int position = -offset / itemHeight;
        offset %= itemHeight;
        while (offset <= initialOffset - itemHeight) {
            offset += itemHeight; // Round up to the right border
            ++position;
        }
        // Without wrapping the index may be negative or past the end; callers clamp or range-check
        // it.
        if (!wrapWheel) {
            return new int[] {
                    position, offset
            };
        }
        // With wrapping the index is folded into 0..size-1.
        while (position < 0)
            position = items.size() + position;
        while (position >= items.size()) {
            position = position - items.size();
        }

        return new int[] {
                position, offset
        };
    }

    /**
     * Cuts text wider than the view to the characters that fit minus three, plus "...": if 12
     * characters fit, the first 9 are kept. Text that fits, or where three or fewer characters
     * fit, is returned as is.
     */
    private String ellipsize(String text, Paint paint) {
        if (text == null || text.length() <= 0) {
            return text;
        } else {
            float textSize = paint.measureText(text);
            int maxWidth = this.getMeasuredWidth();

            int outCount = paint.breakText(text, 0, text.length(), true, maxWidth, null); // 根据View的宽度，计算一行能显示的字符数
            if (textSize > (float) maxWidth && outCount > 3) {
                String ellipsize = text.substring(0, outCount - 3) + "..."; // 取前outCount-3个字符，然后加“...”
                text = ellipsize;
            }
            return text;
        }

    }

    /**
     * Date items lacking the date_left string lose five characters, the last five in right-to-left
     * layouts and the first five otherwise, so such items must be at least five characters long.
     * Ellipsizing applies only below ROM 4.5.
     */
    private String formatText(String text, Paint paint) {
        if (isDate && !text.contains(dateSuffix_)) {
            boolean isRTL = LockScreenUtils.isRtl();
            
            if (isRTL) {
                text = text.substring(0, text.length() - 5);
            } else {
                text = text.substring(5);
            }
        }
        
        if (!isNewRom) text = ellipsize(text, paint);
        return text;
    }

    private void drawSection(Canvas canvas, float yClipStart, float yClipEnd, float x, float y, Paint paint,
            boolean isSelection) {
        // The centre band is left to selectedTextView while that view is showing.
        if (isSelection && isNewRom && selectedTextView.getVisibility() == View.VISIBLE) return;
        int itemCount = items.size();

        canvas.save();
        canvas.clipRect(0, yClipStart, getWidth(), yClipEnd);// Only draw inside this band
        // Vibration is tied to drawing: the first band drawn after the selection changes during a
        // touch triggers it once.
        if (touchMoved && selectPosition != lastVibratePosition) {
            vibrate(vibrateNumber);  
            lastVibratePosition = selectPosition;
        }
        // Draws visibleItemCount + 1 rows starting visibleItemCount / 2 rows above the selection,
        // one itemHeight apart; with wrapping the index wraps around the list, without it rows
        // outside the list are skipped.
        for (int i = 0; i < visibleItemCount + 1; ++i, y += itemHeight) {
            int flag = selectPosition + i - visibleItemCount / 2;
            if (wrapWheel) {
                flag = (flag + itemCount) % itemCount;
            }

            // Rows whose baseline lies more than initialOffset outside the band are skipped; the
            // clip trims the rest, and numberText follows each formatted item.
            if (flag >= 0 && flag < itemCount && y > yClipStart - initialOffset && y < yClipEnd + initialOffset) {
                canvas.drawText(formatText(items.get(flag), paint) + numberText, x, y, paint);
            }
        }
        canvas.restore();
    }

    private void debugLog(String text) {
    }
}

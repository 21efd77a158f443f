/*
 * Wraps a VEditText and a clear icon inflated from one of two search-bar layouts and keeps the
 * icon in step with the text. The view listens to its own edit text: each change shows the icon
 * only when there is text and pads the field's end by the icon's width so the text does not run
 * under it. The first onLayout repeats that check once the icon has a real width. On creation the
 * field takes focus and selects all its text; after a configuration change, a focused field gets
 * its selection back 300 ms later.
 */
package com.android.BBKClock.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.android.BBKClock.R;
import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.edittext.VEditText;

import app.util2.GlobalSettingUtil;
import app.util2.LockScreenUtils;
import app.util2.LogUtils;

import symbol.IconTintManager;

public class VivoEditTextView extends FrameLayout implements TextWatcher {
    private VEditText editText;
    private ImageView clearIcon;
    /**
     * End padding currently applied for the icon, 0 while it is hidden; compared so padding
     * changes only when needed.
     */
    private int clearIconWidth = 0;
    /**
     * Read once at inflation and not updated afterwards.
     */
    private boolean rtl;
    private boolean layoutDone;

    public VivoEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VivoEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VivoEditText);
        // 0 selects search_bar_layout; any other value selects search_bar_2024_layout.
        int layoutStyle = array.getInt(R.styleable.VivoEditText_layout_style, 0);
        array.recycle();
        inflateLayout(context, layoutStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!layoutDone) {
            layoutDone = true;
            // Before the first layout clearIcon.getWidth() is 0, so earlier checks left the
            // padding at 0; this call applies the real width.
            setClearIcon(editText.getText().length() > 0);
        }
    }

    private void inflateLayout(Context context, int style) {
        rtl = LockScreenUtils.isRtl();
        // Inflating with this as root attaches the children to this view and returns it, so the
        // lookups below search this view's tree.
        View view = LayoutInflater.from(context).inflate(style == 0 ? R.layout.search_bar_layout : R.layout.search_bar_2024_layout,
                VivoEditTextView.this);
        editText = view.findViewById(R.id.vivo_edit_text);
        clearIcon = view.findViewById(R.id.delete_cross);
        // Added before the setText below, so re-setting the text runs onTextChanged once with the
        // initial content.
        editText.addTextChangedListener(this);
        editText.setText(editText.getText(), TextView.BufferType.EDITABLE);
        // Don't follow the system color; tint with the app accent color instead
        editText.setFollowSystemColor(false);
        int color = GlobalSettingUtil.getThemeColorForStyle(context, R.color.accent, R.color.accent_theme, R.color.accent_15);
        editText.n(ColorStateList.valueOf(color), PorterDuff.Mode.SRC_IN);
        // Alpha 77 out of 255 gives a highlight of about 30% of the accent color.
        editText.setHighlightColor(ColorUtils.setAlphaComponent(color, 77));
        // Focus the field and select its text once it is attached
        editText.post(this::selectAllText);
        setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);

        try {
            // Looked up by name in the system package; it serves as the builder's fallback and as
            // the plain icon below.
            int iconResId = getResources().getIdentifier("vigour_btn_list_search_delete_light", "drawable", "vivo");
            IconTintManager.VSymbolBuilder drawableBuilder = new IconTintManager.VSymbolBuilder();
            drawableBuilder.setIconCode(1061022).setWeight(400).setSize(context.getResources().getDimensionPixelSize(R.dimen.des_image_size_big))
                    .setFallbackResId(iconResId);
            drawableBuilder.setForceNight(true);
            if (LockScreenUtils.isDarkMode(context)) {
                drawableBuilder.setTone("palette/white#50%_white#15%_white#15%");
            } else {
                drawableBuilder.setTone("palette/black#40%_black#8%_black#8%");
            }
            Drawable drawable = (Drawable) IconTintManager.getInstance().createDrawable(context, drawableBuilder);
            boolean isSymbol = IconTintManager.getInstance().isSymbolDrawable(drawable);
            // The symbol drawable is used only when it exists and is recognised as a symbol;
            // otherwise the plain drawable is loaded.
            if (drawable != null && isSymbol) {
                if (VAccessibilityUtils.isAccessibilityEnabled(context)) {
                    // Accessibility: use the dedicated icon color
                    int strokeColor = VResUtils.getColor(mContext, R.color.accessibility_icon_color);
                    IconTintManager.getInstance().setTintMode(drawable, 2);
                    IconTintManager.getInstance().setLayerColor(drawable, 0, strokeColor);
                }
                clearIcon.setImageDrawable(drawable);
            } else {
                // Fall back to the plain vigour_btn_list_search_delete_light drawable
                clearIcon.setImageDrawable(ContextCompat.getDrawable(context, iconResId));
            }
        } catch (Exception e) {
            LogUtils.logDebug("VivoEditTextView","get drawable failed:" + e);
            return;
        }
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged, which hides the icon and removes its
                // padding.
                editText.setText("");
                editText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });
        clearIcon.setContentDescription(context.getString(R.string.clear_icon));
    }

    private void selectAllText() {
        editText.requestFocus();
        editText.selectAll();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Restore focus and the selection after the configuration change
        if (editText.isFocused()) {
            // The selection is read now, before the delayed call, so the range from before the
            // change is the one restored.
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            editText.postDelayed(() -> setSelectionRange(start, end), 300);
        }
    }

    private void setSelectionRange(int start, int end) {
        editText.requestFocus();
        // -1 means there is no selection to restore, but focus is still requested.
        if (start == -1 || end == -1) return;
        // The catch covers positions that no longer fit the text when the delayed call runs.
        try {
            if (start == end) {
                editText.setSelection(start);
            } else {
                editText.setSelection(start, end);
            }
        } catch (Exception e) {
            LogUtils.logErrorTagged("VivoEditTextView", "e:" + e);
        }
    }

    private void setClearIcon(boolean isShow) {
        // INVISIBLE keeps the icon's slot in the layout; the padding drops to 0 while it is
        // hidden.
        int clearIconW = isShow ? clearIcon.getWidth() : 0;
        clearIcon.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);

        // Example: with a 48 px icon and text present, LTR sets right padding to 48 and RTL sets
        // left padding; the old value is replaced, not added to.
        if (clearIconWidth != clearIconW) {
            clearIconWidth = clearIconW;
            if (rtl) {
                editText.setPadding(clearIconWidth, editText.getPaddingTop(),
                        editText.getPaddingRight(), editText.getPaddingBottom());
            } else {
                editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(),
                        clearIconWidth, editText.getPaddingBottom());
            }
        }
    }


    /**
     * Callers reach the text, the listeners and the focus through the inner field.
     */
    public VEditText getEditText() {
        return editText;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole current text, so the icon shows exactly when the field is non-empty.
        setClearIcon(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

/*
 * Builds a round floating action button as a FrameLayout that stacks, from bottom to top, an
 * optional shadow view, a fill view, a base view, an overlay view, a centered icon and a
 * translucent mask shown while disabled. Construction reads attributes first and then picks one of
 * two rendering paths: with the light-effect helper, fill background and shadow are handed to
 * FabButtonHelper; otherwise the fill view gets the rounded drawable directly and a VFabShadowView
 * paints the shadow. Colors go from attributes into default and current fields, and
 * refreshFillColor reapplies them whenever refreshSystemColors or a configuration change picks a
 * system, dynamic or default color. Touches are hit-tested against the fill view and drive the
 * press animation and listener callbacks.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.R;
import com.torviria.widget.button.ButtonDefaults;

import app.anim.VFabAnimHelper;

/**
 * 浮球按钮控件
 */
public class VFabButton extends FrameLayout {
	/**
	 * Shared by every shadow view: the shadow blur is half the view's width times this scale, so
	 * changing it affects all buttons on their next draw.
	 */
	public static float shadowScale = 0.7f;

	/**
	 * Context wrapped by ResMapManager.byRomVer; resources and theme colors are resolved through
	 * it, while child views are created with getContext().
	 */
	protected Context context;

	/** FAB 按下/释放动画辅助类 */
	protected VFabAnimHelper pressFeedback;
	/** 投影基础视图 */
	protected View shadowBaseView;
	/** 禁用时显示的遮罩视图 */
	protected View highlightView;
	/** 填充区域视图 */
	protected View fillView;
	/** 叠加视图 */
	protected View overlayView;
	/** 图标视图 */
	protected ImageView iconView;
	/** 图标 */
	protected Drawable iconDrawable;
	/** 圆角填充绘制器 */
	protected VRoundedCornerDrawable fillDrawable;

	/** FAB 按钮辅助类（光效模式下处理填充背景与投影） */
	protected FabButtonHelper helper;
	/** FAB 大小，默认为 46dp */
	protected int fabSize = 0;
	/** 图标大小，默认为 -1，使用图标本身大小 */
	protected int iconSize = 0;
	/** 投影半径，默认为 15dp */
	protected float shadowRadius;
	/** 投影偏移量X轴，默认为 1dp */
	protected float shadowDx;
	/** 投影偏移量Y轴，默认为 8dp */
	protected float shadowDy;
	/** 是否显示投影，默认为 true */
	protected boolean shadowShow = true;
	/** 投影是否关闭动画，默认为 false */
	protected boolean shadowAnimClose = false;
	/** 投影颜色 */
	protected int shadowColor;
	/** 填充颜色 */
	protected int fillColor;
	/** 跟随系统颜色 */
	protected boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
	/** 点击时投影颜色,默认为-1 */
	protected int clickedShadowColor;
	/** 默认填充颜色 */
	protected int defaultFillColor;
	/** 默认填充颜色Res */
	protected int fillColorResId;
	/** 默认投影颜色 */
	protected int defaultShadowColor;
	/** 默认投影颜色Res */
	protected int shadowColorResId;
	/** 是否拦截触摸事件 */
	protected boolean interceptTouch;
	/** 触摸事件回调 */
	protected FabButtonHelper.FabClickListener clickListener;
	/** 是否应用了全局主题 */
	protected boolean globalThemeApplied;
	/** 配置变化时是否刷新明暗模式颜色，默认是true **/
	protected boolean autoRefreshModeColor;
	/** 配置变化时是否刷新跟随系统颜色，默认是true **/
	protected boolean autoRefreshFollowColor;
	/** contentDescription文本内容 */
	protected String contentDescription = "";
	/** 是否支持新环境光 */
	protected boolean ambientLightSupported = VLightEffectUtils.isSupportNewAmbientLight();
	/** 是否开启全局光效 **/
	protected boolean lightEffectEnabled = VLightEffectUtils.getGlobalLightEffectEnabled(getContext());
	/** 是否允许使用光效helper */
	private boolean helperEnabled = true;


	/**
	 * Created only when the light-effect helper is not used; refreshFillColor relies on it being
	 * non-null in that case.
	 */
	protected VFabShadowView shadowView;

	public VFabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VFabButton(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public VFabButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Must run after init has set this.context and globalThemeApplied, and before any child is
	 * added, because every child is sized from fabSize. A null TypedArray leaves all fields at
	 * their declared defaults, so fabSize stays 0.
	 */
	private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray a = ResMapManager.obtainTypedArray(this.context, attrs, R.styleable.VFabButton,
				defStyleAttr, defStyleRes);
		if (a == null) {
			return;
		}
		try {
			shadowRadius = a.getDimension(R.styleable.VFabButton_vShadowLimit, VPixelUtils.dp2Px(15f));
			shadowDx = a.getDimension(R.styleable.VFabButton_vShadowDx, VPixelUtils.dp2Px(1f));
			shadowDy = a.getDimension(R.styleable.VFabButton_vShadowDy, VPixelUtils.dp2Px(8f));
			//默认使用main color
			int defaultColor = this.context.getResources().getColor(ButtonDefaults.getMainColorRes());
			// Without a global theme, a theme color replaces the resource main color, falling back
			// to it when none is found.
			if (!globalThemeApplied) {
				defaultColor = VThemeIconUtils.getThemeColor(this.context, "torviria.button.main_color", defaultColor);
			}
			// The resource id is kept so refreshDefaultColors can re-resolve the color for the
			// current mode; a literal color in XML gives id 0.
			fillColorResId = a.getResourceId(R.styleable.VFabButton_vFabFillColor, 0);
			defaultFillColor = fillColor = a.getColor(R.styleable.VFabButton_vFabFillColor, defaultColor);
			shadowColorResId = a.getResourceId(R.styleable.VFabButton_vShadowColor, 0);
			defaultShadowColor = shadowColor = a.getColor(R.styleable.VFabButton_vShadowColor, defaultColor);
			clickedShadowColor = a.getColor(R.styleable.VFabButton_vShadowBackColorClicked, -1); // 点击时投影颜色
			interceptTouch = a.getBoolean(R.styleable.VFabButton_vShadowIsIntercept, true);
			fabSize = (int) a.getDimension(R.styleable.VFabButton_vFabSize, VPixelUtils.dp2Px(46f));
			// Stays -1 when the attribute is absent, which addIconView treats as wrap content.
			iconSize = (int) a.getDimension(R.styleable.VFabButton_vFabIconSize, -1);
			iconDrawable = a.getDrawable(R.styleable.VFabButton_vFabIcon);
			followSystemColor = a.getBoolean(R.styleable.VFabButton_vFollowColor, VThemeIconUtils.getFollowSystemColor());
			if (clickedShadowColor != -1) {
				setClickable(true); // 设置了点击颜色时按钮可点击
			}
			if(a.hasValue(R.styleable.VFabButton_android_contentDescription)) {
				contentDescription = a.getString(R.styleable.VFabButton_android_contentDescription);
			}
			this.shadowShow = a.getBoolean(R.styleable.VFabButton_vShadowShow, true);
			this.shadowAnimClose = a.getBoolean(R.styleable.VFabButton_vShadowAnimClose, false);
			this.autoRefreshModeColor = a.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshModeColor, true);
			this.autoRefreshFollowColor = a.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshFollowColor, true);
		} finally {
			a.recycle();
		}
	}

	/**
	 * 初始化
	 */
	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Set before applyAttributes, which reads it to decide whether to look up a theme color.
		globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);//是否应用了全局主题色
		// The wrapped context must exist before applyAttributes, which obtains the TypedArray and
		// resources through it.
		this.context = ResMapManager.byRomVer(context);
		pressFeedback = new VFabAnimHelper();
		applyAttributes(context, attrs, defStyleAttr, defStyleRes);
		//判断是否需要使用光效helper
		if (VRomVersionUtils.isDomesticStyle16(context) && !globalThemeApplied && helperEnabled && lightEffectEnabled && ambientLightSupported) {
			// The helper takes over fill and shadow only when every check in the condition passes.
			helper = new FabButtonHelper(this.context);
			helper.setLightEffectEnabled(lightEffectEnabled);
			helper.setShadowAnimClose(shadowAnimClose);
			helper.setShadowShow(shadowShow);
		} else {
			// Added before all other children so the shadow sits beneath the fill.
			addShadowView();
		}
		// Children are added bottom to top, so the highlight mask added last covers the icon; the
		// fill drawable is built here but attached to the fill view only when colors are first
		// applied.
		initFillDrawable();
		addFillView();
		addShadowBaseView();
		addOverlayView();
		addIconView();
		addHighlightView();
		setupAccessibility();
	}

	/**
	 * Turns off clipping on this view and its direct parent so a shadow reaching past the fabSize
	 * square is not cut; it runs on every layout because the parent is known only once attached.
	 */
	private void updateClipping() {
		setClipToPadding(false);
		setClipChildren(false);
		ViewParent parent = getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup parentView = (ViewGroup) parent;
			parentView.setClipToPadding(false);
			parentView.setClipChildren(false);
		}
	}

	private void initFillDrawable() {
		if (fillDrawable == null) {
			fillDrawable = new VRoundedCornerDrawable();
			// Half the side as corner radius makes a circle, e.g. fabSize 138 gives radius 69.
			fillDrawable.setCornerRadius(fabSize / 2f);
			fillDrawable.setSize(fabSize, fabSize);
			fillDrawable.setColor(fillColor);
		}
	}

	private void addShadowView() {
		if (shadowView == null) {
			shadowView = new VFabShadowView(context);
			shadowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
			addView(shadowView, layoutParams);
		}
	}

	private void updateHelperShadow() {
		helper.setShadow(this, shadowRadius, shadowColor, fabSize, shadowDy, shadowDx);
	}

	private void addFillView() {
		if (fillView == null) {
			fillView = new View(getContext());
			fillView.setId(View.generateViewId());
			fillView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
			addView(fillView, layoutParams);
		}
	}

	/**
	 * 添加基准view
	 */
	private void addShadowBaseView() {
		if (shadowBaseView == null) {
			shadowBaseView = new View(getContext());
			shadowBaseView.setId(View.generateViewId());
			shadowBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
			addView(shadowBaseView, layoutParams);
		}
	}

	private void addIconView() {
		if (iconView == null) {
			iconView = new ImageView(getContext());
			iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			LayoutParams layoutParams;
			// Either way setIcon runs only after iconView exists, since it ignores calls while
			// iconView is null.
			if (iconSize == -1) {
				layoutParams = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				setIcon(iconDrawable);
			} else {
				layoutParams = new LayoutParams(iconSize, iconSize);
				setIcon(iconDrawable);
			}
			layoutParams.gravity = Gravity.CENTER;
			addView(iconView, layoutParams);
		}
	}

	private void addOverlayView() {
		if (overlayView == null) {
			overlayView = new View(getContext());
			overlayView.setId(View.generateViewId());
			overlayView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
			addView(overlayView, layoutParams);
		}
	}

	private void addHighlightView() {
		if (highlightView == null) {
			VRoundedCornerDrawable highlightDrawable = new VRoundedCornerDrawable();
			highlightDrawable.setCornerRadius(fabSize / 2f);
			highlightDrawable.setSize(fabSize, fabSize);
			highlightDrawable.setColor(Color.parseColor("#ffffff"));

			highlightView = new View(getContext());
			highlightView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
			highlightView.setBackground(highlightDrawable);
			// The mask stays hidden until setFabEnabled(false) shows it.
			highlightView.setAlpha(0.3f);
			highlightView.setVisibility(View.GONE);
			LayoutParams layoutParams = new LayoutParams(fabSize, fabSize);
			addView(highlightView, layoutParams);
		}
	}

	protected void setupAccessibility() {
		setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
		setAccessibilityDelegate(new AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				// Without a description the node keeps its default info; with one it is announced
				// as a Button offering a click action.
				if(!TextUtils.isEmpty(contentDescription)) {
					info.setContentDescription(contentDescription);
					info.setClassName(Button.class.getName());
					info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
				}
			}
		});
	}

	/**
	 * 返回光效helper，未启用时为null
	 */
	public FabButtonHelper getAbsFabButtonHelper() {
		return helper;
	}

	/**
	 * Redraws the shadow after the shared shadow style changed.
	 */
	public void n() {
		invalidate();
	}

	/**
	 * Redraws the shadow with the animated limits; the layered shadow itself is looks only here.
	 */
	public void o(float radiusProportional, float radiusBlur, float limitX, float limitY, float scaleX) {
		invalidate();
	}

	/**
	 * 返回图标视图
	 */
	public ImageView getIconView() {
		return iconView;
	}

	/**
	 * 按当前明暗模式刷新默认颜色
	 */
	public void refreshDefaultColors() {
		// Re-resolves colors after a mode change: stored resource ids give the mode's color,
		// otherwise the main or theme color is used, so a literal XML color or one from
		// setFabFillColor is replaced. Both default and current values are overwritten but nothing
		// is redrawn here; onConfigurationChanged follows with refreshSystemColors when enabled.
		int defaultColor = context.getResources().getColor(ButtonDefaults.getMainColorRes());
		if (!globalThemeApplied) {
			defaultColor = VThemeIconUtils.getThemeColor(context, "torviria.button.main_color", defaultColor);
		}
		if (fillColorResId != 0) {
			defaultFillColor = fillColor = context.getResources().getColor(fillColorResId);
		} else {
			defaultFillColor = fillColor = defaultColor;
		}
		if (shadowColorResId != 0) {
			defaultShadowColor = shadowColor = context.getResources().getColor(shadowColorResId);
		} else {
			defaultShadowColor = shadowColor = defaultColor;
		}
		if (VLogUtils.sIsDebugOn) {
			VLogUtils.d("vbutton_6.0.1.7", "refreshNightModeColor-----mShadowColor:" + Integer.toHexString(shadowColor) + "-------mBackGroundColor:" + Integer.toHexString(fillColor));
		}
	}

	public void updateFillDrawable() {
		// Clears the direct background so only what the helper sets remains; refreshFillColor and
		// setFabFillColor call this only when helper is non-null, since it dereferences helper.
		if (fillView.getBackground() != null) {
			fillView.setBackground(null);
		}
		helper.setFillBackground(fillView, fillColor, fabSize, fillDrawable);
	}

	public void updateShadowParams(float fabShadowAlpha, float fabShadowVerticalOffset,
												float fabShadowHorizontalOffset, float fabShadowBlurSize, float fabShadowAlphaPercent) {
		// Without the helper this call changes nothing.
		if (helper != null) {
			// The second value is fabSize times the percent times the alpha, halved: fabSize 138,
			// percent 0.5 and alpha 0.4 give 13.8. Offsets and blur arrive in dp and are converted
			// to pixels.
			helper.setShadowParams(this, fabSize * fabShadowAlphaPercent * fabShadowAlpha / 2f, VPixelUtils.dp2Px(fabShadowVerticalOffset), fabSize, VPixelUtils.dp2Px(fabShadowHorizontalOffset), VPixelUtils.dp2Px(fabShadowBlurSize));
			invalidate();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		VLogUtils.d("vbutton_6.0.1.7",
				"fab onConfigurationChanged----mShouldAutoRefreshModeColor:" + autoRefreshModeColor + "---mShouldAutoRefreshFollowColor:" + autoRefreshFollowColor);
		// Mode colors are refreshed before system colors, so a setViewDefaultColor callback sees
		// the new defaults.
		if (autoRefreshModeColor) {
			refreshDefaultColors();
		}
		if (autoRefreshFollowColor) {
			refreshSystemColors();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting routes every touch to this view's onTouchEvent, so child views never
		// receive them.
		if (interceptTouch) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateClipping();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Helper bindings and the first color application wait for a positive size; this is where
		// the fill view first gets its background, so no fill shows before layout.
		if (w > 0 && h > 0) {
			if (helper != null) {
				helper.bindFillView(fillView);
				helper.bindFillClipping(fillView);
				helper.bindOverlayView(shadowBaseView);
				helper.bindOverlayClipping(shadowBaseView);
			}
			refreshSystemColors();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button consumes nothing, so the gesture passes to views behind it.
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				float y = event.getY();
				Rect  rect  = new Rect();
				// Event coordinates and the hit rect are both in this view's coordinates, so a
				// press counts only inside the fill view's square; with fabSize 138, a down at
				// (150, 20) lies outside (0,0)-(138,138), and returning false drops the rest of
				// the gesture.
				fillView.getHitRect(rect);
				if (rect.contains((int) x, (int) y)) {
					pressFeedback.show(this);
					if (clickListener != null) {
						clickListener.onPress();
					}
				} else {
					if (VLogUtils.sIsDebugOn) {
						VLogUtils.d("vbutton_6.0.1.7", "touch point not on view");
					}
					return false;
				}
				break;
			// Up and cancel both end the press animation; only the listener call differs.
			case MotionEvent.ACTION_UP:
				pressFeedback.hide(this);
				if (clickListener != null) {
					clickListener.onRelease();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pressFeedback.hide(this);
				if (clickListener != null) {
					clickListener.onCancel();
				}
				break;
			// Outside only hides the animation and notifies no listener.
			case MotionEvent.ACTION_OUTSIDE:
				pressFeedback.hide(this);
				break;
		}
		// The standard View click handling always runs; while intercepting, the gesture is kept
		// even when the view itself is not clickable.
		return super.onTouchEvent(event) || interceptTouch;
	}


	/**
	 * VThemeIconUtils picks one callback from the follow setting and mode; each sets fill and
	 * shadow colors and then calls refreshFillColor, and setViewDefaultColor restores the colors
	 * from attributes or later setters.
	 */
	public void refreshSystemColors() {
		VThemeIconUtils.setSystemColorOS4(context, followSystemColor, new VThemeIconUtils.ISystemColorRom14() {
			@Override
			public void setMyDynamicColor() {
				if (VLogUtils.sIsDebugOn) {
					VLogUtils.d("vbutton_6.0.1.7", "fabButton setMyDynamicColor");
				}
				fillColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
				shadowColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
				refreshFillColor();
			}


			@Override
			public void setMyDynamicColorNightMode() {
				if (VLogUtils.sIsDebugOn) {
					VLogUtils.d("vbutton_6.0.1.7", "fabButton setMyDynamicColorNightMode");
				}
				fillColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
				shadowColor = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
				refreshFillColor();
			}


			@Override
			public void setSystemColorByDayModeRom14(int[] myCorlorList) {

				if (VLogUtils.sIsDebugOn) {
					VLogUtils.d("vbutton_6.0.1.7", "fabButton setSystemColorByDayModeRom14");
				}
				// Day mode uses the third palette entry for both colors; night mode blends the
				// same entry with overlayColorWhite.
				shadowColor = fillColor = myCorlorList[2];
				refreshFillColor();

			}

			@Override
			public void setSystemColorNightModeRom14(int[] myCorlorList) {

				if (VLogUtils.sIsDebugOn) {
					VLogUtils.d("vbutton_6.0.1.7", "fabButton setSystemColorNightModeRom14");
				}
				fillColor = VThemeIconUtils.overlayColorWhite(myCorlorList[2]);
				shadowColor = VThemeIconUtils.overlayColorWhite(myCorlorList[2]);
				refreshFillColor();

			}

			@Override
			public void setViewDefaultColor() {
				if (VLogUtils.sIsDebugOn) {
					VLogUtils.d("vbutton_6.0.1.7", "fabButton setViewDefaultColor");
				}
				fillColor = defaultFillColor;
				shadowColor = defaultShadowColor;
				refreshFillColor();
			}
		}, 0);
	}

	/**
	 * Pushes the current colors down whichever path init chose: the helper gets shadow and fill,
	 * otherwise the drawable goes on the fill view and the shadow view, which exists whenever
	 * helper is null, gets the shadow color.
	 */
	private void refreshFillColor() {
		fillDrawable.setColor(fillColor);
		if (helper != null) {
			updateHelperShadow();
			updateFillDrawable();
		} else {
			fillView.setBackground(fillDrawable);
			shadowView.setShadowColor(shadowColor);
		}
	}

	/**
	 * 设置浮球边框高光是否显示
	 */
	public void setFabBorderHLShow(boolean isShow) {
		if (helper != null) {
			helper.setBorderShow(isShow);
		}
	}

	/**
	 * Shows the mask while disabled and sets interception to match the enabled state.
	 */
	public void setFabEnabled(boolean enabled) {
		setEnabled(enabled);
		if (highlightView != null) {
			highlightView.setVisibility(enabled ? View.GONE : View.VISIBLE);
		}
		setInterceptTouchEvent(enabled);
	}

	/**
	 * 浮球背景色
	 */
	public void setFabFillColor(int bgColor) {
		// Also becomes the default, so a later setViewDefaultColor callback keeps it;
		// refreshDefaultColors still replaces it.
		if (fillColor != bgColor) {
			VLogUtils.d("vbutton_6.0.1.7", "setFabFillColor:" + Integer.toHexString(bgColor));
			fillColor = bgColor;
			defaultFillColor = bgColor;
			fillDrawable.setColor(fillColor);
			if (helper != null) {
				updateFillDrawable();
			} else {
				fillView.setBackground(fillDrawable);
			}
		}
	}

	public void setFabInnerShadowShow(boolean show) {
		if (helper != null) {
			helper.setInnerShadowShow(show);
		}
	}

	/**
	 * 浮球投影色
	 */
	public void setFabShadowColor(int color) {
		if (shadowColor != color) {
			// Stored as default too, as in setFabFillColor.
			defaultShadowColor = shadowColor = color;
			if (helper != null) {
				updateHelperShadow();
			} else {
				if (shadowView != null) {
					shadowView.setShadowColor(color);
				}
			}
		}
	}

	/**
	 * 投影半径
	 */
	public void setFabShadowRadius(float dpValue) {
		// Without the helper neither the field nor the drawing changes.
		if (helper != null) {
			shadowRadius = VPixelUtils.dp2Px(dpValue);
			helper.setShadowRadius(this, shadowRadius);
			invalidate();
		}
	}

	public void setFabShadowShow(boolean show) {
		// Without the helper the flag is not updated either.
		if (helper != null) {
			this.shadowShow = show;
			helper.setShadowVisible(this, show);
		}
	}

	public void setFollowColor(boolean isFollowColor) {
		// Colors are recomputed only when the setting actually changes.
		if (followSystemColor != isFollowColor) {
			followSystemColor = isFollowColor;
			refreshSystemColors();
		}
	}

	public void setIcon(Drawable iconDrawable) {
		if (iconView != null) {
			// A null drawable hides the view without clearing it, so the previous image remains
			// for a later non-null call.
			if (iconDrawable == null) {
				iconView.setVisibility(View.GONE);
			} else {
				iconView.setVisibility(View.VISIBLE);
				iconView.setImageDrawable(iconDrawable);
			}
		}
	}

	public void setInterceptTouchEvent(boolean intercept) {
		// Read on the next touch event; setFabEnabled also overwrites it.
		interceptTouch = intercept;
	}

	public void setOnFabClickListener(FabButtonHelper.FabClickListener listener) {
		// The listener gets onPress on an accepted down, onRelease on up and onCancel on cancel;
		// null stops callbacks.
		clickListener = listener;
	}
}

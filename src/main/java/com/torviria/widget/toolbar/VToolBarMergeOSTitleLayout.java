/*
 * Wraps one of three title-bar widgets behind a single API and picks which one from the ROM
 * version read in the constructor. detectOsTitleType fixes osTitleType first. onFinishInflate then
 * builds only the matching widget, and each public method branches on that type to forward to
 * either bbkTitleView (types 4080 and 4081) or toolbar (any other type). Under 4081 the title view
 * is not created directly: it is pulled out of a VHoldingLayout that also adopts the inflated
 * children. Icon ids and menu clicks are translated in both directions, so callers use the same
 * ids and one OnMenuItemClickListener whichever widget is live.
 */
package com.torviria.widget.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemImpl;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.common.BbkTitleView;
import com.vivo.common.animation.HoldingLayout;

/**
 * Title layout that switches between BbkTitleView, HoldingLayout and VToolbar depending on the ROM version.
 * Title types: 4080 = BbkTitleView, 4081 = HoldingLayout (ROM 11.0 - 11.5), 4082 = VToolbar (ROM 14+).
 */
@RestrictTo(RestrictTo.Scope.TESTS)
@Deprecated
public class VToolBarMergeOSTitleLayout extends LinearLayout implements VToolbarInternal.OnMenuItemClickListener{
    /**
     * Both menu ids come from the legacy title view's constants and are reused as toolbar item
     * ids, so getMenuIndex1View and getMenuPopupView look up the same id on either widget.
     */
    public static final int menuIndex1Id = BbkTitleView.a;
    public static final int menuPopupId = BbkTitleView.b;
    /**
     * Kept so onFinishInflate can hand the same context and XML attributes to whichever title
     * widget it creates.
     */
    private Context context;
    private AttributeSet attributeSet;
    protected int osTitleType;
    protected float romVersion;
    private boolean editMode = false;
    private VToolbar toolbar;
    private BbkTitleView bbkTitleView;
    private VHoldingLayout holdingLayout;
    private CharSequence subtitle;
    private int iconSize;
    private int menuItemWidth;
    private int menuItemHeight;
    private VToolbarInternal.OnMenuItemClickListener menuItemClickListener;

    public VToolBarMergeOSTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
        menuItemWidth = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
        menuItemHeight = VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_vtoolbar_menu_item_height_rom13_5);
        // The item width doubles as the icon box size, so styleIconView fits drawables into a
        // menuItemWidth-wide box and sets the button's minimum size to width by height.
        iconSize = menuItemWidth;
        // The type must be known before inflation finishes, because onFinishInflate reads only
        // osTitleType to decide which widget to build.
        detectOsTitleType();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Translates icon ids between the two widgets. For the toolbar, the four legacy constants map
     * to numeric ids, with f mapping to 0. For the legacy widgets the mapping runs in reverse, for
     * example 3859 becomes BbkTitleView.c and 0 becomes BbkTitleView.f.
     */
    private int convertIconId(int iconId) {
        int convertedIconId = iconId;
        if(osTitleType != 4080 && osTitleType != 4081)  {
            if (iconId == BbkTitleView.c) {
                convertedIconId = 3859;
            } else if (iconId == BbkTitleView.d) {
                convertedIconId = 3857;
            } else if (iconId == BbkTitleView.e) {
                convertedIconId = 3874;
            } else if (iconId == BbkTitleView.f){
                convertedIconId = 0;
            }
        }else {
            if (iconId == 3859) {
                convertedIconId = BbkTitleView.c;
            } else if (iconId == 3857) {
                convertedIconId = BbkTitleView.d;
            } else if (iconId == 3874) {
                convertedIconId = BbkTitleView.e;
            } else if (convertedIconId == 0) {
                convertedIconId = BbkTitleView.f;
            } else if(convertedIconId != BbkTitleView.c && convertedIconId != BbkTitleView.d && convertedIconId != BbkTitleView.e && convertedIconId != BbkTitleView.f){
                // Any other id goes through the ROM-specific conversion, and the result replaces
                // the input only when it is an available resource. Otherwise the caller's id is
                // returned unchanged.
                int tempId = ColorStateUtils.convertIconResId(iconId, context, romVersion);
                if(VResUtils.isAvailableResId(tempId)){
                    convertedIconId = tempId;
                }
            }
        }
        return convertedIconId;
    }

    private View findIconView(int iconId) {
        // Whatever the reflective call returns that is not a View, including null, becomes null
        // here.
        Object iconView = VReflectionUtils.invokeMethod(bbkTitleView, "getIconViewById", new Class<?>[]{int.class}, new Object[]{iconId});
        if(iconView instanceof View){
            return (View) iconView;
        }
        return null;
    }

    /**
     * Gives null for anything that is not a TextView. The legacy click wrappers use this result as
     * the menu item's title.
     */
    private String getViewText(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText() != null) {
                return "" + textView.getText();
            }
        }
        return null;
    }

    /**
     * Applies only to icon-only TextViews: it moves the background drawable to a left compound
     * drawable, scaled to fit the icon box and centred horizontally in it.
     */
    private void styleIconView(View view) {
        if(view == null) {
            return;
        }

        if(!(view instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) view;
        // A button that shows text is left alone, which is why setNavigationIcon clears the text
        // before calling this.
        if(!TextUtils.isEmpty(textView.getText())) {
            return;
        }

        VViewUtils.setMinimumWidth(view, menuItemWidth);
        VViewUtils.setMinimumHeight(view, menuItemHeight);
        Drawable drawable = textView.getBackground();
        textView.setBackground(null);

        //调整宽高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Example with menuItemWidth and iconSize both 48: a 96x64 drawable gets ratio 0.5 and
        // becomes 48x32, and the next check leaves it at that.
        if (width > menuItemWidth) {
            float ratio = (float) menuItemWidth / (float) width;
            width = iconSize;
            height = (int) (height * ratio);
        }

        // Example: a 30x60 drawable has height over 48, so ratio 0.8 gives 24x48. The offset below
        // is then (48-24)/2 = 12.
        if (height > iconSize) {
            float ratio = (float) iconSize / (float) height;
            width = (int) (width * ratio);
            height = iconSize;
        }

        // 设置位置
        Rect bounds = new Rect(0, 0, width, height);
        // Centres the icon horizontally inside the iconSize box while its top edge stays at 0.
        int xOffset = (iconSize - width) / 2;
        bounds.offset(xOffset, 0);
        drawable.setBounds(bounds);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    protected void detectOsTitleType() {
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // Examples: 14.2 gives 4082 and 11.5 gives 4081, while 12.0, 13.5 and anything below 11.0
        // all fall through to 4080.
        if(romVersion >= 14.0F){
            osTitleType = 4082;
        }else if(romVersion >= 11.0F && romVersion <= 11.5F){
            osTitleType = 4081;
        }else{
            osTitleType = 4080;
        }
    }

    /**
     * @return 汇总标题显示的视图容器
     */
    public BbkTitleView getBbkTitleView() {
        return bbkTitleView;
    }

    /**
     * @return 获取标题栏文字视图
     */
    @SuppressLint("RestrictedApi")
    public TextView getCenterTitleView(){
        // As in every accessor here, types 4080 and 4081 route to bbkTitleView and the rest to
        // toolbar. Neither field is set before onFinishInflate runs.
        if(osTitleType == 4080  || osTitleType == 4081){
            return bbkTitleView.getCenterView();
        }else{
            return toolbar.getCenterTitleView();
        }
    }


    public HoldingLayout getHoldingLayout() {
        return holdingLayout;
    }

    /**
     * @return 获取标题栏左侧视图，通过OnClickListener监听左侧点击事件
     */
    @SuppressLint("RestrictedApi")
    public View getLeftButton(){
        if(osTitleType == 4080  || osTitleType == 4081){
            return bbkTitleView.getLeftButton();
        }else{
            return toolbar.getLeftButton();
        }
    }

    /**
     * 获取标题栏0位置上的控件
     */
    public View getMenuIndex0View() {
        if(osTitleType == 4080  || osTitleType == 4081){
            // On the legacy widget index 0 is the right button. On the toolbar it is the item with
            // id 65361, the same id the legacy right-button click wrapper reports.
            return bbkTitleView.getRightButton();
        }else{
            return toolbar.getMenuItemView(65361);
        }
    }

    /**
     * 获取标题栏1位置上的控件
     */
    public View getMenuIndex1View() {
        if(osTitleType == 4080  || osTitleType == 4081){
            return findIconView(menuIndex1Id);
        }else{
            return toolbar.getMenuItemView(menuIndex1Id);
        }
    }

    /**
     * 获取标题栏popup位置上的控件
     */
    public View getMenuPopupView() {
        if(osTitleType == 4080  || osTitleType == 4081){
            return findIconView(menuPopupId);
        }else{
            return toolbar.getMenuItemView(menuPopupId);
        }
    }

    /**
     * @return 获取标题栏的导航按钮View
     */
    @SuppressLint("RestrictedApi")
    public View getNavigationView(){
        if(osTitleType == 4080  || osTitleType == 4081){
            return bbkTitleView.getLeftButton();
        }else{
            return toolbar.getNavButtonView();
        }
    }

    /**
     * @return 获取标题栏类型
     */
    public int getOSTitleType() {
        return osTitleType;
    }

    /**
     * 获取标题栏popup的控件
     */
    public View getPopupView() {
        if(osTitleType == 4080  || osTitleType == 4081){
            ViewGroup viewGroup = bbkTitleView;
            // Takes the title view's last child and, if that is a container, its last child in
            // turn. An empty container yields null from getChildAt.
            View itemView = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            if(itemView instanceof ViewGroup){
                ViewGroup viewGroup1 = (ViewGroup) itemView;
                itemView = viewGroup1.getChildAt(viewGroup1.getChildCount() - 1);
            }
            return itemView;
        }else{
            return toolbar.getMenuItemView(65521);
        }
    }

    /**
     * 获取标题栏右侧控件
     */
    @SuppressLint("RestrictedApi")
    public View getRightButton(){
        if(osTitleType == 4080  || osTitleType == 4081){
            return bbkTitleView.getRightButton();
        }else{
            return toolbar.getRightButton();
        }
    }

    /**
     * @return Rom的版本号
     */
    public float getRomVersion() {
        return romVersion;
    }

    @SuppressLint("RestrictedApi")
    public TextView getTitleView(){
        if(osTitleType == 4080  || osTitleType == 4081){
            return bbkTitleView.getCenterView();
        }else{
            return toolbar.getTitleTextView();
        }
    }

    /**
     * @return 获取VToolbar
     */
    public VToolbar getVToolbar(){
        return toolbar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The legacy title view and the toolbar are inserted at index 0 with full width and
        // wrap-content height. The holding layout instead fills both ways and is appended after
        // the existing children have been moved into it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(osTitleType == 4080){
            bbkTitleView = new BbkTitleView(context, attributeSet);
            addView(bbkTitleView, 0, params);

        }else if (osTitleType == 4081) {
            holdingLayout = new VHoldingLayout(context, attributeSet);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Moves each already inflated child into the holding layout. Removing a child shifts
            // the rest down, so i steps back to revisit the same index.
            for (int i = 0; i < getChildCount(); i++) {
                View titleSubView = getChildAt(i);
                if (titleSubView != null && titleSubView != holdingLayout) {
                    if (titleSubView.getParent() != null) {
                        ((ViewGroup) titleSubView.getParent()).removeView(titleSubView);
                        i--;
                    }
                    ((ViewGroup) holdingLayout).addView(titleSubView);
                }
            }

            addView(holdingLayout, params);
            // Called by hand because the holding layout is created in code rather than inflated.
            // The title view is read from its header sub-views only after this call.
            holdingLayout.onFinishInflate();
            bbkTitleView = (BbkTitleView) ((HoldingLayout) holdingLayout).getHeaderSubViews().get("BbkTitleView");
        } else {
            toolbar = new VToolbar(context, attributeSet);
            addView(toolbar, 0, params);
            // The toolbar is likewise created in code, so its own onFinishInflate is invoked
            // explicitly after it has been added.
            toolbar.onFinishInflate();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no listener set, clicks are reported as not consumed.
        if(menuItemClickListener == null){
            return false;
        }

        return menuItemClickListener.onMenuItemClick(item);
    }

    /**
     * 设置标题的正文
     */
    public void setCenterTitleText(CharSequence title) {
        if(osTitleType == 4080  || osTitleType == 4081){
            bbkTitleView.setCenterText(title);
        }else{
            toolbar.setCenterTitleText(title);
        }
    }

    /**
     * 是否是编辑模式
     *
     * @param editMode true：编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if(osTitleType == 4080  || osTitleType == 4081){
            if (editMode) {
                VReflectionUtils.invokeMethod(bbkTitleView, "setMainTitleViewCenter", new Class<?>[]{boolean.class}, new Object[]{true});
            } else{
                // Edit mode always forces the main title to the centre; leaving it restores the
                // centring that VToolbarHelper decides for this ROM version.
                VReflectionUtils.invokeMethod(bbkTitleView, "setMainTitleViewCenter", new Class<?>[]{boolean.class}, new Object[]{VToolbarHelper.isMainTitleCenter(context, romVersion, 2, false, null)});
            }
        }else{
            toolbar.setEditMode(editMode);
        }
    }

    public void setHoldingLayoutInterceptEnabled(boolean intercept) {
        // Does nothing unless the holding layout exists, which happens only for type 4081.
        if(getOSTitleType() != 4081){
            return;
        }
        getHoldingLayout().setInterceptEnabled(intercept);
    }

    /**
     * @param title 设置标题栏左侧文字
     */
    public void setLeftButtonText(CharSequence title) {
        if(osTitleType == 4080  || osTitleType == 4081){
            bbkTitleView.showLeftButton();
            // Clears any icon left by setNavigationIcon so only the text shows.
            bbkTitleView.getLeftButton().setCompoundDrawables(null, null, null, null);
            bbkTitleView.setLeftButtonText(title);
        }else{
            toolbar.setLeftButtonText(title);
        }
    }

    /**
     * 标题右侧的图标菜单点击处理
     */
    @SuppressLint("RestrictedApi")
    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener l) {
        menuItemClickListener = l;
        if(osTitleType == 4080  || osTitleType == 4081){
            bbkTitleView.setRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Legacy clicks are wrapped in a VMenuItemImpl carrying the id the toolbar
                    // would report, then sent through onMenuItemClick, so one listener serves both
                    // widgets.
                    onMenuItemClick(new VMenuItemImpl(context).initActionView(65361, 0, v, getViewText(v)));
                }
            });
            bbkTitleView.setMenuClickListener(menuIndex1Id, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(new VMenuItemImpl(context).initActionView(menuIndex1Id, 0, v, getViewText(v)));
                }
            });
            bbkTitleView.setMenuClickListener(menuPopupId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(new VMenuItemImpl(context).initActionView(menuPopupId, 0, v, getViewText(v)));
                }
            });
        }else{
            // The toolbar calls back into this class, and onMenuItemClick forwards the call to the
            // stored listener.
            toolbar.setMenuItemClickListener(this);
        }
    }

    public void setNavigationIcon(int drawable) {
        if(osTitleType == 4080  || osTitleType == 4081){
            bbkTitleView.showLeftButton();
            // The text is cleared after the icon is set because styleIconView skips any button
            // that still has text.
            bbkTitleView.setLeftButtonIcon(convertIconId(drawable));
            bbkTitleView.setLeftButtonText("");
            styleIconView(bbkTitleView.getLeftButton());
        }else{
            toolbar.setNavigationIcon(convertIconId(drawable));
        }
    }

    /**
     * @param listener 处理返回按钮的点击事件
     */
    public void setNavigationOnClickListener(View.OnClickListener listener) {
        if(osTitleType == 4080  || osTitleType == 4081) {
            bbkTitleView.showLeftButton();
            bbkTitleView.setLeftButtonClickListener(listener);
        }else{
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    /**
     * @param title 设置标题栏右侧文字
     */
    public void setRightButtonText(CharSequence title) {
        if(osTitleType == 4080  || osTitleType == 4081) {
            bbkTitleView.showRightButton();
            bbkTitleView.getRightButton().setCompoundDrawables(null, null, null, null);
            bbkTitleView.setRightButtonText(title);
        }else{
            toolbar.setRightButtonText(title);
        }
    }

    /**
     * 是否显示副标题
     */
    public void setSubTitleViewVisible(boolean visible) {
        if(osTitleType == 4080  || osTitleType == 4081){
            bbkTitleView.setCenterSubViewVisible(visible);
        }else{
            // Uses the subtitle cached by setSubtitle, so showing it before any setSubtitle call
            // passes null.
            toolbar.setSubtitle(visible ? subtitle : null);
        }
    }

    /**
     * set subtitle
     */
    public void setSubtitle(CharSequence subtitle) {
        // Cached for setSubTitleViewVisible. On the legacy widget an empty or null subtitle hides
        // the sub view instead of showing empty text.
        this.subtitle = subtitle;
        if(osTitleType == 4080  || osTitleType == 4081){
            if (TextUtils.isEmpty(subtitle)) {
                bbkTitleView.setCenterSubViewVisible(false);
            } else {
                bbkTitleView.setCenterSubViewVisible(true);
                bbkTitleView.setCenterSubText(subtitle);
            }
        }else{
            toolbar.setSubtitle(subtitle);
        }
    }

    /**
     * 设置标题的正文
     */
    public void setTitle(CharSequence title) {
        if(osTitleType == 4080  || osTitleType == 4081){
            bbkTitleView.setCenterText(title);
        }else{
            toolbar.setTitle(title);
        }
    }

    /**
     * 标题是否显示分割线
     *
     * @param show true：显示
     */
    public void setTitleDividerVisibility(boolean show) {
        if(osTitleType == 4080  || osTitleType == 4081) {
            bbkTitleView.showDivider(show);
        }else{
            toolbar.setTitleDividerVisibility(show);
        }
    }
}

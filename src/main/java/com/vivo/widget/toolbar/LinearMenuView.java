/*
 * A horizontal menu bar that shows LinearMenuItem entries as icon-only or icon-and-title buttons,
 * and moves overflow entries into a ListPopupWindow behind a "more" button. Callers register items
 * with addListMenuItem, then call refreshMenu (directly or through setMaxItems), which sorts the
 * items by position, rebuilds every child view and rebuilds the popup. The mode and item space are
 * read only while item views are built, so they take effect at the next rebuild. Bar buttons and
 * popup rows both report an item position through the shared listener, and bar clicks also move
 * the selected state. The inner MenuAdapter binds popup rows, choosing a first, middle, end or
 * single-row layout by index.
 */
package com.vivo.widget.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import v5.FontLevelUtils;
import v5.LinearMenuItem;

/**
 * 可以通过属性定制item布局
 *
 * API说明：
 * 1、添加子视图
 * 使用LinearMenuItem对象添加子视图
 * public LinearMenuView addListMenuItem(LinearMenuItem menuItem)：添加子视图
 *
 * 2、设置子视图个数上限
 * public void setMaxItems(int max)：设置子视图个数上限
 */
public class LinearMenuView extends LinearLayout {

    private final String tag = "LinearMenuView";

    private final boolean enabled = false;

    /**
     * Counts the "more" button's slot: once overflow happens, only maxItemCount - 1 real items
     * stay on the bar.
     */
    private int maxItemCount = 7;
    private int maxPopWidth;
    private int minPopWidth;
    private int popVerticalOffset; //弹窗距离anchor的垂直位置
    private int popHorizontalOffset; //弹窗距离anchor的水平位置
    private int popTextAppearance;
    private ListPopupWindow popupWindow;
    private int popupWidth;
    private MenuAdapter popAdapter;  //弹窗listview的适配器

    protected Context context = null;

    /**
     * Every registered item, in insertion order until refreshMenu sorts it in place; barItems and
     * popItems are rebuilt from it on each refresh.
     */
    private List<LinearMenuItem> listMenu = new ArrayList<>();
    private List<LinearMenuItem> barItems = new ArrayList<>();
    private List<LinearMenuItem> popItems = new ArrayList<>();

    /**
     * When null, bar clicks neither report a position nor change the selected state, and popup row
     * clicks only dismiss the popup.
     */
    private MenuItemClickListener listener;

    private int iconOnlyLayout = 0;
    private int titleBottomLayout = 0;
    private int titleRightLayout = 0;

    private Drawable moreIcon;
    private String moreTitle = null;

    private int itemSpace = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;

    private boolean hasPopMenu = false;  //更多列表中是否有子项
    private int popAnimStyle  = 0; //弹窗动画样式

    private boolean showPopItemIcon = true;

    private  boolean reservedFlag = false;

    /**
     * 1 is icon only, 2 is title below the icon, 3 is title to the right; setMode rejects any
     * other value.
     */
    private int mode = 1; //显示模式

    private int cornerRadius = 0; //圆角半径

    private boolean canSelect = false; //是否能被选

    private int maxFontLevel = 4; //最大字体档位限制

    /**
     * Holds the title of the most recently built bar item (modes 2 and 3 only), which is what
     * setMaxFontLevel applies the limit to.
     */
    private  TextView titleView = null;

    /**
     * Set by MenuAdapter to the title of the most recently inflated popup row.
     */
    private  TextView lastTitleView = null;

    public LinearMenuView(Context context){
        this(context,null);
    }

    /**
     * Reads every attribute with the Widget_LinearMenuView default style, and falls back to the
     * library's layout and dimension resources. Dimensions are cast down to int, so fractional
     * pixels are dropped. The TypedArray is recycled only after the last read. Baseline alignment
     * is turned off so children are not lined up by their text baselines.
     */
    public LinearMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.Widget_LinearMenuView);
        Log.e(tag,"LinearMenuView execute");
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearMenuView, 0, R.style.Widget_LinearMenuView);
        iconOnlyLayout = typedArray.getResourceId(R.styleable.LinearMenuView_icon_only_itemLayout,R.layout.linearmenuview_icon_only_item);
        titleBottomLayout = typedArray.getResourceId(R.styleable.LinearMenuView_title_buttom_itemLayout,R.layout.linearmenuview_title_buttom_item);
        titleRightLayout = typedArray.getResourceId(R.styleable.LinearMenuView_title_right_itemLayout,R.layout.linearmenuview_title_right_item);
        itemSpace = (int)typedArray.getDimension(R.styleable.LinearMenuView_itemSpace,getResources().getDimension(R.dimen.linearmenuview_item_space));
        paddingStart = (int)typedArray.getDimension(R.styleable.LinearMenuView_paddingStart, getResources().getDimension(R.dimen.linearmenuview_padding_start));
        paddingEnd = (int) typedArray.getDimension(R.styleable.LinearMenuView_paddingEnd, getResources().getDimension(R.dimen.linearmenuview_padding_end));
        moreIcon = typedArray.getDrawable(R.styleable.LinearMenuView_iconmore);
        maxPopWidth = (int) typedArray.getDimension(R.styleable.LinearMenuView_pop_maxPopWidth, getResources().getDimension(R.dimen.linearmenuview_pop_item_maxWidth));
        minPopWidth = (int) typedArray.getDimension(R.styleable.LinearMenuView_pop_minPopWidth, getResources().getDimension(R.dimen.linearmenuview_pop_item_minWidth));
        popVerticalOffset = (int) typedArray.getDimension(R.styleable.LinearMenuView_pop_verticalOffset, getResources().getDimension(R.dimen.linearmenuview_pop_verticalOffset));
        popHorizontalOffset = (int) typedArray.getDimension(R.styleable.LinearMenuView_pop_horizontalOffset, getResources().getDimension(R.dimen.linearmenuview_pop_horizontalOffset));
        popTextAppearance = typedArray.getResourceId(R.styleable.LinearMenuView_pop_itemTextAppearance, R.style.LinearMenuView_Pop_Title);
        cornerRadius = (int) typedArray.getDimension(R.styleable.LinearMenuView_cornerRadius, getResources().getDimension(R.dimen.linearmenuview_corner_radius));
        canSelect = typedArray.getBoolean(R.styleable.LinearMenuView_canSelect,canSelect);
        maxFontLevel = typedArray.getInteger(R.styleable.LinearMenuView_maxFontLevel,4);
        typedArray.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        this.setBaselineAligned(false);
        // The navigation setting is read only here, so a later change to it does not update the
        // shadow.
        updateElevation();
    }

    /**
     * Returns true only when the secure setting reads 0. A missing setting defaults to 1, which
     * gives false.
     */
    private  boolean isGestureNavigation(){
        int type = Settings.Secure.getInt(getContext().getContentResolver(), "navigation_gesture_on", 1);
        boolean flag= type == 0;
        return  flag;
    }

    /**
     * Chooses one of two elevation and spot-shadow-colour pairs. The shadow colour setter exists
     * only from API 28, so older devices get just the elevation.
     */
    private void updateElevation(){
        if(isGestureNavigation()){
            this.setElevation(getResources().getDimension(R.dimen.linearmenuview_elevation_navgationbar));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.setOutlineSpotShadowColor(getResources().getColor(R.color.linearmenuview_icon_spot_shadow_navgationbar, null));
            }
        }else {
            this.setElevation(getResources().getDimension(R.dimen.linearmenuview_elevation));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.setOutlineSpotShadowColor(getResources().getColor(R.color.linearmenuview_icon_spot_shadow, null));
            }
        }
    }

    /**
     * Bar items report their own position. Popup rows report maxItemCount - 1 plus the row index.
     * The "more" button reports nothing.
     */
    public interface MenuItemClickListener{
        void onItemSelected(int index);
    }

    public List<LinearMenuItem> getListMenu(){
        return listMenu;
    }

    public int getMaxItemCount(){
        return maxItemCount;
    }

    public ListPopupWindow getPopupWindow(){
        return  popupWindow;
    }

    /**
     * Builds one bar button for the current mode and inserts it at child index
     * menuItem.getPosition(). Because that index is passed to addView, each position must not
     * exceed the number of children already added, which sorting by position and adding in order
     * provides for contiguous positions. Any mode outside 1 to 3 returns before any view is added.
     */
    public void addItemView(final LinearMenuItem menuItem, boolean havePop) {

        final int position = menuItem.getPosition();
        LayoutInflater inflater = LayoutInflater.from(context);
        LayoutParams lp = null;
        View baseContent = null;
        View  anchorView = null;
        if (mode == 1) {
            // 仅图标
            ImageButton iv = (ImageButton) inflater.inflate(iconOnlyLayout, null);
            anchorView = iv;
            baseContent = iv;
            iv.setImageDrawable(menuItem.getIcon());
            iv.setContentDescription(menuItem.getTitle());

            // Icon-only buttons keep their natural size, and every button except the one at
            // position 0 gets itemSpace as a start margin.
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            if(position != 0){
                lp.setMarginStart(itemSpace);
            }
            menuItem.setViews(null, iv,null);
        } else if(mode == 2 || mode == 3) {
            // 图标和文字
            LinearLayout btn = null;
            if(mode == 2){
                btn = (LinearLayout) inflater.inflate(titleBottomLayout,null);
            }else {
                btn = (LinearLayout) inflater.inflate(titleRightLayout,null);
            }
            baseContent = btn;
            ImageButton iv = (ImageButton) btn.findViewById(R.id.icon);
            anchorView = iv;
            iv.setImageDrawable(menuItem.getIcon());

            titleView = (TextView)btn.findViewById(R.id.title);
            if(menuItem.getTitle() != null){
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(menuItem.getTitle());
            // Applies the font-level cap to the title just assigned to titleView.
            setMaxFontLevel(maxFontLevel);
            // Zero width with weight 1 makes titled buttons split the bar's width equally, so
            // itemSpace has no effect in these modes.
            lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            menuItem.setViews(btn, iv, titleView);
        }
        else {
            return;
        }

        final View clickedView = baseContent;

        // Both branches report the same position. After reporting, every child is deselected and
        // the clicked one is selected only if canSelect is true.
        baseContent.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                if(listener != null){
                    if(hasPopMenu && position != maxItemCount -1){
                        listener.onItemSelected(position);
                    }else {
                        listener.onItemSelected(position);
                    }
                    // 清除所有选中状态
                    clearSelection();

                    // 设置当前选中状态
                    clickedView.setSelected(canSelect);
                }
            }
        });

        // setOnClickListener replaces the listener set above, so the "more" button only opens the
        // popup anchored at its icon and never touches selection or the listener.
        if(havePop){
            final View popAnchor = anchorView;
            baseContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.setAnchorView(popAnchor);
                        popupWindow.show();
                    }
                }
            });
        }
        this.addView(baseContent, position, lp);
    }

    /**
     * Skips an item already in the list, judged by the list's equality check, and returns this for
     * chaining. Nothing is shown until refreshMenu runs.
     */
    public LinearMenuView addListMenuItem(LinearMenuItem menuItem) {
        if (listMenu.contains(menuItem)) {
            return this;
        }

        listMenu.add(menuItem);
        return this;
    }

    /**
     * Applies the configured start and end padding before every measure and keeps the current top
     * and bottom, so any start or end padding set elsewhere is overwritten.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置起始和结束位置的padding
        setPaddingRelative(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void addItem(LinearMenuItem item){
        addItemView(item, false);
    }

    private void addMoreButton(){
        // Placed at position maxItemCount - 1, right after the last bar item kept when the menu
        // overflows.
        LinearMenuItem more = new LinearMenuItem(moreIcon,moreTitle,maxItemCount -1);
        addItemView(more,true);
    }

    /**
     * Rebuilds everything from listMenu. The list is sorted by ascending position, old children
     * are removed and any showing popup is dismissed before the new split is made.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void refreshMenu(){
        //将menu排序,使用重写的compare方法
        Collections.sort(listMenu,new Comparator<LinearMenuItem>(){
            @Override
            public int compare(LinearMenuItem item1, LinearMenuItem item2){
                return item1.getPosition() - item2.getPosition();
            }
        });

        barItems.clear();
        popItems.clear();

        this.removeAllViews();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        hasPopMenu = false;

        /** 排序完成后取有序List中的item加入到新bar、pop list中 */
        if(listMenu.size() > maxItemCount){
            hasPopMenu = true;
        }
        for( LinearMenuItem item : listMenu){
            if(hasPopMenu){
                if(item.getPosition() >= maxItemCount - 1){
                    popItems.add(item);
                }else {
                    barItems.add(item);
                }
            }
            else {
                barItems.add(item);
            }
        }

        for( LinearMenuItem item : barItems){
            addItem(item);
        }

        if(hasPopMenu){
            //放置更多按钮
            addMoreButton();
        }

        //生成popuplistview
        if(hasPopMenu){
            // One middle-row layout is reused only to measure each popup item's width. It is never
            // displayed.
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout btn = (LinearLayout) inflater.inflate(R.layout.linearmenuview_pop_menu_item_mid,null);
            TextView tv = btn.findViewById(R.id.popMenuTitle);
            ImageView iv = btn.findViewById(R.id.popMenuIcon);

            int popItemWidth = 0;
            //根据弹窗项测量ListPopupWindow的宽度
            for (LinearMenuItem item : popItems){
                tv.setText(item.getTitle());
                setMaxFontLevel(maxFontLevel);
                iv.setImageDrawable(item.getIcon());
                // Measure specs of 0 are UNSPECIFIED, so each row reports its natural width. That
                // width is capped at maxPopWidth and the largest result is kept.
                btn.measure(0, 0);
                popItemWidth = Math.max(popItemWidth, (maxPopWidth > btn.getMeasuredWidth()) ? btn.getMeasuredWidth() : maxPopWidth);
                this.popupWidth = popItemWidth;
            }
            // Raises the width to the minimum. For example, with a max of 250 and a min of 150,
            // rows measuring 120 and 300 give 120, then 250, so the popup is 250 wide. A single
            // 120-wide row would be raised to 150.
            if(this.popupWidth < this.minPopWidth){
                this.popupWidth = this.minPopWidth;
            }

            //生成popuplistview
            popupWindow = new ListPopupWindow(this.context);
            MenuAdapter adapter = new MenuAdapter(popItems, this.context);
            this.popAdapter = adapter;
            popupWindow.setAdapter(adapter);
            popupWindow.setWidth(this.popupWidth);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // listView在ListPopupWindow中显示位置的水平偏移量
            // verticalOffset为listView在ListPopupWindow中显示位置的垂直偏移量
            popupWindow.setHorizontalOffset(this.popHorizontalOffset);
            popupWindow.setVerticalOffset(this.popVerticalOffset);
            if(this.popAnimStyle != 0){
                popupWindow.setAnimationStyle(this.popAnimStyle);
            }
            // Modal, so the popup takes outside touches while it is showing.
            popupWindow.setModal(true);

            //设置listerner
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(listener != null){
                        // Row indexes start at 0, so with maxItemCount 7 the rows report 6, 7 and
                        // 8, which match the item positions when those positions are contiguous.
                        listener.onItemSelected(maxItemCount -1 +position);
                    }
                    popupWindow.dismiss();
                }
            });
        }else {
            popupWindow = null;
        }
    }

    /**
     * Existing margins are not changed here. The new value is used only when addItemView runs
     * again during the next refreshMenu.
     */
    public void setItemSpace(int space){
        this.itemSpace = space;
        requestLayout();
    }

    /**
     * LinearMenuView按钮文字最大字体档位限制
     */
    public void setMaxFontLevel(int level) {
        // The level is stored for later popup rows and bar titles. It is applied now only to the
        // latest bar title, when one exists.
        maxFontLevel = level;
        if(null != titleView && null != context) {
            Log.e(tag, "maxFontLevel:" + maxFontLevel);
            FontLevelUtils.applyMaxFontLevel(context, titleView, maxFontLevel);
        }
    }

    /**
     * Shrinking or growing the limit immediately rebuilds the bar and popup.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setMaxItems(int max){
        this.maxItemCount = max;
        refreshMenu();
    }

    /**
     * The mode is read only when item views are built, so a change shows after the next
     * refreshMenu. An invalid value is logged and the old mode is kept.
     */
    public void setMode(int selectMode){
        if(selectMode >= 1 && selectMode <= 3){
            mode = selectMode;
        }else{
            Log.e(tag,"set invalid mode!");
        }
    }

    /**
     * Read at click time, so it affects the next bar click without a rebuild.
     */
    public void setSeletedState(boolean canSelete){
        this.canSelect = canSelete;
    }

    /**
     * Read only when a popup row is inflated, so it applies to rows created after the change.
     */
    public void setShowPopItemIcon(boolean bl){
        showPopItemIcon = bl;
    }

    /**
     * Feeds the overflow popup and shares the outer view's font level, text appearance, icon flag
     * and lastTitleView field.
     */
    class MenuAdapter extends BaseAdapter {
        private final int TYPE_FIRST = 0;
        private final int TYPE_MID = 1;
        private final int TYPE_END = 2;
        private final int TYPE_PADDING = 3;
        private List<LinearMenuItem> items;
        private Context context;
        private  float textSize;

        public MenuAdapter(List<LinearMenuItem> itemsList, Context ctx) {
            items = itemsList;
            context = ctx;
        }
        @Override
        public int getCount() {
        if(items == null){
            return 0;
        }else {
            return items.size();
        }
        }

        @Override
        public Object getItem(int position) {
            if(items == null){
                return  null;
            }else {
                return  items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount(){
            return 4;
        }

        /**
         * Picks a row shape by index. Three items give FIRST, MID, END; two give FIRST, END; one
         * gives PADDING. The four types match getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                if(getCount() == 1){
                    return TYPE_PADDING;
                }
                return TYPE_FIRST;
            }else if(position == getCount()-1){
                return TYPE_END;
            } else{
                return TYPE_MID;
            }
        }

        /**
         * setTextAppearance(int) needs API 23.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when the list has no recycled view of this type. The
            // limited text size is computed then and stored in the adapter, and every later bind
            // applies it in pixels.
            if (convertView ==null) {
                holder = new ViewHolder();
                int type = getItemViewType(position);
                switch (type){
                    case TYPE_FIRST:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_first, null);
                        break;
                    case TYPE_MID:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_mid, null);
                        break;
                    case TYPE_END:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_end, null);
                        break;
                    case TYPE_PADDING:
                        // Only this layout is inflated against the parent, without attaching it,
                        // so the parent's layout params are used.
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_padding, parent,false);
                        break;
                    default:
                        break;
                }
                holder.titleView = (TextView) convertView.findViewById(R.id.popMenuTitle);
                lastTitleView = (TextView) convertView.findViewById(R.id.popMenuTitle);
                textSize = FontLevelUtils.getLimitedTextSize(context, maxFontLevel, lastTitleView);
                holder.titleView.setTextAppearance(popTextAppearance);
                holder.iconView = (ImageView) convertView.findViewById(R.id.popMenuIcon);
                // The icon is hidden at inflation only, and recycled rows keep whatever visibility
                // they were created with.
                if(!showPopItemIcon){
                    holder.iconView.setVisibility(View.GONE);
                }

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 设置内容
            if (items != null) {
                String title = items.get(position).getTitle();
                Drawable displayIcon = items.get(position).getIcon();
                if (holder.titleView != null) {
                    holder.titleView.setText(title);
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
                if (holder.iconView != null) {
                    holder.iconView.setImageDrawable(displayIcon);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView titleView;
            ImageView iconView;
        }
    }

    /**
     * 设置圆角背景
     */
    public void applyRoundOutline() {
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0,
                        view.getWidth(),
                        view.getHeight(),
                        cornerRadius);
            }
        });
        this.setClipToOutline(true);
    }

    /**
     * 清除所有选中状态
     */
    private  void clearSelection(){
        // Covers every child, including the "more" button.
        for (int i = 0; i < this.getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

}

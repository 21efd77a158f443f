/*
 * Builds a horizontal menu bar from MenuItem2 entries. refreshMenu sorts the items by position and
 * inflates one child view per inline item through addItemView. When there are more items than
 * maxItemCount, it puts a "more" view in slot maxItemCount - 1 and moves the remaining items into
 * a ListPopupWindow fed by PopMenuAdapter. Styling comes from XML attributes read once in the
 * constructor; mode, spacing and popup icon visibility only affect views built later. Inline
 * clicks and popup clicks both report a single index to MenuItemClickListener.
 */
package com.vivo.vivowidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.vivo.vivoblurview.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;


/**
 * 说明：横向的菜单View，支持平铺菜单和溢出菜单
 * 需要配置的参数：
 *    [LinearMenuView菜单项显示位置]
 *    1. 最多可平铺显示的菜单项的数量 (setMaxItems)
 *    2. 余下的菜单项放置在溢出列表中 (LinearMenuViewEx内置)
 *      2.1 列表显示的位置 (pop_verticalOffset, pop_horizontalOffset)
 *
 *    [LinearMenuView菜单项样式]
 *    1. 选项显示的间距 (itemSpace)
 *    2. 起始边距 (paddingStart)
 *    3. 尾部边距 (paddingEnd)
 *    4. 溢出列表的最大宽度 (pop_maxPopWidth)
 *    5. 溢出列表的最小宽度 (pop_minPopWidth)
 *    6. 溢出列表的图标 (iconmore)
 *    7. 菜单选项的标题的样式 (pop_itemTextAppearance)
 *    8. 菜单选项类型 (setMode: iconOnly, iconTitleBottom, iconTitleRight)
 */
@Deprecated
public class LinearMenuViewEx extends LinearLayout {
    private final String logTag = "LinearMenuView";
    private final boolean initialFlag = false;

    // 菜单项点击监听器
    @Deprecated
    public interface MenuItemClickListener {
        /**
         * Receives the clicked item's position value for inline items, or maxItemCount - 1 plus
         * the row index for popup rows.
         */
        void onMenuItemSelected(int index);
    }
    // 菜单列表
    private List<MenuItem2> menuItems;
    // 内联菜单项
    private List<MenuItem2> inlineItems;
    // 悬浮式菜单项
    private List<MenuItem2> popItems;
    // 菜单项点击监听器
    private MenuItemClickListener menuItemClickListener;
    // 菜单最大显示数量
    private int maxItemCount;

    protected Context context = null;
    private int iconOnlyLayoutRes = 0;      // 图标式布局
    private int titleBottomLayoutRes = 0;   // 图标+标题（标题在图标底部）
    private int titleRightLayoutRes = 0;    // 图标+标题（标题在图标右侧）
    private String moreTitle = null;        // “更多”标题

    private int itemSpace = 0;              // itemView 间的空隙
    private int paddingStart = 0;
    private int paddingEnd = 0;
    private Drawable moreIcon;              // “更多”的图标

    /**
     * Set by refreshMenu when menuItems holds more than maxItemCount entries; it decides whether a
     * "more" view and a popup are built.
     */
    private boolean hasOverflow = false;    // 是否溢出
    private PopMenuAdapter popAdapter;      // 悬浮菜单的适配器
    private ListPopupWindow popupWindow;    // 悬浮式列表菜单
    private int popMaxWidth;                // 溢出列表的最大宽度
    private int popMinWidth;                // 溢出列表的最小宽度
    private int popVerticalOffset;          // 溢出列表的垂直偏移量
    private int popHorizontalOffset;        // 溢出列表的水平偏移量
    private int popTextAppearance;          // 菜单给选项的标题的样式
    /**
     * Recomputed on each refreshMenu as the widest measured overflow row, capped at popMaxWidth
     * and raised to at least popMinWidth.
     */
    private int popWidth;                   // 菜单显示的宽度
    private int popAnimationStyle = 0;
    private boolean showPopItemIcon = true; // 悬浮列表项是否显示图标

    private boolean unusedFlag = false;
    /**
     * Read by addItemView, so a change made through setMode only shows on views created
     * afterwards.
     */
    private int mode = 1; // 1 -> iconOnly, 2 -> iconTitleBottom, 3 -> iconTitleRight

    private void addMenuItem(MenuItem2 menuItem) {
        // 添加正常的内联菜单项
        addItemView(menuItem, false);
    }

    /**
     * The "more" entry takes position maxItemCount - 1, the first slot freed by moving items into
     * the popup; with maxItemCount 7 it sits at index 6, after six inline items.
     */
    private void addMoreItem() {
        // 参数分别为：自定义“更多”图标，自定义“更多”标题，“更多”在菜单中的位置
        addItemView(new MenuItem2(moreIcon, moreTitle, maxItemCount - 1), true);
    }

    /**
     * Resets every child so that after a click only the clicked view stays selected.
     */
    private void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /* *****************************************************************************
     *  （外部接口）LinearMenuView对外暴露的接口
     * *****************************************************************************
     */
    public List<MenuItem2> getListMenu() {
        // Returns the backing list itself, so entries added to it are laid out by the next
        // refreshMenu call.
        return menuItems;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public ListPopupWindow getPopupWindow() {
        return popupWindow;
    }

    /* *****************************************************************************
     *  构造函数
     * *****************************************************************************
     */
    public LinearMenuViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default tiled limit; with overflow one of these slots goes to the "more" view, leaving
        // six inline items.
        maxItemCount = 7; // 默认的平铺菜单数量

        this.context = context;
        menuItems = new ArrayList<MenuItem2>();
        inlineItems = new ArrayList<MenuItem2>();
        popItems = new ArrayList<MenuItem2>();

        // Attributes missing from the layout fall back to the Widget_LinearMenuViewEx style, and
        // then to the resource default passed to each getter.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LinearMenuViewEx, 0, R.style.Widget_LinearMenuViewEx);
        iconOnlyLayoutRes = array.getResourceId(R.styleable.LinearMenuViewEx_icon_only_itemLayout, R.layout.linearmenuviewex_icon_only_item);
        titleBottomLayoutRes = array.getResourceId(R.styleable.LinearMenuViewEx_title_buttom_itemLayout, R.layout.linearmenuviewex_title_buttom_item);
        titleRightLayoutRes = array.getResourceId(R.styleable.LinearMenuViewEx_title_right_itemLayout, R.layout.linearmenuviewex_title_right_item);

        // The int cast truncates dimensions to whole pixels.
        itemSpace = (int)array.getDimension(R.styleable.LinearMenuViewEx_itemSpace, getResources().getDimension(R.dimen.linearmenuviewex_item_space));
        paddingStart = (int)array.getDimension(R.styleable.LinearMenuViewEx_paddingStart, getResources().getDimension(R.dimen.linearmenuviewex_padding_start));
        paddingEnd = (int)array.getDimension(R.styleable.LinearMenuViewEx_paddingEnd, getResources().getDimension(R.dimen.linearmenuviewex_padding_end));

        /*
         * 处理“更多”菜单项相关配置
         */
        moreIcon = array.getDrawable(R.styleable.LinearMenuViewEx_iconmore);
        /*
         * 处理溢出菜单相关配置
         */
        popMaxWidth = (int)array.getDimension(R.styleable.LinearMenuViewEx_pop_maxPopWidth,
                getResources().getDimension(R.dimen.linearmenuviewex_pop_item_maxWidth));

        popMinWidth = (int)array.getDimension(R.styleable.LinearMenuViewEx_pop_minPopWidth,
                getResources().getDimension(R.dimen.linearmenuviewex_pop_item_minWidth));

        popVerticalOffset = (int)array.getDimension(R.styleable.LinearMenuViewEx_pop_verticalOffset,
                getResources().getDimension(R.dimen.linearmenuviewex_pop_verticalOffset));

        popHorizontalOffset = (int)array.getDimension(R.styleable.LinearMenuViewEx_pop_horizontalOffset,
                getResources().getDimension(R.dimen.linearmenuviewex_pop_horizontalOffset));

        popTextAppearance = array.getResourceId(R.styleable.LinearMenuViewEx_pop_itemTextAppearance, R.style.LinearMenuViewEx_Pop_Title);

        // The TypedArray must be recycled after the last read, so no attribute can be read from it
        // below this point.
        array.recycle();

        setOrientation(LinearLayout.HORIZONTAL);
        // Turns off baseline alignment, so children of different layouts are placed by their
        // layout gravity instead.
        setBaselineAligned(false);
    }

    /* *****************************************************************************
     *  （外部接口）向LinearMenuView添加菜单项
     * *****************************************************************************
     */
    public void addItemView(MenuItem2 item, boolean isMoreItem) {
        // 菜单项在布局中的位置由其位置属性决定
        final int position = item.getPosition();
        // 一定不要忽略此项，点击菜单触发回调需要用到该变量
        final View[] itemView = new View[1];
        // 弹出溢出列表时的锚点View
        final View anchorView;
        LinearLayout.LayoutParams layoutParams;

        // The one-element array lets the click listener below reach the inflated view: a local
        // captured by an anonymous class must be effectively final, but the view is assigned
        // inside the switch.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        switch (mode) {
            case 1:
                // In icon-only mode the inflated root is itself the ImageButton, and the title
                // serves only as its content description.
                itemView[0] = layoutInflater.inflate(iconOnlyLayoutRes, null);
                ImageButton iconButton = (ImageButton) itemView[0];
                iconButton.setImageDrawable(item.getIcon());
                iconButton.setContentDescription(item.getTitle());

                layoutParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // Every item except the one at position 0 gets itemSpace as a start margin, so
                // spacing appears only between items and never before the first.
                if (0 != position){
                    layoutParams.setMarginStart(itemSpace);
                }
                // The whole button anchors the popup in this mode; in modes 2 and 3 only the icon
                // does.
                anchorView = itemView[0];

                break;

            case 2:
            case 3:
                LinearLayout itemBottomLayout;

                if (2 == mode) {
                    itemBottomLayout = (LinearLayout)layoutInflater.inflate(titleBottomLayoutRes, null);
                    itemView[0] = itemBottomLayout;
                } else {
                    itemBottomLayout = (LinearLayout)layoutInflater.inflate(titleRightLayoutRes, null);
                    itemView[0] = itemBottomLayout;
                }

                // Modes 2 and 3 share this path; both layouts must contain views with the ids icon
                // and title.
                ImageButton iconButton1 = (ImageButton) itemBottomLayout.findViewById(R.id.icon);
                iconButton1.setImageDrawable(item.getIcon());
                anchorView = iconButton1;

                TextView titleView = (TextView)itemBottomLayout.findViewById(R.id.title);
                // The title view is made visible only for a non-null title; otherwise it keeps the
                // visibility the inflated layout gives it.
                if (null != item.getTitle()){
                    titleView.setVisibility(View.VISIBLE);
                }
                titleView.setText(item.getTitle());

                // Zero width with weight 1 splits the row equally among all items, so itemSpace is
                // not applied in these modes.
                layoutParams = new LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.weight = 1;

                break;

            default:
                return;
        }

        // Reports the position and then marks this view as the only selected child; both steps are
        // skipped when no listener is set.
        itemView[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != menuItemClickListener) {
                    if (hasOverflow) {
                        if (position == maxItemCount - 1) {
                            menuItemClickListener.onMenuItemSelected(position);
                        } else {
                            menuItemClickListener.onMenuItemSelected(position);
                        }

                    } else {
                        menuItemClickListener.onMenuItemSelected(position);
                    }

                    clearSelection();
                    itemView[0].setSelected(true);
                }
            }
        });

        // setOnClickListener replaces the listener set above, so the "more" view opens the popup
        // instead of reporting a selection or changing the selection state.
        if (isMoreItem) {
            itemView[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refreshMenu creates popupWindow only after addMoreItem has run, and it is
                    // null when there is no overflow, so it is checked at click time.
                    if (null != popupWindow) {
                        popupWindow.setAnchorView(anchorView);
                        popupWindow.show();
                    }
                }
            });
        }

        // position is used as the child index, which is why refreshMenu sorts the items and adds
        // them in ascending order.
        addView(itemView[0], position, layoutParams);
    }

    /* *****************************************************************************
     *  刷新菜单显示
     * *****************************************************************************
     */
    public void refreshMenu() {

        // 根据菜单项的位置属性进行排序
        menuItems.sort(new Comparator<MenuItem2>() {
            @Override
            public int compare(MenuItem2 a, MenuItem2 b) {
                // Orders items by ascending position so inline views are added in the same order
                // as their child indexes.
                return a.getPosition() < b.getPosition() ? -1 : 1;
            }
        });

        // Rebuilding starts from scratch: both partitions, all child views and any open popup are
        // discarded before the items are laid out again.
        inlineItems.clear();
        popItems.clear();
        removeAllViews();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        hasOverflow = false;

        /*
         * 排列菜单项
         */
        // 判断是否出现溢出
        if (menuItems.size() > maxItemCount) {
            hasOverflow = true;
        }
        for (MenuItem2 item : menuItems) {
            // 此时，menuItems 已经经过排序
            if (hasOverflow) {
                // The split uses each item's position value, not its index in the list. With
                // maxItemCount 7 and positions 0 to 9, positions 0-5 stay inline and 6-9 go to the
                // popup, while the "more" view takes slot 6.
                if (item.getPosition() >= maxItemCount - 1) {
                    popItems.add(item);
                } else {
                    inlineItems.add(item);
                }
            } else {
                inlineItems.add(item);
            }
        }

        /*
         * 将内联菜单项添加到 LinearMenuView 中
         */
        for (MenuItem2 item : inlineItems) {
            addMenuItem(item);
        }
        // The "more" view is added after the inline items, so its index maxItemCount - 1 directly
        // follows theirs.
        if (hasOverflow) {
            addMoreItem();
        }

        /*
         * 配置记载悬浮菜单内容的容器popupWindow(ListPopupWindow)
         */
        if (hasOverflow) {
            // One mid-row layout is reused as the measuring template for every overflow item, so
            // the width comes from that layout and not from the first, end or padding row
            // variants.
            LinearLayout popItemView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.linearmenuviewex_pop_menu_item_mid, null);
            TextView titleView = (TextView)popItemView.findViewById(R.id.popMenuTitle);
            ImageView iconView = (ImageView)popItemView.findViewById(R.id.popMenuIcon);

            /*
             * 计算菜单的宽度：
             *    测量溢出菜单项的宽度，不超过 popMaxWidth，且不小于 popMinWidth
             **/
            popWidth = 0;
            for(MenuItem2 item : popItems) {
                titleView.setText(item.getTitle());
                iconView.setImageDrawable(item.getIcon());

                // UNSPECIFIED lets each row report its natural width without the title wrapping.
                popItemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                // Each row contributes min(measured, popMaxWidth) and the largest value wins: with
                // rows measuring 180 and 260 and popMaxWidth 240, popWidth becomes 240.
                popWidth = Math.max(popWidth, popMaxWidth > popItemView.getMeasuredWidth() ? popItemView.getMeasuredWidth() : popMaxWidth);
            }

            // Narrow content is widened to the minimum: if every row measures 150 and popMinWidth
            // is 200, the width becomes 200.
            if (popWidth < popMinWidth) {
                popWidth = popMinWidth;
            }

            // 初始化菜单的样式
            popupWindow = new ListPopupWindow(context);

            // The adapter holds popItems itself, and refreshMenu clears and refills that list in
            // place.
            popAdapter = new PopMenuAdapter(popItems, context);
            // 设置Adapter
            popupWindow.setAdapter(popAdapter);
            // 设置ListPopupWindow样式
            popupWindow.setWidth(popWidth);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setHorizontalOffset(popHorizontalOffset);
            popupWindow.setVerticalOffset(popVerticalOffset);
            if (0 != popAnimationStyle) {
                popupWindow.setAnimationStyle(popAnimationStyle);
            }
            // 设置为模态
            popupWindow.setModal(true);

            // 设置菜单项点击后对应的动作
            popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                /**
                 * Callback method to be invoked when an item in this AdapterView has
                 * been clicked.
                 * <p>
                 * Implementers can call getItemAtPosition(position) if they need
                 * to access the data associated with the selected item.
                 *
                 * @param parent   The AdapterView where the click happened.
                 * @param view     The view within the AdapterView that was clicked (this
                 *                 will be a view provided by the adapter)
                 * @param position The position of the view in the adapter.
                 * @param id       The row id of the item that was clicked.
                 */
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null != menuItemClickListener) {
                        // Overflow rows start at position maxItemCount - 1. Row 2 with
                        // maxItemCount 7 reports index 8, which matches the item's position when
                        // positions run contiguously from 0.
                        int index = maxItemCount - 1 + position;
                        menuItemClickListener.onMenuItemSelected(index);
                    }
                    // The popup closes after every row click, even when no listener is set.
                    popupWindow.dismiss();
                }
            });
        } else {
            // Clearing the reference makes the click check in addItemView treat the menu as having
            // no popup.
            popupWindow = null;
        }
    }


    /* *****************************************************************************
     *  （生命周期）测量View的尺寸
     * *****************************************************************************
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 使用相对方向的起始/尾部边距
        setPaddingRelative(paddingStart, getPaddingTop(), paddingEnd, getPaddingBottom());
        // Padding is reapplied before every measure, so the start and end values from attributes
        // override any horizontal padding set by other means; top and bottom are kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /* *****************************************************************************
     *  配置LinearMenuView
     * *****************************************************************************
     */

    /**
     * 设置itemView之间的间隙
     * @param space 间隙大小
     */
    public void setItemSpace(int space) {
        this.itemSpace = space;
        // Existing item views keep the margin they were built with; the new space only applies to
        // views created by a later refreshMenu.
        requestLayout();
    }

    /*
     * 设置最大展示菜单数量
     */
    public void setMaxItems(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        // Changing the limit rebuilds the whole menu at once, moving items between the bar and the
        // popup.
        refreshMenu();
    }


    /**
     * 设置菜单项显示的模式
     * @param mode 显示模式，取值 1 到 3
     */
    public void setMode(int mode) {
        // Out-of-range values are logged and ignored, which keeps the previous mode; a valid value
        // only reaches the bar when the views are rebuilt.
        if (mode < 1 || mode > 3) {
            Log.e(logTag, "set invalid mode!");
        } else {
            this.mode = mode;
        }
    }

    /**
     * 是否显示溢出列表菜单图标
     * @param state 为true的时候显示，默认为true
     */
    public void setShowPopItemIcon(boolean state) {
        // Read only when the adapter inflates a new row, so rows already created keep their
        // current icon state.
        showPopItemIcon = state;
    }

    /* *****************************************************************************
     *  PopMenuAdapter，定义悬浮列表适配器
     * *****************************************************************************
     */
    @Deprecated

    class PopMenuAdapter extends BaseAdapter {
        /**
         * These type values must stay within 0 to getViewTypeCount() - 1, because the list uses
         * them to pick a recycling pool.
         */
        private final int typeFirst = 0;
        private final int typeMid = 1;
        private final int typeEnd = 2;
        private final int typePadding = 3;

        private List<MenuItem2> items;
        private Context context;

        public PopMenuAdapter(List<MenuItem2> list, Context context) {
            super();
            this.items = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            if (null == items) {
                return 0;
            }

            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (null == items) {
                return null;
            }

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 根据数据源的position来获取当前的Item类型（这个需要与getViewTypeCount中的顺序对应）
         *
         * @param position 列表项位置
         * @return 列表项类型
         */
        @Override
        public int getItemViewType(int position) {
            // Three rows give first, mid and end; two rows give first and end; a single row uses
            // the padding layout because it is both first and last.
            if (0 == position) {
                /// 唯一item
                if (getCount() == 1) {
                    return typePadding;
                }
                return typeFirst;
            } else if (position == (getCount() - 1)) {
                return typeEnd;
            } else {
                return typeMid;
            }
        }

        /**
         * 返回所有的layout的数量
         *
         * @return layout类型的数量
         */
        @Override
        public int getViewTypeCount() {
            // Must equal the number of row types above, so that views are recycled only into rows
            // with the same layout.
            return 4;
        }

        // 通过ViewHolder缓存子View，复用convertView时不再调用findViewById
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String title;
            Drawable icon;
            View view;
            ViewHolder holder;

            // A recycled convertView already has the right layout for this row type, so only new
            // views are inflated and given a holder.
            if(convertView == null) {
                holder = new ViewHolder();

                switch (getItemViewType(position)) {
                    case typeFirst: {
                        view = LayoutInflater.from(context).inflate(R.layout.linearmenuviewex_pop_menu_item_first, null);
                        break;
                    }
                    case typeMid: {
                        view = LayoutInflater.from(context).inflate(R.layout.linearmenuviewex_pop_menu_item_mid, null);
                        break;
                    }
                    case typeEnd: {
                        view = LayoutInflater.from(context).inflate(R.layout.linearmenuviewex_pop_menu_item_end, null);
                        break;
                    }
                    case typePadding: {
                        view = LayoutInflater.from(context).inflate(R.layout.linearmenuviewex_pop_menu_item_padding, parent, false);
                        break;
                    }
                    default:
                        return null;
                }
                // Text appearance and icon visibility are set once, at creation; recycled views
                // keep them.
                holder.titleView = (TextView) view.findViewById(R.id.popMenuTitle);
                // 设置标题样式
                holder.titleView.setTextAppearance(popTextAppearance);

                holder.iconView = (ImageView) view.findViewById(R.id.popMenuIcon);
                if (false == LinearMenuViewEx.this.showPopItemIcon) {
                    holder.iconView.setVisibility(View.GONE);
                }
                // The holder is stored as the view's tag so a recycled view can skip the
                // findViewById lookups.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            /*
             * 配置菜单项相关信息
             */
            if(items != null){
                // Title and icon are rebound on every call, because a recycled view still shows
                // the item it held before.
                title =   (items.get(position)).getTitle();
                icon =   (items.get(position)).getIcon();

                // 标题
                if (null != holder.titleView) {
                    holder.titleView.setText(title);
                }
                // 设置图标显示
                if (null != holder.iconView) {
                    holder.iconView.setImageDrawable(icon);
                }
            }

            return view;
        }

        // 保存列表项的子View，通过setTag绑定到列表项上
        private class ViewHolder {
            ImageView iconView;
            TextView  titleView;
        }
    }
}

/*
 * Lays out a horizontal row of menu item views and, when there are more items than the row allows,
 * moves the surplus into a ListPopupWindow list. Callers fill the list returned by getListMenu,
 * choose a mode, then call rebuildMenu. rebuildMenu sorts items by position, splits them into
 * firstItems and popItems, and creates one child view per shown item through addMenuItem, plus a
 * trailing "more" item. It then builds the popup around a MenuAdapter over popItems. Styling comes
 * from XML attributes read once in the constructor, while mode, item space and popup icon
 * visibility only affect views created afterwards.
 */
package com.vivo.vivowidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.vivo.vivoblurview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An adaptive linear layout menu
 * ---------------------------------------
 * 自适应线性布局菜单
 *
 */
public class LinearMenuView extends LinearLayout {
    private final String TAG = "LinearMenuView";
    private final boolean debugEnabled = false;
    /**
     * Recreated on every overflowing rebuild and set to null otherwise, so getPopupWindow can
     * return null.
     */
    ListPopupWindow popupWindow;                      // Pop menu of LinearMenuView / 线性菜单的弹窗
    private MenuAdapter adapter;                      // Adapter of pop menu / 弹窗菜单的Adapter
    private int popupWidth;                           // Width of pop menu window / 弹窗的宽度
    private int popMaxWidth;                          // Max width of pop menu window / 弹窗的最大宽度

    /**
     * Includes the "more" slot: with overflow, only maxItemCount - 1 positions stay in the row.
     */
    int maxItemCount = 7;                             // Max Item / 最大item数

    /**
     * 1 = icon only, 2 = title below, 3 = title to the right. setMode rejects other values, and
     * addMenuItem adds nothing for them.
     */
    private int mode = 1;                             // Style of LinearMenuView / LinearMenuView的模式

    protected Context context = null;                 // Context of LinearMenuView / 上下文Context
    /**
     * Source list, sorted in place by position on each rebuild. Callers mutate it through
     * getListMenu.
     */
    private List<MenuItem2> menuItems = new ArrayList<MenuItem2>();; // All items of LinearMenuView / LinearMenuView中的所有item
    /**
     * Both lists are derived from menuItems and are cleared at the start of every rebuildMenu
     * call.
     */
    private List<MenuItem2> firstItems = new ArrayList<MenuItem2>(); // Displayed items of LinearMenuView / LinearMenuView中显示的所有item
    private List<MenuItem2> popItems = new ArrayList<MenuItem2>();// Items of pop menu / 弹窗菜单中的所有item

    OnMenuActionListener actionListener;              // Listener of LinearMenuView / LinearMenuView的点击监听

    /**
     * The mode 1 layout root is cast to ImageButton. The mode 2 and 3 layouts must be
     * LinearLayouts containing an ImageButton with id icon and a TextView with id title.
     */
    private int iconOnlyLayoutRes = 0;                // Layout of item in icon only mode
                                                      // 仅图标模式的item布局resourse
    private int titleBottomLayoutRes = 0;             // Layout of item in title bottom mode
                                                      // 标题在下模式的item布局resourse
    private int titleRightLayoutRes = 0;              // Layout of item in title right mode
                                                      // 标题在右模式的item布局resourse

    private String moreTitle = null;                  // Title of more item / more item的title
    private Drawable moreIcon;                        // Icon of more item / more item的Icon图像

    /**
     * Used only in icon-only mode, as a start margin on every item except position 0.
     */
    private int itemSpace = 0;                        // Space between two items / Item间的间隔
    /**
     * Pixel values that onMeasure reapplies as relative padding before each measure.
     */
    private int paddingStartPx = 0;                   // Padding start of LinearMenuView
    private int paddingEndPx = 0;                     // Padding end of LinearMenuView
    /**
     * True when menuItems holds more than maxItemCount items. It decides whether a more item and a
     * popup are built.
     */
    boolean overflowed = false;                       // is menu contains overflow items? / menu是否包含超出循环显示范围的item?

    private int popHorizontalOffset;                  // Horizontal offset of pop menu / 弹窗的水平偏移量
    private int popVerticalOffset;                    // Vertical offset of pop menu / 弹窗的垂直偏移量
    /**
     * Zero keeps the popup's default animation.
     */
    private int popAnimationStyle = 0;                // Animation of pop menu / 弹窗的动画
    private int popTextAppearance;                    // Text appearance of pop menu item / 弹窗中item的文本型态
    /**
     * rebuildMenu clamps the popup width between popMinWidth and popMaxWidth.
     */
    private int popMinWidth;                          // Min width of pop menu window / 弹窗的最小宽度
    private boolean showPopItemIcon = true;           // true--display icon / false--hide icon / 是否在弹窗中显示菜单icon

    private boolean itemsExpanded = false;            // Are items expanded? / show all items or first items?/ 展示所有item或只展示第一页item?

    /**
     * ------------------------------
     * Constructor
     * 构造方法
     * ------------------------------
     */
    public LinearMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Attributes missing from both the XML and the default style fall back to the library's
        // layout and dimension resources. getDimension returns pixels as a float, which the int
        // casts below truncate.
        int defStyleRes = R.style.Widget_LinearMenuView;
        TypedArray attributes = this.context.obtainStyledAttributes(
                attrs, R.styleable.LinearMenuView, 0, defStyleRes);
        this.iconOnlyLayoutRes = attributes.getResourceId(R.styleable.LinearMenuView_icon_only_itemLayout,
                R.layout.linearmenuview_icon_only_item);
        this.titleBottomLayoutRes = attributes.getResourceId(R.styleable.LinearMenuView_title_buttom_itemLayout,
                R.layout.linearmenuview_title_buttom_item);
        this.titleRightLayoutRes = attributes.getResourceId(R.styleable.LinearMenuView_title_right_itemLayout,
                R.layout.linearmenuview_title_right_item);

        this.itemSpace = (int) attributes.getDimension(R.styleable.LinearMenuView_itemSpace, getResources().getDimension(R.dimen.linearmenuview_item_space));
        this.paddingStartPx = (int) attributes.getDimension(R.styleable.LinearMenuView_paddingStart, getResources().getDimension(R.dimen.linearmenuview_padding_start));
        this.paddingEndPx = (int) attributes.getDimension(R.styleable.LinearMenuView_paddingEnd, getResources().getDimension(R.dimen.linearmenuview_padding_end));

        // Null when the attribute is absent; it is then handed as-is to the more item.
        this.moreIcon = attributes.getDrawable(R.styleable.LinearMenuView_iconmore);

        this.popMaxWidth = (int) attributes.getDimension(R.styleable.LinearMenuView_pop_maxPopWidth,
                getResources().getDimension(R.dimen.linearmenuview_pop_item_maxWidth));
        this.popMinWidth = (int) attributes.getDimension(R.styleable.LinearMenuView_pop_minPopWidth,
                getResources().getDimension(R.dimen.linearmenuview_pop_item_minWidth));
        this.popVerticalOffset = (int) attributes.getDimension(R.styleable.LinearMenuView_pop_verticalOffset,
                getResources().getDimension(R.dimen.linearmenuview_pop_verticalOffset));
        this.popHorizontalOffset = (int) attributes.getDimension(R.styleable.LinearMenuView_pop_horizontalOffset,
                getResources().getDimension(R.dimen.linearmenuview_pop_horizontalOffset));
        this.popTextAppearance = attributes.getResourceId(R.styleable.LinearMenuView_pop_itemTextAppearance,
                R.style.LinearMenuView_Pop_Title);

        // Every needed value has been copied into fields, so the TypedArray can go back to the
        // shared pool.
        attributes.recycle();

        // Turning off baseline alignment lets items of different heights be positioned by gravity
        // instead of being shifted to line up text baselines.
        setOrientation(HORIZONTAL);
        setBaselineAligned(false);
    }

    /**
     * Get menu items
     * ------------------------------
     * 获取menu项目
     * ------------------------------
     * @return menuItems
     */
    public List<MenuItem2> getListMenu() {
        // Returns the live list, not a copy, so additions here change the menu once rebuildMenu
        // runs.
        return menuItems;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public ListPopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reapplied before every measure so the configured start and end padding override any set
        // in XML or by callers. Top and bottom padding are kept.
        setPaddingRelative(paddingStartPx, this.getPaddingTop(), paddingEndPx, this.getPaddingBottom());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set item space
     * ------------------------------
     * 设置item间的间隔大小
     * ------------------------------
     * @param space  
     */
    public void setItemSpace(int space) {
        // The margin is copied into each item's layout params when its view is created, so
        // existing items show a new space only after rebuildMenu.
        this.itemSpace = space;
        requestLayout();
    }

    /**
     * Set max item count and rebuild the menu
     * ------------------------------
     * 设置最大item数并重建menu
     * ------------------------------
     * @param maxItems  最大item数
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setMaxItems(int maxItems) {
        // RequiresApi N because rebuildMenu sorts with List.sort.
        this.maxItemCount = maxItems;
        rebuildMenu();
    }

    /**
     * Set menu style(1: icon only / 2: title bottom / 3: title right)
     * ------------------------------
     * 设置menu的显示模式(1: 仅图标 / 2: 标题在下 / 3: 标题在右)
     * ------------------------------
     * @param mode  
     */
    public void setMode(int mode) {
        // Stored only; views already in the row keep the old mode until the next rebuildMenu.
        if (mode >= 1 && mode <= 3) {
            this.mode = mode;
        } else {
            Log.e(TAG,"set invalid mode!");
        }
    }

    /**
     * Whether display icon of item in pop menu?
     * ------------------------------
     * 是否在弹窗菜单中显示item的icon
     * ------------------------------
     * @param showPopItemIcon  是否显示icon
     */
    public void setShowPopItemIcon(boolean showPopItemIcon) {
        // Read when popup rows are inflated, so it applies only to rows created after the change.
        this.showPopItemIcon = showPopItemIcon;
    }

    /**
     * Add a "more" item in linearMenu
     * ------------------------------
     * 添加more item到LinearMenu中
     * ------------------------------
     */
    private void addMoreItem() {
        // The more item takes slot maxItemCount - 1, directly after the last shown position. It
        // uses moreTitle as its title and is added as selectable.
        addMenuItem(new MenuItem2(moreIcon, moreTitle, maxItemCount-1), true);
    }

    /**
     * 清除所有item的选中态
     * ------------------------------
     * Clear the select status of all items in linearMenu
     * ------------------------------
     */
    final void clearSelection() {
        // Clears the selected state on every child view, the more item included.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /**
     * 使menu中的更改生效
     * ------------------------------
     *      将menu中的item排序并添加到布局中，若item数超过最大item数，
     *          范围内的item将被显示并添加一个更多按钮，范围外的item将存进popItems并构建Pop menu
     *          Pop menu的宽度依照item的测量宽度，限制在最小宽度与最大宽度之间
     * ------------------------------
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void rebuildMenu() {
        // Ascending positions let addMenuItem insert each child at its position. List.sort is
        // stable, so items with equal positions keep their insertion order.
        menuItems.sort((MenuItem2 o1, MenuItem2 o2)
                -> Integer.compare(o1.getPosition(), o2.getPosition()));

        firstItems.clear();
        popItems.clear();
        removeAllViews();
        // Dismissed before the popupWindow reference is replaced, so a popup built for the
        // previous items is not left on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        overflowed = false;
        // Example with maxItemCount 7: 7 items all fit in the row. 9 items at positions 0-8
        // overflow, keeping positions 0-5 in the row, sending 6-8 to the popup, and giving slot 6
        // to the more item.
        if (menuItems.size() > maxItemCount) {
            overflowed = true;
        }

        for (MenuItem2 item : menuItems) {
            if (overflowed) {
                // The item's position is not smaller than the index of more item
                // 若item的position不小于more item的index
                if (item.getPosition() >= maxItemCount - 1) {
                    popItems.add(item);
                } else {
                    firstItems.add(item);
                }
            } else {
                // No overflow, all items are displayed
                // 无溢出时显示所有item
                firstItems.add(item);
            }
        }

        // Each item is inserted at the child index equal to its position, so positions must run
        // from 0 without gaps. ViewGroup.addView throws IndexOutOfBoundsException when the index
        // exceeds the current child count.
        for (MenuItem2 item : firstItems) {
            addMenuItem(item);
        }

        if (overflowed) {
            addMoreItem();
        }

        if (overflowed) {
            // One throwaway mid-style row is inflated and refilled for each popup item to find the
            // widest content.
            LinearLayout tempPopItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_mid, null);
            TextView popTitle = tempPopItem.findViewById(R.id.popMenuTitle);
            ImageView popIcon = tempPopItem.findViewById(R.id.popMenuIcon);
            popupWidth = 0;
            for (MenuItem2 item: popItems) {
                popTitle.setText(item.getTitle());
                popIcon.setImageDrawable(item.getIcon());

                // measure(0, 0) passes UNSPECIFIED specs, giving the row's natural width. Each
                // width is capped at popMaxWidth, the largest is kept, and the result is raised to
                // at least popMinWidth. For example, widths 180, 260 and 320 with max 280 and min
                // 200 give 280.
                tempPopItem.measure(0, 0);
                popupWidth = Math.max(popupWidth, (popMaxWidth > tempPopItem.getMeasuredWidth()) ? tempPopItem.getMeasuredWidth(): popMaxWidth);
            }
            if (popupWidth < popMinWidth) popupWidth = popMinWidth;

            // Construct pop menu
            // 构造弹窗菜单
            popupWindow = new ListPopupWindow(context);
            // The adapter shares the popItems list instead of copying it, so the next rebuild's
            // clear() also empties this adapter's data.
            adapter = new MenuAdapter(popItems, context);
            popupWindow.setAdapter(adapter);
            popupWindow.setWidth(popupWidth);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set offset
            // 设置弹窗的偏移量
            popupWindow.setHorizontalOffset(popHorizontalOffset);
            popupWindow.setVerticalOffset(popVerticalOffset);
            if (popAnimationStyle != 0) popupWindow.setAnimationStyle(popAnimationStyle);

            // A modal ListPopupWindow receives all touch and key input while it is shown.
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener(new PopItemClickListener(this));
        } else {
            // Without overflow no popup is kept, so getPopupWindow returns null.
            popupWindow = null;
            return;
        }
    }

    /**
     * Add an item into linearMenu
     * ------------------------------
     * 添加一项到LinearMenu中
     * ------------------------------
     * @param item  所添加的项目
     */
    private void addMenuItem(MenuItem2 item) {
        addMenuItem(item, false);
    }

    /**
     * Add an item into linearMenu / Set whether this item is selectable
     * ------------------------------
     * 添加一项到LinearMenu中/设置是否可以选择
     * ------------------------------
     * @param item  所添加的项目
     * @param canSelect  是否是可选择项
     */
    public void addMenuItem(MenuItem2 item, boolean canSelect) {
        // The item's position serves both as the child index for addView and as the index handed
        // to ItemClickListener.
        int index = item.getPosition();
        final LayoutInflater inflater = LayoutInflater.from(context);

        LinearLayout.LayoutParams params = null;
        View itemView = null;
        ImageButton itemIcon = null;
        // The title becomes the button's content description, so the label stays available to
        // accessibility services even though no text is drawn.
        if (mode == 1) {
            itemIcon = (ImageButton) inflater.inflate(iconOnlyLayoutRes, null);
            itemView = itemIcon;
            itemIcon.setImageDrawable(item.getIcon());
            itemIcon.setContentDescription(item.getTitle());

            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Every item except position 0 gets itemSpace as a start margin, giving n - 1 gaps for
            // n items.
            if (index != 0) {
                params.setMarginStart(itemSpace);
            }
        } else if (mode == 2 || mode == 3) {
            LinearLayout itemLayout;
            if (mode == 2) {
                itemLayout = (LinearLayout)inflater.inflate(titleBottomLayoutRes, null);
                itemView = itemLayout;
            } else {
                itemLayout = (LinearLayout)inflater.inflate(titleRightLayoutRes,null);
                itemView = itemLayout;
            }

            itemIcon = itemLayout.findViewById(R.id.icon);
            itemIcon.setImageDrawable(item.getIcon());

            TextView itemTitle = itemLayout.findViewById(R.id.title);
            // The title view is made visible only for a non-null title; otherwise the layout's own
            // visibility is kept.
            if (item.getTitle() != null) {
                itemTitle.setVisibility(View.VISIBLE);
            }
            itemTitle.setText(item.getTitle());

            // Width 0 with weight 1 gives every item an equal share of the row's width, so
            // itemSpace is not applied in these modes.
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.weight = 1;
        } else {
            // An unknown mode adds no view at all.
            return;
        }

        // A view holds a single click listener, so for selectable items the listener set below
        // replaces this one.
        itemView.setOnClickListener(new ItemClickListener(this, index, itemView));
        // set selectable / 设置可选择
        if (canSelect) {
            itemView.setOnClickListener(new ItemSelectListener(this, itemIcon));
        }

        addView(itemView, index, params);
    }

    /**
     * Adapter of pop menu
     * ------------------------------
     * 弹出的下拉菜单的适配器
     * ------------------------------
     */
    class MenuAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, which rebuildMenu fills with the overflow items. A null list
         * is treated as empty by getCount and getItem.
         */
        private List<MenuItem2> items;
        private Context context;

        /**
         * Row styles: first, middle and last rows use separate layouts, and a lone item uses the
         * padding layout. getViewTypeCount must stay 4 to match these values.
         */
        private final int viewTypeFirst = 0;
        private final int viewTypeMiddle = 1;
        private final int viewTypeEnd = 2;
        private final int viewTypePadding = 3;

        public MenuAdapter(List<MenuItem2> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        /**
         * Example: 1 item gives padding; 2 items give first, end; 4 items give first, middle,
         * middle, end.
         */
        @Override
        public int getItemViewType(int position) {
            // first item type / 第一个的type
            if (position == 0) {
                // type padding, if only one item in pop menu
                // 若弹窗中只有一个item设置为padding type
                if (this.getCount() == 1) {
                    return viewTypePadding;
                }
                return viewTypeFirst;
            } else if (position == this.getCount() - 1) {
                // end item type / 最后一个的type
                return viewTypeEnd;
            }
            return viewTypeMiddle;
        }

        /**
         * RequiresApi M because TextView.setTextAppearance(int) exists only from API 23.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. Recycling is per view
            // type, so a reused convertView already has the matching layout and a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();

                switch (getItemViewType(position)) {
                    case viewTypePadding: {
                        convertView = LayoutInflater.from(context)
                                .inflate(R.layout.linearmenuview_pop_menu_item_padding, parent, false);
                        break;
                    }
                    case viewTypeFirst:
                        convertView = LayoutInflater.from(context)
                                .inflate(R.layout.linearmenuview_pop_menu_item_first, null);
                        break;
                    case viewTypeMiddle:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_mid, null);
                        break;
                    case viewTypeEnd:
                        convertView = LayoutInflater.from(context).inflate(R.layout.linearmenuview_pop_menu_item_end, null);
                        break;
                    default:
                }

                // The holder caches the title and icon views so recycled rows skip findViewById.
                // Every row layout must contain popMenuTitle, since setTextAppearance is called on
                // it directly.
                holder.titleView = (TextView) convertView.findViewById(R.id.popMenuTitle);
                holder.titleView.setTextAppearance(popTextAppearance);

                holder.iconView = (ImageView) convertView.findViewById(R.id.popMenuIcon);
                // Visibility is set only when a row is inflated, so recycled rows keep the state
                // they were created with.
                if (!showPopItemIcon) {
                    holder.iconView.setVisibility(GONE);
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Title and icon are rebound on every call, whether the row is new or recycled.
            if (items != null) {
                String title = items.get(position).getTitle();
                Drawable icon = items.get(position).getIcon();

                if (holder.titleView != null) {
                    holder.titleView.setText(title);
                }

                if (holder.iconView != null) {
                    holder.iconView.setImageDrawable(icon);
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
     * Listener of menu item selection
     * ------------------------------
     * menu item的选中监听器
     * ------------------------------
     */
    public interface OnMenuActionListener {
        /**
         * Get position of clicked item
         * ------------------------------
         * 获取被点击的item的position
         * ------------------------------
         * @param position  被点击的item的position
         */
        public void onItemSelected(int position);
    }

}

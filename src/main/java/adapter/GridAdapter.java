/*
 * Backs a grid of numbered shift days, one cell per entry in times, where each cell shows "day N"
 * and then either a clock time or a status text. Callers load both parallel lists from string
 * arrays with setTimes and setStates, edit single cells with setTime and setState, and read
 * everything back as comma-joined strings with getTimes and getStates. getView binds a cell from
 * the two lists at the same position, highlights the cell that setSelectedPosition points at, and
 * sends taps through the row's AnimFrameLayout callback to the registered OnItemClickListener.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.BBKClock.R;
import com.android.BBKClock.view.AnimFrameLayout;
import com.android.BBKClock.view.TextTime;
import com.torviria.core.utils.G2CornerUtil;

import java.util.ArrayList;
import java.util.Arrays;

import app.util2.AccentColors;
import app.util2.AlarmUtils;
import app.util2.FontSizeUtils;
import app.util2.GlobalSettingUtil;
import app.util2.LogUtils;

import vivo.util.VivoThemeUtil;

/**
 * times and enabledFlags are parallel lists indexed by position. enabledFlags must hold at least
 * as many entries as times.
 */
public class GridAdapter extends BaseAdapter {

    // 数据源
    private ArrayList<String> times = new ArrayList<>();
    /**
     * Each entry is a flag string. getView treats only "0" as disabled, so "1" or any other value
     * shows the time.
     */
    private ArrayList<String> enabledFlags = new ArrayList<>();

    /**
     * Runs from the lambda that getView installs, so position is the one bound most recently. With
     * no listener set, the tap is dropped.
     */
    private void dispatchItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
    }

    // 生成时间字符串（逗号分割）
    // 输出示例: "08:05,12:20,12:03,07:08"
    public String getTimes() {
        // Keeps position order, so the string splits back into the same order for setTimes.
        String data = String.join(",", times);
        LogUtils.d("ShiftDayGridAdapter", "getShiftDaysData = data:" + data);
        return data;
    }

    // 生成使能字符串（0/1 逗号分割）
    // 输出示例: "1,0,0,1"
    public String getStates() {
        // An empty list joins to an empty string, not to null.
        String data = String.join(",", enabledFlags);
        LogUtils.d("ShiftDayGridAdapter", "getShiftDaysEnabledData = data:" + data);
        return data;
    }

    /**
     * The position must be inside the list, or ArrayList.get throws IndexOutOfBoundsException.
     */
    public String getTime(int position) {
        if (times == null) return "";

        return times.get(position);
    }

    // 检查是否最多只有一个排班日被启用
    public boolean isOnlyOneEnabled() {
        // A null list gives false, while an empty list gives true.
        if (enabledFlags == null) {
            return false;
        }
        // Counts the characters left after removing zeros: "1,0,0,1" joins to "1001", leaving "11"
        // with length 2, so the result is false.
        String input = String.join("", enabledFlags);
        String withoutZeros = input.replaceAll("0", "");
        return withoutZeros.length() <= 1;
    }

    public void setSelectedPosition(int index) {
        // The value is one-based and is not range-checked. The default 0 would match position -1,
        // which never exists, so no cell is highlighted until this is set.
        lastIndex = index;
    }

    @Override
    public int getCount() {
        // The count follows times only, but getView also reads enabledFlags at the same position.
        return times != null ? times.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position. No data object is exposed.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 点击事件相关字段
    private OnItemClickListener itemClickListener;

    /**
     * Cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    private static final class ViewHolder {
        TextView dayText;
        TextView statusText;
        TextTime timeText;
        AnimFrameLayout container;
    }

private int lastIndex;
    private Context context;
    private LayoutInflater inflater;
    // 点击回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public GridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call but is thrown away and replaced by the tagged one
        // when convertView is recycled.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shift_day_grid, parent, false);

            holder.dayText = convertView.findViewById(R.id.tv_day);
            holder.statusText = convertView.findViewById(R.id.tv_shift_status);
            holder.timeText = convertView.findViewById(R.id.tv_shift_time);

            holder.container = convertView.findViewById(R.id.item_frame);

            // Font scaling runs only when a row is inflated. Recycled rows keep the size set then.
            if (FontSizeUtils.getFontSizeLevel(context) >= 5) {
                if (FontSizeUtils.getDisplayLevel(context) >= 3) {
                    // The last scaling argument is 4 when the display level is 3 or more and 6
                    // otherwise. The same value is passed for the time view and the status view.
                    holder.timeText.setTextSize(FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.c_t_17_3), 4));
                    holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.c_t_17_3), 4));
                }else {
                    holder.timeText.setTextSize(FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.c_t_17_3), 6));
                    holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.scaleFontSize(context, context.getResources().getDimensionPixelSize(R.dimen.c_t_17_3), 6));
                }
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The corner radius is set again on every bind, so recycled rows pick up the current style
        // setting.
        int radius = GlobalSettingUtil.getStyleLRadius(context);
        G2CornerUtil.setViewOutLineG2RoundRect(holder.container, radius);

        // lastIndex is treated as one-based: with lastIndex 3, position 2 is highlighted.
        if (position == lastIndex - 1) {
            // Each color call passes three resources, and GlobalSettingUtil picks one of them for
            // the current style.
            holder.container.setBackgroundColor(GlobalSettingUtil.getThemeBlendColorForStyle(
                    context, R.color.shift_day_selected_bg_color,
                    R.color.shift_day_selected_bg_color_inchmode,
                    R.color.shift_day_selected_bg_color_pad));

            holder.dayText.setTextColor(GlobalSettingUtil.getThemeColorForStyle(
                    context, R.color.viv_common_text_e5,
                    R.color.intro_view2_dot_color_inchmode,
                    R.color.shift_day_selected_bg_color_pad));

            holder.timeText.setTextColor(GlobalSettingUtil.getThemeColorForStyle(
                    context, R.color.viv_common_text_e5,
                    R.color.intro_view2_dot_color_inchmode,
                    R.color.shift_day_selected_bg_color_pad));
        } else {
            // This branch resets all three colors so a recycled row that was highlighted before
            // loses its highlight.
            holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.shift_day_normal_bg_color));
            holder.dayText.setTextColor(VivoThemeUtil.getColor(context, android.R.attr.textColorSecondary));
            holder.timeText.setTextColor(AccentColors.getTextColorPrimary(context));
        }

        // 设置第几天的文本
        holder.dayText.setText(context.getString(R.string.shift_days, AlarmUtils.formatNumber(position + 1)));

        // 根据使能标志设置文本
        if ("0".equals(enabledFlags.get(position))) {
            // enabledFlags.get throws IndexOutOfBoundsException when enabledFlags is shorter than
            // times, since getCount counts only times.
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setTextColor(GlobalSettingUtil.getThemeColorForStyle(
                    context, R.color.viv_common_text_e5,
                    R.color.intro_view2_dot_color_inchmode,
                    R.color.shift_day_selected_bg_color_pad));
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.statusText.setVisibility(View.GONE);
            // Each time must have two parts split by ':'. For example, "08:05" gives 8 and 5.
            String[] values = times.get(position).split(":");
            // The ratio is set on every bind, before setTime, so a recycled row is always drawn
            // the same way.
            holder.timeText.setAmPmRatio(0.6f);
            try {
                // Only NumberFormatException is caught. In that case the error is logged and the
                // time view is still made visible without a new time.
                holder.timeText.setTime(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
            } catch (NumberFormatException e) {
                LogUtils.e("ShiftDayGridAdapter", "parseInt error:" + e);
            }
            holder.timeText.setVisibility(View.VISIBLE);
        }

        // 添加点击事件
        if (convertView instanceof AnimFrameLayout) {
            ((AnimFrameLayout) convertView).setOnClickCallback(view -> dispatchItemClick(position, view));
        }

        // Only a row whose root view is an AnimFrameLayout gets a click callback. The callback is
        // replaced on every bind, so a recycled row reports its current position.
        return convertView;
    }

    // 提供设置点击监听器的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Passing null stops dispatchItemClick from calling out.
        this.itemClickListener = listener;
    }

    /**
     * A null or empty array leaves the list empty. The adapter is not notified here.
     */
    public void setTimes(String[] times) {
        // Arrays.asList followed by addAll copies the entries into the existing list, so later
        // writes to the caller's array do not show up here.
        if (this.times != null) {
            this.times.clear();
            if (times != null && times.length > 0) {
                this.times.addAll(Arrays.asList(times));
            }
        }
    }

    /**
     * Works the same way as setTimes. Nothing checks the new length against times, so the caller
     * has to keep both lists the same length.
     */
    public void setStates(String[] enabledFlags) {
        if (this.enabledFlags != null) {
            this.enabledFlags.clear();
            if (enabledFlags != null && enabledFlags.length > 0) {
                this.enabledFlags.addAll(Arrays.asList(enabledFlags));
            }
        }
    }

    public void setState(int position, boolean enabled) {
        // Stores "1" or "0". The position must already exist in the list.
        enabledFlags.set(position, enabled ? "1":"0");
    }

    /**
     * Replaces one entry, so the position must be within the list.
     */
    public void setTime(int position, String time) {
        if (this.times != null) {
            this.times.set(position, time);
        }
    }
}

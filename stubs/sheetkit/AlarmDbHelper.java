// Stand-in for the phone maker's sheet configuration (sheetkit.AlarmDbHelper), an internal part of its UI library used by
// VBottomSheet: the title, description, views, image and the close, main and secondary buttons' icons a sheet is built
// from.
package sheetkit;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

public class AlarmDbHelper {
    public ColorType closeColorType;
    public int closeSymbolId;
    public SymbolType closeSymbolType;
    public View contentView;
    public String description;
    public View footerView;
    public Drawable imageDrawable;
    public int imageRes;
    public int mainBtnBackground;
    public ColorType mainColorType;
    public int mainIconRes;
    public int mainSymbolId;
    public SymbolType mainSymbolType;
    public int secondaryBtnBackground;
    public ColorType secondaryColorType;
    public int secondaryIconRes;
    public int secondarySymbolId;
    public SymbolType secondarySymbolType;
    public View subTitleView;
    public String title;
    public View titleView;
}

// Stand-in for the phone maker's ResponsiveListener: the grid container API of a responsive layout
// (indent, columns, split screen), implemented by the tree's GridDelegate.
package responsive.grid;

import android.content.res.Configuration;
import android.view.View;

import app.ui.grid.GridRule;

public interface ResponsiveListener {
    void bindGridRule(GridRule gridRule);

    boolean filterBreakPoint(int ruleType, Configuration configuration, ResponsiveState responsiveState, Object newGridRule);

    BaseStateManager getBaseStateManager();

    int getCalculateBarHeight();

    int getCustomDefaultIndent();

    int getFoldPageMargin();

    int getGridIndent();

    GridRule getGridRule();

    int getIndentType();

    boolean getIsDisplayCutout();

    int getOffset();

    ResponsiveState getResponsiveState();

    boolean isCardStyle();

    boolean isFullColumnMode();

    boolean isGridIndent();

    boolean isLeftSplitScreen();

    boolean isSplitScreen();

    boolean isSystemIndentSupport();

    void refreshViewIndent(View v);

    void refreshViewIndent();

    void resetIndent();

    void setCardStyle(boolean cardStyle);

    void setCustomDefaultIndent(int indent);

    void setCustomResponsiveState(ResponsiveState responsiveState);

    void setFoldPageMargin(int pageMargin);

    void setFullColumn(boolean fullColumn);

    void setGridIndent(boolean gridIndent);

    void setGridIndentListener(GridIndentListener gridIndentListener);

    void setIndentStyle(int indentStyle);

    void setIndentType(int indentType);

    void setLeftSplitScreen(boolean leftSplitScreen);

    void setOffset(int offset);

    void setSplitScreen(boolean splitScreen);

    void setUseDisplayCutout(boolean useDisplayCutout);
}

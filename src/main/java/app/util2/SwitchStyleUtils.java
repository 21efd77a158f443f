/*
 * Finds the move switch inside a list item and colours it with a pair of color state lists chosen
 * by ROM version.
 */
package app.util2;

import android.content.Context;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.listitem.VListContent;

public class SwitchStyleUtils {

    /**
     * A switch view that is not a VMoveBoolButton must be a VLoadingMoveBoolButton, whose inner
     * button is returned; any other type makes the cast throw.
     */
    public static VMoveBoolButton getMoveSwitch(VListContent vListContent){
        View mSwitchView = vListContent.getSwitchView();
        if (mSwitchView instanceof VMoveBoolButton) {
            return (VMoveBoolButton) mSwitchView;
        } else {
            VLoadingMoveBoolButton loadingBoolButton = (VLoadingMoveBoolButton) mSwitchView;
            return loadingBoolButton.getMoveBoolButton();
        }
    }
    public static void applyColorTheme(Context context,VMoveBoolButton vMoveBoolButton){
        int res1 = 2131100330;
        int res2 = 2131100334;
        // ROM 14 and later swap in a second pair of resources; the remaining four color slots are
        // passed as null.
        if (RomVersion.getInstance().isAtLeast14()){
            res1 = 2131100206;
            res2 = 2131100215;
        }
        vMoveBoolButton.setSwitchColors(null, ResourcesCompat.getColorStateList(context.getResources(),res1,null),null,ResourcesCompat.getColorStateList(context.getResources(),res2,null),null,null);
    }


}

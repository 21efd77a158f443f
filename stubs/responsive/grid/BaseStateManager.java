// Stand-in for the phone maker's UI library part BaseStateManager.
package responsive.grid;

import android.content.res.Configuration;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.edittext.VEditText;
import com.torviria.widget.fenladex.VModalActivity;
import com.torviria.widget.sheet.VBottomSheet;

public class BaseStateManager {
    public void bind(VBlankView p0) {
    }

    public void onConfigurationChanged(Configuration p0) {
    }

    public void refreshIndent(ConfigChangeListener p0) {
    }

    public void refreshIndent(GridDelegate p0) {
    }

    public void register(VBottomSheet p0) {
    }

    public void register(VEditText p0) {
    }

    public void register(VModalActivity p0) {
    }

    public void updateConfiguration(Configuration p0) {
    }
}

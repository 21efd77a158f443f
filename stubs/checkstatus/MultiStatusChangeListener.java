// Stand-in for the phone maker's MultiStatusChangeListener: told when a check box changes its multi status.
package checkstatus;

import android.widget.CompoundButton;

public interface MultiStatusChangeListener {
    void onStatusChanged(CompoundButton buttonView, int status);
}

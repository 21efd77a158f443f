// Stand-in for the phone maker's UI library part BbkSearchTitleView.
package com.vivo.common;

import android.widget.Button;
import android.widget.EditText;

public class BbkSearchTitleView {
    public EditText getSearchEditTextView() {
        return null;
    }

    public Button getSearchRightButton() {
        return null;
    }

    public void setSearchTextChanageListener(Object p0) {
    }
}

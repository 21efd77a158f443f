/*
 * Installs a SkinLayoutFactory on the layout inflater before super.onCreate, so views inflated by
 * subclasses pass through it.
 */
package com.android.BBKClock.skin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public abstract class SkinBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getLayoutInflater().setFactory(new SkinLayoutFactory());
        super.onCreate(savedInstanceState);
    }
}

/*
 * Settings screen that sets a container layout, calls the base activity's initViews, then places a
 * ModPrefsFragment in R.id.container.
 */
package com.rallabex.foobarcon.xposed;

import android.os.Bundle;

import com.rallabex.foobarcon.R;
import com.rallabex.foobarcon.base.BaseActivity;

public class ModSettingsActivity extends BaseActivity {
    @Override
    protected final void finishActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_container);
        initViews();
        getFragmentManager().beginTransaction().replace(R.id.container, new ModPrefsFragment()).commit();
    }
}

/*
 * Sets up the main screen: a `ViewPager` of four resource pages with matching tabs, and a switch
 * for the test-data setting. The label reflects `UpResourceInjection.isTestDataEnabled`, while the
 * switch starts from the stored value returned by `getTestDataConfig`. Toggling the switch saves
 * the new value, and when saving reports success a toast asks the user to restart the app.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.upbase.app.UpBaseActivity;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;

public class UpResourceMainActivity extends UpBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upresource_activity_main);

        FragmentManager fragManager = getSupportFragmentManager();
        ViewPager vpContainer = findViewById(R.id.upresource_vp_container);
        UpResourcePagerAdapter vpAdapter = new UpResourcePagerAdapter(fragManager);
        vpContainer.setAdapter(vpAdapter);

        TabLayout tlTabs = findViewById(R.id.upresource_tl_tabs);
        // The adapter is set first so that the tabs can take their titles from the adapter's
        // `getPageTitle`.
        tlTabs.setupWithViewPager(vpContainer);

        TextView tvTestData = findViewById(R.id.upresource_tv_test_data);
        Switch swTestData = findViewById(R.id.upresource_sw_test_data);

        // The label reads "测试" (test) when test data is enabled and "正式" (production) otherwise.
        tvTestData.setText(UpResourceInjection.isTestDataEnabled() ? "测试" : "正式");
        swTestData.setChecked(UpResourceInjection.getTestDataConfig(this));
        swTestData.setOnCheckedChangeListener((buttonView, isChecked) -> {
            VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
            // The restart toast appears only when `setTestDataConfig` returns true.
            if (UpResourceInjection.setTestDataConfig(this, isChecked)) {
                UpResourceToastMaker.showToast(this, "测试模式已" + (isChecked ? "开启" : "关闭") + "，请重启应用");
            }
        });

    }
}

/*
 * Page timing base for FragmentActivity. On create, the default page name can become the origin
 * URL from the intent, and each resume saves a "screen_start" point. Every setContentView overload
 * wraps the content in a StatisticsFrameLayout that carries this name.
 */
package com.galdarix.uhome.uplus.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.galdarix.uhome.uplus.statistics.data.JsonStatisticsData;
import com.galdarix.uhome.vdn.util.VdnHelper;

public class BaseStatisticsFragmentActivity extends FragmentActivity {

    private String prePageName = "unknown";

    protected String pageName = prePageName + "://" + this.getClass().getName();

    //获取重定向前的pageUrl
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only a name still starting with "unknown" is replaced, and this happens before
        // super.onCreate so that content wrapped afterwards uses it.
        if (!TextUtils.isEmpty(pageName) && pageName.startsWith(prePageName)) {
            String originUrl = VdnHelper.getPageOriginUrl(getIntent());
            if (!TextUtils.isEmpty(originUrl)) {
                pageName = originUrl;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JsonStatisticsData.savePageLoadTime(pageName, "screen_start");
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(StatisticsFrameLayout.wrap(pageName, view));
    }

    @Override
    public void setContentView(int layoutResID) {
        // No parent is given to the inflater, so the root has null layout params and the wrapper
        // applies its own.
        View view = getLayoutInflater().inflate(layoutResID, null);
        super.setContentView(StatisticsFrameLayout.wrap(pageName, view));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(StatisticsFrameLayout.wrap(pageName, view), params);
    }
}

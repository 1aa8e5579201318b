/*
 * Shows a wheel picker of resource versions for a page that the version patcher sent here, then
 * reopens the original page with the chosen version. onCreate decodes the Base64 targetUrl
 * parameter into the original URL and reads the resource type from its scheme, the name from its
 * host and the device flag from its query. It then fetches candidates through
 * SpecifyResourceVersionPatcher.getUpResourceInfoList. Distinct versions fill the picker;
 * confirming adds serverResourceVersion to the decoded URL and navigates with the launch flag, and
 * any dismissal finishes the activity.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.R;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.ArrayList;
import java.util.List;

public class SpecifyResourceVersionActivity extends Activity {

    /**
     * Set from the decoded URL's isDeviceResource attribute, where only the exact value "1" makes
     * it true; it decides whether getUpResourceInfoList tries the device search before the name
     * search.
     */
    private boolean mIsDeviceResource = false;

    private String mResourceName;

    private String mResourceType;

    private OptionsPickerView mPickerView;
    /**
     * The decoded original page URL, used both as the source of name, type and device flag and as
     * the base to which the chosen version is added.
     */
    private String mDecodeTargetUrl;
    /**
     * Navigation flag read from the launching intent and passed unchanged to goToPage once a
     * version is chosen.
     */
    private long flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upresource_specify_version_layout);

        Intent intent = getIntent();
        Bundle bundle = VdnHelper.getPageParameter(intent);
        flag = VdnHelper.getPageFlag(intent);

        // The patcher encodes the URL with URL_SAFE and NO_WRAP, so decoding with URL_SAFE
        // restores it; a blank or missing parameter leaves mDecodeTargetUrl null.
        String targetUrl = bundle != null ? bundle.getString(SpecifyResourceVersionPatcher.PARAM_TARGET_URL) : "";
        if (UpResourceHelper.isNotBlank(targetUrl)) {
            mDecodeTargetUrl = new String(Base64.decode(targetUrl, Base64.URL_SAFE));
        }
        // Parse failures are only logged, so the lookup below still runs with whichever fields
        // were set.
        try {
            PageUri pageUri = PageUri.create(mDecodeTargetUrl);
            mResourceName = pageUri.getHost();
            mResourceType = pageUri.getScheme();
            mIsDeviceResource = "1".equals(pageUri.getQueryAttribute(SpecifyResourceVersionPatcher.IS_DEVICE_RESOURCE));
        } catch (Exception e) {
            UpResourceLog.logger().error("SpecifyResourceVersionPatcher Exception=" + e.getMessage());
        }

        List<UpResourceInfo> infoList = SpecifyResourceVersionPatcher.getUpResourceInfoList(
                mDecodeTargetUrl,
                UpResourceType.fromText(mResourceType),
                mResourceName,
                mIsDeviceResource);

        List<String> versionList = getVersionList(infoList);
        initPickView(versionList);
    }

    private void initPickView(final List<String> dataSource) {
        // options1 indexes dataSource because the picker was given that same list; the version is
        // added to or replaces serverResourceVersion, so the target no longer matches the
        // patcher's isNeedPatch and is not sent back here.
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String version = dataSource.get(options1);
                String finalUrl = UpResourceDownloadHelper.appendOrReplaceQueryParameter(mDecodeTargetUrl,
                        "serverResourceVersion",
                        version);
                UpResourceLog.logger().info("select resource final url=" + finalUrl);
                VirtualDomain.getInstance().goToPage(finalUrl, flag);
                // Dismissing also finishes the activity through the listener set below.
                mPickerView.dismiss();
            }
        });
        builder.setDecorView((RelativeLayout) findViewById(R.id.activity_rootview));
        // A tap outside does not close the picker, and the first version is preselected.
        builder.setOutSideCancelable(false)
                .setTitleText("请选择内测版本").setTitleSize(16).setTitleColor(getResources().getColor(R.color.pickerview_title_color))
                .setCancelText("取消").setCancelColor(getResources().getColor(R.color.pickerview_cancel_color))
                .setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.pickerview_cancel_color))
                .setContentTextSize(16)
                .setTextColorCenter(getResources().getColor(R.color.pickerview_center_text_color))
                .setTypeface(Typeface.SANS_SERIF)
                .setLineSpacingMultiplier(2.0f)
                .setDividerColor(getResources().getColor(R.color.pickerview_divider_color)).setSelectOptions(0);
        mPickerView = builder.build();
        mPickerView.setPicker(dataSource);
        mPickerView.show();
        // Cancel and confirm both end in a dismissal, so this activity does not stay open behind a
        // closed picker.
        mPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                finish();
            }
        });
    }

    /**
     * Keeps the first occurrence of each version in list order, e.g. 1.0, 1.1, 1.0 gives [1.0,
     * 1.1]; null input returns an empty list without logging.
     */
    private List<String> getVersionList(List<UpResourceInfo> infoList) {
        List<String> versionList = new ArrayList<>();
        if (infoList == null) {
            return versionList;
        }
        for (UpResourceInfo info : infoList) {
            String version = info.getVersion();
            if (!versionList.contains(version)) {
                versionList.add(version);
            }
        }

        UpResourceLog.logger().info("showDialog versionList=" + versionList);
        return versionList;
    }

    @Override
    public void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}

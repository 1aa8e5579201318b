/*
 * Runs a synchronous search over resources in response to the search text. The selected type, the
 * status spinner, and the non-blank name and version inputs are gathered into a list of
 * `UpResourceFilter`, then wrapped in a `UpResourceFilter.ListFilter`. The status spinner also
 * chooses between the manager's `getLatestList` and `getEntireList`. The returned list goes
 * straight into the shared info adapter through `replaceInfo`.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源列表界面
 */
public class UpResourceListFragment extends UpResourceBaseFragment {
    private AppCompatSpinner spResType;
    private AppCompatSpinner spResStatus;
    private EditText etResName;
    private EditText etResVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upresource_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Tapping the search text is the only trigger for a query.
        TextView tvSearch = view.findViewById(R.id.upresource_tv_resource_search);
        tvSearch.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            searchResourceInfoList();
        });

        RecyclerView rvList = view.findViewById(R.id.upresource_rv_resource_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(getInfoAdapter());

        spResType = view.findViewById(R.id.upresource_sp_resource_type);
        spResStatus = view.findViewById(R.id.upresource_sp_resource_status);

        etResName = view.findViewById(R.id.upresource_et_resource_name);
        etResVersion = view.findViewById(R.id.upresource_et_resource_version);
    }

    private void searchResourceInfoList() {
        // The type filter and the status filter are always appended. The name and version filters
        // are added only when their text is not blank.
        List<UpResourceFilter> filterList = new ArrayList<>();

        UpResourceType type = getSelectResType();
        filterList.add(new UpResourceFilter.TypeFilter(type));
        filterList.add(getStatusFilter());

        String name = etResName.getText().toString();
        if (UpResourceHelper.isNotBlank(name)) {
            filterList.add(new UpResourceFilter.NameFilter(name));
        }

        String version = etResVersion.getText().toString();
        if (UpResourceHelper.isNotBlank(version)) {
            // The version filter is an anonymous `TextFilter` that supplies each info's version as
            // the text to test against the entered value.
            filterList.add(new UpResourceFilter.TextFilter(version) {
                @Override
                public String getTextFromInfo(UpResourceInfo info) {
                    return info.getVersion();
                }
            });
        }

        UpResourceFilter filter = new UpResourceFilter.ListFilter(filterList);
        List<UpResourceInfo> infoList;

        // The status "最新的" (latest) selects `getLatestList`, and any other status selects
        // `getEntireList`. The call runs on the UI thread, and its result is used immediately.
        if (isGettingLatest()) {
            infoList = getResourceManager().getLatestList(filter);

        } else {
            infoList = getResourceManager().getEntireList(filter);
        }

        getInfoAdapter().replaceInfo(infoList);
    }

    private UpResourceType getSelectResType() {
        return getSelectResType(spResType);
    }

    /**
     * Maps the status spinner text to a predicate. "预装的" (preset) keeps infos whose `isPreset` is
     * true, and "已安装" (installed) keeps infos whose `isActive` is true. A blank selection or any
     * other value, including "最新的", yields null, since "最新的" is handled by `isGettingLatest`
     * instead.
     */
    private UpResourceFilter getStatusFilter() {
        // The cast assumes the spinner's items are Strings.
        String status = (String) spResStatus.getSelectedItem();

        if (UpResourceHelper.isBlank(status)) {
            return null;
        }

        switch (status) {
            case "预装的":
                return new UpResourceFilter() {
                    @Override
                    public boolean accept(UpResourceInfo info) {
                        return info.isPreset();
                    }
                };

            case "已安装":
                return new UpResourceFilter() {
                    @Override
                    public boolean accept(UpResourceInfo info) {
                        return info.isActive();
                    }
                };

            default:
                return null;
        }
    }

    private boolean isGettingLatest() {
        return UpResourceHelper.equals((String) spResStatus.getSelectedItem(), "最新的");
    }

}

/*
 * Adds a search form on top of the base list. The spinner picks the type, the text field the name,
 * and the search button asks the manager for the normal resource list. The reply's UI work is
 * posted to the activity's main thread. On success the list replaces the adapter's rows and a
 * toast gives the count; on failure a toast gives the extra info. The loading dialog is shown
 * before the call and hidden inside that posted block.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;

/**
 * "普通资源" tab (on the list tab's form): updates the normal resource list of a type and name from the server.
 */
public class UpResourceCommonFragment extends UpResourceBaseFragment {
    private AppCompatSpinner spResType;
    private EditText etResName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upresource_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base adapter is attached here, so its row buttons work on the search results.
        RecyclerView rvList = view.findViewById(R.id.upresource_rv_resource_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(getInfoAdapter());

        spResType = view.findViewById(R.id.upresource_sp_resource_type);
        etResName = view.findViewById(R.id.upresource_et_resource_name);
        view.findViewById(R.id.upresource_tv_resource_search).setOnClickListener(v -> updateResourceInfoList());
    }

    private void updateResourceInfoList() {
        // A null type, from an empty spinner or an unknown text, is passed on unchanged.
        UpResourceType resType = getSelectResType(spResType);
        // An empty field gives an empty name, not null.
        String name = etResName.getText().toString();
        showLoadingIndicator();
        getResourceManager().updateNormalResList(resType, name, result -> {
            // A reply that arrives after the fragment has left its activity is dropped.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
            if (result.isSuccessful()) {
                List<UpResourceInfo> infoList = result.getExtraData();
                // For a list of 3 the toast shows the success text followed by 3.
                showToast("更新普通资源列表成功：" + infoList.size());
                getInfoAdapter().replaceInfo(infoList);
            } else {
                showToast("更新普通资源列表失败：" + result.getExtraInfo());
            }
            hideLoadingIndicator();
            });
        }, true);
    }
}

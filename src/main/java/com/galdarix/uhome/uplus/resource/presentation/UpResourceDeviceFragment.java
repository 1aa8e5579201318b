/*
 * Collects device-resource query conditions from a form and shows the matching resources in a
 * list. Tapping the update text reads every input, shows the loading indicator, and passes a
 * `UpResourceCondition.DeviceCondition` to the resource manager's `updateDeviceResList`. The
 * result callback moves to the UI thread, shows a toast with the count or the failure info,
 * refills the shared info adapter on success, and hides the indicator. The form fields are bound
 * in `onViewCreated`, and `updateResourceInfoList` reads them, so it depends on the view having
 * been created first.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.List;

public class UpResourceDeviceFragment extends UpResourceBaseFragment {
    private AppCompatSpinner spResType;
    private AppCompatCheckBox cbImmediate;

    private EditText etModel;
    private EditText etTypeId;
    private EditText etTypeCode;
    private EditText etProdNo;

    private RadioGroup rgDeviceNetType;
    private AppCompatRadioButton rbDeviceNet;
    private AppCompatRadioButton rbNotDeviceNet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.upresource_fragment_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView rvList = view.findViewById(R.id.upresource_rv_resource_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list displays whatever the base class's info adapter holds; `updateResourceInfoList`
        // refills it through `replaceInfo`.
        rvList.setAdapter(getInfoAdapter());

        TextView tvUpdate = view.findViewById(R.id.upresource_tv_resource_update);
        // This click handler is the only path in this class into `updateResourceInfoList`.
        tvUpdate.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            updateResourceInfoList();
        });

        // These views are kept as fields and read when the user clicks. Each update therefore uses
        // the form's current values rather than the values present at creation.
        spResType = view.findViewById(R.id.upresource_sp_resource_type);
        cbImmediate = view.findViewById(R.id.upresource_cb_immediate);

        etModel = view.findViewById(R.id.upresource_et_resource_model);
        etTypeId = view.findViewById(R.id.upresource_et_resource_type_id);
        etTypeCode = view.findViewById(R.id.upresource_et_resource_type_code);
        etProdNo = view.findViewById(R.id.upresource_et_resource_prod_no);

        rgDeviceNetType = view.findViewById(R.id.radio_group_deviceNetType);
        rbDeviceNet = view.findViewById(R.id.radio_yes_device_net);
        rbNotDeviceNet = view.findViewById(R.id.radio_no_device_net);

    }

    private void updateResourceInfoList() {
        UpResourceType resType = getSelectResType();
        boolean immediately = isImmediately();
        String model = etModel.getText().toString();
        String typeId = etTypeId.getText().toString();
        String typeCode = etTypeCode.getText().toString();
        String prodNo = etProdNo.getText().toString();
        String deviceNetType = getSelectDeviceNetType();

        // The indicator stays visible until the callback reaches the UI thread and hides it,
        // whether the update succeeded or failed.
        showLoadingIndicator();


        // The constructor takes `prodNo` before `typeCode`, which is the reverse of the order the
        // fields are read above. Keep that argument order when editing.
        UpResourceCondition.DeviceCondition deviceCondition = new UpResourceCondition.DeviceCondition(resType, model, typeId, prodNo, typeCode, deviceNetType);
        // The callback may arrive off the main thread, so all view and adapter work is posted
        // through `runOnUiThread`. The checkbox flag is passed as the last argument.
        getResourceManager().updateDeviceResList(deviceCondition, result -> {
            android.app.Activity activity = getActivity();
            // A detached fragment has no activity, so the result is dropped here.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
            if (result.isSuccessful()) {

                List<UpResourceInfo> infoList = result.getExtraData();
                // The toast reports the size of the returned list; for example, three resources
                // give a message ending in ":3".
                showToast("更新设备资源列表成功：" + infoList.size());
                getInfoAdapter().replaceInfo(infoList);

            } else {
                showToast("更新设备资源列表失败：" + result.getExtraInfo());
            }
            hideLoadingIndicator();
            });
        }, immediately);

    }

    private UpResourceType getSelectResType() {
        return getSelectResType(spResType);
    }

    /**
     * Maps the checked radio button to a condition string. `getCheckedRadioButtonId` returns -1
     * when nothing is checked, which falls through to null, so the condition then carries a null
     * net type.
     */
    public String getSelectDeviceNetType() {
        int radioButtonId = rgDeviceNetType.getCheckedRadioButtonId();
        if (radioButtonId == rbDeviceNet.getId()) {
            return "device";

        } else if (radioButtonId == rbNotDeviceNet.getId()) {
            return "notNetDevice";
        }
        return null;
    }

    /**
     * This checked state becomes the final argument of `updateDeviceResList`.
     */
    private boolean isImmediately() {
        return cbImmediate.isChecked();
    }
}

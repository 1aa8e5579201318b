/*
 * Debug screen for the resource manager: each button on the inflated layout triggers one manager
 * operation and then shows or logs the outcome. Taps are first passed to VdsAgent, then handled.
 * The fileSizeTextView field is shared state: it is filled once when the view is created and
 * refreshed after each cleanup, so every cleanup path ends by calling getFileSizeAsync again. The
 * protected-cleanup dialog builds its labels from the manager's lists and later parses them back
 * into name and type, so the label format and the parser must change together.
 */
package com.galdarix.uhome.uplus.resource.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceFilter;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceLog;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceResultCallback;
import com.galdarix.uhome.uplus.resource.domain.UpPreloadResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UpResourceTestFragment extends UpResourceBaseFragment {
    /**
     * Assigned in onViewCreated; the cleanup callbacks read it from here to refresh the size, so
     * it must be set before any cleanup can complete.
     */
    TextView fileSizeTextView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container itself.
        return inflater.inflate(R.layout.upresource_fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btn_start).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            testList();
        });
        view.findViewById(R.id.btn_preset_async).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Installs the preset packages without blocking; the callback only logs the result, so
            // nothing appears on screen when it finishes.
            UpResourceInjection.presetResPkg(getContext(), (result) -> {
                // 预设包安装是否成功
                UpResourceLog.logger().info("presetResPkg: {}", result);
            });
        });
        view.findViewById(R.id.btn_preset_sync).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // Blocking variant limited to one preset package, chosen by type and name, and run on
            // the click thread.
            UpResourceInjection.syncPresetResPkg(getContext(), UpResourceType.MPAAS, "appmine");
        });
        view.findViewById(R.id.btn_clean_up).setOnClickListener(this::cleanLocalData);
        view.findViewById(R.id.btn_clean_up_keep_res).setOnClickListener(this::showChoosePresetResDialog);
        view.findViewById(R.id.btn_other_test).setOnClickListener(this::gotoOtherTestActivity);
        fileSizeTextView = view.findViewById(R.id.resFileSize);
        // Initial fetch, so the label shows the current size before any button is pressed.
        getFileSizeAsync(fileSizeTextView);
        view.findViewById(R.id.btn_file_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getFileSizeAsync(fileSizeTextView);
            }
        });
        view.findViewById(R.id.btn_test_sync_getLeastInstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                syncGetLeastInstall();
            }
        });
    }

    private void gotoOtherTestActivity(View view) {
        VdsAgent.lambdaOnClick(view);
        startActivity(new Intent(view.getContext(), OtherTestActivity.class));
    }


    private void showChoosePresetResDialog(final View view) {
        VdsAgent.lambdaOnClick(view);
        // Each label has the form name@type, then two spaces, then a preset marker; the positive
        // button parses labels by these positions.
        final List<String> itemStrings = getItemStrings();
        // Holds the labels currently checked: checking adds and unchecking removes, so the set
        // always matches the ticked items.
        final Set<String> set = new HashSet<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("请选择需要保护的预设资源（仅保护预设资源最新版本）");
        //    指定下拉列表的显示数据
        CharSequence[] cs = itemStrings.toArray(new String[0]);
        //    设置一个下拉的列表选择项
        builder.setMultiChoiceItems(cs, null,
                (dialog, which, isChecked) -> {
                    String s = itemStrings.get(which);
                    if (isChecked) set.add(s);
                    else set.remove(s);
                });

        // A null listener only dismisses the dialog, and no cleanup runs.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("开始清理缓存", (dialog, which) -> {
            VdsAgent.lambdaOnDialogClick(dialog, which);
            List<UpPreloadResourceInfo> selectList = new ArrayList<>();
            for (String s : set) {
                // The name is everything before the first '@', and the type text runs from just
                // after it up to the first space; for "foo@bar  预设" this gives name "foo" and type
                // text "bar", and the marker is dropped.
                selectList.add(new UpPreloadResourceInfo(s.substring(0, s.indexOf('@')), UpResourceType.fromText(s.substring(s.indexOf('@') + 1, s.indexOf(' ')))));
            }
            UpResourceLog.logger().info("selectList = " + selectList);
            // The selected entries are handed to cleanLocalData; with nothing checked the list is
            // empty, but the call is still made.
            UpResourceInjection.provideManager().cleanLocalData(selectList, result -> {
                Toast toast = Toast.makeText(view.getContext(),
                        result.isSuccessful() ? "清空成功" : "清空失败",
                        Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                getFileSizeAsync(fileSizeTextView);
            });
        });
        builder.show();
    }

    /**
     * Lists preset entries first, then the full list. An entry is skipped when the same name@type
     * already appears with the preset marker, so a preset entry hides later entries of that
     * resource. A null list from the manager is treated as empty.
     */
    private List<String> getItemStrings() {
        List<UpResourceInfo> entireList = UpResourceInjection.provideManager().getEntireList(null);
        List<UpResourceInfo> presetList = UpResourceInjection.provideManager().getEntireList(new UpResourceFilter() {
            @Override
            public boolean accept(UpResourceInfo info) {
                return info.isPreset();
            }
        });
        List<String> list = new ArrayList<>();
        if (presetList != null) {
            for (UpResourceInfo upResourceInfo : presetList) {
                String presetStr = upResourceInfo.isPreset() ? "预设" : "非预设";
                if (!list.contains(upResourceInfo.getName() + "@" + upResourceInfo.getType() + "  " + "预设")) {
                    list.add(upResourceInfo.getName() + "@" + upResourceInfo.getType() + "  " + presetStr);
                }
            }
        }
        if (entireList != null) {
            for (UpResourceInfo upResourceInfo : entireList) {
                String presetStr = upResourceInfo.isPreset() ? "预设" : "非预设";
                if (!list.contains(upResourceInfo.getName() + "@" + upResourceInfo.getType() + "  " + "预设")) {
                    list.add(upResourceInfo.getName() + "@" + upResourceInfo.getType() + "  " + presetStr);
                }
            }
        }
        return list;
    }

    /**
     * Stress check: for each resource in the full list, it queries the latest installed info 100
     * times on the calling thread and logs each answer, tagged with the resource index i and the
     * attempt j.
     */
    private void syncGetLeastInstall() {
        int i = 0;
        for (UpResourceInfo upResourceInfo : getResourceManager().getEntireList(null)) {
            for (int j = 0; j < 100; j++) {
                Log.i("syncGetLeastInstall", i + "] " + j + " = latestInfo = " + getResourceManager().getLatestInstalledInfo(UpResourceType.fromText(upResourceInfo.getType()), upResourceInfo.getName()));
            }
            i++;
        }

    }


    private void getFileSizeAsync(TextView resFileSize) {
        // The size arrives as a Long in the result's extra data and is written into the given
        // label with a byte unit.
        getResourceManager().getLocalDataSizeAsync(new UpResourceResultCallback<Long>() {
            @Override
            public void onResult(UpResourceResult<Long> result) {
                resFileSize.setText("资源文件占用存储大小： " + String.valueOf(result.getExtraData()) + " 字节");
            }
        });
    }

    private void testList() {
        List<UpResourceInfo> latestList = getResourceManager().getLatestList(null);

        // Installs up to the first ten entries of the latest list.
        for (int i = 0; i < Math.min(10, latestList.size()); i++) {
            UpResourceInfo testInfo = latestList.get(i);

            // Installs start back to back without waiting for each other; results and progress
            // events are only logged, and prompts are ignored.
            getResourceManager().install(testInfo, new UpResourceCallback() {
                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    UpResourceLog.logger().warn("testList: {}", result);
                }

                @Override
                public void onPrompt(UpResourcePrompter.PromptAction previous) {

                }
            }, new UpResourceListener() {
                @Override
                public void onProgressChanged(UpResourceInfo resourceInfo, String action, int progress) {
                    UpResourceLog.logger().warn("testList: PC {}, {}, progress", resourceInfo.getName() + "@" + resourceInfo.getVersion(), action, action);
                }
            });
        }
    }

    private void cleanLocalData(final View view) {
        VdsAgent.lambdaOnClick(view);
        // Overload that takes only a callback; when it completes it shows a success or failure
        // toast and refreshes the size label.
        UpResourceInjection.provideManager().cleanLocalData(new UpResourceResultCallback<Void>() {
            @Override
            public void onResult(UpResourceResult<Void> result) {
                Toast toast = Toast.makeText(view.getContext(),
                        result.isSuccessful() ? "清空成功" : "清空失败",
                        Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                getFileSizeAsync(fileSizeTextView);
            }
        });
    }
}

/*
 * Reports version events: each method passes the version record to an UpgradeManager tracker call,
 * then sends a trace event through the manager's EventTraceProvider holding a data_type code and
 * the record's download URL under url_key.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * REPORT TO CLOUD
 */
public class ReportModel {

    public void reportNewVersion2Cloud(VersionInfo versionInfo){
        // A null versionInfo throws here, before any tracking call runs.
        String resUrl = versionInfo.getResUrl();
        UpgradeManager.getInstance().trackerUpgradeAlert(versionInfo);
        Map<String, Object> map = new HashMap<>();
        //1-最新版本
        map.put("data_type", "1");
        map.put("url_key", resUrl);
        UpgradeManager.getInstance().getEventTraceProvider().trace("MB34557",map);
    }

    public void reportDownload2Cloud(VersionInfo versionInfo){
        String resUrl = versionInfo.getResUrl();
        UpgradeManager.getInstance().trackerUpgrade(versionInfo);
        Map<String, Object> map = new HashMap<>();
        //2-最新下载
        map.put("data_type", "2");
        map.put("url_key", resUrl);
        UpgradeManager.getInstance().getEventTraceProvider().trace("MB34539",map);
    }
}

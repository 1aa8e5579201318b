package com.galdarix.uhome.uplus.upgrade.provider;

import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;

import io.reactivex.Observable;

/**
 * 接口提供
 */
public interface UpgradeDataSourceProvider {
    /**
     * 检查升级版本接口
     * @param param
     */
    Observable<ServiceVersionData> checkVersion(UpVersionRequest param);
}

/*
 * Checks for a new version by passing the request straight to RetrofitHttp and returning its
 * Observable without changes.
 */
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.provider.UpgradeDataSourceProvider;
import com.galdarix.uhome.uplus.upgradeui.http.RetrofitHttp;

import io.reactivex.Observable;

public class UpgradeDataSourceImpl implements UpgradeDataSourceProvider {
    public UpgradeDataSourceImpl() {
    }
    @Override
    public Observable<ServiceVersionData> checkVersion(UpVersionRequest upVersionRequest) {
        return RetrofitHttp.getInstance().checkVersion(upVersionRequest);
    }
}

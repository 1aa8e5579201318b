/*
 * Holds up to three data sources, each set on its own, and forwards a user domain to whichever of
 * them are present.
 */
package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;

public class DataSourceHolder {
    private UserDataSource userDataSource;
    private FamilyDataSource familyDataSource;
    private DeviceDataSource deviceDataSource;


    public void setUserDomain(UpUserDomain userDomain) {
        // A null domain is ignored, so existing sources keep their earlier domain. Sources set
        // after this call do not receive the domain automatically.
        if (userDomain == null) {
            return;
        }
        if (userDataSource != null) {
            userDataSource.setUserDomain(userDomain);
        }
        if (familyDataSource != null) {
            familyDataSource.setUserDomain(userDomain);
        }
        if (deviceDataSource != null) {
            deviceDataSource.setUserDomain(userDomain);
        }
    }


    public UserDataSource getUserDataSource() {
        return userDataSource;
    }

    public void setUserDataSource(UserDataSource userDataSource) {
        this.userDataSource = userDataSource;
    }

    public FamilyDataSource getFamilyDataSource() {
        return familyDataSource;
    }

    public void setFamilyDataSource(FamilyDataSource familyDataSource) {
        this.familyDataSource = familyDataSource;
    }

    public DeviceDataSource getDeviceDataSource() {
        return deviceDataSource;
    }

    public void setDeviceDataSource(DeviceDataSource deviceDataSource) {
        this.deviceDataSource = deviceDataSource;
    }
}

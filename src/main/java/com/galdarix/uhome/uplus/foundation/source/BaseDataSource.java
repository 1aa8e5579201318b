/*
 * Contract through which each data source receives the UpUserDomain it reads session data from.
 */
package com.galdarix.uhome.uplus.foundation.source;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;

public interface BaseDataSource {

    /**
     * 设置UserDomain
     * @param userDomain
     */
    void setUserDomain(UpUserDomain userDomain);
}

/*
 * createDataSource logs both arguments and then ignores them: every call returns an
 * UpPushDataSource for UplusMessageServer, so a different product or net type changes only the log
 * line.
 */
package com.galdarix.uhome.uppush.delegate.datasource.impl;

import com.galdarix.uhome.upcloud.ums.UplusMessageServer;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.NetType;
import com.galdarix.uhome.uppush.ProductType;
import com.galdarix.uhome.uppush.source.PushDataSource;

/**
 * Creates the push server's data source. Every product type talks to the message server
 * (UplusMessageServer, the only one in the cloud client); its ApiServer carries the environment.
 */
public class DataSourceHelper {

    private DataSourceHelper() {
    }

    public static PushDataSource createDataSource(ProductType productType, NetType netType) {
        Log.logger().info("createDataSource productType = {}, netType = {}", productType, netType);
        // A new object on every call; nothing is cached.
        return new UpPushDataSource(UplusMessageServer.class);
    }
}

/*
 * Supplies the wisdomapi server's base URLs and its Initer components by overriding two ApiServer
 * methods. Both lists come from Arrays.asList, so they are fixed-size, and getIniterList builds
 * new Initer objects on every call.
 */
package com.galdarix.uhome.upcloud.wisdomapi;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.common.CacheIniter;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.ScalarsConverterIniter;
import com.galdarix.uhome.upcloud.common.TimeoutIniter;
import com.galdarix.uhome.upcloud.common.UpCommonHeadersIniter;
import com.galdarix.uhome.upcloud.common.UpCommonSignIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.util.Arrays;
import java.util.List;

/**
 * wisdomapi接口服务器
 */
public class WisdomApiServer extends ApiServer {

    /**
     * The single entry here is the whole list getBaseUrlList returns.
     */
    private static final String[] SERVER_URL_ARRAY = new String[]{
            "https://api.example/wisdomapi",
    };

    /**
     * 获取服务器地址
     *
     * @return 地址列表
     */
    @Override
    public List<String> getBaseUrlList() {
        // The list is backed by the static array, so add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList(SERVER_URL_ARRAY);
    }

    /**
     * 获取组件集
     *
     * @return 组件列表
     */
    @Override
    public List<Initer> getIniterList() {
        // Each call creates nine fresh Initer objects, so callers never share component instances
        // between calls.
        return Arrays.asList(new UpCommonHeadersIniter(), new UpCommonSignIniter(), new CacheIniter(),
                new LoggingIniter(), new ScalarsConverterIniter(), new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(), new ValidateEagerlyIniter(),new TimeoutIniter());
    }
}

/*
 * Serves H5 resources whose URL starts with LOCAL_VIRTUAL, and contains answers true only for
 * those. getResource escapes the path, strips that prefix, purifies what is left and opens it as a
 * java.net.URL stream. Any failure is logged, reported to CrashReporterUtil and returned as null.
 */
package com.galdarix.uhome.nebula.core;

import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5UrlHelper;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.CrashReporterUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * 资源加载过程中可以对资源进行拦截处理
 */
public class ResProvider implements H5ResProvider {

    public static final String LOCAL_VIRTUAL = "https://virtual.example/";

    @Override
    public InputStream getResource(String path) {
        String pathStr = convertEnableDecodeString(path); // 路径url转码一下
        // replace removes every occurrence of the prefix, not only the leading one. What remains
        // must parse as a URL with its own protocol, or new URL throws and null is returned.
        if(pathStr.startsWith(LOCAL_VIRTUAL)){ // 把虚拟域名去掉
            pathStr = pathStr.replace(LOCAL_VIRTUAL,"");
        }

        NebulaLog.logger().error("ResProvider path={}", pathStr);

        InputStream result = null;
        try {
            pathStr = H5UrlHelper.purifyUrl(pathStr);
            NebulaLog.logger().error("ResProvider purifyUrl path={}", pathStr);
            result = new URL(pathStr).openStream();
        } catch (Exception ex) {
            NebulaLog.logger().error("ResProvider exception=", ex);
            CrashReporterUtil.reportResFileNotFoundException(pathStr, ex);
        }
        return result;
    }

    @Override
    public boolean contains(String uriString) {
        return isCache(uriString);
    }

    /** 资源是否存在缓存中 */
    private boolean isCache(String uriString) {

        // Tests the raw string, while getResource checks the prefix only after escaping.
        if(uriString.startsWith(LOCAL_VIRTUAL)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 将类似网址转码, 但是只转码非法字符
     * <p>解码之后无效的字符, 也转码</p>
     * @param path
     * @return
     */
    private String convertEnableDecodeString(String path){
        // A '%' not followed by two hex digits becomes "%25", and every '+' becomes "%2B", so
        // "a%zz+b%41" turns into "a%25zz%2Bb%41". Valid escapes such as "%41" are kept.
        String  pathStr = path.replaceAll("%(?![0-9a-fA-F]{2})", "%25") // 无效的转为%25
                .replaceAll("\\+", "%2B"); // 加号会变成空格,转成%2B
        return pathStr;
    }
}

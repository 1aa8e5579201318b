/*
 * Defines the user-center server: its base URL, its initer list headed by UserCenterIniter, and
 * the header name and token-type values that UserCenterAuthInterceptor reads. A request puts one
 * of the three type values in its Authorization header, and the interceptor swaps that value for a
 * bearer token. getUhomeSign derives a signing string from app configuration and stores it for
 * later calls.
 */
package com.galdarix.uhome.upcloud.usercenter;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Initer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.UpCloudUtils;
import com.galdarix.uhome.upcloud.common.CacheIniter;
import com.galdarix.uhome.upcloud.common.GsonConverterIniter;
import com.galdarix.uhome.upcloud.common.LoggingIniter;
import com.galdarix.uhome.upcloud.common.RxJava2CallAdapterIniter;
import com.galdarix.uhome.upcloud.common.TimeoutIniter;
import com.galdarix.uhome.upcloud.common.ValidateEagerlyIniter;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserCenter extends ApiServer {

    /**
     * 用户中心请求头：App Access Token
     */
    public static final String HEADER_APP_ACCESS_TOKEN = "Authorization:APP_ACCESS_TOKEN";

    /**
     * 用户中心请求头：User Access Token
     */
    public static final String HEADER_USER_ACCESS_TOKEN = "Authorization:USER_ACCESS_TOKEN";

    /**
     * 用户中心请求头：User Refresh Token
     */
    public static final String HEADER_USER_REFRESH_TOKEN = "Authorization:USER_REFRESH_TOKEN";

    /**
     * 用户中心请求头：认证
     */
    public static final String AUTHORIZATION = "Authorization";
    /**
     * These are the Authorization values that UserCenterAuthInterceptor recognises, and each maps
     * to its own token config key. The HEADER_ strings above pair the header name with these same
     * values.
     */
    public static final String APP_ACCESS_TOKEN = "APP_ACCESS_TOKEN";
    public static final String USER_ACCESS_TOKEN = "USER_ACCESS_TOKEN";
    public static final String USER_REFRESH_TOKEN = "USER_REFRESH_TOKEN";

    /**
     * 返回 userCenterUhomeSign 配置；未配置时以 appId + appKey + uuid 的 SHA-256 计算并写入默认配置，失败返回 null
     */
    public static String getUhomeSign() {
        final ApiServer userCenterServer = UpCloud.getInstance().getApiServer(UserCenter.class);
        String uhomeSign = userCenterServer.getConfig("userCenterUhomeSign");
        // Recomputes the sign when the stored value is null or empty.
        if (uhomeSign == null || uhomeSign.isEmpty()) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                // Joins appId, appKey and uuid with no separator before hashing; for example, a, b
                // and c hash the text abc.
                byte[] bytes = messageDigest.digest((userCenterServer.getConfig("appId") + userCenterServer.getConfig("appKey") + userCenterServer.getConfig("uuid")).getBytes("UTF-8"));
                uhomeSign = UpCloudUtils.toHexString(bytes);
                // Stored as a default config value, so a later call can return it without hashing
                // again if the lookup finds it.
                ApiServer.setDefaultConfig("userCenterUhomeSign", uhomeSign);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return uhomeSign;
    }

    @Override
    public List<String> getBaseUrlList() {
        return Collections.singletonList("https://account-api.appliance.example/");
    }

    @Override
    public List<Initer> getIniterList() {
        // Unlike the uws and message servers, this list has no TokenVerifierIniter or
        // ScalarsConverterIniter.
        return Arrays.asList(
                new UserCenterIniter(),
                new CacheIniter(),
                new LoggingIniter(),
                new GsonConverterIniter(),
                new RxJava2CallAdapterIniter(),
                new ValidateEagerlyIniter(),
                new TimeoutIniter()
        );
    }

}

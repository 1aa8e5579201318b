/*
 * One page-visit record, serialized by Gson as an entry in a PageTracePacket's messages list.
 * Every field is a String except extendInfo, which becomes a nested JSON object of string pairs.
 */
package com.galdarix.uhome.uplus.page.trace.uploader.impl;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 页面数据
 */
public class PageTrace {

    @SerializedName("client_id") public String clientId;         // 客户端ID
    @SerializedName("ts_load")   public String timestamp;        // 时间戳
    @SerializedName("session_id") public String sessionId;       // 会话ID
    @SerializedName("data_type") public String dataType;         // 数据类型
    public String guid;         // 终端标识
    public String mode;         // 机器型号
    public String os;           // 系统版本
    public String agent;        // 客户端属性
    public String net;
    @SerializedName("action_code") public String actionCode;     // 事件代码
    @SerializedName("static_url") public String staticUrl;       // 静态页面
    @SerializedName("refer_static_url") public String referStaticUrl;// 静态来源页
    @SerializedName("stay_time") public String stayTime;         // 停留时间
    @SerializedName("load_time") public String loadTime;         // 加载时间
    @SerializedName("ret_code") public String retCode;           // 结果代码
    public String sim;          // SIM 卡信息
    @SerializedName("app_channel_id") public String channelId;   // 渠道号
    @SerializedName("app_version") public String appVersion;     // 应用版本号
    public String location;     // 位置
    public String browser;      // 浏览器名称
    public String url;          // 页面访问链接
    public String title;        // 页面名称
    /**
     * userCenterId goes out as "rela_grp_user_id", and extentId as "extend_id". Renaming these
     * fields does not change the JSON, but changing the annotation values does.
     */
    @SerializedName("rela_grp_user_id") public String userCenterId; // 关联用户ID
    @SerializedName("user_id") public String userId;             // 用户ID
    @SerializedName("extend_id") public String extentId;         // 扩展ID
    @SerializedName("extend_info") public Map<String, String> extendInfo;// 扩展信息
    @SerializedName("referer_url") public String referUrl;       // 页面来源

    /**
     * channelId and userCenterId don't appear in this text, and the fields are listed in a
     * different order from their declarations.
     */
    @Override
    public String toString() {
        return "PageTrace{" +
                "clientId='" + clientId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", guid='" + guid + '\'' +
                ", mode='" + mode + '\'' +
                ", actionCode='" + actionCode + '\'' +
                ", staticUrl='" + staticUrl + '\'' +
                ", referStaticUrl='" + referStaticUrl + '\'' +
                ", stayTime='" + stayTime + '\'' +
                ", loadTime='" + loadTime + '\'' +
                ", retCode='" + retCode + '\'' +
                ", os='" + os + '\'' +
                ", agent='" + agent + '\'' +
                ", net='" + net + '\'' +
                ", sim='" + sim + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", browser='" + browser + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", referUrl='" + referUrl + '\'' +
                ", userId='" + userId + '\'' +
                ", location='" + location + '\'' +
                ", extentId='" + extentId + '\'' +
                ", extendInfo=" + extendInfo +
                ", dataType='" + dataType + '\'' +
                '}';
    }
}

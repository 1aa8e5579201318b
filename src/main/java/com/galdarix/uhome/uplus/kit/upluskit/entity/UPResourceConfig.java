package com.galdarix.uhome.uplus.kit.upluskit.entity;

import java.util.List;
import java.util.Map;

public class UPResourceConfig {
    /*
     * UPResource参数初始化， 具体实例：
     * <item>
     * <key>Resource</key>
     * <value>{"preloadResourceList":[{
     * "resourceName":"SmartKitchenProject", "resourceVersion":"1.0.192", "resourceBaseDirectory":"$base"},
     * {"resourceName": "SmartFridgeProject", "resourceVersion": "1.0.183", "resourceBaseDirectory": "$base"}]}
     * </value>
     * </item>
     * "preloadResourceList" 为需要在应用起始阶段向资源中心查询并预装在手机目录用于快速查询的离线h5文件列表，用于快速加载h5文件(以便获取更好的用户体验)。
     * 该列表的值可通过项目经理向服务端查询后获取。 列表中每个离线h5文件包含以下三个字段值：
     * 1. "resourceName" 为离线h5文件名，可通过项目经理向服务端查询获取, (只须填写离线h5文件名既可)。
     * 2. "resourceVersion"为资源文件当前版本号，可通过项目经理向服务端查询获取。当向服务器发起升级查询时，该字段表示本地已有h5离线资源文件版本号
     * 3. "resourceBaseDirectory" 为 $base, 暂时固定写法，不用修改。 该字段表示从工程根目录下提取h5离线资源配置文件，供应用程序在运行时使用
     *
     */
    private List<Map<String, String>> preloadResourceList;

    /**
     * Null when preloadResourceList is omitted. Each map holds resourceName, resourceVersion (for
     * example "1.0.192") and resourceBaseDirectory as strings.
     */
    public List<Map<String, String>> getPreloadResourceList() {
        return preloadResourceList;
    }
}

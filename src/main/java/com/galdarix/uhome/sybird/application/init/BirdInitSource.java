/*
 * Lists the initializers the helper loads, and each field's annotation decides when its
 * initializer runs. Ungrouped fields each become a single-task group, and fields with the same
 * group name share one group. A group's priority is that of its first-added task. Traced order:
 * priorities 0 to 3 run one after another on the calling thread, then GC1 (12, 13), then GB (20 to
 * 30).
 */
package com.galdarix.uhome.sybird.application.init;

import com.galdarix.uhome.sybird.application.init.task.InitAnnotation;

/**
 * 各组件初始化的类的实例，通过注解声明优先级。
 */
public class BirdInitSource {
    //基础组件和库
    @InitAnnotation(priority = 0)//BirdBaseInit 渠道
    BirdBaseInit birdBaseInit;
    @InitAnnotation(priority = 1)//UpKitInit
    UpKitInit upKitInit;
    @InitAnnotation(priority = 2)//FlutterBoostInit
    FlutterBoostInit flutterBoostInit;

    @InitAnnotation(priority = 3)//UpStorageInit 存储
    UpStorageInit upStorageInit;

    @InitAnnotation(groupName = "GB", mainThread = true, priority = 20)//UpFlutterInit 初始化flutter库
    UpFlutterInit upFlutterInit;
    @InitAnnotation(groupName = "GB", mainThread = false, priority = 21)//NebulaInit
    NebulaInit nebulaInit;
    @InitAnnotation(groupName = "GB", mainThread = false, priority = 22)//UpComponentInit 扩展组件，定制组件，易劢插件
    UpComponentInit upComponentInit;

    @InitAnnotation(groupName = "GB", mainThread = true, priority = 30)//MainModuleInit
    MainModuleInit mainModuleInit;

    @InitAnnotation(groupName = "GC1", mainThread = true, priority = 12)//PageTraceInit
    PageTraceInit pageTraceInit;
    @InitAnnotation(groupName = "GC1", mainThread = false, priority = 13)//UpPluginsInit 插件
    UpPluginsInit upPluginsInit;

    /**
     * Delayed entries are ordered by delay rather than priority (50 ms, then two at 500 ms, then
     * 1000 ms); each is posted to the main looper and then handed to the thread pool because
     * mainThread is false.
     */
    @InitAnnotation(delayInit = true, delayMillis = 50, groupName = "delay", mainThread = false, priority = 1000)//UmengInit 统计
    UmengInit umengInit;
    @InitAnnotation(delayInit = true, delayMillis = 1000, groupName = "delay", mainThread = false, priority = 1001)//客服通道
    MessageModuleInit messageModuleInit;
    @InitAnnotation(delayInit = true, delayMillis = 500, groupName = "delay", mainThread = false, priority = 1002)//初始化扫一扫sdk
    UpScanInit upScanInit;
    @InitAnnotation(delayInit = true, delayMillis = 500, groupName = "delay", mainThread = false, priority = 1003)//VhsaleInit
    VhsaleInit vhsaleInit;
}

/*
 * OkHttp Dns resolver that asks Alibaba HttpDNS for a host's IP and falls back to the system
 * resolver when it returns none. One instance is kept in a static field, built from the
 * application context of the first caller's context.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    private static OkHttpDns instance;
    private HttpDnsService httpDns;

    private OkHttpDns(Context context) {
        //初始化httpDnsService
        httpDns = HttpDns.getService(context.getApplicationContext());
    }

    /**
     * Not synchronized. After the first call, the context argument is ignored and the stored
     * instance is returned.
     */
    public static OkHttpDns getInstance(Context context){
        if(instance==null){
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        //通过异步解析接口获取ip
        String ip = httpDns.getIpByHostAsync(hostname);
        Log.logger().info("OkHttpDns ip:" + ip);
        // A null ip sends this lookup to Dns.SYSTEM. A non-null ip is a literal, so getAllByName
        // builds the address without a further DNS query.
        if (ip != null) {
            //如果ip存在，则根据HttpDns返回的IP构造inetAddress
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            //未获取到ip时使用系统DNS解析
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}

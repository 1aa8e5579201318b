// Stand-in for the mPaaS framework's MicroApplicationContext: finds a framework service by its interface name (here the H5 container's H5Service).
package com.alipay.mobile.framework;

import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    MicroApplicationContext() {
        services.put(H5Service.class.getName(), (H5Service) H5PageImpl::getTopPage);
    }

    public Object findServiceByInterface(String interfaceName) {
        return services.get(interfaceName);
    }
}

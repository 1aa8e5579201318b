/*
 * Declares the install entry point, which takes a resource, a result callback and a listener, and
 * returns a string.
 */
package com.galdarix.uhome.uplus.resource.delegate.install;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

/**
 * <p>UpInstallDelegate</p>
 * 资源安装代理
 */
public interface UpInstallDelegate {

    String install(UpResourceInfo resource, UpResourceCallback callback, UpResourceListener listener);
}

/*
 * Contract for checking a PageUri and reading an app id and version from one.
 */
package com.galdarix.uhome.vdn.navigator;

/**
 * PageUri helper interface.
 */
public interface PageUrlHelper{
    boolean validateUrl(PageUri url);
    String getAppId(PageUri pageUri);
    String getAppVersion(PageUri appVersionUrl);
}

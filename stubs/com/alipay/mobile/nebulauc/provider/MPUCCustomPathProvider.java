// Stand-in for mPaaS Nebula's MPUCCustomPathProvider: where the UC web kernel is kept (not used by Android's WebView here).
package com.alipay.mobile.nebulauc.provider;

public interface MPUCCustomPathProvider {
    String getContainerPath();

    String getUCVersionPath();

    boolean needShortestPath();
}

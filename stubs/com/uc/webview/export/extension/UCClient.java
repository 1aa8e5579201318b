// Stand-in for the UC WebView SDK's UCClient: the UC kernel's client type (no UC kernel here; Android's WebView stands in).
package com.uc.webview.export.extension;

public class UCClient {
}

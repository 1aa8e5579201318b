// Stand-in for the mPaaS framework's ActivityResponsable (not served): implemented by the
// framework's own activities.
package com.alipay.mobile.framework.app.ui;

public interface ActivityResponsable {
}

/*
 * Contract for keeping observers by page tag and relaying an H5Event to them.
 */
package com.galdarix.uhome.nebula.view;

import com.alipay.mobile.h5container.api.H5Event;

public interface PageSubject {

  void addObserver(String pageTag,PageObserver observer);
  void removeObserver(String pageTag);

  void pageNotification(H5Event event);
}

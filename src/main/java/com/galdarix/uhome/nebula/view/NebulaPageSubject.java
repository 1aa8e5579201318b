/*
 * Process-wide registry mapping page tags to observers. Pages register through addObserver, and
 * pageNotification matches H5 page events to observers by url. The map is a ConcurrentHashMap, so
 * its iterators tolerate adds and removes during notification without
 * ConcurrentModificationException.
 */
package com.galdarix.uhome.nebula.view;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5Event;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NebulaPageSubject implements PageSubject {

  /**
   * The singleton is created when getInstance first loads the holder class, and class
   * initialization runs once.
   */
  private static class NebulaPageSubjectHolder {
    private static final NebulaPageSubject instance = new NebulaPageSubject();
  }

  private NebulaPageSubject() {
    super();
  }

  public static NebulaPageSubject getInstance() {
    return NebulaPageSubjectHolder.instance;
  }

  private ConcurrentHashMap<String, PageObserver> observerMap = new ConcurrentHashMap<>();


  @Override
  public void addObserver(String pageTag, PageObserver observer) {
    // One observer per tag; registering a tag again replaces the earlier observer.
    observerMap.put(pageTag, observer);
  }

  @Override
  public void removeObserver(String pageTag) {
    // Tags match case-insensitively, so removing "abc" also removes an entry stored as "ABC".
    Iterator<Map.Entry<String, PageObserver>> iterator = observerMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, PageObserver> next = iterator.next();
      if (next.getKey() != null && next.getKey().equalsIgnoreCase(pageTag)) {
        iterator.remove();
      }
    }

  }

  @Override
  public void pageNotification(H5Event event) {
    Iterator<Map.Entry<String, PageObserver>> iterator = observerMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, PageObserver> next = iterator.next();
      String key = next.getKey();
      PageObserver observer = next.getValue();
      // Action names compare case-insensitively, and other actions are ignored. The url check is
      // case-sensitive: tag "cart" matches ".../cart/index" but not ".../Cart/index".
      if (event.getAction().equalsIgnoreCase("h5PageFinished")) {
        // The first finish event whose url contains the tag notifies that observer once and
        // removes it. Error events keep the observer and reach only entries whose tag the url contains.
        if (!TextUtils.isEmpty(key) && event.getH5page().getUrl().contains(key)) {
          observer.onPageFinish(key, event.getH5page().getUrl());
          iterator.remove();
        }
      } else if (event.getAction().equalsIgnoreCase("h5PageError")) {
        if (!TextUtils.isEmpty(key) && event.getH5page().getUrl().contains(key)) {
          observer.onPageError(key, event.getH5page().getUrl());
        }
      }
    }
  }
}

/*
 * Callbacks receiving the matched tag and page url on page finish or error.
 */
package com.galdarix.uhome.nebula.view;

public interface PageObserver  {

  void onPageFinish(String pageTag,String pageUrl);

  void onPageError(String pageTag,String pageUrl);
}

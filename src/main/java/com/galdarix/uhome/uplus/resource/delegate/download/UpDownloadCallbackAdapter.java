/*
 * Implements every download callback by logging only: failures at error level and all other events
 * at info level. A caller can subclass it and override just the events it handles.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

import com.galdarix.uhome.uplus.resource.UpResourceLog;

/**
 * 下载回调缺省实现. <br>
 * 所有方法都只打印日志,不做任何事情.
 */
public class UpDownloadCallbackAdapter implements UpDownloadCallback {

  @Override
  public void onTaskStart(UpDownloadHandle handle) {
    UpResourceLog.logger().info("UpDownloadCallbackAdapter.onTaskStart: handle={}", handle);
  }

  @Override
  public void onTaskCancel(UpDownloadHandle handle) {
    UpResourceLog.logger().info("UpDownloadCallbackAdapter.onTaskCancel: handle={}", handle);
  }

  @Override
  public void onTaskSuccess(UpDownloadHandle handle) {
    UpResourceLog.logger().info("UpDownloadCallbackAdapter.onTaskSuccess: handle={}", handle);
  }

  @Override
  public void onTaskFailure(UpDownloadHandle handle, Throwable e) {
    // Unlike the other methods, this one concatenates handle.toString(), so handle must not be
    // null here. The throwable goes to the logger as the error's cause.
    UpResourceLog.logger().error("UpDownloadCallbackAdapter.onTaskFailure: handle=" + handle.toString(), e);
  }

  @Override
  public void onProgressChanged(UpDownloadHandle handle, int progress) {
    UpResourceLog.logger().info("UpDownloadCallbackAdapter.onProgressChanged: handle={}, progress={}", handle, progress);
  }
}

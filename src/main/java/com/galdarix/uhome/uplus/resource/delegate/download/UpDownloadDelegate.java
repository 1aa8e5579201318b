package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 下载代理接口.
 */
public interface UpDownloadDelegate {
  /**
   * 创建下载任务. <br>
   * 要下载文件的基本信息及回调.
   *
   * @param location     位置
   * @param dir          保存的目录
   * @param name         保存的文件名
   * @param callback     回调
   * @return 下载任务
   */
  UpDownloadHandle create(String location, String dir, String name, UpDownloadCallback callback);

  /**
   * 开始下载.
   *
   * @param handle 任务
   */
  void start(UpDownloadHandle handle);

  /**
   * 取消下载.
   *
   * @param handle  任务
   */
  void cancel(UpDownloadHandle handle);

  /**
   * 设置下载重试次数
   * @param count 重试次数
   */
  void setDownloadRetryCount(int count);

  /**
   * 设置下载重试间隔
   * @param delay 重试间隔
   */
  void setDownloadRetryDelay(int delay);
}

package com.galdarix.uhome.uplus.plugins.system;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.system.business.ShortCutBean;

/**
 * System Plugin delegate
 */
public interface UpSystemPluginDelegate extends UpPluginErrors.ExtraCode{

  /**
   * 获取设备型号
   */
  void getDeviceModel(UpBaseCallback<String> callback);

  /**
   * 获取设备的dpi
   */
  void getDeviceDpi(Activity activity, UpBaseCallback<UpDisplayMetrics> callback);

  /**
   * 设置app语言种类
   */
  void setAppLanguage(String language, UpBaseCallback<String> callback);

  /**
   * 获取app语言种类
   */
  void getAppLanguage(UpBaseCallback<String> callback);

  /**
   * 保存key-value值到本地
   */
  void saveValueToLocal(String key, String value, UpBaseCallback<String> callback);

  /**
   * 从本地获取key对应的value值
   */
  void getValueFromLocal(String key, UpBaseCallback<String> callback);

  /**
   * 获取app的相关信息
   */
  void getAppInfo(Context context, UpBaseCallback<UpAppInfo> callback);

  /**
   * 获取当前手机的信息(型号,和主屏幕的dpi)
   */
  void getPhoneInfo(Activity activity, UpBaseCallback<UpPhoneInfo> callback);

  /**
   * 获取状态栏高度
   */
  void getStatusBarHeight(Context context, UpBaseCallback<Integer> callback);

  /**
   * 自关闭页面
   */
  void closeView(UpCloseViewProxy proxy, UpBaseCallback<String> callback);

  /**
   * h5 控制 native 页面返回
   */
  void processBack(boolean close, UpProcessBackProxy proxy, UpBaseCallback<String> callback);

  /**
   * 创建桌面快捷方式
   */
  void createShortCut(Activity activity, ShortCutBean badge, UpBaseCallback<String> callback);

  /**
   * 检查是否支持红外发射
   */
  void isSupportInfrared(Activity activity, UpBaseCallback<Boolean> callback);

  /**
   * 发送红外指令
   */
  void sendInfraredCommand(Activity activity, int frequency, int[] command, UpBaseCallback<String> callback);
}

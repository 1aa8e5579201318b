/*
 * Implements the system plugin delegate: each method reads a piece of device or app state, or
 * forwards a request to a host hook, and answers through invokeCallback with a success or failure
 * result. Language and arbitrary key-value pairs share one string cache through saveValueToLocal
 * and getValueFromLocal. getAppInfo and getPhoneInfo combine two sources with RxJava zip, do the
 * work on the io scheduler and deliver the callback on the main thread; getPhoneInfo reuses
 * getDeviceModel and getDeviceDpi as its sources. Shortcut creation goes to a delegate injected
 * through UpSystemPluginsInitInjection, and infrared goes to the platform ConsumerIrManager.
 */
package com.galdarix.uhome.uplus.plugins.system;

import android.app.Activity;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.upbase.util.AppProperties;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugins.UpSystemPluginsInitInjection;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginCacheUtils;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.system.business.ShortCutBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UpSystemPlugin extends UpPluginBase implements UpSystemPluginDelegate {

  /**
   * General operation-failed code, used when no shortcut delegate is injected or no infrared
   * emitter is available.
   */
  public static final String CODE_ERROR0 = "000001";
  public static final String INFO_ERROR0 = "操作失败";

  /**
   * Illegal-parameter code, used when checkParam rejects the shortcut bean.
   */
  public static final String CODE_ERROR = "000002";
  public static final String INFO_ERROR = "非法参数错误";

  @Override
  public void getDeviceModel(UpBaseCallback<String> callback) {
    // Build.MODEL is a static platform value, so this is always reported as a success.
    String deviceModel = Build.MODEL;
    invokeCallback(createSuccessResult(deviceModel), callback);
  }

  @Override
  public void getDeviceDpi(Activity activity, UpBaseCallback<UpDisplayMetrics> callback) {
    UpBaseResult<UpDisplayMetrics> result = null;
    try {
      //只有 DisplayMetrics.widthPixels、DisplayMetrics.heightPixels 考虑了横竖屏的变化，而 DisplayMetrics.xdpi、DisplayMetrics.ydpi 没考虑横竖屏的变化，需要用户自行判断。
      DisplayMetrics metrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);//添加此行获取真实屏幕宽高
      // Despite the method name, the result holds pixel counts, not xdpi or ydpi. getRealMetrics
      // includes the areas taken by system bars, e.g. width 1080 and height 2340 on such a
      // portrait screen.
      int x = metrics.widthPixels;
      int y = metrics.heightPixels;

      final UpDisplayMetrics displayMetrics = new UpDisplayMetrics();
      displayMetrics.setWidth(x);
      displayMetrics.setHeight(y);

      result = createSuccessResult(displayMetrics);
    } catch (Exception e) {
      // Any exception, such as one caused by a null activity, becomes the generic FAILURE result
      // rather than reaching the caller.
      UpPluginLog.logger().error("getDeviceDpi error:{}", e);
      result = createFailureResult(UpPluginErrors.ExtraCode.FAILURE, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.FAILURE));
    }

    invokeCallback(result, callback);

  }

  @Override
  public void setAppLanguage(String language, UpBaseCallback<String> callback) {
    // Stored under the APP_LANGUAGE cache key, so getAppLanguage reads back the last value set,
    // and a saveValueToLocal call with that key would overwrite it.
    saveValueToLocal(UpSystemKeys.APP_LANGUAGE, language, callback);
  }

  @Override
  public void getAppLanguage(UpBaseCallback<String> callback) {
    getValueFromLocal(UpSystemKeys.APP_LANGUAGE, callback);
  }

  @Override
  public void saveValueToLocal(String key, String value, UpBaseCallback<String> callback) {
    //key重复直接覆盖
    UpPluginCacheUtils.putString(key, value);
    // Success with no data is reported unconditionally after the write.
    UpBaseResult<String> result = createSuccessResult(null);
    invokeCallback(result, callback);
  }

  @Override
  public void getValueFromLocal(String key, UpBaseCallback<String> callback) {
    // There is no failure path: whatever the cache returns for the key becomes the success data.
    String val = UpPluginCacheUtils.getString(key);
    UpBaseResult<String> result = createSuccessResult(val);
    invokeCallback(result, callback);
  }

  private boolean getTestMode() {
    // Passes false as the fallback for the TEST_MODE property.
    return AppProperties.getBoolean(UpSystemKeys.TEST_MODE, false);
  }

  @Override
  public void getAppInfo(final Context context, final UpBaseCallback<UpAppInfo> callback) {
    // Builds every field except gray mode; the platform is fixed to Android, and the OS version
    // comes from getBuildVersion.
    Observable<UpAppInfo> appObs = Observable.create(new ObservableOnSubscribe<UpAppInfo>() {
      @Override
      public void subscribe(ObservableEmitter<UpAppInfo> emitter) throws Exception {
        UpAppInfo appInfo = new UpAppInfo();
        appInfo.setAppId(AppUtils.getAppId());
        appInfo.setAppKey(AppUtils.getAppKey());
        appInfo.setClientId(AppUtils.getClientId());
        appInfo.setAppVersion(AppUtils.getVersionName());
        appInfo.setHaierClientId(AppUtils.getUserCenterClientId());
        appInfo.setHaierClientSecret(AppUtils.getUserCenterSecret());
        appInfo.setHaierUserCenterUrl(AppUtils.getUserCenterUrl());
        appInfo.setEnv(getAppEnv());
        appInfo.setTestMode(getTestMode());
        appInfo.setPlatform("Android");
        appInfo.setOSversion(getBuildVersion());
        appInfo.setIdfa("");
        emitter.onNext(appInfo);
        emitter.onComplete();
      }
    });

    // Gray mode is read as a separate source and merged in by the zip below.
    Observable<Boolean> grayModeObs = Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override
      public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        emitter.onNext(AppUtils.isGrayMode());
        emitter.onComplete();
      }
    });

    // zip pairs the first emission of each source, so the callback fires once. If either source
    // throws, the error goes to throwableConsumer(callback) instead.
    Observable<UpAppInfo> observable = Observable.zip(appObs, grayModeObs, new BiFunction<UpAppInfo, Boolean, UpAppInfo>() {
      @Override
      public UpAppInfo apply(UpAppInfo appInfo, Boolean isGrayMode) throws Exception {
        appInfo.setGrayMode(isGrayMode);
        return appInfo;
      }
    });

    //为操作选择合适的线程
    observable.subscribeOn(Schedulers.io())
        //选择在哪个线程上发射自己，一般是在Schedulers.IO
        .observeOn(AndroidSchedulers.mainThread())
        //选择在哪个线程上接收并处理消息，一般在主线程上
        .subscribe(new Consumer<UpAppInfo>() {
          @Override
          public void accept(UpAppInfo appInfo) throws Exception {
            UpBaseResult<UpAppInfo> result = createSuccessResult(appInfo);
            invokeCallback(result, callback);
          }
        }, throwableConsumer(callback));
  }

  private String getBuildVersion() {
    StringBuilder sb = new StringBuilder("");
    sb.append(Build.VERSION.RELEASE);
    // split takes a regex, hence the escaped dot; a release with no dot splits into a single part.
    String[] split = sb.toString().split("\\.");
    // Pads the release to three dotted parts: 10 gives 10.0.0, 8.1 gives 8.1.0, and 4.4.2 or any
    // longer form is left as is.
    switch (split.length) {
      case 1:
        sb.append(".0.0");
        break;
      case 2:
        sb.append(".0");
        break;
      default:
        break;
    }
    return sb.toString();
  }

  private String getAppEnv() {
    // Unknown or null types fall through to the production label, which is also the starting
    // value.
    String appEnv = "生产";
    String type = AppUtils.getServerEnv().getType();
    UpPluginLog.logger().info("appEnv = {}", type);
    // TextUtils.equals tolerates a null type; each known type maps to its Chinese label, e.g.
    // YANSHOU gives 验收.
    if (TextUtils.equals(type, "SHENGCHAN")) {
      appEnv = "生产";
    } else if (TextUtils.equals(type, "YANSHOU")) {
      appEnv = "验收";
    } else if (TextUtils.equals(type, "LIANTIAO")) {
      appEnv = "联调";
    } else if (TextUtils.equals(type, "YANZHENG")) {
      appEnv = "验证";
    }
    return appEnv;
  }

  @Override
  public void getPhoneInfo(final Activity activity, final UpBaseCallback<UpPhoneInfo> callback) {

    // Wraps getDeviceModel as a source: a success result emits the model and completes, while a
    // failure becomes an UpException carrying its extra code and info.
    Observable<String> modelObs = Observable.create(new ObservableOnSubscribe<String>() {
      @Override
      public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
        getDeviceModel(new UpBaseCallback<String>() {
          @Override
          public void onResult(UpBaseResult<String> baseResult) {
            if (baseResult.isSuccessful()) {
              String extraData = baseResult.getExtraData();
              emitter.onNext(extraData);
              emitter.onComplete();
            } else {
              String extraCode = baseResult.getExtraCode();
              String extraInfo = baseResult.getExtraInfo();
              emitter.onError(new UpException(extraCode, extraInfo));
            }
          }
        });
      }
    });

    // Wraps getDeviceDpi the same way; because of the subscribeOn below, the metrics are read on
    // an io thread.
    Observable<UpDisplayMetrics> dpiObs = Observable.create(new ObservableOnSubscribe<UpDisplayMetrics>() {
      @Override
      public void subscribe(final ObservableEmitter<UpDisplayMetrics> emitter) throws Exception {
        getDeviceDpi(activity, new UpBaseCallback<UpDisplayMetrics>() {
          @Override
          public void onResult(UpBaseResult<UpDisplayMetrics> baseResult) {
            if (baseResult.isSuccessful()) {
              UpDisplayMetrics extraData = baseResult.getExtraData();
              emitter.onNext(extraData);
              emitter.onComplete();
            } else {
              String extraCode = baseResult.getExtraCode();
              String extraInfo = baseResult.getExtraInfo();
              emitter.onError(new UpException(extraCode, extraInfo));
            }
          }
        });
      }
    });

    // Combines the model and the pixel size into one UpPhoneInfo. This runs only when both sources
    // have emitted, so a failure in either skips it and reaches throwableConsumer(callback).
    Observable<UpPhoneInfo> observable = Observable.zip(modelObs, dpiObs, new BiFunction<String, UpDisplayMetrics, UpPhoneInfo>() {
      @Override
      public UpPhoneInfo apply(String model, UpDisplayMetrics dpi) throws Exception {
        UpPhoneInfo info = new UpPhoneInfo();
        info.setModel(model);
        info.setDpiWidth(dpi.getWidth());
        info.setDpiHeight(dpi.getHeight());
        return info;
      }
    });

    //为操作选择合适的线程
    observable.subscribeOn(Schedulers.io())
        //选择在哪个线程上发射自己，一般是在Schedulers.IO
        .observeOn(AndroidSchedulers.mainThread())
        //选择在哪个线程上接收并处理消息，一般在主线程上
        .subscribe(new Consumer<UpPhoneInfo>() {
          @Override
          public void accept(UpPhoneInfo info) throws Exception {
            UpBaseResult<UpPhoneInfo> result = createSuccessResult(info);
            invokeCallback(result, callback);
          }
        }, throwableConsumer(callback));
  }

  @Override
  public void getStatusBarHeight(Context context, UpBaseCallback<Integer> callback) {
    // Stays 0 when the system dimension is missing or the lookup throws, so the caller always gets
    // success, possibly with 0.
    int statusHeight = 0;

    try {
      // Looks up the framework's status_bar_height dimension by name; getIdentifier returns 0 when
      // it is not found, which the check below guards against.
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        statusHeight = context.getResources().getDimensionPixelSize(resourceId);
      }
    } catch (Throwable t) {
      UpPluginLog.logger().info("getStatusBarHeight error:{}", t.getMessage());
    }

    UpBaseResult<Integer> result = createSuccessResult(statusHeight);
    invokeCallback(result, callback);
  }

  @Override
  public void closeView(UpCloseViewProxy proxy, UpBaseCallback<String> callback) {
    // proxy must be non-null; the success result is sent only after onCloseView returns.
    proxy.onCloseView();
    UpBaseResult<String> result = createSuccessResult(null);
    invokeCallback(result, callback);
  }

  @Override
  public void processBack(boolean close, UpProcessBackProxy proxy, UpBaseCallback<String> callback) {
    // close is passed through unchanged; as with closeView, the result is sent only after the
    // proxy returns.
    proxy.processBack(close);
    UpBaseResult<String> result = createSuccessResult(null);
    invokeCallback(result, callback);
  }

  @Override
  public void createShortCut(Activity activity, ShortCutBean badge, UpBaseCallback<String> callback) {
    // The injected delegate is checked before the parameters, so with no delegate the caller gets
    // 000001 even for an invalid bean.
    if (null == UpSystemPluginsInitInjection.getInstance()
        || null == UpSystemPluginsInitInjection.getInstance().getDelegate()) {
      UpPluginLog.logger().info("代理未实现");
      UpBaseResult<String> result = createFailureResult(CODE_ERROR0, INFO_ERROR0);
      invokeCallback(result, callback);
      return;
    }

    if (!checkParam(badge)) {
      UpPluginLog.logger().info("参数校验失败");
      UpBaseResult<String> result = createFailureResult(CODE_ERROR, INFO_ERROR);
      invokeCallback(result, callback);
      return;
    }

    // Only this injected delegate creates the shortcut; the string it returns is the result code.
    String code = UpSystemPluginsInitInjection.getInstance().getDelegate().createShortCut(activity, badge);
    UpPluginLog.logger().info("createShortCut result={}", code);

    UpBaseResult<String> result;
    // 000000, compared ignoring case, means success. Any other code, including null, is passed
    // back as the failure code with the operation-failed text.
    if ("000000".equalsIgnoreCase(code)) {
      result = createSuccessResult("操作成功");
    } else {
      result = createFailureResult(code, "操作失败");
    }
    invokeCallback(result, callback);
  }

  @Override
  public void isSupportInfrared(Activity activity, UpBaseCallback<Boolean> callback) {
    // Get an instance of the InfraredManager
    ConsumerIrManager infraredManager = (ConsumerIrManager)
        activity.getApplicationContext().getSystemService(Context.CONSUMER_IR_SERVICE);

    // getSystemService returns null where the IR service is unavailable, so support requires both
    // a manager and an emitter.
    boolean isSupport = infraredManager != null && infraredManager.hasIrEmitter();

    UpBaseResult<Boolean> result = createSuccessResult(isSupport);
    invokeCallback(result, callback);
  }

  @Override
  public void sendInfraredCommand(Activity activity, int frequency, int[] command, UpBaseCallback<String> callback) {
    UpBaseResult<String> result;
    ConsumerIrManager infraredManager = (ConsumerIrManager)
        activity.getApplicationContext().getSystemService(Context.CONSUMER_IR_SERVICE);

    // A missing manager and a missing emitter give the same 000001 failure. transmit takes the
    // carrier frequency in hertz and the pattern as alternating on and off durations in
    // microseconds.
    if (infraredManager != null) {
      if (infraredManager.hasIrEmitter()) {
        infraredManager.transmit(frequency, command);
        result = createSuccessResult("操作成功");
      } else {
        result = createFailureResult(CODE_ERROR0, INFO_ERROR0);
      }
    } else {
      result = createFailureResult(CODE_ERROR0, INFO_ERROR0);
    }

    invokeCallback(result, callback);
  }

  /**
   * Returns false at the first blank required field and logs which one it was. id, name, detailUrl
   * and imageStr must all be present, and TextUtils.isEmpty treats null and zero length alike.
   */
  private boolean checkParam(ShortCutBean param) {
    if (null == param) {
      UpPluginLog.logger().info("param=null");
      return false;
    }

    if (TextUtils.isEmpty(param.getId())) {
      UpPluginLog.logger().info("param.getId=null");
      return false;
    }

    if (TextUtils.isEmpty(param.getName())) {
      UpPluginLog.logger().info("param.getName=null");
      return false;
    }

    if (TextUtils.isEmpty(param.getDetailUrl())) {
      UpPluginLog.logger().info("param.getDetailUrl=null");
      return false;
    }

    if (TextUtils.isEmpty(param.getImageStr())) {
      UpPluginLog.logger().info("param.getImageStr=null");
      return false;
    }

    return true;
  }

}

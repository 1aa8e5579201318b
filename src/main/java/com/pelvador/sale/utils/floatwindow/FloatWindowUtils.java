/*
 * Keeps one shared controller that moves the live player view, held statically by
 * MuDuLiveActivity, into a floating window and later tears that window down. A close listener must
 * be set before showFloatWindow does anything, and a window that is already shown blocks a second
 * show. Both close paths detach the player, dismiss the window and then drop the singleton, so the
 * next getInstance returns a fresh object that needs its close listener set again. pauseView and
 * startView drive playback inside the floating window only while it is shown.
 */
package com.pelvador.sale.utils.floatwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.mudu.yaguplayer.video.widget.media.MuduVideoView;
import com.pelvador.sale.live.activity.MuDuLiveActivity;
import com.pelvador.sale.utils.MyActivityManager;
import com.pelvador.sale.utils.floatwindow.float_view.FloatViewListener;
import com.pelvador.sale.utils.floatwindow.float_view.FloatWindowManager;
import com.pelvador.sale.utils.floatwindow.float_view.IFloatView;
import com.pelvador.sale.utils.log.LogUtils;

public class FloatWindowUtils {
  private IFloatView floatView;
  /**
   * Window type value handed unchanged to FloatWindowManager.showFloatWindow.
   */
  private int floatWindowType = 10;
  
  /**
   * Public and unsynchronized; only a successful show sets it, and either close clears it.
   */
  public boolean isShow = false;
  
  private static FloatWindowUtils instance;
  private FloatWindowManager floatWindowManager = new FloatWindowManager();
  
  private CloseListener closeListener;
  
  private boolean isPause = false;
  
  public boolean isPause() {
    return isPause;
  }
  
  public CloseListener getCloseListener() {
    return closeListener;
  }
  
  public void setCloseListener(CloseListener closeListener) {
    this.closeListener = closeListener;
  }
  
  public static synchronized FloatWindowUtils getInstance() {
    
    if (instance == null) {
      // This also runs again after a close, since both close methods null this field.
      instance = new FloatWindowUtils();
    }
    return instance;
  }
  
  private FloatWindowUtils() {
  }
  
  public Result showFloatWindow(Activity activity) {
    LogUtils.e("浮窗---调用显示");
    // Fails before touching any view when no listener is set or a window is already up.
    if (closeListener == null) {
      LogUtils.e("浮窗---调用显示---失败");
      return Result.FAIL;
    }
    if (isShow) {
      LogUtils.e("浮窗---调用显示---失败");
      return Result.FAIL;
    }
    
    if (MuDuLiveActivity.mVideoView != null) {
      LogUtils.e("浮窗---调用显示---222mVideo:");
      
      floatWindowManager.showFloatWindow(activity, floatWindowType);
      floatView = floatWindowManager.getFloatView();
      
      // A hidden player is made visible first, and VdsAgent is told of the change alongside
      // setVisibility.
      if (MuDuLiveActivity.mVideoView.getVisibility() == View.INVISIBLE || MuDuLiveActivity.mVideoView.getVisibility() == View.GONE) {
        MuduVideoView mVideoView = MuDuLiveActivity.mVideoView;
        mVideoView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mVideoView, View.VISIBLE);
      }
      
      //先从原父布局移除，再加入浮窗
      ((ViewGroup) MuDuLiveActivity.mVideoView.getParent()).removeView(MuDuLiveActivity.mVideoView);
      
      // A View can have only one parent, and Android's addView rejects a child that still has one,
      // hence the removal above.
      floatView.addPlayView(MuDuLiveActivity.mVideoView);
      
      floatView.setFloatViewListener(new FloatViewListener() {
        @Override
        public void onClose() {
          // The close button pauses the live player before closing, and the close also runs the
          // close listener.
          MuDuLiveActivity.floatPause();
          closeFloatWindow();
        }
        
        @Override
        public void onClick() {
          // Tapping the window closes it and finishes whatever activity MyActivityManager reports
          // as current.
          ownCloseFloatWindow();
        }
      });
      
      isShow = true;
      return Result.SUCCESS;
    }
    return Result.FAIL;
  }
  
  public void pauseView() {
    if (floatView != null && isShow) {
      floatView.pausePlayView();
      isPause = true;
    }
  }
  
  public void startView() {
    // isPause keeps startView from resuming a window that pauseView never paused.
    if (floatView != null && isShow && isPause) {
      isPause = false;
      floatView.startPlayView();
    }
  }
  
  private void ownCloseFloatWindow() {
    closeFloatWindow();
    //没有调用播放器的销毁和释放操作
    MyActivityManager.getInstance().getCurrentActivity().finish();
  }
  
  /**
   * Same teardown as closeFloatWindow, except that closeCallBack is not called.
   */
  public Result closeFloatWindowBySelf() {
    if (closeListener == null) {
      return Result.FAIL;
    }
    
    
    if (!isShow) {
      return Result.FAIL;
    }
  
    if (floatWindowManager != null) {
  
      if (floatView != null) {
        floatView.removePlayView();
      }
      floatWindowManager.dismissFloatWindow();
  
      isShow = false;
  
      // Clearing the singleton and the listener makes every later call on this object return FAIL,
      // so callers must fetch a new instance.
      instance = null;
      floatWindowManager = null;
      closeListener = null;
      floatView = null;
  
      return Result.SUCCESS;
      
    }
    return Result.FAIL;
  }
  
  public Result closeFloatWindow() {
    
    
    if (closeListener == null) {
      return Result.FAIL;
    }
    
    if (!isShow) {
      return Result.FAIL;
    }
    
    if (floatWindowManager != null) {
      
      if (floatView != null) {
        floatView.removePlayView();
      }
      if (closeListener != null) {
        // Runs after the player is removed from the window but before the window is dismissed.
        closeListener.closeCallBack();
        
      }
      floatWindowManager.dismissFloatWindow();
      
      isShow = false;
      
      instance = null;
      floatWindowManager = null;
      closeListener = null;
      floatView = null;
      
      return Result.SUCCESS;
      
    }
    return Result.FAIL;
  }
  
  public enum Result {
    SUCCESS,
    FAIL;
  }
  
  public interface CloseListener {
    void closeCallBack();
  }
}

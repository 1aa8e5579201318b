/*
 * Flies a product image from a start point to a target view inside a dialog. The constructor lays
 * a transparent, full-size FrameLayout over the dialog's decor view, so the dialog must already
 * have a window. setAnim then adds a 90dp ImageView to that layer at the start point and runs a
 * shrink plus two moves on it. A counter of running animations goes up on start and down on end,
 * and each end is reported to the listener with the remaining count; clearAnimView empties the
 * layer.
 */
package com.pelvador.sale.utils.animation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvador.sale.utils.log.LogUtils;

public class ProListDialogAnimUtils {
  private final Context mContext;
  /**
   * Overlay that holds every ball; it is created once in the constructor and reused by all calls
   * to setAnim.
   */
  private final FrameLayout animFrameLayout;
  //承载动画层的Dialog
  private final Dialog mDialog;
  //正在执行动画的数量
  private int animNum=0;
  //动画结束的监听
  private AnimationEndListener mAnimationEndListener;
  
  //创建动画层
  public FrameLayout createAnimLayout() {
    ViewGroup rootView = (ViewGroup) mDialog.getWindow().getDecorView();
    FrameLayout animLayout = new FrameLayout(mContext);
    animLayout.setLayoutParams(new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT));
    animLayout.setBackgroundResource(android.R.color.transparent);
    // Added as the last child of the decor view, so it draws above the dialog content.
    rootView.addView(animLayout);
    return animLayout;
  }
  
  //将小球动画添加到动画层
  public View addViewToAnimLayout(final ViewGroup decorView, final View view, int[] location) {
    int x = location[0];
    int y = location[1];
    decorView.addView(view);
    // The params are set after addView, so the view is first added with default params and then
    // resized to a 90dp square whose top-left corner sits at the given coordinates.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dip2px(mContext , 90), dip2px(mContext , 90));
    params.leftMargin = x;
    params.topMargin = y;
    //设置小球的padding
    view.setPadding(5, 5, 5, 5);
    view.setLayoutParams(params);
    return view;
  }
  
  //dp转px
  private int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds to the nearest pixel: 90dp at density 2.75 gives 247.5 + 0.5 = 248px.
    return (int) (dpValue * scale + 0.5f);
  }
  
  public ProListDialogAnimUtils(Context context, Dialog dialog) {
    this.mContext = context;
    this.mDialog = dialog;
    animFrameLayout = createAnimLayout();
  }
  
  public void setAnim(Drawable drawable, int[] startLocation, View endView) {
    //缩小
    Animation animationAlpha = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
    animationAlpha.setDuration(900);
    //创建小球
    ImageView ball = new ImageView(mContext);
    ball.setImageDrawable(drawable);
  
    //创建起始位置
    final View view = addViewToAnimLayout(animFrameLayout, ball, startLocation);
  
    int[] endLocation = new int[2];
    // 获取终点View的坐标
    endView.getLocationInWindow(endLocation);
  
    // 计算位移
    int endX = endLocation[0];
    // X moves by the end view's window x itself, while Y moves by the gap between end and start: a
    // start y of 300 and an end y of 1200 give endY 900.
    int endY = endLocation[1] - startLocation[1];
  
    //x水平移动
    TranslateAnimation translateAnimationX = new TranslateAnimation(0f,endX, 0f, 0f);
  
    // 匀加速运动
    translateAnimationX.setInterpolator(new AccelerateInterpolator());
    translateAnimationX.setDuration(800);
  
    //y垂直移动
    TranslateAnimation translateAnimationxY = new TranslateAnimation(0, 0f, 0, endY);
    // A linear Y against an accelerating X bends the path into a curve instead of a straight line.
    translateAnimationxY.setInterpolator(new LinearInterpolator());
    translateAnimationxY.setDuration(800);
  
    // Passing false lets each child keep its own interpolator instead of sharing one set on the
    // set.
    AnimationSet animationSet = new AnimationSet(false);
    // Keeps the ball at its final, zero-size state after the end, so it stays in the layer until
    // clearAnimView removes it.
    animationSet.setFillAfter(true);
    animationSet.addAnimation(animationAlpha);
    animationSet.addAnimation(translateAnimationX);
  
    animationSet.addAnimation(translateAnimationxY);
    animationSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        animNum++;
        LogUtils.d("shensq", "onAnimationStart: "+animNum);
      }
  
      @Override
      public void onAnimationRepeat(Animation animation) {
      }
  
      @Override
      public void onAnimationEnd(Animation animation) {
        animNum--;
        LogUtils.d("shensq", "onAnimationEnd: "+animNum);
        // Called with no null check, so setAnimationEndListener must be called before any
        // animation ends. An animNum of 0 means no ball is still in flight.
        mAnimationEndListener.onAnimationEnd(animNum);
      }
    });
    //开始动画
    view.startAnimation(animationSet);
  
  }
  
  /**
   * 清除动画层
   */
  public void clearAnimView() {
    LogUtils.d("shensq", "clearAnimView");
    // Removes every ball, including ones whose animations are still running.
    animFrameLayout.removeAllViews();
  }
  public interface AnimationEndListener {
    /**
     * 监听动画结束
     * @param animNum 正在执行的动画数量
     */
    void onAnimationEnd(int animNum);
  }
  
  /**
   * 动画结束的回调
   * @param mAnimationEndListener
   */
  public void setAnimationEndListener(AnimationEndListener mAnimationEndListener) {
    this.mAnimationEndListener = mAnimationEndListener;
  }
}

/*
 * Spawns short-lived image icons that rise from the bottom of this container along random curved
 * paths, grow in, fade out and then remove themselves. show(String) builds one ImageView, loads an
 * image through Glide from a random URL, a random resource id or the argument, places it and hands
 * it to startAnim. show(int) queues a burst of icons through the shared handler and runnable: one
 * icon every 200 ms after a 300 ms pause. release stops any pending burst. Each icon moves along a
 * cubic Bezier curve whose control points come from its own BezierValue.
 */
package com.pelvador.sale.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvador.sale.R;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PressLikeView extends ViewGroup {
	private static final String TAG = "PressLikeView";
	private Random random;
	private List<String> imageUrls;
	private List<Interpolator> inters;
	private List<Integer> imageIds;
	/**
	 * Width and height of each icon in pixels. It sets the layout params, the Glide override size
	 * and the starting box.
	 */
	private int defaultSize = 80;
	/**
	 * Icons still to be spawned by the current burst. The runnable decrements it once per run.
	 */
	private int mLikeNum = 0;

	public PressLikeView (Context context, AttributeSet attrs, int defStyleAttr) {
		super (context, attrs, defStyleAttr);
		initData ();
	}

	public PressLikeView (Context context, AttributeSet attrs) {
		super (context, attrs);
		initData ();
	}

	public PressLikeView (Context context) {
		super (context);
		initData ();
	}


	private void initData () {
		random = new Random ();
		imageUrls = new ArrayList<> ();
		inters = new ArrayList<> ();
		inters.add (new LinearInterpolator ());
		inters.add (new AccelerateInterpolator ());
		inters.add (new AccelerateDecelerateInterpolator ());
		inters.add (new DecelerateInterpolator ());
		imageIds = new ArrayList<> ();
	}

	public void setImageUrls (List<String> imageResources) {
		this.imageUrls.clear ();
		this.imageUrls.addAll (imageResources);
	}

	public void setImageIds (List<Integer> imageIdList) {
		this.imageIds.clear ();
		this.imageIds.addAll (imageIdList);
	}

	public void setDefaultSize (int size) {
		this.defaultSize = size;
	}

	public void show () {
		show (null);
	}
	public void show (int likeNum) {
		// Bursts are capped at ten icons, so show(25) spawns 10.
		mLikeNum = likeNum > 10 ? 10 : likeNum;
		if (handler != null) handler.postDelayed (runnable, 300);
	}

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the view.
	 */
	Handler handler = new Handler ();
	Runnable runnable = new Runnable () {
		@Override
		public void run () {
			// For a count of 3, the runs at 300, 500 and 700 ms each spawn one icon and leave the
			// count at 0. The run at 900 ms only removes callbacks, so three icons appear.
			if (mLikeNum <= 0) {
				if (handler != null) handler.removeCallbacks (runnable);
			} else {
				// Passes null, so the picture comes from the URL or id lists whenever either is
				// set.
				show (null);
				if (handler != null) handler.postDelayed (this, 200);
			}
			mLikeNum--;
		}
	};

	public void release(){
		if (handler != null){
			handler.removeCallbacks (runnable);
			// Once the handler is null, show(int) and an in-progress run no longer post anything.
			handler = null;
		}
	}

	public void show (String imageRes) {
		final ImageView view = new ImageView (getContext ());
		LayoutParams layoutParams = new LayoutParams (defaultSize, defaultSize);
		view.setLayoutParams (layoutParams);
		RequestOptions requestOptions = new RequestOptions ().placeholder (R.drawable.sale_icon_live_1).error (R.drawable.sale_icon_live_1).override (defaultSize, defaultSize).fitCenter ().diskCacheStrategy (DiskCacheStrategy.ALL);
		int resId;
		// A random URL is used when URLs are set. Otherwise a random resource id is used if any are
		// set, and only then the argument itself.
		if (imageUrls.size () > 0) {
			resId = random.nextInt (imageUrls.size ());
			String resUrl = imageUrls.get (resId);
			Glide.with (getContext ().getApplicationContext ()).load (resUrl).apply (requestOptions).into (view);
		}else if (imageIds!=null && imageIds.size ()>0){
			resId = random.nextInt (imageIds.size ());
			Glide.with (getContext ().getApplicationContext ()).load (imageIds.get (resId)).apply (requestOptions).into (view);
		}else {
			Glide.with (getContext ().getApplicationContext ()).load (imageRes).apply (requestOptions).into (view);
		}
		addView (view);
		// The starting box sits just left of the horizontal centre, half an icon above the bottom
		// edge. For a 400 by 600 view and size 80 it is (120, 480, 200, 560). The move animator
		// then repositions the icon with setX and setY.
		view.layout (getWidth () / 2 - defaultSize, (int) (getHeight () - defaultSize * 1.5), getWidth () / 2, (int) (getHeight () - defaultSize * 0.5));
		startAnim (view);
	}

	private void startAnim (final ImageView view) {
		AnimatorSet animatorSet = new AnimatorSet ();
		// Grows the icon from half size and half opacity to full over the first 500 ms.
		ValueAnimator animator = ValueAnimator.ofFloat (0.5f, 1.0f);
		animator.setDuration (500);
		animator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener () {
			@Override
			public void onAnimationUpdate (ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue ();
				view.setAlpha (value);
				view.setScaleX (value);
				view.setScaleY (value);
			}
		});

		ValueAnimator alpha = ValueAnimator.ofFloat (1.0f, 0f);
		alpha.setDuration (1500);
		// The delay is a multiple of 100 from 200 to 1100. Values of 500 or less get 500 added, so
		// 300 becomes 800 and 600 stays 600. The fade therefore starts between 600 and 1100 ms and
		// ends by 2600 ms, before the 3000 ms move finishes.
		long delay = new Random ().nextInt (10) * 100 + 200;
		alpha.setStartDelay (delay > 500 ? delay : 500+delay);
		alpha.addUpdateListener (new ValueAnimator.AnimatorUpdateListener () {
			@Override
			public void onAnimationUpdate (ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue ();
				view.setAlpha (value);
			}
		});

		// The path starts at half of dip2px(80) minus a sixth of the icon size, at height
		// dip2px(340). It ends at y 0 with a random x below dip2px(80). The zero check keeps
		// nextInt from getting a bound of 0, which throws. Each icon gets a fresh BezierValue and
		// so its own curve.
		ValueAnimator move = ValueAnimator.ofObject (new BezierValue (), new Point (BaseUtil.dip2px (getContext (), 80) / 2 - defaultSize / 6, BaseUtil.dip2px (getContext (), 340)), new Point (new Random ().nextInt (BaseUtil.dip2px (getContext (), 80) == 0 ? 1 : BaseUtil.dip2px (getContext (), 80)), 0));

		move.setDuration (3000);
		// One of the four interpolators is chosen at random, so icons differ in pacing along their
		// curves.
		move.setInterpolator (inters.get (random.nextInt (inters.size ())));
		move.addUpdateListener (new ValueAnimator.AnimatorUpdateListener () {
			@Override
			public void onAnimationUpdate (ValueAnimator animation) {
				Point point = (Point) animation.getAnimatedValue ();
				view.setX (point.x);
				view.setY (point.y);
			}
		});

		animatorSet.playTogether (animator, move, alpha);
		animatorSet.start ();
		// Registered after start, which still works because the end comes later. Removing the view
		// on end keeps finished icons from piling up in the container.
		animatorSet.addListener (new Animator.AnimatorListener () {
			@Override
			public void onAnimationStart (Animator animation) {
			}

			@Override
			public void onAnimationEnd (Animator animation) {
				removeView (view);
			}

			@Override
			public void onAnimationCancel (Animator animation) {
			}

			@Override
			public void onAnimationRepeat (Animator animation) {
			}
		});
	}


	@Override
	protected void onLayout (boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		// Returning false declines every touch, so presses are not consumed by this overlay.
		return false;
	}

	// Cubic Bezier path with control points picked randomly on first evaluation
	class BezierValue implements TypeEvaluator<Point> {
		/**
		 * Guards the one-time pick of the control points. The picks stay fixed for this
		 * evaluator's lifetime.
		 */
		private boolean isInit = false;
		private int ctrlPX1, ctrlPY1;
		private int ctrlPX2, ctrlPY2;
		private Random random = new Random ();

		@Override
		public Point evaluate (float t, Point startValue, Point endValue) {
			Point point = new Point ();
			// X must be computed first, because cubicPointX also picks the Y control points that
			// cubicPointY reads.
			point.x = (int) cubicPointX (t, startValue.x, endValue.x);
			point.y = (int) cubicPointY (t, startValue.y, endValue.y);
			return point;
		}

		private double cubicPointX (float t, int startValue, int endValue) {
			if (!isInit) {
				LogUtils.d ("------" + startValue + "----" + endValue);
				startValue = Math.abs (startValue);
				// With an end y of 0, the first control y falls in [0, startY) and the second in
				// [startY, 2 * startY). For startY 1000 they lie in [0, 1000) and [1000, 2000).
				ctrlPY1 = random.nextInt (startValue + endValue / 2);

				ctrlPY2 = random.nextInt (startValue + endValue / 2) + startValue + endValue / 2;

				// A coin flip decides which side the curve bulges toward first. For startX 100,
				// one control x lies in [-25, 75) and the other in [125, 225).
				if (random.nextBoolean ()) {
					ctrlPX1 = (int) (random.nextInt (startValue) - (startValue * 1f / 4f));
					ctrlPX2 = (int) (random.nextInt (startValue) + (startValue * 5f / 4f));
				} else {
					ctrlPX1 = (int) (random.nextInt (startValue) + (startValue * 5f / 4f));
					ctrlPX2 = (int) (random.nextInt (startValue) - (startValue * 1f / 4f));
				}
				isInit = true;
			}
			// Cubic Bezier weighting: t = 0 returns the start and t = 1 the end. At t = 0.5 the
			// four points weigh 1/8, 3/8, 3/8 and 1/8.
			return startValue * Math.pow (1 - t, 3) + 3 * ctrlPX1 * t * Math.pow (1 - t, 2) + 3 * ctrlPX2 * Math.pow (t, 2) * (1 - t) + endValue * Math.pow (t, 3);
		}


		private double cubicPointY (float t, int startValue, int endValue) {
			return startValue * Math.pow (1 - t, 3) + 3 * ctrlPY1 * t * Math.pow (1 - t, 2) + 3 * ctrlPY2 * Math.pow (t, 2) * (1 - t) + endValue * Math.pow (t, 3);
		}
	}
}

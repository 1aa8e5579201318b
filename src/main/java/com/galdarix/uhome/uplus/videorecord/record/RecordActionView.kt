/*
 * Draws a round record button as a filled disc inside a ring, with a progress arc that sweeps
 * clockwise around the ring over a given duration. start() builds a linear ValueAnimator from 0 to
 * maxValue. Each update stores currentValue and invalidates, and onDraw turns currentValue into a
 * sweep angle. When the value reaches maxValue the OnFinishListener fires and the value drops back
 * to 0. stop() cancels the animator, drops the listener and clears the arc.
 */
package com.galdarix.uhome.uplus.videorecord.record

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.galdarix.uhome.uplus.videorecord.R

class RecordActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0): View(context, attrs, defStyleAttr) {

    /**
     * Progress resolution: currentValue runs from 0 to 500 and maps linearly onto 0 to 360
     * degrees.
     */
    private val maxValue = 500
    private var fillWidth = 0
    private var fillColor = 0
    private var strokeWidth = 0
    private var strokeDefaultColor = 0
    private var strokeSelectColor = 0
    private var alphaAngle = 0f
    private var currentValue = 0
    private var duration = 0
    private var animator: ValueAnimator? = null
    private var fillCirclePaint: Paint? = null
    private var strokeCirclePaint: Paint? = null
    private var listener: OnFinishListener? = null

    init {
        // The loop visits only attributes that are actually present, so an attribute left out
        // keeps its field at 0 (zero width, transparent colour) and never gets the default passed
        // to the getter.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.RecordActionView, defStyleAttr, 0)
        val count = ta.indexCount
        for (i in 0 until count) {
            val index = ta.getIndex(i)
            if (index == R.styleable.RecordActionView_circle_fill_width) {
                fillWidth = ta.getDimensionPixelSize(index, dip2px(40f).toInt())
            } else if (index == R.styleable.RecordActionView_circle_fill_color) {
                fillColor = ta.getColor(index, Color.WHITE)
            } else if (index == R.styleable.RecordActionView_circle_stroke_width) {
                strokeWidth = ta.getDimensionPixelSize(index, dip2px(8f).toInt())
            } else if (index == R.styleable.RecordActionView_circle_stroke_default_color) {
                strokeDefaultColor = ta.getColor(index, Color.GRAY)
            } else if (index == R.styleable.RecordActionView_circle_stroke_select_color) {
                strokeSelectColor = ta.getColor(index, Color.BLUE)
            }
        }
        // The TypedArray can't be read after recycle(), so every value is copied into a field
        // first.
        ta.recycle()

        fillCirclePaint = Paint()
        fillCirclePaint?.strokeWidth = fillWidth.toFloat()

        strokeCirclePaint = Paint()
        strokeCirclePaint?.isAntiAlias = true
        strokeCirclePaint?.isDither = true
        strokeCirclePaint?.strokeWidth = strokeWidth.toFloat()
    }

    /**
     * -- draw --
     */

    override fun onDraw(canvas: Canvas?) {
        // Only width is used for both centre coordinates, so the drawing assumes a square view.
        // Example: width 200 and strokeWidth 8 give centre 100, fill radius 92 and stroke radius
        // 96, so the ring covers radii 92 to 100 and meets the disc's edge.
        val circleCenter = width / 2
        val fillRadius = circleCenter - strokeWidth
        val strokeRadius = circleCenter - strokeWidth / 2
        canvas?.let {
            drawFillCircle(it, circleCenter, fillRadius)
            drawStrokeCircle(it, circleCenter, strokeRadius)
        }
    }

    private fun drawFillCircle(canvas: Canvas, circleCenter: Int, fillRadius: Int) {
        fillCirclePaint?.let {
            it.shader = null
            it.color = fillColor
            it.style = Paint.Style.FILL
            canvas.drawCircle(circleCenter.toFloat(), circleCenter.toFloat(), fillRadius.toFloat(), it)
        }
    }

    private fun drawStrokeCircle(canvas: Canvas, circleCenter: Int, strokeRadius: Int) {
        strokeCirclePaint?.let {
            it.shader = null
            it.color = strokeDefaultColor
            it.style = Paint.Style.STROKE
            val startX = (circleCenter - strokeRadius).toFloat()
            val endX = (circleCenter + strokeRadius).toFloat()
            val startY = startX
            val endY = endX
            // The full track is drawn first, starting at 12 o'clock (-90 degrees), so the progress
            // arc drawn next lies on top of it.
            canvas.drawArc(RectF(startX, startY, endX, endY), -90f, 360f, false, it)

            it.color = strokeSelectColor
            it.strokeCap = Paint.Cap.BUTT
            // Example: currentValue 250 gives 250 * 360 / 500 = 180 degrees, half the ring
            // clockwise from the top.
            alphaAngle = currentValue * 360f / maxValue * 1f
            canvas.drawArc(RectF(startX, startY, endX, endY), -90f, alphaAngle, false, it)
        }
    }

    /**
     * Uses the system display density; the added 0.5 rounds to the nearest pixel when callers
     * truncate with toInt(). Example: 8 dp at density 2.0 gives 16.5, which truncates to 16.
     */
    private fun dip2px(dpValue: Float): Float = dpValue * Resources.getSystem().displayMetrics.density + 0.5f

    /**
     * -- event --
     */

    fun start(duration: Int, listener: OnFinishListener) {
        this.listener = listener
        this.duration = duration

        // A second start() while an animator exists cancels and drops it, and a new animator
        // is built below.
        if (animator != null) {
            animator?.cancel()
            animator = null
        }
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, maxValue)
            animator?.let {
                it.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        currentValue = animation.animatedValue as Int
                        // At the end value the listener is told, and currentValue is reset so the
                        // redraw shows an empty ring rather than a full one.
                        if (maxValue == currentValue) {
                            this@RecordActionView.listener?.onFinish()
                            currentValue = 0
                        }
                        invalidate()
                    }
                })
            }
            // Linear timing makes the arc grow at a constant angular speed.
            animator?.interpolator = LinearInterpolator()
        }

        // Duration is in milliseconds and applies to the newly built animator.
        animator?.duration = duration.toLong()
        animator?.start()
    }

    fun stop() {
        animator?.cancel()
        animator = null
        // With the listener cleared, no later update can reach onFinish; the reset plus invalidate
        // redraws the ring with no arc.
        listener = null
        currentValue = 0
        invalidate()
    }

    /**
     * Called from the animator's update callback once progress reaches maxValue.
     */
    interface OnFinishListener {
        fun onFinish()
    }
}

/*
 * Lays out and paints its text with its own Paint instead of the base TextView drawing. setCusText
 * splits the text into lines that fit 232 dp minus horizontal padding, onMeasure sizes the view
 * from those lines, and onDraw paints them. On the first line, the part up to a full-width colon
 * is painted in a separate user-name color and the rest in the text color taken at construction.
 * The texts list is the state these three steps share, so setCusText must run before measuring and
 * drawing can use it. While content is empty, the view falls back to the plain AppCompatTextView
 * behavior.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.log.LogUtils;

import java.util.ArrayList;

public class WzTextView extends AppCompatTextView {
    private final static String TAG = "WzTextView";

    private final Paint tvPaint = new Paint();
    private String content;
    private int userNameColor = Color.parseColor("#ea6147");

    private ArrayList<String> texts = new ArrayList<>();
    private final int textColor;
    private final int maxWidth;

    public WzTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = super.getTextSize();
        // The color is resolved once, for the drawable state at construction, with 0 as the
        // fallback; later text color changes do not reach tvPaint.
        textColor = super.getTextColors().getColorForState(getDrawableState(), 0);
        tvPaint.setTextSize(textSize); //字体大小
        tvPaint.setColor(textColor);
        tvPaint.setAntiAlias(true);
        maxWidth = BaseUtil.dip2px(getContext(), 232.0F);
    }

    public void setCusText(String text, int userColor) {
        this.content = text;
        this.userNameColor = userColor;
        texts.clear();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Padding is subtracted so that a full line plus padding stays within maxWidth, which
        // onMeasure also uses as its width cap.
        float realMaxWidth = maxWidth - paddingLeft - paddingRight;
        texts = autoSplit(text, tvPaint, realMaxWidth);
        // The lines are rebuilt before setText, so any measure and draw passes that setText
        // triggers read the new lines.
        setText(text);
    }

    /**
     * 自动折行单行最大字数
     *
     * @param content  需要折行的字符串
     * @param p        使用的画笔
     * @param maxWidth 是以像素(px)为单位
     * @return 存储每行字符串的集合
     */
    private ArrayList<String> autoSplit(String content, Paint p, float maxWidth) {
        ArrayList<String> lineTexts = new ArrayList<>();
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth < maxWidth) {
            lineTexts.add(content);
            return lineTexts;
        }

        // With 10 px characters and a width of 100, the line is cut at end=9, because 0..10
        // measures 100: lines of 9, 9 and 7 characters for 25 characters.
        int start = 0, end = 1;
        while (start < length) {
            float startTextWidth = p.measureText(content, start, Math.min(end + 1, length));
            float lineWidth = p.measureText(content, start, end);
            // The cut is made where adding one more character would reach the maximum while the
            // current span still fits.
            if (startTextWidth >= maxWidth && lineWidth <= maxWidth) { //临近宽度最大值时加入集合
                lineTexts.add((String) content.subSequence(start, end));
                start = end;
            }
            if (end == length) { //若截取到最后一个字符
                lineTexts.add((String) content.subSequence(start, end));
                break;
            } else if (content.charAt(end) == '\n') {
                //遇到换行符时另起一行并跳过该字符
                lineTexts.add((String) content.subSequence(start, end));
                // Skipping the newline keeps it out of the next line.
                start = end + 1;
            }
            end += 1;
        }
        return lineTexts;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (TextUtils.isEmpty(content)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {

            // Width comes from the widest line, then is capped at maxWidth.
            float widest = 0;
            for (String line : texts) {
                widest = Math.max(widest, getFontWidth(tvPaint, line));
            }
            int measuredWidth = (int) widest + getPaddingLeft() + getPaddingRight();
            // The height is one font height per line plus both paddings and the
            // bottom-minus-descent gap, counted twice.
            int measuredHeight = (int) (getTopBaseLine(tvPaint) + getFontHeight(tvPaint) * texts.size() + getPaddingTop()
                    + getPaddingBottom() + getBottomBaseLine(tvPaint));
            measuredWidth = Math.min(maxWidth, measuredWidth);
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    /**
     * 多行显示，首行冒号前的用户名用单独颜色绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (TextUtils.isEmpty(content)) {
            super.onDraw(canvas);
        } else {
            float x = getPaddingLeft();
            // The baseline of the first line sits one full font height below the top edge.
            float y = getFontHeight(tvPaint);

            for (String string : texts) {
                LogUtils.i("string-->" + string);
            }
            for (int i = 0; i < texts.size(); i++) {
                String string = texts.get(i);
                if (string == null) continue;
                if (i == 0) {
                    if (string.contains("\uff1a")) {
                        // The length check skips a line made only of colons, because split then
                        // returns an empty array.
                        String[] arrays = string.split("\uff1a");
                        if (arrays.length > 0) {
                            // The colon is re-added because split removes it.
                            String userName = arrays[0] + "\uff1a";
                            float userNameWidth = getFontWidth(tvPaint, userName);
                            tvPaint.setColor(userNameColor);
                            canvas.drawText(userName, x, y, tvPaint);
                            float contentWidth = userNameWidth;
                            for (int j = 1; j < arrays.length; j++) {
                                String value = arrays[j];
                                float valueWidth = getFontWidth(tvPaint, value);
                                tvPaint.setColor(textColor);
                                // Each piece starts where the previous one ended, using the
                                // running width.
                                canvas.drawText(value, x + contentWidth, y, tvPaint);
                                contentWidth += valueWidth;
                            }
                        }
                    } else {
                        canvas.drawText(string, x, y, tvPaint);
                    }
                } else {
                    canvas.drawText(string, x, y, tvPaint);
                }
                // The baseline moves down one font height between lines.
                if (i != texts.size() - 1) {
                    y += getFontHeight(tvPaint);
                }
            }
        }
    }

    /**
     * @param paint 使用的画笔
     * @param str   要计算的文字
     * @return 文字宽度
     */
    public float getFontWidth(Paint paint, String str) {

        return paint.measureText(str);
    }

    /**
     * @param paint 使用的画笔
     * @return 文字高度
     */
    public float getFontHeight(Paint paint) {

        Paint.FontMetrics fm = paint.getFontMetrics();

        return fm.bottom - fm.top;
    }

    /**
     * @param paint 使用的画笔
     * @return 第一行到上边距的距离
     */
    public float getTopBaseLine(Paint paint) {

        Paint.FontMetrics fm = paint.getFontMetrics();

        // Bottom minus descent is the extra room below the descent line; getBottomBaseLine returns
        // the same value.
        return fm.bottom - fm.descent;
    }

    /**
     * @param paint 使用的画笔
     * @return 第一行到下边距的距离
     */
    public float getBottomBaseLine(Paint paint) {

        Paint.FontMetrics fm = paint.getFontMetrics();

        return fm.bottom - fm.descent;
    }
}

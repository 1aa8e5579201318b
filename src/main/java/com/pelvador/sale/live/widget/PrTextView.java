/*
 * Sets text with a leading margin on the first line only, in one of two widths. Both public
 * setters go through setIndentedText, which converts dp to pixels and wraps the whole text in one
 * span.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvador.sale.utils.BaseUtil;

/**
 * Product name that leaves room at its start for the "explaining" animation drawn over it.
 */
public class PrTextView extends AppCompatTextView {
    /** Width of the animation in the push-screen card. */
    private static final int REMAND_DP = 18;
    /** Width of the animation and its badge in the product list. */
    private static final int REMAND_PADDING_DP = 42;

    public PrTextView(Context context) {
        super(context);
    }

    public PrTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRemandText(String text) {
        setIndentedText(text, REMAND_DP);
    }

    public void setRemandPaddingText(String text) {
        setIndentedText(text, REMAND_PADDING_DP);
    }

    private void setIndentedText(String text, int indentDp) {
        // Null text is treated as empty, so the span still applies.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // LeadingMarginSpan.Standard(first, rest) with rest 0 indents only the first line; wrapped
        // lines start at the left edge.
        span.setSpan(new LeadingMarginSpan.Standard(BaseUtil.dip2px(getContext(), indentDp), 0), 0, span.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(span);
    }
}

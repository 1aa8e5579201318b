/*
 * Shows the live room's chat messages in a RecyclerView, with row 0 always inflated as a divider
 * line and every other row showing "name：chat" from the MsgResponse at the same index. Callers
 * change the shared dataList through addData, removeData and clearData, and each sends the
 * matching RecyclerView notification. onBindViewHolder takes one of three paths. Position 1 can be
 * drawn as an orange announcement row. Chat holding [em tokens goes through HTML, with images
 * loaded by URLImageParserCache. Any other message gets its name colored from an eight-color
 * palette and the rest in white.
 */
package com.pelvador.sale.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvador.sale.R;
import com.pelvador.sale.network.response.MsgResponse;
import com.pelvador.sale.utils.URLImageParserCache;

import java.util.ArrayList;
import java.util.List;

public class BarrageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BarrageListAdapter";
    /**
     * View type returned for position 0 only; every other position gets the default type from
     * super, which is 0.
     */
    private final int line_type = 100;
    private LayoutInflater inflater;
    public List<MsgResponse> dataList = new ArrayList<>();
    /**
     * Eight name colors picked by MsgResponse.getColorIndex, so that index must be 0 to 7 or the
     * array access throws.
     */
    private ForegroundColorSpan[] foregroundColorSpans;
    private ForegroundColorSpan mYellowSpan;
    private ForegroundColorSpan mRedSpan;
    private ForegroundColorSpan mGreenSpan;
    private ForegroundColorSpan mWhiteSpan;
    private Context context;

    public BarrageListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        foregroundColorSpans = new ForegroundColorSpan[8];
        mYellowSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_2283E2));
        mRedSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_2283E2));
        mGreenSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_2283E2));
        mWhiteSpan = new ForegroundColorSpan(0xffffffff);


        foregroundColorSpans[0] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_C5FFBF));
        foregroundColorSpans[1] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_FFBABA));
        foregroundColorSpans[2] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_FFF7BF));
        foregroundColorSpans[3] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_B9FFD2));
        foregroundColorSpans[4] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_AFE6FC));
        foregroundColorSpans[5] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_E2B2FB));
        foregroundColorSpans[6] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_F9AFD2));
        foregroundColorSpans[7] = new ForegroundColorSpan(context.getResources().getColor(R.color.sale_color_AFF9ED));

        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        this.context = context;
    }

    /**
     * Notifies only when something was actually removed, so clearing an empty list triggers no
     * rebind.
     */
    public void clearData() {
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public List<MsgResponse> getDataList() {
        return dataList;
    }

    /**
     * Appends at the end and notifies that single index, e.g. a fourth message is reported as
     * inserted at 3.
     */
    public void addData(MsgResponse data) {
        this.dataList.add(data);
        notifyItemInserted(dataList.size() - 1);
    }


    /**
     * position must be a current index; List.remove throws otherwise, before any notification is
     * sent.
     */
    public void removeData(int position) {
        this.dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry stored at index 0 is never shown as text; its row is the divider line.
        if (position == 0) {
            return line_type;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == line_type) {
            View view = inflater.inflate(R.layout.sale_item_brrrage_line, parent, false);
            return new LineViewHolder(view);
        }
        View view = inflater.inflate(R.layout.sale_item_barrage_list, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LineViewHolder) {
            return;
        }
        final ChildViewHolder holder1 = (ChildViewHolder) holder;
        final MsgResponse msgResponse = dataList.get(position);
        // Base text for every path; later steps keep it, recolor it or replace it. The separator
        // is a single full-width colon character, which the plain path counts on.
        holder1.mLiveMsgTv.setText(msgResponse.getUserName() + "：" + msgResponse.getChat());
        // Position 1 is the first message row under the divider; a name containing 公告 is drawn in
        // a fixed orange and the method returns before any span work. Position 1 with another name
        // gets no background change and falls through.
        if (position == 1) {
            if (msgResponse.getUserName().contains("公告")) {
                holder1.mLiveMsgTv.setTextColor(Color.parseColor("#FFBE54"));
                return;
            }
        } else {
            ((ChildViewHolder) holder).itemView.setBackgroundResource(R.drawable.sale_shape_trans_bg);
        }
        if (msgResponse.getChat().contains("[em")) {
            String str = msgResponse.getChat();
            if (str.contains("[em")) {
                StringBuffer sb = new StringBuffer(str);
                // Escaping the chat before the replace keeps user text from being read as HTML,
                // while [em_N] tokens hold no escapable characters and still match.
                String msg = TextUtils.htmlEncode(String.valueOf(sb));
                String text = null;
                // Turn [em_N] tokens into emoji image tags
                text = msg.replaceAll("\\[em_([1-9]\\d{0,3}+)\\]", "<img src='http://ixtavik.tv/assets/activity/images/face/$1.png'>");
                // The name is escaped separately and wrapped in a font tag built from the palette
                // color int; the chat body is set in a light grey.
                text = "<font color=" + foregroundColorSpans[msgResponse.getColorIndex()].getForegroundColor() + ">" + TextUtils.htmlEncode(msgResponse.getUserName()) + ": </font>" + "<font color=#F5F5F5>" + text + "</font>";
                URLImageParserCache p = new URLImageParserCache(text);
                // With neither tag the HTML renders at once; with an img tag the text is set later
                // in the callback. When only isContainsSpanTag is true, neither branch runs and
                // the row keeps the plain text from the first setText.
                if (!p.isContainsTag() && !p.isContainsSpanTag()) {
                    Spanned span = Html.fromHtml(text);
                    holder1.mLiveMsgTv.setText(span, TextView.BufferType.SPANNABLE);
                } else if (p.isContainsTag()) {
                    p.setCacheImageCompleteListener(new URLImageParserCache.CacheImageInterface() {
                        @Override
                        public void imageCacheComplete(CharSequence span) {
                            // The image callback may arrive after the holder was recycled; it
                            // writes only if the holder is still bound and its current index still
                            // holds this same MsgResponse object, compared by reference, so a late
                            // result cannot overwrite another message.
                            int pos = holder1.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION || pos >= dataList.size() || dataList.get(pos) != msgResponse) {
                                return;
                            }
                            holder1.mLiveMsgTv.setText(span, TextView.BufferType.SPANNABLE);
                        }
                    });
                }
            }
        } else {
            // Rebuilds from the "name：chat" text set above. The name span covers the name plus the
            // colon, the white span the rest; for name "Ann" and chat "hi" the text has length 6,
            // so color covers 0..4 and white 4..6.
            SpannableStringBuilder span = new SpannableStringBuilder(holder1.mLiveMsgTv.getText().toString());
            span.setSpan(foregroundColorSpans[msgResponse.getColorIndex()], 0, msgResponse.getUserName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(mWhiteSpan, msgResponse.getUserName().length() + 1, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            holder1.mLiveMsgTv.setText(span);
        }
    }

    /**
     * Holder for the divider row at position 0; binding leaves it untouched.
     */
    class LineViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLine;

        public LineViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLine = itemView.findViewById(R.id.tv_line);
        }
    }

    /**
     * Holder for message rows; mLiveMsgTv receives every text and color change.
     */
    class ChildViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView mLiveMsgTv;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            mLiveMsgTv = itemView.findViewById(R.id.live_msg_tv);
        }
    }
}

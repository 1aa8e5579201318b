/*
 * Draws each daily-task row from a HitDto: icon, texts and reward. It routes the action button to
 * one OnTaskCallBack method chosen by task type. Finished tasks get a disabled button, so only
 * unfinished ones reach the callback.
 */
package com.pelvador.sale.live.adapter;

import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.network.response.HitDto;

import java.util.List;

/**
 * Daily tasks of the room (type 1 follow, 2 watch 1 minute, 3 watch 10 minutes, 4 first share).
 */
public class TaskListAdapter extends BaseQuickAdapter<HitDto, BaseViewHolder> {
    private OnTaskCallBack callBack;

    public TaskListAdapter(List<HitDto> data) {
        super(R.layout.sale_item_task_list, data);
    }

    public void setCallBack(OnTaskCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, HitDto dto) {
        helper.setImageResource(R.id.img_task_logo, dto.getIconRes());
        helper.setText(R.id.tv_task_des, dto.getHitDes());
        helper.setText(R.id.tv_task_sub_des, dto.getSubHitDes());
        // Example: an active value of 5 reads +5 before the unit.
        helper.setText(R.id.tv_task_active_value, "+" + dto.getActiveValue() + "海贝");
        Button button = helper.getView(R.id.bt_task_active);
        // Label and enabled state are both set on every bind, because a recycled row would
        // otherwise keep the previous task's state.
        button.setText(dto.isFinished() ? "已完成" : dto.getFunctionDes());
        button.setEnabled(!dto.isFinished());
        button.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The callback is read at click time, so it may be set after rows are bound. With none
            // set, the tap only goes to VdsAgent.
            if (callBack == null) {
                return;
            }
            if (dto.getType() == 1) {
                callBack.careLiver(dto);
            } else if (dto.getType() == 2) {
                callBack.visitLive(dto, 1);
            } else if (dto.getType() == 3) {
                callBack.visitLive(dto, 10);
            } else if (dto.getType() == 4) {
                // A type outside 1 to 4 does nothing.
                callBack.shareLiver(dto);
            }
        });
    }

    public interface OnTaskCallBack {
        void careLiver(HitDto hitDto);

        /** time: the minutes to watch, 1 or 10. */
        void visitLive(HitDto hitDto, int time);

        void shareLiver(HitDto hitDto);
    }
}

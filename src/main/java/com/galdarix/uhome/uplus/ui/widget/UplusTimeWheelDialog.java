/*
 * Bottom-sheet dialog with four wheels for start hour, start minute, end hour and end minute that
 * reports a time range on confirm. The constructor inflates the layout, binds the views and wires
 * listeners, then wraps the content in a BottomSheetDialog. setDefaultHourAndMinute sets the 0–23
 * and 0–59 ranges plus initial values, and show displays the sheet. Confirm rejects only an
 * identical start and end; a start later than the end, such as 22:00 to 06:00, is accepted.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upcomponent.R;

public class UplusTimeWheelDialog {
    private Context context;
    private View contentView;
    private NumberPickerView startHView, startMView, endHView, endMView;
    private View cancelView, sureView;
    private BottomSheetDialog bottomSheetDialog;
    private OnTimeRangeListener onTimeRangeListener;

    public UplusTimeWheelDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.phone_number_time_wheel, null);
        initView(contentView);
        initListener();
        // Created after initListener; the click lambdas read this field only when tapped.
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogStyle);
        bottomSheetDialog.setContentView(contentView);
    }

    private void initView(View view) {
        cancelView = view.findViewById(R.id.id_phone_number_pick_cancel);
        sureView = view.findViewById(R.id.id_phone_number_pick_sure);
        startHView = (NumberPickerView) view.findViewById(R.id.id_phone_number_start_hour);
        startMView = (NumberPickerView) view.findViewById(R.id.id_phone_number_start_minute);
        endHView = (NumberPickerView) view.findViewById(R.id.id_phone_number_end_hour);
        endMView = (NumberPickerView) view.findViewById(R.id.id_phone_number_end_minute);
    }

    private void initListener() {
        cancelView.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
        });
        sureView.setOnClickListener(view -> {
            if (startHView.getValue() == endHView.getValue() && startMView.getValue() == endMView.getValue()) {
                // Creates an MToast whose message says the start and end times may not be the
                // same; the sheet stays open so the user can adjust it.
                new MToast(context, "开始时间与结束时间不允许相同");
            } else {
                bottomSheetDialog.dismiss();
                if (null != onTimeRangeListener) {
                    // Reports the raw wheel values; with the ranges from setDefaultHourAndMinute,
                    // 22:30 to 06:00 arrives as (22, 30, 6, 0).
                    onTimeRangeListener.onTimeRange(startHView.getValue(), startMView.getValue(), endHView.getValue(), endMView.getValue());
                }
            }
        });
    }

    public void show() {
        try {
            View parent = (View) contentView.getParent();
            // Same sizing as the common wheel dialog: the natural content height measured with
            // UNSPECIFIED specs becomes the peek height, and any failure is logged without showing
            // the sheet.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            contentView.measure(0, 0);
            parent.setBackgroundColor(Color.TRANSPARENT);
            behavior.setPeekHeight(contentView.getMeasuredHeight());

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            parent.setLayoutParams(params);

            bottomSheetDialog.show();
        } catch (Exception e) {
            Log.logger().error("show time wheel dialog error", e);
        }
    }

    public void setDefaultHourAndMinute(int startHour, int startMinute, int endHour, int endMinute) {
        // Ranges are set before values so that each setValue lands inside 0–23 or 0–59.
        startHView.setMaxValue(23);
        startHView.setMinValue(0);
        startMView.setMaxValue(59);
        startMView.setMinValue(0);

        endHView.setMaxValue(23);
        endHView.setMinValue(0);
        endMView.setMaxValue(59);
        endMView.setMinValue(0);

        startHView.setValue(startHour);
        startMView.setValue(startMinute);

        endHView.setValue(endHour);
        endMView.setValue(endMinute);
    }

    public void setOnTimeRangeListener(OnTimeRangeListener onTimeRangeListener) {
        this.onTimeRangeListener = onTimeRangeListener;
    }

    public interface OnTimeRangeListener {

        void onTimeRange(int startHour, int startMinute, int endHour, int endMinute);
    }

}

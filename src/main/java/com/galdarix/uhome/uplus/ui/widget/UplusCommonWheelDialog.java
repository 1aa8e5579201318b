/*
 * Shows a bottom-sheet dialog with one, two or three NumberPickerView wheels and reports the
 * chosen display strings when the confirm button is tapped. The constructor inflates the layout,
 * wires listeners and then wraps the view in a BottomSheetDialog. Callers then call one set*Arrays
 * method, which records the wheel count in type and makes those wheels visible, optionally call
 * the matching set*Default, and finally call show. All three wheels' scroll listeners update
 * shared idle flags, so confirm is enabled only while every wheel is at rest. Value-change events
 * are forwarded only for the first two wheels.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upcomponent.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UplusCommonWheelDialog {
    private Context context;
    private TextView titleView, cancelView, sureView;
    private View contentView;
    private NumberPickerView singleView, doubleView, threeView;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Stays 0 until a set*Arrays call; with 0, a confirm tap closes the sheet but fires no result
     * callback.
     */
    private int type;
    private OnValueChangeListener onValueChangeListener;
    private OnValueResultListener onValueResultListener;
    /**
     * True means that wheel is idle; all start true so confirm is usable before any scrolling.
     */
    private boolean singleStatus = true, doubleStatus = true, threeStatus = true;

    // 单列表
    public static final int TYPE_SINGLE_WHEEL = 1;
    // 双列表
    public static final int TYPE_DOUBLE_WHEEL = 2;
    // 三列表
    public static final int TYPE_THREE_WHEEL = 3;

    public UplusCommonWheelDialog(Context context) {
        this.context = context;
        initView();
        initListener();
        // Created after initListener, which is fine because the click lambdas read this field only
        // when tapped, not when they are registered.
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogStyle);
        bottomSheetDialog.setContentView(contentView);
    }

    private void initView() {
        // Inflated with no parent; setContentView in the constructor supplies the parent that
        // show() later reads.
        contentView = LayoutInflater.from(context).inflate(R.layout.phone_common_wheel_view, null);
        titleView = (TextView) contentView.findViewById(R.id.id_phone_common_wheel_title);
        cancelView = (TextView) contentView.findViewById(R.id.id_phone_common_wheel_cancel);
        sureView = (TextView) contentView.findViewById(R.id.id_phone_common_wheel_sure);
        singleView = (NumberPickerView) contentView.findViewById(R.id.id_phone_common_wheel_left);
        doubleView = (NumberPickerView) contentView.findViewById(R.id.id_phone_common_wheel_center);
        threeView = (NumberPickerView) contentView.findViewById(R.id.id_phone_common_wheel_right);
    }

    private void initListener() {
        cancelView.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
        });
        sureView.setOnClickListener(view -> {
            // Dismissal comes before the listener check, so confirm always closes the sheet even
            // when no result listener is set.
            bottomSheetDialog.dismiss();
            if (null == onValueResultListener) {
                return;
            }
            if (type == TYPE_SINGLE_WHEEL) {
                // The index into the displayed values is the wheel value minus its min value; for
                // example, min 1 and value 3 read element 2.
                onValueResultListener.onValueSingResult(singleView.getDisplayedValues()[singleView.getValue() - singleView.getMinValue()]);
            } else if (type == TYPE_DOUBLE_WHEEL) {
                onValueResultListener.onValueDoubleResult(singleView.getDisplayedValues()[singleView.getValue() - singleView.getMinValue()],
                        doubleView.getDisplayedValues()[doubleView.getValue() - doubleView.getMinValue()]);
            } else if (type == TYPE_THREE_WHEEL) {
                onValueResultListener.onValueThreeResult(singleView.getDisplayedValues()[singleView.getValue() - singleView.getMinValue()],
                        doubleView.getDisplayedValues()[doubleView.getValue() - doubleView.getMinValue()],
                        threeView.getDisplayedValues()[threeView.getValue() - threeView.getMinValue()]);
            }
        });
        // Only the first and second wheels forward changes; the third wheel has no value-change
        // listener.
        singleView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (null == onValueChangeListener) {
                return;
            }
            onValueChangeListener.onValueFirstChange(picker, oldVal, newVal);
        });
        doubleView.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (null == onValueChangeListener) {
                return;
            }
            onValueChangeListener.onValueSecondChange(picker, oldVal, newVal);
        });
        // scroll state 0 means the wheel is idle
        singleView.setOnScrollListener((view, scrollState) -> {
            if (scrollState == 0) {
                singleStatus = true;
            } else {
                singleStatus = false;
            }
            // Any nonzero state clears the flag, which disables confirm until that wheel stops
            // again.
            refreshButton();
        });
        doubleView.setOnScrollListener((view, scrollState) -> {
            if (scrollState == 0) {
                doubleStatus = true;
            } else {
                doubleStatus = false;
            }
            refreshButton();
        });
        threeView.setOnScrollListener((view, scrollState) -> {
            if (scrollState == 0) {
                threeStatus = true;
            } else {
                threeStatus = false;
            }
            refreshButton();
        });
    }

    private void refreshButton() {
        // Observable.empty completes at once; observeOn delivers that completion on the Android
        // main thread, so the button update in doOnComplete always runs on the UI thread.
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // All three flags are checked, including wheels that are hidden; their flags
                    // stay true because they never scroll.
                    if (singleStatus && doubleStatus && threeStatus) {
                        sureView.setEnabled(true);
                        sureView.setTextColor(context.getResources().getColor(R.color.light_blue));
                    } else {
                        sureView.setEnabled(false);
                        sureView.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    }
                })
                .subscribe();
    }

    public void setWheelTitle(String title) {
        titleView.setText(title);
    }

    public void setSingleArrays(String[] wheels) {
        // Setting type here decides which result callback confirm fires. Wheels shown by an
        // earlier call with more columns are not hidden again.
        type = TYPE_SINGLE_WHEEL;
        singleView.setVisibility(View.VISIBLE);
        singleView.refreshByNewDisplayedValues(wheels);
    }

    public void setSingleDefault(String single) {
        // The array position that getDefaultIndex finds is passed straight to setValue as the
        // wheel value.
        singleView.setValue(getDefaultIndex(singleView, single));
    }

    public void setDoubleArrays(String[] wheels, String[] wheels_two) {
        type = TYPE_DOUBLE_WHEEL;
        singleView.setVisibility(View.VISIBLE);
        doubleView.setVisibility(View.VISIBLE);
        singleView.refreshByNewDisplayedValues(wheels);
        doubleView.refreshByNewDisplayedValues(wheels_two);
    }

    public void setDoubleDefault(String single, String center) {
        // Reuses the single-wheel default for the first wheel, then sets the second.
        setSingleDefault(single);
        doubleView.setValue(getDefaultIndex(doubleView, center));
    }

    public void setThreeArrays(String[] wheels, String[] wheels_two, String[] wheels_three) {
        type = TYPE_THREE_WHEEL;
        singleView.setVisibility(View.VISIBLE);
        doubleView.setVisibility(View.VISIBLE);
        threeView.setVisibility(View.VISIBLE);
        singleView.refreshByNewDisplayedValues(wheels);
        doubleView.refreshByNewDisplayedValues(wheels_two);
        threeView.refreshByNewDisplayedValues(wheels_three);
    }

    public void setThreeDefault(String single, String center, String right) {
        setDoubleDefault(single, center);
        threeView.setValue(getDefaultIndex(threeView, right));
    }

    /**
     * Applies to all three wheels whether or not they are visible.
     */
    public void setLoopStatus(boolean wrap) {
        singleView.setWrapSelectorWheel(wrap);
        doubleView.setWrapSelectorWheel(wrap);
        threeView.setWrapSelectorWheel(wrap);
    }

    /**
     * Replaces only the second wheel's entries; type and visibility are unchanged.
     */
    public void updateSecondDisplay(String[] wheels_two) {
        doubleView.refreshByNewDisplayedValues(wheels_two);
    }

    /**
     * Replaces the third wheel's entries.
     */
    public void updateThreeDisplay(String[] wheels_three) {
        threeView.refreshByNewDisplayedValues(wheels_three);
    }

    public void show() {
        try {
            // The parent is the container that BottomSheetDialog placed the content in. If
            // BottomSheetBehavior.from rejects it, the catch below logs the error and the sheet is
            // not shown.
            View parent = (View) contentView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            // A spec of 0 is MeasureSpec.UNSPECIFIED for both axes, so the measured height is the
            // content's natural height; using it as the peek height opens the sheet showing all of
            // the content.
            contentView.measure(0, 0);
            parent.setBackgroundColor(Color.TRANSPARENT);
            behavior.setPeekHeight(contentView.getMeasuredHeight());

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            parent.setLayoutParams(params);

            bottomSheetDialog.show();
        } catch (Exception e) {
            Log.logger().error("show wheel dialog error", e);
        }
    }

    /**
     * Case-insensitive search where the first match wins; a null or empty array, a null target or
     * no match all yield 0, the first entry.
     */
    private int getDefaultIndex(NumberPickerView view, String target) {
        String[] values = view.getDisplayedValues();
        if (null != values && values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equalsIgnoreCase(target)) {
                    return i;
                }
            }
        }
        return 0;
    }

    // 选择的监听事件
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    // 确认的结果
    public void setOnValueResultListener(OnValueResultListener listener) {
        this.onValueResultListener = listener;
    }

    public interface OnValueChangeListener {
        void onValueFirstChange(NumberPickerView view, int oldVal, int newVal);

        void onValueSecondChange(NumberPickerView view, int oldVal, int newVal);
    }

    public interface OnValueResultListener {
        void onValueSingResult(String result);

        void onValueDoubleResult(String result, String resultTwo);

        void onValueThreeResult(String result, String resultTwo, String resultThree);
    }

}

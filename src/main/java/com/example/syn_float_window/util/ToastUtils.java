/*
 * Shows a centered toast with a custom layout and cancels it after a chosen delay, dropping any
 * request that arrives before the previous display time has passed. show clamps the delay into a
 * shared static duration. isFastClick uses that duration and the last accepted time as a gate, and
 * controlToastTime schedules cancelToast on the single Timer. cancelToast calls clearData, which
 * restores the default duration and zeroes the last time, so the next show passes the gate.
 */
package com.example.syn_float_window.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.sybird.flutter.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    private static ToastUtils toastUtils ;
    private Toast toast;
    private TimerTask timerTask;
    private Timer timer = null;

    /**
     * Static duration read by both the gate and the cancel timer; show changes it and clearData
     * resets it.
     */
    private static int  MIN_CLICK_DELAY_TIME = 3000 ;//显示时长
    private final static int MIN_CLICK_DELAY_TIME_DEFULT = 3000 ;//默认显示时长
    /**
     * Zero leaves the gate open for any current time.
     */
    private static long lastClickTime;
    public ToastUtils() {
        timer = new Timer();
    }

    public static ToastUtils getInstence(){
        if (toastUtils == null) {
            toastUtils = new ToastUtils();
        }
        return  toastUtils;
    }

    public void controlToastTime(int delay){
        //只显示delay时间的toast
        timerTask = new TimerTask() {
            @Override
            public void run() {
                cancelToast();
            }
        };
        timer.schedule(timerTask, delay);
    }

    public void show(Context context,String text, Number number,Number delay){
        if (delay != null) {
            // For example, 5000 becomes 3500, -1 becomes 2000 and 1200 stays 1200; a null delay
            // keeps the current duration.
            if (delay.intValue() >= 3500) {
                MIN_CLICK_DELAY_TIME = 3500;
            } else if (delay.intValue() < 0) {
                MIN_CLICK_DELAY_TIME = 2000;
            } else {
                MIN_CLICK_DELAY_TIME = delay.intValue();
            }
        }
        if (isFastClick()) {
            View toastRoot = LayoutInflater.from(context).inflate(R.layout.view_toast_custom, null);
            TextView tvToast = toastRoot.findViewById(R.id.tvToast);
            tvToast.setText(text);
            if (number != null) {
                tvToast.setTextSize(number.intValue());
            }
            // The scheduled cancel can end the toast before its own long duration runs out.
            toast = Toast.makeText(context,text,Toast.LENGTH_LONG);
            controlToastTime(MIN_CLICK_DELAY_TIME);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.setView(toastRoot);
            toast.show();
        }
    }

    /**
     * Without a toast nothing is reset, so the gate and duration keep their values.
     */
    public void cancelToast(){
        if (toast != null) {
            toast.cancel();
            clearData();
        }
    }

    public void clearData(){
        toast = null;
        if (timerTask != null) {
            timerTask.cancel();
        }
        MIN_CLICK_DELAY_TIME = MIN_CLICK_DELAY_TIME_DEFULT;
        lastClickTime = 0;
    }

    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = false;
        // With a duration of 3000 and a last accepted time of 10000, a call at 12000 returns
        // false, while a call at 13000 returns true and records 13000.
        if ((currentTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            flag = true;
        }
        return flag;
    }
}

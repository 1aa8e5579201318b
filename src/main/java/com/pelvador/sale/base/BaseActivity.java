/*
 * Base for activities that fixes the startup order in onCreate. The window is set up first, then
 * the layout from getLayoutId is set, then the subclass's initPresenter, initView and initData run
 * with the launching intent. It also offers helpers to start activities by class with optional
 * extras, dp conversion, status bar height and a custom toast layout.
 */
package com.pelvador.sale.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvador.sale.R;
import com.pelvador.sale.network.view.IBaseView;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.StatusBarUtil;
import com.pelvador.sale.utils.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity implements IBaseView {
    private final static String TAG = "BaseActivity";

    /**
     * Assigned in onCreate after setContentView; dp2px and getStatusHeightPx read it, so calling
     * them earlier passes null.
     */
    public Context mContext;  // 上下文

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the framework rejects window features requested
        // once content is set.
        doBeforeSetContentView();
        setContentView(getLayoutId());

        mContext = this;
        // The presenter is built before initView and initData so both can use it.
        initPresenter();
        initView();
        initData(getIntent());
    }

    private void doBeforeSetContentView() {
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Not called from onCreate; a subclass calls it to run the three StatusBarUtil dark-mode
     * variants in turn.
     */
    public void setStatus() {
        StatusBarUtil.darkMode(this);
        StatusBarUtil.darkModeForM(getWindow(), true);
        StatusBarUtil.darkModeForFlyme4(getWindow(), true);
    }


    /**
     * 开启新的Activity
     *
     * @param clazz 目标Activity class
     */
    public void startActivity(Class<?> clazz) {
        startActivity(clazz, null);
    }

    public void startActivityForResult(Class<?> clazz, int requetCode) {
        startActivityForResult(clazz, null, requetCode);
    }

    /**
     * A null bundle leaves the intent without extras; the result comes back to onActivityResult
     * with requetCode.
     */
    public void startActivityForResult(Class<?> clazz, Bundle bundle, int requetCode) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requetCode);
    }

    /**
     * 开启新的Activity
     *
     * @param clazz  目标Activity class
     * @param bundle 传递的参数
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {

        // Launches without a request code, so no result is delivered to this activity.
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);

    }

    /* start 设置Activity的生命周期 */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /* end 设置Activity的生命周期 */

    /* start 设置布局封装 */
    public abstract int getLayoutId();

    /**
     * 初始化Presenter
     */
    public abstract void initPresenter();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化Data
     *
     * @param intent 跳转传递过来的Intent
     */
    public abstract void initData(Intent intent);
    /* end 设置布局封装 */

    protected int dp2px(float dp) {
        return BaseUtil.dip2px(mContext, dp);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is not found, and the code then falls back to 20dp through BaseUtil.dip2px.
     */
    protected int getStatusHeightPx() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return BaseUtil.dip2px(mContext, 20.0f);

    }

    /**
     * Inflates the custom toast layout with no parent and shows it through ToastUtil using the
     * application context rather than this activity.
     */
    protected void showCusMsg(String msg) {
        View toast = LayoutInflater.from(this).inflate(R.layout.sale_custom_toast_view, null);
        TextView textView = toast.findViewById(R.id.tv_custom_toast);
        textView.setText(msg);
        ToastUtil.showToastView(getApplicationContext(), toast);
    }
}

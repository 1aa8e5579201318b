/*
 * Shows the updated privacy terms in a dialog-styled screen and turns the user's answer into
 * app-wide action. onCreate binds the views, sizes the window, reads a NewestPrivacyData parcel
 * from the intent, and fills in the title, body, link list and two buttons from it. The left
 * button and the back key are treated as refusal: both reset the launch privacy flag in
 * PrivacyManager and end the process. The left button also logs a guest user out first and
 * notifies PrivacyManager. The right button is treated as consent, which is uploaded and reported
 * to PrivacyManager. Font scaling is held at the default through getResources, and tapping a link
 * opens CommonWebActivity.
 */
package com.galdarix.uhome.upprivacy.privacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.CommonWebActivity;
import com.galdarix.uhome.upprivacy.R;
import com.galdarix.uhome.upprivacy.guest.GuestManager;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;

import java.util.List;

/**
 * 更新隐私弹窗
 */
public class NewestPrivacyActivity extends Activity implements View.OnClickListener {

    /**
     * The font scale the screen is held at; getResources and onConfigurationChanged compare
     * against it and reset any other value.
     */
    private static final float DEFAULT_FONT_SCALE = 1.0f;
    private TextView tvTitle, tvContent, tvLink;

    /**
     * Read from the intent in initData; it stays null if the extra is absent or cannot be read,
     * and updateContent then leaves the layout's own text in place.
     */
    NewestPrivacyData tipData;

    private Button btnLeft, btnRight;

    /**
     * Created on the first guest logout and reused after that; onDestroy dismisses it if it is
     * still showing.
     */
    private MProgressDialog logOutProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upprivacy_update);

        // Order matters here: the views must be bound before updateContent writes to them, and
        // initData must set tipData before updateContent reads it.
        initView();
        updateAttribute();

        // If reading the parcel throws, initData calls finish, but finish does not stop onCreate.
        // updateContent still runs and returns early on the null data.
        initData();
        updateContent();

    }

    private void updateContent() {
        if (tipData == null) {
            NewestPrivacyActivityLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                    "show newest tip dialog tip data is null!");
            return;
        }
        // 处理标题
        tvTitle.setText(tipData.getTitle());
        // 处理内容
        tvContent.setText(getPrivateContent());
        // 处理内容帝外链部分
        if (TextUtils.equals(tipData.getLinkLocation(), NewestPrivacyData.LINK_LOCATION_LEFT)) {
            // Only an exact match with LINK_LOCATION_LEFT left-aligns the links; null or any other
            // value centres them.
            tvLink.setGravity(Gravity.LEFT);
        } else {
            tvLink.setGravity(Gravity.CENTER);
        }
        tvLink.setText(getLinkContent());
        // LinkMovementMethod is what lets the ClickableSpans built in getLinkContent receive taps.
        tvLink.setMovementMethod(LinkMovementMethod.getInstance());

        // 处理按钮
        try {
            // Index 0 fills the left (disagree) button and index 1 the right (agree) button. A
            // null or short list, or a colour string that Color.parseColor rejects, throws into
            // the catch below. Because both buttons share one try block, a failure on the left
            // button also leaves the right button with its layout text and colour.
            List<NewestPrivacyData.BottomButton> bottomButton = tipData.getBottomButton();
            NewestPrivacyData.BottomButton leftButton = bottomButton.get(0);
            if (leftButton != null) {
                btnLeft.setText(leftButton.getButtonStatus());
                btnLeft.setTextColor(Color.parseColor(leftButton.getColor()));
            }

            NewestPrivacyData.BottomButton rightButton = bottomButton.get(1);
            if (rightButton != null) {
                btnRight.setText(rightButton.getButtonStatus());
                btnRight.setTextColor(Color.parseColor(rightButton.getColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        try {
            Intent intent = getIntent();
            // The parcel's class must be loadable when the extras are unpacked, so its own class
            // loader is set before getParcelableExtra.
            intent.setExtrasClassLoader(NewestPrivacyData.class.getClassLoader());
            tipData = intent.getParcelableExtra("newPrivacyData");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    private void updateAttribute() {
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  // 获取对话框当前的参数值
        Point size = new Point();
        d.getSize(size);
        // Example: a display 1080 px wide gives 1080 * 91.5 / 100 = 988.2, which is truncated to
        // 988 px; the height is left as the window already has it.
        p.width = (int) (size.x * 91.5d / 100);    // 宽度设置为屏幕的91.5%
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);     // 设置生效
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvContent.setOnLongClickListener(v -> true); // 禁止文字长按复制
        tvContent.setLineSpacing(4, 1.2f);  // 增加内容的行间距
        tvLink = findViewById(R.id.tv_link);
        tvLink.setLineSpacing(4, 1.2f);

        btnLeft = findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        btnRight = findViewById(R.id.btn_right);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, but finishing is not immediate, so
        // the reset and exitApp below still run.
        super.onBackPressed();
        NewestPrivacyActivityLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy", "user click back");
        finish();
        // 重置隐私相关内存标识
        PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(getApplicationContext());

        // Unlike the disagree button, back does not call notifyNewestPrivacyDisAgreeClick or log a
        // guest out; it goes straight to exiting.
        exitApp();
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the GrowingIO auto-tracker before any handling.
        ViewClickInjector.viewOnClick(this, v);
        // Any view other than btn_left counts as agree; only the two buttons register this
        // listener.
        if (v.getId() == R.id.btn_left) {
            NewestPrivacyActivityLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                    "user click disagree");
            // 重置隐私相关内存标识
            PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(getApplicationContext());
            if (GuestManager.Companion.getInstance().isGuestModeOn()) {
                // 如果是游客账户，登出App账号，退出App
                // log out account
                showLogOutLoadingDialog();
                // Logout is asynchronous, so the loading dialog stays up until the callback runs.
                // The callback then notifies PrivacyManager and ends the process whatever the
                // result.
                UpUserDomainInjection.provideUserDomain().logOut(result -> {
                    NewestPrivacyActivityLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                            "user click disagree log out " + result.toString());
                    dismissLogOutLoadingDialog();
                    PrivacyManager.getInstance().notifyNewestPrivacyDisAgreeClick();
                    exitApp();
                });
            } else {
                NewestPrivacyActivityLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                        "user click disagree exit app");
                PrivacyManager.getInstance().notifyNewestPrivacyDisAgreeClick();
                exitApp();
            }
        } else {
            // agree
            finish();
            NewestPrivacyActivityLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy", "user click agree");
            // 上传隐私弹窗同意
            PrivacyManager.getInstance().uploadUserAgreePrivacy(getApplicationContext());
            PrivacyManager.getInstance().notifyNewestPrivacyAgreeClick();
        }
    }

    /**
     * Builds the body: the content, then a labelled update-date line and a labelled effective-date
     * line, each added only when its value is non-empty. Example: content "X" with only an
     * effective date "D" gives "X", a newline, the effective-date label, then "D".
     */
    private String getPrivateContent() {
        StringBuilder content = new StringBuilder();
        content.append(tipData.getContent());
        String versionUpdateTime = tipData.getVersionUpdateTime();
        if (!TextUtils.isEmpty(versionUpdateTime)) {
            content.append("\n");
            content.append("版本更新日期：");
            content.append(versionUpdateTime);
        }
        String versionEffectiveTime = tipData.getVersionEffectiveTime();
        if (!TextUtils.isEmpty(versionEffectiveTime)) {
            content.append("\n");
            content.append("版本生效日期：");
            content.append(versionEffectiveTime);
        }
        return content.toString();
    }

    /**
     * Puts each agreement name on its own line and covers exactly that name with a ClickableSpan
     * that opens its URL. Example: names of length 5 and 3 give spans 0–5 and 6–9, with the
     * newline at index 5 left unspanned. A null list yields empty text.
     */
    private SpannableStringBuilder getLinkContent() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<NewestPrivacyData.AgreementLink> agreementList = tipData.getAgreementList();
        if (null != agreementList) {
            for (int i = 0; i < agreementList.size(); i++) {
                NewestPrivacyData.AgreementLink link = agreementList.get(i);
                // 名称
                String agreementLinkName = link.getAgreementLinkName();
                int start = builder.length();

                builder.append(agreementLinkName);
                if (i != agreementList.size() - 1) {
                    builder.append("\n");
                }
                // end comes from the name's length rather than builder.length(), so the separator
                // just appended falls outside the span.
                int end = start + agreementLinkName.length();

                // url
                final String agreementLinkUrl = link.getAgreementLinkUrl();
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startBrowse(agreementLinkUrl);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link colour is parsed on every redraw. An unparseable value is only
                        // printed, and the default link colour stays. Underlining is turned off in
                        // every case.
                        if (!TextUtils.isEmpty(tipData.getLinkColor())) {
                            // apply selected color
                            try {
                                ds.setColor(Color.parseColor(tipData.getLinkColor()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            NewestPrivacyLinkSpanLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy",
                                    "newest privacy dialog not set link text color");
                        }
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            }
        }

        return builder;
    }

    /**
     * Destroys the activities tracked by ActivityLifecycle, then ends the VM with System.exit and
     * kills the process by its pid.
     */
    private void exitApp() {
        NewestPrivacyActivityLogHook.com_galdarix_uhome_uplog_hook_LogSysTool_debug("UpPrivacy", "exit app");
        ActivityLifecycle.getInstance().destroyActivities();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the screen close with no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * 在内置网页页面中打开链接
     *
     * @param url url
     */
    protected void startBrowse(String url) {
        try {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called here only for its side effect of resetting the scale on the
        // Resources object; the return value is not used.
        if (newConfig.fontScale != DEFAULT_FONT_SCALE) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any non-default font scale is replaced by updating the Resources with a default
        // Configuration, so text sizes here ignore the system font-size setting. The check runs on
        // every call.
        if (resources.getConfiguration().fontScale != DEFAULT_FONT_SCALE) {
            //非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults(); //设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void showLogOutLoadingDialog() {
        if (logOutProgressDialog == null) {
            logOutProgressDialog = new MProgressDialog(this);
        }
        // show takes a string resource for the message; the same dialog instance is reused across
        // calls.
        logOutProgressDialog.show(R.string.upprivacy_logout_hit);
    }

    private void dismissLogOutLoadingDialog() {
        // Guarded so that calling it from both the logout callback and onDestroy does nothing when
        // the dialog was never created or is already gone.
        if (logOutProgressDialog != null
                && logOutProgressDialog.isShowing()) {
            logOutProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still up, so its window does not outlive the
        // activity.
        dismissLogOutLoadingDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // This override and onOptionsItemSelected only report the event to the GrowingIO tracker
        // before normal handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}

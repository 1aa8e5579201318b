// Stand-in for JVerification's authorization page (cn.jiguang.verifysdk, not served): the masked
// number of this device, the login button, the agreement checkbox with the app's agreements, and
// the app's custom views (JVerifyUIConfig). It reports its events to the AuthPageEventListener and
// the result to the VerifyListener of the loginAuth call.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class AuthPageActivity extends Activity {

    private LoginSettings settings;
    private VerifyListener listener;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = JVerificationInterface.loginSettings;
        listener = JVerificationInterface.verifyListener;
        JVerificationInterface.authPage = new WeakReference<>(this);
        JVerifyUIConfig config = JVerificationInterface.uiConfig;

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(column, columnParams);

        TextView number = new TextView(this);
        number.setText(mask(JVerificationInterface.phoneNumber(this)));
        number.setTextSize(30);
        column.addView(number);
        TextView slogan = new TextView(this);
        slogan.setText("认证服务由" + JVerificationInterface.operator(this) + "提供");
        column.addView(slogan);

        CheckBox agree = new CheckBox(this);
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> {
            if (!agree.isChecked()) {
                if (config != null && config.hintToast) {
                    Toast toast = config.toast != null ? config.toast : Toast.makeText(this, "请先阅读并同意协议", Toast.LENGTH_SHORT);
                    toast.show();
                }
                return;
            }
            event(8, "login button clicked");
            answer(6000, JVerificationInterface.loginToken(this));
            if (settings == null || settings.autoFinish) {
                finish();
            }
        });
        column.addView(login);

        LinearLayout privacyRow = new LinearLayout(this);
        // Only checking the box is reported here; unchecking sends no event, while JVerification
        // reports an unchecked box as event 7.
        agree.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                event(6, "checkbox checked");
            }
        });
        privacyRow.addView(agree);
        TextView privacy = new TextView(this);
        privacy.setText(privacyText(config));
        privacyRow.addView(privacy);
        column.addView(privacyRow);

        if (config != null) {
            for (JVerifyUIConfig.CustomView custom : config.customViews) {
                if (custom.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) custom.view.getParent()).removeView(custom.view);
                }
                root.addView(custom.view);
                if (custom.callback != null || custom.finishFlag) {
                    custom.view.setOnClickListener(v -> {
                        if (custom.callback != null) {
                            custom.callback.onClicked(this, v);
                        }
                        if (custom.finishFlag) {
                            finish();
                        }
                    });
                }
            }
        }
        setContentView(root);
        event(2, "auth page start");
    }

    private static String mask(String number) {
        if (number == null || number.length() < 7) {
            return "";
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private static String privacyText(JVerifyUIConfig config) {
        if (config == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(config.privacyTextBegin);
        for (PrivacyBean bean : config.privacyBeans) {
            text.append(bean.separator == null ? "" : bean.separator);
            text.append(config.privacyWithBookTitleMark ? "《" + bean.name + "》" : bean.name);
        }
        return text.append(config.privacyTextEnd).toString();
    }

    private void event(int code, String message) {
        if (settings != null && settings.authPageEventListener != null) {
            settings.authPageEventListener.onEvent(code, message);
        }
    }

    private void answer(int code, String content) {
        if (!answered && listener != null) {
            answered = true;
            listener.onResult(code, content, JVerificationInterface.operator(this), "");
        }
    }

    @Override
    public void onBackPressed() {
        answer(6002, "login canceled");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        event(1, "auth page closed");
        super.onDestroy();
    }
}

/*
 * Bottom chat input dialog. When the keyboard's send action fires with non-empty text, the text
 * goes to an OnSendMsgCallback, the field is cleared and the soft keyboard is toggled; empty text
 * shows an error instead. A touch outside the dialog goes to one of two places: the inherited
 * close-live callback when it falls over an image in the host activity, otherwise the callback's
 * cancel method.
 */
package com.pelvador.sale.live.widget.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvador.sale.R;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.utils.KeyBoardUtils;

public class ChatInputDialog extends BaseComDialog {

    public interface OnSendMsgCallback {
        void send(String msg);

        void cancel();
    }

    private EditText editSend;
    private OnSendMsgCallback callback;
    /**
     * Found in the host activity's layout, not the dialog's, so it is null if that activity has no
     * such view.
     */
    private final ImageView imgClose;

    public ChatInputDialog(Activity activity) {
        super(activity);
        imgClose = activity.findViewById(R.id.iv_turn_back_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Outside touches do not cancel the dialog; they fall through to onTouchEvent, which
        // decides what they mean.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.sale_dialog_input_chat);
        editSend = findViewById(R.id.send_edit);
        editSend.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // TextUtils.isEmpty only rejects zero-length text, so whitespace-only input is
                // still sent.
                if (TextUtils.isEmpty(editSend.getText().toString())) {
                    showError("请输入聊天内容");
                } else {
                    if (callback != null) {
                        callback.send(editSend.getText().toString());
                    }
                    editSend.setText("");
                    KeyBoardUtils.toggleSoftInput(getContext());
                }
            }
            // Returns true for every action, not only send, so the IME's default handling of any
            // editor action is consumed.
            return true;
        });
    }

    @Override
    public void show() {
        super.show();
        // Must run after super.show() because editSend is only assigned in onCreate, which the
        // first show triggers.
        KeyBoardUtils.openKeyboard(editSend, getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isOutOfBounds(getContext(), event)) {
                if (inRangeOfView(imgClose, event)) {
                    if (closeLiveCallBack != null) {
                        closeLiveCallBack.closeLive();
                    }
                } else {
                    if (callback != null) {
                        callback.cancel();
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCallback(OnSendMsgCallback callback) {
        this.callback = callback;
    }
}

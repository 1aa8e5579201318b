/*
 * Shows a push message as an MAlertDialog sized to its button count, with at least one slot, and
 * fills title, text and buttons only once show() is called. Each button click becomes that
 * button's callId and goes, with the message, to the single OnClickListener the caller sets. A
 * message without buttons gets one "know" button that reports -9999. The nested MessageParser
 * reads the message's View, and the cancel and dismiss setters forward straight to the dialog.
 */
package com.galdarix.uhome.pushui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.pushui.R;
import com.galdarix.uhome.pushui.common.ui.MAlertDialog;
import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * 推送消息弹窗
 */

public class PushDialog {

  /** 默认按钮点击时回传的callId */
  private final int defCallId = -9999;
  private MAlertDialog dialog;
  private Context context;

  private MessageParser parser;
  private OnClickListener listener;
  private UpPushMessage message;

  /**
   * 构造方法.
   *
   * @param context  context
   * @param message message
   */
  public PushDialog(Context context, UpPushMessage message) {
    this.context = context;
    this.message = message;

    // MessageParser throws a RuntimeException for a message without View, so construction fails
    // before any dialog exists.
    parser = new MessageParser(message);

    int btnSize = parser.getBtnSize();
    // A message with no buttons still needs one slot for the default button set up later.
    if (btnSize == 0) {
      btnSize = 1;
    }
    dialog = new MAlertDialog(context, btnSize);
  }

  /**
   * show dialog.
   */
  public void show() {
    // Text and click handlers are set only here, after the dialog is shown; a PushDialog that is
    // never shown never gets them.
    dialog.show();
    setupView();
  }

  /**
   * dismiss dialog.
   */
  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public void setOnClickListener(OnClickListener listener) {
    this.listener = listener;
  }

  public MAlertDialog getDialog() {
    return dialog;
  }

  public void setCancelable(boolean cancelable) {
    this.dialog.setCancelable(cancelable);
  }

  public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
    this.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    this.dialog.setOnDismissListener(listener);
  }

  protected void setupView() {
    dialog.getTitle().setText(parser.getTitle());
    dialog.getMsg().setText(parser.getContent());

    // One to three buttons fill the right, left-right or left-middle-right slots; a count above
    // three matches no branch, so no button gets text or a listener.
    int btnSize = parser.getBtnSize();
    if (btnSize == 0) {
      setupDefaultBtn();
    } else if (btnSize == 1) {
      setupOneBtn();
    } else if (btnSize == 2) {
      setupTwoBtn();
    } else if (btnSize == 3) {
      setupThreeBtn();
    }
  }

  private void onBtnClick(int callId) {

    // The listener must be set before any button is pressed, otherwise this throws
    // NullPointerException.
    listener.onClick(callId, message);
  }

  private void setupDefaultBtn() {
    dialog.getRightButton().setText(context.getString(R.string.haveknow));
    dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click is passed to the autotrack injector first, then handled; every button listener
        // below does the same.
        ViewClickInjector.viewOnClick(this, v);
        onBtnClick(defCallId);
      }
    });
  }

  private void setupOneBtn() {
    // A single button always goes in the right-hand slot; its callId is read from the parser at
    // click time.
    dialog.getRightButton().setText(parser.getBtn(0).getText());
    dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        onBtnClick(parser.getBtn(0).getCallId());
      }
    });
  }

  private void setupTwoBtn() {
    // With two buttons the first goes left and the second right.
    dialog.getLeftButton().setText(parser.getBtn(0).getText());
    dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        onBtnClick(parser.getBtn(0).getCallId());
      }
    });

    dialog.getRightButton().setText(parser.getBtn(1).getText());
    dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        onBtnClick(parser.getBtn(1).getCallId());
      }
    });
  }

  private void setupThreeBtn() {
    dialog.getLeftButton().setText(parser.getBtn(0).getText());
    dialog.getLeftButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        onBtnClick(parser.getBtn(0).getCallId());
      }
    });

    // With three buttons the second one fills the middle slot.
    dialog.getMiddleButton().setText(parser.getBtn(1).getText());
    dialog.getMiddleButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        onBtnClick(parser.getBtn(1).getCallId());
      }
    });

    dialog.getRightButton().setText(parser.getBtn(2).getText());
    dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        onBtnClick(parser.getBtn(2).getCallId());
      }
    });
  }

  /**
   * Receives the pressed button's callId together with the message this dialog was built from.
   */
  public interface OnClickListener {

    /**
     * 点击按钮会回调该接口.
     *
     * @param btnCallId btnCallId
     * @param message message
     */
    void onClick(int btnCallId, UpPushMessage message);
  }

  /**
   * Read-only access to the message's View; unlike MessageDisplayParser it throws an unchecked
   * exception when the View is missing.
   */
  static class MessageParser {

    private com.galdarix.uhome.uppush.model.View viewBean;

    public MessageParser(UpPushMessage message) {
      if (message.getBody() == null || message.getBody().getView() == null) {
        throw new RuntimeException("PushMessage not content View");
      }
      viewBean = message.getBody().getView();
    }

    public String getTitle() {
      return viewBean.getTitle();
    }

    public String getContent() {
      return viewBean.getContent();
    }

    public int getBtnSize() {
      if (viewBean.getBtns() == null) {
        return 0;
      }
      return viewBean.getBtns().size();
    }

    public com.galdarix.uhome.uppush.model.View.Btn getBtn(int index) {
      // An index at or past the end gives null; the setup methods only ask for indexes below
      // getBtnSize.
      if (getBtnSize() < 1 || index >= getBtnSize()) {
        return null;
      }
      return viewBean.getBtns().get(index);
    }
  }
}

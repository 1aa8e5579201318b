/*
 * A callback interface for the push UI's message events. Only the button click carries data: the
 * message and the index of the pressed button.
 */
package com.galdarix.uhome.uppush.trace;

import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * Told about a message's life in the push UI: received, a dialog button clicked, read status
 * reported.
 */
public interface PushMessageHandleInterface {

    void onReceiveMessage();

    void onDialogButtonClick(UpPushMessage message, int buttonIndex);

    void onReportPushHasReadSuccessful();
}

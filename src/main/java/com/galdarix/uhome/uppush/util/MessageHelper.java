/*
 * Static checks that turn a message's showType and extData into yes-or-no answers about how it is
 * handled.
 */
package com.galdarix.uhome.uppush.util;

import android.text.TextUtils;

import com.galdarix.uhome.uppush.model.ExtData;

/**
 * The showType and extData rules the push UI (CommonPushReceiver) follows, for the receive trace.
 */
public class MessageHelper {

    private MessageHelper() {
    }

    /**
     * A message with a target page jumps to it at once and shows none of its view.
     */
    public static boolean isShowUI(ExtData extData) {
        // A null extData shows UI. Otherwise both targetPage and targetPage_s must be empty, so a
        // single non-empty target suppresses the view.
        return extData == null
                || (TextUtils.isEmpty(extData.getTargetPage()) && TextUtils.isEmpty(extData.getTargetPage_s()));
    }

    public static boolean isShowToast(int showType) {
        return showType == 0;
    }

    public static boolean isShowBtnToast(int showType) {
        return showType == 6;
    }

    public static boolean isShowDialog(int showType) {
        // Four showType values count as dialogs. A value that none of these checks matches, such
        // as 1, passes none of them.
        return showType == 2 || showType == 20 || showType == 21 || showType == 22;
    }

    public static boolean isExecNoUi(int showType) {
        return showType == -1;
    }

    public static boolean isHaveApi(ExtData extData) {
        // Null-safe at each level; an api with an empty apiType counts as no api.
        return extData != null && extData.getApi() != null && !TextUtils.isEmpty(extData.getApi().getApiType());
    }
}

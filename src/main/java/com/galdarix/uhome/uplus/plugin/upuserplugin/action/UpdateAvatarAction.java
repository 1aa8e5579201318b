/*
 * Handles the avatar update request by checking, in order, that avatarPath is non-blank, that the
 * user is logged in, and that the path names an existing regular file. The first check that fails
 * reports "900003", "110001" or "1100011". Only then does it start the user's updateAvatar call,
 * whose callback reports success with the result's extra data, or failure with the result's own
 * code and info.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.delegate.FileDelegate;

import java.io.File;

import org.json.JSONObject;

/**
 * @描述 修改头像
 */

public class UpdateAvatarAction extends UpUserPluginAction {

    public static final String ACTION = "updateAvatarForUser";

    public UpdateAvatarAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        String avatarPath = JsonUtil.optString(argument, "avatarPath");
        if (UpBaseHelper.isBlank(avatarPath)) {
            throwableConsumer(getIllegalArgumentException());
            return;
        }
        UpUserDomain upUserDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        File file = new File(avatarPath);
        // Existence checks go through the manager's FileDelegate rather than File itself; a
        // directory path fails isFile and is reported as a missing file.
        FileDelegate fileDelegate = UpPluginUserManager.getInstance().getDelegate();
        if (!fileDelegate.exists(file) || !fileDelegate.isFile(file)) {
            throwableConsumer(new UpException(CODE_AVATAR_FILE_NOT_EXISTS, INFO_AVATAR_FILE_NOT_EXISTS));
            return;
        }
        // The result is sent from the callback, so execute returns before the outcome is known.
        upUserDomain.getUser().updateAvatar(file, avatarResult -> {
            if (avatarResult.isSuccessful()) {
                invokeSuccessResult(avatarResult.getExtraData());
            } else {
                invokeFailureResult(avatarResult.getExtraCode(), avatarResult.getExtraInfo());
            }
        });
    }

}

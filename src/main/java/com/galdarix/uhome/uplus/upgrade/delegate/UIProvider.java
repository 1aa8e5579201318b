/*
 * Contract for the host's upgrade UI. showDialog returns the View it shows, gets click callbacks
 * for install, upgrade and cancel, and gets an Integer PublishSubject for progress. showActivity
 * and showToast cover full-screen pages and short messages. UpgradeTip lists the toast cases.
 */
package com.galdarix.uhome.uplus.upgrade.delegate;

import android.content.Context;
import android.view.View;

import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

import io.reactivex.subjects.PublishSubject;

public interface UIProvider {

    View showDialog(Context context, DialogType dialogType, VersionInfo versionInfo, OperateOnClick operateOnClick, PublishSubject<Integer> progress);

    void showActivity(Context context, VersionInfo versionInfo, DialogType dialogType);

	void showToast(Context context, UpgradeTip upgradeType);

    interface OperateOnClick {

        void onInstall();

        void onUpgrade();

	    void onCancel();

    }

	/**
	 * One constant per toast message, from network error to permission denied.
	 */
	enum UpgradeTip {
		NETWORK_ERROR,
		DOWNLOAD_WIFI,
		DOWNLOAD_DATA,
		DOWNLOADING,
		CURRENT_ALREADY_NEW,
        PERMISSION_DENY
    }

}

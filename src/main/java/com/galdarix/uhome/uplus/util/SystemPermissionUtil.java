/*
 * Checks Android runtime permissions and asks the system for any that are missing. The request
 * codes below can be passed in to tell requests apart when the answers arrive.
 */
package com.galdarix.uhome.uplus.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

@Deprecated
public class SystemPermissionUtil {

	public static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 1 ;
	public static final int CAMERA_REQUEST_CODE = 2;
	public static final int READ_PHONE_STATE_CODE = 3 ;
	public static final int CALL_PHONE_CODE = 4 ;

	public static boolean hasPermission(Context context, String permission){
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(Activity activity, String[] permission, int request) {
		ActivityCompat.requestPermissions(activity, permission, request);
	}

	public static boolean permission(Context context, String permissions, int request) {
		return permission(context, new String[]{permissions}, request);
	}
	
	/**
	 * The count starts at the array length and drops once per granted permission. With three
	 * permissions, two of them granted, it ends at 1, and all three are requested, granted ones
	 * included. An empty array gives 0 and returns true. The context must be an Activity for the
	 * cast. Any exception from the cast or the request is printed, and false is returned.
	 */
	public static boolean permission(Context context, String[] permissions, int request) {
		int permissinoSize = permissions.length;
		for (String permission : permissions) {
			if (hasPermission(context, permission)) {
				permissinoSize-- ;
			}
		}
		if (permissinoSize == 0) {
			return true;
		}
		try {
			requestPermission((Activity)context ,permissions , request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

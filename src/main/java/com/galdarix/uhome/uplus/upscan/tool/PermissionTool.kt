/*
 * Requests one runtime permission through RxPermissions and, when it is refused, either calls the
 * denied callback directly or shows a two-button dialog. The dialog's left button reports the
 * denial, and its right button opens the app's settings page. showDialog reads the lateinit title,
 * message and button texts, so initScheme must be called before apply runs with the dialog
 * enabled. apply stores the denied callback in a field, and the left button reads it later.
 * isGranted reads the current status without prompting.
 */
package com.galdarix.uhome.uplus.upscan.tool

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View

import androidx.core.content.ContextCompat

import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.upscan.R
import com.tbruyelle.rxpermissions2.RxPermissions

open class PermissionTool(private val activity: Activity, private val permission: String) {
    companion object {
        //权限申请返回码
        const val REQUEST_CODE_PERMISSION_LOCATION = 3

    }

    private lateinit var title: String
    private lateinit var message: String
    private lateinit var leftBtnText: String
    private lateinit var rightBtnText: String

    /**
     * Assigned only on the dialog path of apply, just before showDialog, so the left button never
     * reads it uninitialized.
     */
    private lateinit var deniedCallback: () -> Unit

    /**
     * At most one dialog is held, and the field is set to null whenever that dialog is dismissed.
     */
    private var mAlertDialog: MAlertDialog? = null

    internal fun initScheme(title: String, message: String, leftBtnText: String, rightBtnText: String) {
        this.title = title
        this.message = message
        this.leftBtnText = leftBtnText
        this.rightBtnText = rightBtnText
    }

    /**
     * request permission
     */
    fun apply(granted: () -> Unit, denied: () -> Unit, isShowCustomDialog: Boolean) {
        val perms = RxPermissions(activity)
        // The result is passed to the subscriber; a refusal with isShowCustomDialog false skips
        // the dialog and calls denied at once.
        perms.request(permission).subscribe { isGranted ->
            if (isGranted) {
                granted.invoke()
            } else {
                if (isShowCustomDialog) {
                    deniedCallback = denied
                    showDialog(activity)
                } else {
                    denied.invoke()
                }
            }
        }
    }

    private fun dismissDialog() {
        mAlertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            mAlertDialog = null
        }
    }

    /**
     * show permission request dialog
     */
    private fun showDialog(mContext: Context) {
        // Dismisses any dialog still on screen, so repeated refusals never stack two dialogs.
        mAlertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            mAlertDialog = null
        }
        // Each button dismisses the dialog and clears the field after its action runs.
        mAlertDialog = MAlertDialog(mContext, MAlertDialog.DOUBLE_BUTTON, object : MAlertDialog.DialogClickListener {
            override fun onClick(v: View) {
                if (v.id == R.id.left_btn) {
                    deniedCallback.invoke()
                    mAlertDialog?.dismiss()
                    mAlertDialog = null
                }
                if (v.id == R.id.right_btn) {
                    showPermissionsPage()
                    mAlertDialog?.dismiss()
                    mAlertDialog = null
                }
            }
        })
        mAlertDialog?.show()
        mAlertDialog?.title?.setText(title)
        mAlertDialog?.msg?.setText(message)
        mAlertDialog?.leftButton?.setText(leftBtnText)
        mAlertDialog?.rightButton?.setText(rightBtnText)
        // Not cancelable, so the user must press one of the two buttons to close it.
        mAlertDialog?.setCancelable(false)
    }

    /**
     * jump to the app's settings page
     */
    private fun showPermissionsPage() {
        val intent = Intent()
        // If starting the app-details screen throws, falls back to the general settings screen
        // with the same request code.
        try {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            // The activity receives the result in onActivityResult under
            // REQUEST_CODE_PERMISSION_LOCATION.
            activity.startActivityForResult(intent, REQUEST_CODE_PERMISSION_LOCATION)
        } catch (e: Exception) {
            intent.action = Settings.ACTION_SETTINGS
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivityForResult(intent, REQUEST_CODE_PERMISSION_LOCATION)
        }
    }

    /**
     * Has the permission been granted?
     */
    fun isGranted(): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(activity, permission)
    }
}

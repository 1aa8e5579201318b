/*
 * Requests one runtime permission through RxPermissions and, on refusal, can show a two-button
 * explanation dialog. initScheme sets the dialog's title, message and button labels.
 * applyPermission then runs the request and either calls granted, shows the dialog, or calls
 * denied, depending on the result and on custom. The dialog's left button runs the stored denied
 * callback and the right button runs process. isGranted is a synchronous check that needs no
 * instance.
 */
package com.galdarix.uhome.uplus.videorecord.tool

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker

import com.galdarix.uhome.uplus.ui.widget.MAlertDialog
import com.galdarix.uhome.uplus.videorecord.R
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 *@description：自定义权限弹窗，包含相机权限、录音权限、写存储权限以及读存储权限弹窗
 */
class CustomPermissionTool(private val activity: Activity,private val permission: String){
    private var title:String? = null
    private var message:String? = null
    private var leftBtnText:String? = null
    private var rightBtnText:String? = null
    private var denied: (() -> Unit)? = null
    private var process: (() -> Unit)? = null

    /** 弹窗视图 */
    private var mAlertDialog: MAlertDialog? = null

    /**
     * Call this before applyPermission; fields left unset give the dialog null texts.
     */
    fun initScheme(title:String?, message:String?, leftBtnText:String?, rightBtnText:String?){
        this.title = title
        this.message = message
        this.leftBtnText = leftBtnText
        this.rightBtnText = rightBtnText
    }

    /**
     * @param granted：  同意
     * @param denied：     只申请权限，用户不做其它动作
     * @param custom：   自定义是否有权限弹框
     * @param process：  点击弹窗右侧按钮后的处理
     */
    fun applyPermission(
        granted: () -> Unit,
        denied: () -> Unit,
        custom: () -> Boolean,
        process: () -> Unit
    ){
        // The result comes back asynchronously through the subscription, so the callbacks run
        // later, not before this method returns.
        RxPermissions(activity)
            .request(permission)
            .subscribe { b ->
                if (b){
                    granted()
                }else{
                    if (custom()){
                        // The callbacks are kept in fields because the dialog's click listener
                        // reads them later. Each refusal overwrites them with the latest pair.
                        this.denied = denied
                        this.process = process
                        showDialog(activity)
                    }else{
                        denied()
                    }
                }
            }
    }

    private fun showDialog(ctx: Context) {
        // While a dialog is showing, a new refusal does not stack a second one, but the callbacks
        // stored just before still replace the old ones.
        if (mAlertDialog?.isShowing == true) return
        mAlertDialog = MAlertDialog(ctx,
            MAlertDialog.DOUBLE_BUTTON,
            object: MAlertDialog.DialogClickListener{
                override fun onClick(view: View) {
                    if (view.id == R.id.left_btn) {
                        denied?.invoke()
                    }
                    if( view.id == R.id.right_btn){
                        process?.invoke()
                    }
                }
            }
        )
        mAlertDialog?.show()
        // The texts are applied after show(), setting the title, message and button labels on the
        // dialog.
        mAlertDialog?.title?.text = title
        mAlertDialog?.msg?.text = message
        mAlertDialog?.leftButton?.text = leftBtnText
        mAlertDialog?.rightButton?.text = rightBtnText
    }

    companion object {
        fun isGranted(ctx: Context,permission: String): Boolean {
            // Compares against PERMISSION_GRANTED only, so any other result counts as not granted.
            return ContextCompat.checkSelfPermission(ctx, permission) == PermissionChecker.PERMISSION_GRANTED
        }
    }
}

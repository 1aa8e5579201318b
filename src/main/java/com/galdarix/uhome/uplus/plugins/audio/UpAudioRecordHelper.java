package com.galdarix.uhome.uplus.plugins.audio;

import android.Manifest;

/**************************************************************************************************
 * FileName: UpAudioRecordHelper
 * <p>
 * Description: 录音插件辅助类
 **************************************************************************************************/
public class UpAudioRecordHelper {

    /**
     * These codes are returned to the JS side. The 2000xx values are the plugin's own failure
     * reasons.
     */
    public static final String ERROR_CODE = "000001";       //JS端定义失败错误码
    public static final String SUCCESS_CODE = "000000";     //JS端定义成功错误码
    public static final String ERR_PATH_CODE = "200002";    //录音存放地址不存在
    public static final String ERR_FORMAT_CODE = "200001";  //录音格式错误
    public static final String ERR_GET_ATTR_CODE = "200000";//获取录音文件属性失败
    public static final String ERR_UNKNOWN_CODE = "200003"; //未知错误
    public static final String ERR_NO_PERMISSION_CODE = "200005"; //缺少权限：麦克风权限

    public static final String[] PERMISSIONS_RECORD = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Used only for the MediaRecorder formats: SAMPLE_RATE and ENCODING_BIT_RATE for AAC, the
     * AMR_WB_ ones for the AMR-WB encoder of 3gp and amr. PcmAudioRecorder sets its own sample rate.
     */
    public static final int SAMPLE_RATE = 44100;        //采样率
    public static final int CHANNEL_NUMBER = 1;         //声道数
    public static final int ENCODING_BIT_RATE = 128000; //音频编码比特率
    public static final int AMR_WB_SAMPLE_RATE = 16000;        //AMR-WB 采样率
    public static final int AMR_WB_ENCODING_BIT_RATE = 23850;  //AMR-WB 最高比特率
}

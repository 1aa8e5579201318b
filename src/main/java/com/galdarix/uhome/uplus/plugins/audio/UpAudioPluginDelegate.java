package com.galdarix.uhome.uplus.plugins.audio;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import org.json.JSONObject;

/**************************************************************************************************
 * FileName: UpAudioPluginDelegate
 * <p>
 * Description: 录音插件代理接口
 **************************************************************************************************/

public interface UpAudioPluginDelegate {

    /********************
     * 录音操作：开始、停止
     ********************/
    // 开始录音
    void startRecord(String filePath, String format, UpBaseCallback<String> callback);

    // 停止录音
    void stopRecord(UpBaseCallback<JSONObject> callback);

    /********************
     * 无录音，但文件存在，可使用该接口获取文件属性
     ********************/
    // 获取录音文件属性
    void getAudioFileAttr(String filePath, UpBaseCallback<JSONObject> callback);

}

/*
 * Contract for sending a batch of trace records and reporting the server result, with switches for
 * request logging and header fixing, and SIM code constants.
 */
package com.galdarix.uhome.uplus.uptrace.uploader;

import com.galdarix.uhome.uplus.uptrace.bean.EventTrace;

import io.reactivex.Observable;

import java.util.List;

public interface UpTraceUploader {

    String SIM_CHINA_MOBILE = "0";
    String SIM_CHINA_UNICOM = "1";
    String SIM_CHINA_TELECOM = "2";
    String SIM_OTHER = "3";


    Observable<UpTraceResult> upload(List<EventTrace> eventTraceList);

    void setLogEnabled(boolean enabled);

    // 是否为请求补充 "Content-Type"、"Content-Length"、"Content-Encoding" 的备用请求头
    void setFixHeaderEnabled(boolean enabled);
}

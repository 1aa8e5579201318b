/*
 * Reports H5 container problems to the crash monitor as user exceptions. Both report methods first
 * call getEnable, which reads a boolean stored under the reason name and defaults to true, so a
 * report goes out unless that key was set to false. Each builds an envelope of baseInfo.URL plus a
 * detail object, logs it, and passes its string form to UpCrashManager. reportException takes the
 * URL and detail from the caller. reportResFileNotFoundException fills the URL from the topmost H5
 * page and the detail from the missing path and the exception. Any exception while reporting is
 * logged and swallowed.
 */
package com.galdarix.uhome.nebula.util;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReporterUtil {
    /**
     * Report and reason name pairs. The reason name also serves as the storage key that switches
     * that kind of report on or off.
     */
    public static final String REPORT_NAME_NATIVE_EXCEPTION = "Nebula-Java-NativeException";
    public static final String REASON_NAME_NATIVE_EXCEPTION = "NebulaNativeException";
    public static final String REPORT_NAME_LOADING_FAILURE = "Nebula-Java-LoadingFailure";//页面加载失败
    public static final String REASON_NAME_LOADING_FAILURE = "NebulaLoadingFailure";
    public static final String REPORT_NAME_LOADING_TIMEOUT = "Nebula-Java-LoadingTimeout";//页面加载超时
    public static final String REASON_NAME_LOADING_TIMEOUT = "NebulaLoadingTimeout";//页面加载超时

    public static void reportException(String reportName,String reasonName,String url,JSONObject detail) {
        try {
            boolean enable = getEnable(reasonName);
            // A stored false for reasonName skips both the log line and the report.
            if (enable) {
                JSONObject userException = new JSONObject();
                JSONObject baseInfo = new JSONObject();
                baseInfo.put("URL",url);
                userException.put("baseInfo", baseInfo);
                userException.put("detail", detail);
                NebulaLog.logger().error("reportException reportName={},reasonName={},detail={}",reportName,reasonName,userException.toString());
                UpCrashManager.INSTANCE.reportUserException(reportName,reasonName, userException.toString());
            }
        } catch (Exception e) {
            NebulaLog.logger().error("reportException exception", e);
        }
    }

    public static void reportResFileNotFoundException( String path,Throwable exception) {
        try {

            // Gated by the native-exception reason, so turning that key off also stops
            // file-not-found reports.
            boolean enable = getEnable(REASON_NAME_NATIVE_EXCEPTION);
            if (enable) {
                JSONObject detail = new JSONObject();
                JSONObject baseInfo = new JSONObject();
                baseInfo.put("URL",getTopPageUrl());
                JSONObject reason = getExceptionJson(exception);
                // Unlike reportException, the detail is built here from the path and the
                // exception, not supplied by the caller.
                detail.put("fileNotFoundPath",path);
                detail.put("Exception",reason);
                JSONObject userException = new JSONObject();
                userException.put("baseInfo", baseInfo);
                userException.put("detail", detail);
                NebulaLog.logger().error("reportResFileNotFoundException ={}",userException.toString());
                UpCrashManager.INSTANCE.reportUserException(REPORT_NAME_NATIVE_EXCEPTION,REASON_NAME_NATIVE_EXCEPTION, userException.toString());
            }
        } catch (Exception e) {
            NebulaLog.logger().error("reportResFileNotFoundException exception", e);
        }
    }


    public static boolean getEnable(String reasonName) {
        // 默认 true->上报
        return UpStorageInjection.INSTANCE.getStorage().getBooleanValue(reasonName, true);
    }
    private static JSONObject getExceptionJson(Throwable exception){

        JSONObject reason = new JSONObject();
        // "name" holds the message, which may be null; "reason" holds the full stack trace printed
        // into a string.
        reason.put("name",exception.getMessage());

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);
        reason.put("reason",writer.toString());

        return reason;
    }
    private static String getTopPageUrl() {

        String url = "";
        // Looks up H5Service in the mPaaS micro-application context. A null service or no top page
        // leaves the URL as an empty string, not null.
        H5Service h5Service =(H5Service)LauncherApplicationAgent.getInstance().getMicroApplicationContext().
                findServiceByInterface(H5Service.class.getName());
        if (h5Service != null) {
            if(h5Service.getTopH5Page() != null) {

                url = h5Service.getTopH5Page().getUrl();
            }
        }
        return url;
    }
}

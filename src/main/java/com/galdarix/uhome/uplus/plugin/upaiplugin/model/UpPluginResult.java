/*
 * Carries a plugin call's outcome as a code, a message and typed data, and counts it as a success
 * only when the code matches the success constant. It also keeps a static table that maps numeric
 * SDK error codes to standard six-digit codes and their messages. The two static lookup methods
 * fill that table on their first call and then scan it in order, returning a fixed default when no
 * entry matches.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.model;

import java.util.ArrayList;
import java.util.List;

public class UpPluginResult<Data> {
    public static final String    SUCCESS_CODE   = "000000";
    public static final String    SUCCESS_INFO   = "执行成功";
    public static final String    FAILURE_INFO   = "执行失败";

    public static final String    FAILURE_CODE_H5   = "000001";
    public static final String    FAILURE_CODE_FLUTTER   = "900000";

    /**
     * Each of these templates holds one %s placeholder for the detail text.
     */
    public static final String    FAILURE_INFO_ILLEGAL = "参数无效(%s)";
    public static final String    FAILURE_INFO_EXECUTE = "执行失败(%s)";
    public static final String     FAILURE_PERMISSION = "220005";

    public UpPluginResult(String retCode , String retInfo, Data retData) {
        this.retCode = retCode ;
        this.retInfo = retInfo ;
        this.retData = retData ;
    }
    /**
     * 执行返回的错误码
     */
    private String retCode ;
    /**
     * 执行返回的错误信息
     */
    private String retInfo ;
    /**
     * 执行返回的泛型数据
     */
    private Data retData ;
    public String getRetCode() {
        return retCode;
    }
    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }
    public String getRetInfo() {
        return retInfo;
    }
    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }
    public Data getRetData() {
        return retData;
    }
    public void setRetData(Data retData) {
        this.retData = retData;
    }
    /**
     * Calling equals on the constant means a null retCode gives false instead of throwing.
     */
    public boolean isSuccessful(){
        return SUCCESS_CODE.equals(retCode) ;
    }

    /**
     * The table is shared by all instances and stays empty until the first lookup fills it.
     */
    private static List<ErrObj> errSdkList = new ArrayList<>();

    /**
     * 初始化成统一的错误码错误信息
     * @return
     */
    private static List<ErrObj> getErrSdkList(){
        // The entries are added only while the list is empty, so repeated lookups reuse one table.
        // Each entry holds the SDK code that lookups match, its message, and the standard code, in
        // that order.
        if(null==errSdkList||errSdkList.size()==0){
            errSdkList.add(new ErrObj("1","内存不足","290001")) ;
            errSdkList.add(new ErrObj("2","参数错误","290002")) ;
            errSdkList.add(new ErrObj("3","配置错误","290003")) ;
            errSdkList.add(new ErrObj("4","执行功能时云端服务异常","290004")) ;
            errSdkList.add(new ErrObj("5","打开文件失败","290005")) ;
            errSdkList.add(new ErrObj("6","读取文件失败","290006")) ;
            errSdkList.add(new ErrObj("7","写入文件失败","290007")) ;
            errSdkList.add(new ErrObj("8","SDK未初始化","290008")) ;
            errSdkList.add(new ErrObj("9","SDK重复初始化","290009")) ;
            errSdkList.add(new ErrObj("10","执行功能时网络连接异常","290010")) ;
            errSdkList.add(new ErrObj("11","模块还没有处理结果","290011")) ;
            errSdkList.add(new ErrObj("12","TTS模块输出结果失败（继承IFilter的输出过滤器）","290012")) ;
            errSdkList.add(new ErrObj("13","SDK调用通用错误","290013")) ;
            errSdkList.add(new ErrObj("100","ASR模块调用失败","290100")) ;
            errSdkList.add(new ErrObj("101","ASR模块已经在工作中","290101")) ;
            errSdkList.add(new ErrObj("102","ASR模块没有语音输入","290102")) ;
            errSdkList.add(new ErrObj("103","ASR模块还未开始工作","290103")) ;
            errSdkList.add(new ErrObj("104","ASR模块没有识别结果","290104")) ;
            errSdkList.add(new ErrObj("200","NLU模块调用失败","290200")) ;
            errSdkList.add(new ErrObj("300","TTS模块调用失败","290300")) ;
            errSdkList.add(new ErrObj("301","TTS模块已经在工作中","290301")) ;
            errSdkList.add(new ErrObj("302","TTS模块没有输入","290302")) ;
            errSdkList.add(new ErrObj("303","TTS模块输出结果失败（继承IFilter的输出过滤器）","290303")) ;
            errSdkList.add(new ErrObj("304","TTS模块不在工作状态","290304")) ;
            errSdkList.add(new ErrObj("305","TTS模块语音合成失败","290305")) ;
            errSdkList.add(new ErrObj("400","保留","290400")) ;
        }
        return errSdkList ;
    }

    /**
     * 根据错误码转成规则化的错误码
     * @param code
     * @return
     */
    public static String geStdErrCode(int code){
        // The int is turned into text because entries store their codes as strings. For example,
        // 101 becomes "101", which matches the entry that returns "290101". Codes with no entry,
        // such as 999, fall through to "290999", and the first matching entry wins.
        String errCode = String.valueOf(code) ;
        List<ErrObj> errSdkList = getErrSdkList() ;
        for(int i =0;i<errSdkList.size();i++){
            if(errCode.equals(errSdkList.get(i).getErrCode())){
                return errSdkList.get(i).getRetCode() ;
            }
        }
        return "290999";
    }
    /**
     * 根据错误码转成错误信息
     * @param code
     * @return
     */
    public static String geStdErrInfo(int code){
        // This uses the same scan as geStdErrCode but returns the message. For example, 3 gives
        // the configuration-error message, and any code with no entry returns the fixed
        // unknown-error text.
        String errCode = String.valueOf(code) ;
        List<ErrObj> errSdkList = getErrSdkList() ;
        for(int i =0;i<errSdkList.size();i++){
            if(errCode.equals(errSdkList.get(i).getErrCode())){
                return errSdkList.get(i).getErrMsg() ;
            }
        }
        return "未知错误";
    }

}

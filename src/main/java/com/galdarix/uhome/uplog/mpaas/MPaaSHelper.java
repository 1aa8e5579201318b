/*
 * Splits a log message into consecutive pieces no longer than a given count.
 */
package com.galdarix.uhome.uplog.mpaas;

import java.util.ArrayList;
import java.util.List;

public class MPaaSHelper {

    /**
     * Null gives null; with count 3, "abcdefg" gives abc, def, g, and "abcdef" gives abc, def with
     * no empty tail.
     */
    public static List<String> sliceLog(int count,String logMsg){
        if(logMsg == null){
            return null;
        }
        List<String> result = new ArrayList<>();
        if(logMsg.length() <=count){
            result.add(logMsg);
            return  result;
        }
        String hasSlice = logMsg;
        while(hasSlice.length() > count ){
            String sub = hasSlice.substring(0,count);
            hasSlice = hasSlice.substring(count);
            result.add(sub);
        }
        result.add(hasSlice);
        return result;
    }
}

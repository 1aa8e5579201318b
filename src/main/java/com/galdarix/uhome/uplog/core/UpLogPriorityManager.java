package com.galdarix.uhome.uplog.core;

import com.galdarix.uhome.uplog.core.define.UpLogPriorityDef;
import com.galdarix.uhome.uplog.core.utils.WriteUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class UpLogPriorityManager {
    // 日志优先级表 初始大小 1
    private final ConcurrentMap<String, UpLogPriorityDef> priorityMap;

    private static final class Singleton {
        private static final UpLogPriorityManager INSTANCE = new UpLogPriorityManager();
    }

    public static UpLogPriorityManager getInstance() {
        return Singleton.INSTANCE;
    }

    private UpLogPriorityManager(){
        this.priorityMap = new ConcurrentHashMap<>(1);
        // 将默认logger加入
        this.priorityMap.put("UPLogDefaultLogger", UpLogPriorityDef.HIGH);
    }

    /**
     * Logger remove from certain positions under external control
     * @param loggerName logger name
     */
    public void removeLoggerFromLoggerList(String loggerName) {
        // The logger count is updated only when a logger is actually removed.
        if (priorityMap.containsKey(loggerName)) {
            priorityMap.remove(loggerName);
            UpLogTokenManager.getInstance().setLoggerCount(priorityMap.size());
        }
    }

    /**
     * Logger add to certain positions under external control
     * @param loggerName logger name
     * 调用此函数，使得该Logger日志输出具有权限
     */
    public void addLoggerToLoggerList(String loggerName) {
        // Adding an existing logger resets its priority to HIGH; the count stays the same.
        priorityMap.put(loggerName, UpLogPriorityDef.HIGH);
        UpLogTokenManager.getInstance().setLoggerCount(priorityMap.size());
    }

    /**
     * 重新重置 logger 优先级，所有 logger 优先级将一样
     */
    public void resetLoggerPriority() {
        if (priorityMap.isEmpty()) return;
        for (String key : priorityMap.keySet()) {
            priorityMap.put(key, UpLogPriorityDef.HIGH);
        }
    }

    /**
     * 检查优先级，返回结果
     * @param loggerName logger name
     * @return
     *      LOW 优先级 && Token 富裕 --> true
     *      HIGH        --> true
     */
    public boolean checkLoggerPriority(String loggerName) {
        // A null or empty name is always rejected. A name that is not in the map also returns
        // false.
        if (WriteUtil.isEmptyString(loggerName)) return false;

        boolean loggerCanWrite = false;
        UpLogPriorityDef priority = priorityMap.get(loggerName);
        if (priority == UpLogPriorityDef.HIGH) {
            loggerCanWrite = true;
        } else if(priority == UpLogPriorityDef.LOW) {
            if (UpLogTokenManager.getInstance().isTokenAffluent()) {
                loggerCanWrite = true;
            }
        }
        return loggerCanWrite;
    }

    /**
     * 更新 logger 优先级
     * @param loggerName logger's name
     * @param outputCount logger output count
     * @param threshold token threshold
     * 当 outputCount >= 2 * threshold  优先级 LOW
     */
    public void updateLoggerPriority(String loggerName, long outputCount, long threshold) {
        // Loggers that are not registered are ignored; priority only goes down to LOW here, and
        // only resetLoggerPriority or a re-add brings it back to HIGH.
        if (WriteUtil.isEmptyString(loggerName) || threshold <= 0 || outputCount == 0 || !priorityMap.containsKey(loggerName)) {
            return;
        }
        // Example: 200 outputs against a threshold of 100 gives a ratio of 2.0, so the logger
        // becomes LOW.
        if ( ((float) outputCount / threshold) >= 2 ) {
            priorityMap.put(loggerName, UpLogPriorityDef.LOW);
        }
    }

}

/*
 * Caches one logger adapter per name in a concurrent map, so repeated lookups return the same
 * object.
 */
package org.slf4j.impl;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Hands out one UpLoggerAdapter per name; UpLoggerManager sets its level and printer.
 */
public class UpLoggerFactory implements ILoggerFactory {

    private final ConcurrentMap<String, Logger> loggerMap = new ConcurrentHashMap<>();

    @Override
    public Logger getLogger(String name) {
        // Fast path without allocation; a null name throws, because ConcurrentHashMap rejects null
        // keys.
        Logger logger = loggerMap.get(name);
        if (logger != null) {
            return logger;
        }
        Logger newInstance = new UpLoggerAdapter(name);
        // When two threads race, putIfAbsent keeps the first adapter and drops the other, so both
        // callers get the same instance.
        Logger oldInstance = loggerMap.putIfAbsent(name, newInstance);
        return oldInstance == null ? newInstance : oldInstance;
    }
}

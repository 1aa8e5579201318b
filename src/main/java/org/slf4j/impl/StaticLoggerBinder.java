/*
 * Supplies SLF4J with its logger factory: the single binder instance owns one UpLoggerFactory and
 * reports that class's name.
 */
package org.slf4j.impl;

import org.slf4j.ILoggerFactory;
import org.slf4j.spi.LoggerFactoryBinder;

/**
 * The SLF4J 1.7 binding: LoggerFactory.getLogger hands out UpLoggerAdapter through UpLoggerFactory.
 */
public class StaticLoggerBinder implements LoggerFactoryBinder {

    private static final StaticLoggerBinder SINGLETON = new StaticLoggerBinder();

    /**
     * The SLF4J API version this binding is compiled against; LoggerFactory checks it.
     */
    public static String REQUESTED_API_VERSION = "1.6.99";

    /**
     * Taken from the class itself, so the reported name always matches the factory actually used.
     */
    private static final String LOGGER_FACTORY_CLASS = UpLoggerFactory.class.getName();

    /**
     * Created with the binder, so every getLoggerFactory call returns the same factory and its
     * logger cache.
     */
    private final ILoggerFactory loggerFactory = new UpLoggerFactory();

    /**
     * SLF4J locates the binding by calling this static method.
     */
    public static StaticLoggerBinder getSingleton() {
        return SINGLETON;
    }

    private StaticLoggerBinder() {
    }

    @Override
    public ILoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    @Override
    public String getLoggerFactoryClassStr() {
        return LOGGER_FACTORY_CLASS;
    }
}

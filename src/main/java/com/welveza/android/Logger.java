/*
 * Gates message formatting on a process-wide level that keeps its first set value. Each logging
 * method checks its own level through isLoggable and, if it passes, formats the message with
 * String.format under Locale.ENGLISH and drops the result. Until setLevel runs, nothing passes.
 */
package com.welveza.android;

import android.annotation.SuppressLint;

import java.util.Locale;

/**
 * Level-gated logging helpers. Messages are only formatted; nothing is written out.
 */
@SuppressLint("LogTagMismatch")
public final class Logger {

    /**
     * Only the first call takes effect. A null argument is stored as SUPPRESS, so even that call
     * fixes the level.
     */
    public static void setLevel(LogLevel newLevel) {
        if (level == null) {
            if (newLevel == null) {
                newLevel = LogLevel.SUPPRESS;
            }
            level = newLevel;
        }
    }

    private static LogLevel level = null;

    public enum LogLevel {
        VERBOSE(0),
        DEBUG(1),
        INFO(2),
        WARN(3),
        ERROR(4),
        ASSERT(5),
        SUPPRESS(6);

        public final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Passes when the message priority is at least the configured one: with WARN (3), DEBUG (1)
     * fails and ERROR (4) passes. SUPPRESS (6) blocks all, ASSERT (5) included, and an unset level
     * blocks all.
     */
    private static boolean isLoggable(LogLevel level) {
        return (Logger.level != null && level.priority >= Logger.level.priority);
    }

    /**
     * Runs only the check and discards its result.
     */
    public static void verbose() {
        isLoggable(LogLevel.VERBOSE);
    }

    public static void verbose(String format, Object... args) {
        if (isLoggable(LogLevel.VERBOSE)) {
            format(format, args);
        }
    }

    public static void debug() {
        isLoggable(LogLevel.DEBUG);
    }

    public static void debug(String format, Object... args) {
        if (isLoggable(LogLevel.DEBUG)) {
            format(format, args);
        }
    }

    public static void info() {
        isLoggable(LogLevel.INFO);
    }

    public static void info(String format, Object... args) {
        if (isLoggable(LogLevel.INFO)) {
            format(format, args);
        }
    }

    public static void warn() {
        isLoggable(LogLevel.WARN);
    }

    public static void warn(String format, Object... args) {
        if (isLoggable(LogLevel.WARN)) {
            format(format, args);
        }
    }

    public static void warnDetail(String format, Object... args) {
        if (isLoggable(LogLevel.WARN)) {
            format(format, args);
        }
    }

    public static void error() {
        isLoggable(LogLevel.ERROR);
    }

    public static void error(String format, Object... args) {
        if (isLoggable(LogLevel.ERROR)) {
            format(format, args);
        }
    }

    public static void errorDetail(String format, Object... args) {
        if (isLoggable(LogLevel.ERROR)) {
            format(format, args);
        }
    }


    /**
     * An argument mismatch throws from String.format, but only for messages that pass the check.
     */
    private static String format(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }
}

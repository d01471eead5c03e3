/*
 * Holds one exception's class name, message and stack frames as public fields, with a value
 * comparison and a text rendering. getStackTraceContent is marked JsonIgnore, so Jackson does not
 * write it as a property.
 */
package com.prilaren.crash.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 异常信息实体类
 */
public class ExceptionLog {

    public String exceptionClass;
    public String message;
    public StackTraceElement[] stackTracks;

    public ExceptionLog() {
    }

    @JsonIgnore
    public boolean equalsObj(ExceptionLog log) {
        if (exceptionClass == null && log.exceptionClass != null) {
            return false;
        }
        if (exceptionClass != null && !exceptionClass.equals(log.exceptionClass)) {
            return false;
        }

        if (message == null && log.message != null) {
            return false;
        }
        if (message != null && !message.equals(log.message)) {
            return false;
        }

        if (stackTracks == null || log.stackTracks == null) {
            return stackTracks == log.stackTracks;
        }
        if (stackTracks.length != log.stackTracks.length) {
            return false;
        }
        for (int i = 0; i < stackTracks.length; i++) {
            if (!stackTracks[i].equals(log.stackTracks[i])) {
                return false;
            }
        }

        return true;
    }

    @JsonIgnore
    public String getStackTraceContent() {
        if (stackTracks == null) {
            return "";
        }
        String content = (message != null ? message : "") + "\n\n";
        for (StackTraceElement trackString : stackTracks) {
            content += "\tat " + trackString + "\n";
        }
        return content;
    }

    /**
     * Keeps the given array itself, so later changes to it show up here.
     */
    public ExceptionLog(String exceptionClass, String message, StackTraceElement[] stackTracks) {
        this.exceptionClass = exceptionClass;
        this.message = message;
        this.stackTracks = stackTracks;
    }
}

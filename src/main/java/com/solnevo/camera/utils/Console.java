package com.solnevo.camera.utils;

/**
 * Logging entry points; logging is disabled, so these calls do nothing.
 */
public final class Console {

    public static void log(String message) {
    }

    public static void log(String tag, String message) {
    }
}

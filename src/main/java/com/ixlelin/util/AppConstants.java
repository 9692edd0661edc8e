/*
 * Holds two mutable static counters: closeCount, which starts at 3, and sessionCount, which starts
 * at 0.
 */
package com.ixlelin.util;

public class AppConstants {
    public static int closeCount = 3;
    public static int sessionCount = 0;
}

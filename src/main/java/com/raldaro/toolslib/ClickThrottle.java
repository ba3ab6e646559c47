/*
 * Throttles clicks with one static timestamp shared by both checks. Each call compares the current
 * time with the previous call to either method against a 500 ms window, then stores the current
 * time.
 */
package com.raldaro.toolslib;

/**
 * 多次点击控制
 */
public class ClickThrottle {
    private static final int CLICK_INTERVAL_MS = 500;
    private static long lastClickTime = 0;

    /**
     * 是否频繁点击，true=频繁
     */
    public synchronized static boolean isRapidClick() {
        long current = System.currentTimeMillis();
        // A gap of exactly 500 ms counts as rapid here, and isIntervalElapsed uses the opposite
        // test, so for the same gap the two methods return opposite results.
        boolean frequent = (current - lastClickTime) <= CLICK_INTERVAL_MS;
        lastClickTime = current;
        return frequent;
    }

    /**
     * 是否已超过间隔，true=超过
     */
    public synchronized static boolean isIntervalElapsed() {
        long current = System.currentTimeMillis();
        boolean timeout = (current - lastClickTime) > CLICK_INTERVAL_MS;
        lastClickTime = current;
        return timeout;
    }
}

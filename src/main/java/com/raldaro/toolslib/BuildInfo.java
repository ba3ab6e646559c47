/*
 * Fixed release build settings with debugging off and the application id.
 */
package com.raldaro.toolslib;

/**
 * 配置类
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.raldaro.toolslib";
    public static final String BUILD_TYPE = "release";
}

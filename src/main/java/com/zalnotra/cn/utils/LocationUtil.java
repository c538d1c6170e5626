/*
 * Declares an empty class with no members of its own.
 */
package com.zalnotra.cn.utils;

public class LocationUtil {
}

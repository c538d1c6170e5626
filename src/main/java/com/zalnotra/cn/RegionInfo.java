/*
 * One entry of the region picker's option lists (EditInfoActivity); callers use it only as a type.
 */
package com.zalnotra.cn;

public class RegionInfo {
}

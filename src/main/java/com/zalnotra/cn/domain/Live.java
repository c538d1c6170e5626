/*
 * Response type that adds one private liveid string to AbsResponse.
 */
package com.zalnotra.cn.domain;

/**
 * 直播开始关闭开启
 */
public class Live extends AbsResponse {

    private String liveid;//给主播开播时赋予的

}

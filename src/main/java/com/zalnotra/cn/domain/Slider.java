package com.zalnotra.cn.domain;

/**
 * 首页幻灯片
 */
public class Slider extends Response {


}

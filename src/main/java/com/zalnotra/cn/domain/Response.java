/*
 * Serializable concrete form of AbsResponse; it adds no fields.
 */
package com.zalnotra.cn.domain;

import java.io.Serializable;

public class Response extends AbsResponse implements Serializable {
}

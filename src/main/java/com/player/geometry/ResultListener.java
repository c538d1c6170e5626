package com.player.geometry;

import com.player.geometry.PanoRenderer.RenderModelType;

public interface ResultListener {

	/**
	 * 回调监听接口：返回模型类型
	 * @param type 模型类型
	 */
	void onResult(RenderModelType type);
}

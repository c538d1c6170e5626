package com.player.geometry;

public interface ResultListener {

	/**
	 * 回调监听接口：返回模型类型
	 * @param type 模型类型
	 */
	void onResult(RenderModelType type);
}

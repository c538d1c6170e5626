/*
 * Background job for loadAsync: fetches the URL through fetchText and hands the text, or null on
 * failure, to the callback.
 */
package com.player.geometry;

class UrlTask implements Runnable {
    private final TextLoader.TextCallback callback;//定义监听接口对象
    private final String url;
	
	UrlTask(String url, TextLoader.TextCallback callback) {
	    this.url = url;
	    this.callback = callback;
	}

	@Override
    public void run() {
	    String str = TextLoader.fetchText(url);
	    callback.onLoaded(str);//触发监听程序
    }
}

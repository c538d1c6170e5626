package com.player.geometry;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextLoader {
	
	//加载资源
	static public void loadAsync(String url, TextCallback callback) {
		if(url.startsWith("file://")) {
			url = url.replace("file://", "");
		    String str = "";
		    String tempString = null;
		    File file = new File(url);
		    BufferedReader reader = null;
		       try {
		           reader = new BufferedReader(new FileReader(file));
		           tempString = reader.readLine();
		           while (tempString != null) {
		                // Lines are joined with no separator, so the file's line breaks are lost:
		                // lines a and b give ab.
		                str += tempString;
		           tempString = reader.readLine();
		           }
		           if(reader != null){
		            reader.close();
		           }
		      } catch (FileNotFoundException e) {
		       e.printStackTrace();
		       Log.e("PanoPlayer", "FileNotFoundException");
		       str = null;
		      } catch (IOException e) {
		       str = null;
		       e.printStackTrace();
		      }
		      // For files the callback runs on the caller's thread; on the network path it runs on
		      // the worker thread.
		      callback.onLoaded(str);
		} else {
			new Thread(new UrlTask(url, callback)).start();
		}
	}
	
	//抓取网页数据
	public static String fetchText(String url) {
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			URL requestUrl = new URL(url);
			HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
			urlConnection.setConnectTimeout(10000);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			inputStream = urlConnection.getInputStream();
			outputStream = new ByteArrayOutputStream();
			int length = 0;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			// Decodes the bytes with the platform default charset.
			return outputStream.toString();
		} catch (Exception e) {
			Log.e("PanoPlayer", "requests  " + url + " failed");
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	static public class TextCallback {
	    public void onLoaded(String str) {
	    }
	}
}

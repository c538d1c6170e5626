/*
 * Builds a panorama configuration XML string from a media URL, a media type and an optional cover
 * URL, or takes XML or a remote config address directly, then parses it into ManagerData that is
 * passed to a callback. Each load method fills an Image and a Preview and hands them to one of
 * three format methods, which escape the values, substitute them into a template and store the
 * result in xml. parse reads that stored xml only when remoteUrl is empty; otherwise it fetches
 * text from remoteUrl asynchronously and parses that instead. A load method or setXml must run
 * before a local parse, and url supplies the parser's base path in both cases.
 */
package com.player.panoplayer;

import android.text.TextUtils;

import com.player.xml.PanoramaConfigParser;
import com.player.data.ManagerData;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.Preview;
import com.player.geometry.TextLoader;

public class PanoPlayerUrl {
	/**
	 * Its onDataParsed does nothing; callers subclass it and override that method to receive the
	 * parsed data.
	 */
	public static class PanoPlayerParserCallBack{
		public void onDataParsed(ManagerData data){
			
		}
	}
	/**
	 * Stays null until a load method or setXml runs, and parse reads it only when remoteUrl is
	 * empty.
	 */
	private String xml;
	public String url;
	/**
	 * The empty string selects local parsing in parse; any other value selects the asynchronous
	 * remote fetch.
	 */
	private String remoteUrl = "";
	private String defaultTemplate = "";
	private String cubeStripTemplate = "";
	private String videoTemplate = "";
	/****
	 * 缺省参数，第一个为自定义缩图fileurl,第二个参数为图形类型，第三个参数为展示fileurl
	 */
	public PanoPlayerUrl(){
		// All three templates take three %s slots in the same order, preview url, then image type,
		// then image url, which matches the argument order in every format method.
		defaultTemplate += "<DetuVr>";
		defaultTemplate +="   <settings init=\"pano1\" initmode=\"default\" "+ " enablevr=\"false\"  title=\"\"/>";
		defaultTemplate +="   <scenes>";
		defaultTemplate +="   \t<scene name=\"pano1\"  title=\"\"  "+" thumburl=\"\"   >";
		defaultTemplate +="        <preview url=\"%s\" type=\"CUBESTRIP\" />";
		defaultTemplate +="        <image type=\"%s\" url=\"%s\" >";
		defaultTemplate +="        </image> ";
		defaultTemplate +="   \t</scene>";
		defaultTemplate +="   </scenes>";
		defaultTemplate +="</DetuVr>";
		
		// Unlike the default template, this one fixes the image rotation (rz, ry) and adds a view
		// block with fisheye mode and a horizontal look range of -170 to -10.
		cubeStripTemplate = "<DetuVr> <settings init=\"pano1\" initmode=\"default\"" 
				+ "enablevr=\"false\"  title=\"\" />" + "<scenes>"
				+ "\t<scene name=\"pano1\"  title=\"\"" + "thumburl=\"\"   >"
				+ "<preview url=\"%s\" type=\"CUBESTRIP\" />"
				+ "<image type=\"%s\" url=\"%s\" rz=\"-90\" ry=\"-90\" device=\"360\" /><view hlookat=\"-90\" hlookatmin=\"-170\" hlookatmax=\"-10\" vlookat=\"0\" vlookatmin=\"-50\" vlookatmax=\"50\" fov=\"65\" fovmin=\"20\" defovmax=\"95\" gyroEnable=\"false\" viewmode=\"fisheye\" />"
				+ " </scene>" + "</scenes>" + "</DetuVr>";
		// This template leaves the preview type empty and adds the fixed a, b, c and d attributes
		// to the image element.
		videoTemplate = "<DetuVr> <settings init=\"pano1\" initmode=\"default\" "
				+ "enablevr=\"false\"  title=\"\"/>"
				+ "<scenes>"
				+ "<scene name=\"pano1\"  title=\"\"   "
				+ " thumburl=\"\"   >"
				+ "<preview url=\"%s\" type=\"\" />"
				+ "<image type=\"%s\" url=\"%s\" a=\"0.0250\" b = \"0.0\" c = \"-0.195\" d = \"1.1\" ></image> "
				+ "</scene>" + "</scenes>" + "</DetuVr>";
	}
	public void setUrl(String url){
		this.url = url;
	}
	public void loadCube(String url,String coverurl){
		Image image = new Image();
		image.url = url;
		image.type = "cube";
		Preview preview = new Preview();
		preview.url = coverurl;
		formatDefault(image, preview);
	}
	public void loadSphere(String url,String coverurl){
		Image image = new Image();
		image.url = url;
		image.type = "sphere";
		Preview preview = new Preview();
		preview.url = coverurl;
		formatDefault(image, preview);
	}
	/**
	 * Like loadWvideo, this uses the video template with an empty preview url.
	 */
	public void loadWangle(String url){
		Image image = new Image();
		image.url = url;
		image.type = "wangle";
		Preview preview = new Preview();
		preview.url = "";
		formatVideo(image, preview);
	}
	public void loadWvideo(String url){
		Image image = new Image();
		image.url = url;
		image.type = "wvideo";
		Preview preview = new Preview();
		preview.url = "";
		formatVideo(image, preview);
	}
	
	public void loadVideo(String url,String coverurl){
		Image image = new Image();
		image.url = url;
		image.type = "video";
		Preview preview = new Preview();
		preview.url = coverurl;
		formatDefault(image, preview);
	}
	/**
	 * Like loadSphereNoPreview, this uses the cube strip template with its fixed view block rather
	 * than the default template.
	 */
	public void loadVideoNoPreview(String url){
		Image image = new Image();
		image.url = url;
		image.type = "video";
		Preview preview = new Preview();
		preview.url = "";
		formatCubeStrip(image, preview);
	}
	public void loadSphereNoPreview(String url){
		Image image = new Image();
		image.url = url;
		image.type = "sphere";
		Preview preview = new Preview();
		preview.url = "";
		formatCubeStrip(image, preview);
	}
	private void formatCubeStrip(Image image,Preview preview){
		// Each value is escaped first so quotes or ampersands cannot break out of an attribute; a
		// null that escapeXml returns is written by String.format as the text null.
		xml = String.format(cubeStripTemplate, escapeXml(preview.url),escapeXml(image.type),escapeXml(image.url));
	}
	private void formatDefault(Image image,Preview preview){
		xml = String.format(defaultTemplate, escapeXml(preview.url),escapeXml(image.type),escapeXml(image.url));
	}
	private void formatVideo(Image image,Preview preview){
		xml = String.format(videoTemplate, escapeXml(preview.url),escapeXml(image.type),escapeXml(image.url));
	}
	private static String escapeXml(String s){
		if(s == null){
			return null;
		}
		// htmlEncode turns characters such as <, >, &, ' and " into entities.
		return TextUtils.htmlEncode(s);
	}
	/**
	 * @param xml : xml字符串
	 */
	public void setXml(String xml){
		this.xml = xml;
	}
	/**
	 * @param remoteUrl : xml配置文件
	 */
	public void setRemoteUrl(String remoteUrl){
		this.remoteUrl = remoteUrl;
	}
	public void parse(final PanoPlayerParserCallBack callback){
		// remoteUrl must not be null here, because equals is called on it.
		if(remoteUrl.equals("")){
			PanoramaConfigParser parser = new PanoramaConfigParser();
			// Relative paths inside the config are resolved against this base path.
			parser.setBasePath(this.url);
			ManagerData eventCenter = parser.parseManagerData(xml);
			callback.onDataParsed(eventCenter);
		}else{
			// On this path the xml field is ignored, and the callback fires only once TextLoader
			// delivers the text.
			TextLoader.loadAsync(this.remoteUrl, new TextLoader.TextCallback() {
				@Override
				public void onLoaded(String data) {
					PanoramaConfigParser parser = new PanoramaConfigParser();
					// This reads the url field when the text arrives, not when parse was called,
					// so a later setUrl changes the base path.
					parser.setBasePath(url);
					ManagerData eventCenter = parser.parseManagerData(data);
					callback.onDataParsed(eventCenter);
				}
			});
		}
	}
	
}

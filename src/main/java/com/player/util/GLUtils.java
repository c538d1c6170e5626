/*
 * Refines a known starting circle (centerX, centerY and radius of an Image) by finding a circular
 * edge. detectCircle turns the bitmap into a Mat and runs one of two pipelines chosen by
 * imageType. Each pipeline shrinks the image to 640 px wide, extracts edge contours and keeps
 * those whose enclosing circle sits near the starting center. It least-squares fits each kept
 * contour, takes the radius closest to the starting radius, refits that contour on its convex hull
 * and scales back, falling back to the starting values when the result strays. Every detection
 * overwrites the contours and imageHeight fields, so one instance must not run two detections at
 * once.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.util.structs.CircleStruct;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class GLUtils {
	static {
		// OpenCV's natives, from the served org.openpnp:opencv jar (Linux x86_64 and ARMv8)
		nu.pattern.OpenCV.loadLocally();
	}
	
	/**
	 * Contours of the current detection; replaced at the start of each detect call and emptied at
	 * the end of a run that found any.
	 */
	private List<MatOfPoint> contours;
	/**
	 * Row count of the downsized image in the current detection, used by the radius checks after
	 * the contour loop.
	 */
	private int imageHeight;

	List<Point> points = new ArrayList<Point>(); // 散点坐标
	/**
	 * fits a circle to the points of a contour
	 */
	private CircleStruct fitCircleToContour(int i,MatOfPoint contour) {
		// Fits on every raw contour point; the index argument is passed along but fitCircle does
		// not read it.
		return fitCircle(i, toPoints(contour));
	}

	/**
	 * circle fitting method: least square method
	 **/
	private CircleStruct fitCircle(int ii,Point[] points) {
		// Algebraic least-squares fit: it solves for f, g, c in x² + y² + f·x + g·y + c = 0, so
		// the center is (−f/2, −g/2) and the radius is √(f² + g² − 4c)/2. Fewer than three points
		// return the zero circle set below; collinear points make the denominator g11·g22 − g12²
		// zero, so the results are not finite.
		CircleStruct cs = new CircleStruct();

		cs.cx = cs.cy = cs.dr = (float) 0.0;

		/** validity check **/
		int nnum = points.length;
		if (nnum < 3) {
			Log.d("", "Error: fit data number is less than 3!\n");
			return cs;
		}

		/** sum data **/
		double zX = 0, zY = 0, zX2 = 0, zY2 = 0, zX3 = 0, zY3 = 0, zXY = 0, zXY2 = 0, zX2Y = 0;
		for (int i = 0; i < nnum; i++) {
			zX += points[i].x;
			zY += points[i].y;
			zX2 += points[i].x * points[i].x;
			zY2 += points[i].y * points[i].y;
			zX3 += points[i].x * points[i].x * points[i].x;
			zY3 += points[i].y * points[i].y * points[i].y;
			zXY += points[i].x * points[i].y;
			zXY2 += points[i].x * points[i].y * points[i].y;
			zX2Y += points[i].x * points[i].x * points[i].y;
		}

		/** process **/
		double n = nnum;
		double g11 = n * zX2 - zX * zX;
		double g12 = zXY * n - zX * zY;
		double d1 = zXY2 * n + zX3 * n - (zX2 + zY2) * zX;
		double g22 = n * zY2 - zY * zY;
		double d2 = zX2Y * n + zY3 * n - (zX2 + zY2) * zY;

		// Example: the points (±1,0) and (0,±1) give g11 = g22 = 8 and g12 = d1 = d2 = 0, so f = g
		// = 0, c = −4/4 = −1, and the circle is centered at (0,0) with radius √4/2 = 1.
		double f = (d2 * g12 - d1 * g22) / (g11 * g22 - g12 * g12);
		double g = (d2 * g11 - d1 * g12) / (g12 * g12 - g22 * g11);
		double c = -(f * zX + g * zY + zX2 + zY2) / n;

		cs.cx = (float) (f / -2.0);
		cs.cy = (float) (g / -2.0);
		cs.dr = (float) (Math.sqrt(g * g + f * f - c * 4.0) / 2.0);

		return cs;
	}

	/**
	 * contour detection
	 * 
	 * @param bitmap
	 *            origin image
	 * @param errand
	 *            allowed deviation from the initial circle
	 */
	public CircleStruct detectCircle(Bitmap bitmap, Image image, int position, int errand) {

		Mat mat = new Mat();
		Utils.bitmapToMat(bitmap, mat); // bitmap transform into mat
		// imageType 360 selects the panorama pipeline; every other value uses the standard one.
		return image.imageType == 360?detectCirclePanorama(mat, image, position, errand):detectCircleStandard(mat, image, position, errand);
	}
	
	/**
	 * Releases the mat it is given, so callers must not use it afterwards. Returns the initial
	 * circle unchanged when no contours exist; otherwise a circle in full-size pixels, checked
	 * against the initial circle and kept within the top and bottom edges.
	 */
	public CircleStruct detectCircleStandard(Mat mat,Image image, int position, int errand){
		long times = System.currentTimeMillis();
		contours = new ArrayList<MatOfPoint>();
		CircleStruct cs = new CircleStruct();
		Mat myMat;
		float dr0;
		double dx,dy;
		float distance = 0;
		int min_real_index=-1;
		CircleStruct tmp_min_cs=new CircleStruct();
		// downsize the image
		int downScaleW = 640;
		// Scale to the working copy, e.g. a 1920-wide frame gives 640/1920 ≈ 0.333; lengths are
		// multiplied by it going in and divided by it coming out.
		float downSize = (float) downScaleW / mat.cols();
		cs.cx = (float) image.centerX;
		cs.cy = (float) image.centerY;
		cs.dr = (float) image.radius;
		// resize width to 640, the height keeps the aspect ratio
		Size dsize = new Size(mat.cols() * downSize, mat.rows() * downSize);
		myMat = new Mat(dsize, mat.type());
		Imgproc.resize(mat, myMat, dsize);
		mat.release();
		
		// Initial radius and tolerance in downsized pixels, e.g. radius 900 and errand 30 become
		// 300 and 10 at scale 1/3.
		dr0 = cs.dr * downSize;
		float scaledErrand = errand * downSize;
		
		CircleStruct ini_cs = new CircleStruct();// initial circle in the downsized image
		
		ini_cs.cx = (float) (cs.cx * downSize);
		ini_cs.cy = (float) (cs.cy * downSize);
		ini_cs.dr = (float) (cs.dr * downSize);
		imageHeight=myMat.rows();
		Mat dst = new Mat();

		Imgproc.cvtColor(myMat, dst, Imgproc.COLOR_RGB2GRAY);
		myMat.release();
		
		Imgproc.GaussianBlur(dst,dst,  new Size(5, 5), 5); //高斯滤波
		
		Imgproc.dilate(dst, dst, new Mat());
		Imgproc.erode(dst, dst, new Mat());
		
		// Blurring the binary Canny map spreads each edge over neighbouring pixels, and
		// findContours treats every nonzero pixel as foreground, so the traced edges are thicker.
		Imgproc.Canny(dst,dst,5,50);//canny边缘检测 
		Imgproc.GaussianBlur(dst, dst, new Size(5, 5), 5); //高斯滤波	

		Mat hierarchy = new Mat();
		Imgproc.findContours(dst, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
		dst.release();
		CircleStruct min_cs=new CircleStruct();
		//用最小二乘法拟合所有线，再筛出合适的圆
		float maxDistance = (float) Math.sqrt(2.0) * scaledErrand;
		// min_* tracks the radius closest to dr0 among circles whose diameter is below the image
		// height; tmp_min_* tracks the closest with no such limit.
		float min_offset=100000000;
		float tmp_min_offset=100000000;
		int min_index=-1;
		for (int i = 0; i < contours.size(); i++) {
			Point pp3 = new Point();
			float[] ff1 = { 0 };
			MatOfPoint2f mp2f = new MatOfPoint2f();
			contours.get(i).convertTo(mp2f, CvType.CV_32FC2);
		    Imgproc.minEnclosingCircle(mp2f, pp3, ff1);
		    mp2f.release();
		
		    // dx already holds the squared x offset and dy the plain y offset, so the root gives
		    // the Euclidean distance.
		    dx=(pp3.x-ini_cs.cx)* (pp3.x-ini_cs.cx);
	        dy=pp3.y-ini_cs.cy;
	        distance =(float) Math.sqrt(dx+dy*dy);
	        if(distance<maxDistance){
	        	CircleStruct fitCircle = fitCircleToContour(i, contours.get(i));
		        if(Math.abs(fitCircle.dr-dr0)<tmp_min_offset){
		       	tmp_min_offset=Math.abs(fitCircle.dr-dr0);
		       	Log.d("tmp_min_cs", "tmp_min_cs.cx ="+(fitCircle.cx/downSize)+"tmp_min_cs.cy =" +(fitCircle.cy/downSize) +",tmp_min_cs.dr="+ (fitCircle.dr/downSize));
		       	tmp_min_cs=fitCircle;
				min_real_index=i;
		        }
		        if(Math.abs(fitCircle.dr-dr0)<min_offset&& fitCircle.dr*2<imageHeight){
		        	min_offset=Math.abs(fitCircle.dr-dr0);
		        	Log.d("min_cs", "min_cs.cx ="+(fitCircle.cx/downSize)+"min_cs.cy =" +(fitCircle.cy/downSize) +",min_cs.dr="+ (fitCircle.dr/downSize));
		        	min_cs=fitCircle;
		        	min_index=i;
		        }	
	        } 
		}
		if (contours.size() != 0){
			// Falls back to the unlimited candidate when the height-limited one has a radius under
			// 5 downsized pixels.
			if(min_cs.dr<5){
				min_cs=tmp_min_cs;
				min_index=min_real_index;
			}
			MatOfInt ioc = new MatOfInt();
			if(min_index!=-1){
				// convexHull yields indices into the contour, so they are mapped back through its
				// point array; the refit then uses only outer hull points.
				Imgproc.convexHull(contours.get(min_index), ioc);
				int[] t = ioc.toArray();

				// 轮廓转点
				Point[] bast_points = toPoints(contours.get(min_index));// 散点

				// points on the convex hull
				Point[] hull_points = new Point[t.length];

				for (int h = 0; h < t.length; h++) {
					hull_points[h] = bast_points[t[h]];
				}
				min_cs = fitCircle(0, hull_points);
			}
			// Integer division, e.g. 360 rows gives 120; a larger radius is only scaled back, a
			// smaller one is checked against the initial circle.
			if(min_cs.dr>imageHeight/3){
				min_cs.cx=min_cs.cx/downSize;
				min_cs.cy=min_cs.cy/downSize;
				min_cs.dr=min_cs.dr/downSize;	
			}
			else{
				Log.d("best_cs init", "best_cs.cx =" + cs.cx + "best_cs.cy =" + cs.cy + ",best_cs.dr="+cs.dr + ",width=" + image.width + ",height=" + image.height);
				min_cs.dr=min_cs.dr/downSize;
				min_cs.cx=min_cs.cx/downSize;
				min_cs.cy=min_cs.cy/downSize;	
				float tmp=cs.dr;
				// Errand is in full-size pixels here. The fitted center survives only if both axes
				// lie strictly within errand, e.g. errand 30 and initial center (960, 540) keep
				// (975, 520) but not (1000, 540); the radius is reset when it differs by more than
				// errand.
				if(Math.abs(min_cs.cx-cs.cx)<errand &&Math.abs(min_cs.cy-cs.cy)<errand){
				}else{
					min_cs=cs;
				}
				if(Math.abs(tmp-min_cs.dr)>errand){
					min_cs.dr=tmp;
				}
			}
			
	
			// Limits only the vertical extent: cy 500 with dr 600 on a 1080-high image becomes dr
			// 500, and 500 + 500 < 1080 keeps it.
			if(min_cs.cy-min_cs.dr<=0){
				min_cs.dr=(float) min_cs.cy;
			}
			if(min_cs.cy+min_cs.dr>=image.height){
				min_cs.dr=(float) image.height-min_cs.cy;
			}
			cs=min_cs;
			hierarchy.release();
			for (MatOfPoint contour : contours) {
				contour.release();
			}
			contours.removeAll(contours);
			long end = System.currentTimeMillis();
			Log.d("best_cs", "best_cs.cx =" + cs.cx + "best_cs.cy =" + cs.cy + ",best_cs.dr="+cs.dr + ",width=" + image.width + ",height=" + image.height + "public_errand" + errand);
			Log.d("", "times=" + (end - times));
		}

		return cs;
	}
	
	
/**
 * Same preprocessing, contour filter and hull refit as detectCircleStandard, but it tracks a
 * single candidate with no height limit, accepts a radius above half the downsized height as
 * found, and does not clamp to the image edges.
 */
public CircleStruct detectCirclePanorama(Mat mat,Image image, int position, int errand){
	
		long times = System.currentTimeMillis();
		contours = new ArrayList<MatOfPoint>();
		CircleStruct cs = new CircleStruct();
		Mat myMat;
		float dr0;
		double dx,dy;
		float distance = 0;
		CircleStruct best_cs;
		CircleStruct tmp_min_cs=new CircleStruct();

		// downsize the image
		int downScaleW = 640;
		float downSize = (float) downScaleW / mat.cols();
		cs.cx = (float) image.centerX;
		cs.cy = (float) image.centerY;
		cs.dr = (float) image.radius;
		// resize width to 640, the height keeps the aspect ratio
		Size dsize = new Size(mat.cols() * downSize, mat.rows() * downSize);
		myMat = new Mat(dsize, mat.type());
		Imgproc.resize(mat, myMat, dsize);
		mat.release();
		
		dr0 = cs.dr * downSize;
		float scaledErrand = errand * downSize;
		
		CircleStruct ini_cs = new CircleStruct();// initial circle in the downsized image
		
		ini_cs.cx = (float) (cs.cx * downSize);
		ini_cs.cy = (float) (cs.cy * downSize);
		ini_cs.dr = (float) (cs.dr * downSize);
		imageHeight=myMat.rows();
		Mat dst = new Mat();

		Imgproc.cvtColor(myMat, dst, Imgproc.COLOR_RGB2GRAY);
		myMat.release();
		
		Imgproc.GaussianBlur(dst,dst,  new Size(5, 5), 5); //高斯滤波
		
		Imgproc.dilate(dst, dst, new Mat());
		Imgproc.erode(dst, dst, new Mat());
		
		Imgproc.Canny(dst,dst,5,50);//canny边缘检测 
		Imgproc.GaussianBlur(dst, dst, new Size(5, 5), 5); //高斯滤波	
		Mat hierarchy = new Mat();
		Imgproc.findContours(dst, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_NONE);
		dst.release();
		//用最小二乘法拟合所有线，再筛出合适的圆
		float maxDistance = (float) Math.sqrt(2.0) * scaledErrand;
		float min_offset=100000000;		
		int min_index=-1;
		for (int i = 0; i < contours.size(); i++) {
			Point pp3 = new Point();
			float[] ff1 = { 0 };
			MatOfPoint2f mp2f = new MatOfPoint2f();
			contours.get(i).convertTo(mp2f, CvType.CV_32FC2);
		    Imgproc.minEnclosingCircle(mp2f, pp3, ff1);
		    mp2f.release();
		
		    dx=(pp3.x-ini_cs.cx)* (pp3.x-ini_cs.cx);
	        dy=pp3.y-ini_cs.cy;
	        distance =(float) Math.sqrt(dx+dy*dy);
	        if(distance<maxDistance){
	        	CircleStruct fitCircle = fitCircleToContour(i, contours.get(i));
		        if(Math.abs(fitCircle.dr-dr0)<min_offset){
		       	min_offset=Math.abs(fitCircle.dr-dr0);
		       	Log.d("tmp_min_cs", "tmp_min_cs.cx ="+(fitCircle.cx/downSize)+"tmp_min_cs.cy =" +(fitCircle.cy/downSize) +",tmp_min_cs.dr="+ (fitCircle.dr/downSize));
		       	tmp_min_cs=fitCircle;
				min_index=i;
		        }
	        } 
		}
		if (contours.size() != 0){
			MatOfInt ioc = new MatOfInt();
			if(min_index!=-1){
				Imgproc.convexHull(contours.get(min_index), ioc);
				int[] t = ioc.toArray();

				// 轮廓转点
				Point[] bast_points = toPoints(contours.get(min_index));// 散点

				// points on the convex hull
				Point[] hull_points = new Point[t.length];

				for (int h = 0; h < t.length; h++) {
					hull_points[h] = bast_points[t[h]];
				}
				tmp_min_cs = fitCircle(0, hull_points);
			}
			// Integer division, e.g. 320 rows accepts any fitted radius above 160 downsized pixels
			// without comparing it to the initial circle.
			if(tmp_min_cs.dr>imageHeight/2){
				best_cs = tmp_min_cs;
				best_cs.cx=best_cs.cx/downSize;
				best_cs.cy=best_cs.cy/downSize;
				best_cs.dr=best_cs.dr/downSize;

			}
			else{
				Log.d("best_cs init", "best_cs.cx =" + cs.cx + "best_cs.cy =" + cs.cy + ",best_cs.dr="+cs.dr + ",width=" + image.width + ",height=" + image.height);
				best_cs=tmp_min_cs;
				best_cs.dr=best_cs.dr/downSize;
				best_cs.cx=best_cs.cx/downSize;
				best_cs.cy=best_cs.cy/downSize;	
				float tmp=cs.dr;
				if(Math.abs(best_cs.cx-cs.cx)<errand &&Math.abs(best_cs.cy-cs.cy)<errand){
				}else{
					best_cs=cs;
				}
				if(Math.abs(tmp-best_cs.dr)>errand){
					best_cs.dr=tmp;
				}
			}
		cs=best_cs;
			hierarchy.release();
			for (MatOfPoint contour : contours) {
				contour.release();
			}
			contours.removeAll(contours);
			
			long end = System.currentTimeMillis();
			Log.d("best_cs", "best_cs.cx =" + best_cs.cx + "best_cs.cy =" + best_cs.cy + ",best_cs.dr="+best_cs.dr + ",width=" + image.width + ",height=" + image.height + "public_errand" + errand);
			Log.d("", "times=" + (end - times));
		}

		return cs;
	}
	
	// 将轮廓转成散点
	private Point[] toPoints(MatOfPoint contour) {
		// Points come back in contour order, which the convexHull indices refer to.
		return contour.toArray();
	}
	/**
	 * Strokes an anti-aliased outline of width circleStroke and the given color, centered at (cx,
	 * cy) in bitmap pixels. An immutable bitmap is drawn on a mutable copy, which is returned.
	 */
	public  static Bitmap drawCircle(Bitmap bitmap,float cx,float cy,float r,int circleStroke,int color){

		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        //绘制圆形  
        paint.setColor(color);
        paint.setStrokeWidth(circleStroke);
        canvas.drawCircle(cx, cy, r, paint);
		return bitmap;
	}
	// 绘制散点图
	public Bitmap drawPoints(Bitmap bitmap,List<Point> sPoints) {
		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(bitmap);
		
		Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(8);
		for (int i = 0; i < sPoints.size(); i++) {
			canvas.drawPoint((float) sPoints.get(i).x, (float) sPoints.get(i).y, paint);
		}
		return bitmap;
	}
	// 绘制散点图，每隔5个点绘制一个
	public Bitmap drawSampledPoints(Bitmap bitmap, Point[] points) {

		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas canvas = new Canvas(bitmap);

		Paint paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
		// Steps by 5, so only indices 0, 5, 10 and so on are drawn, as 3-pixel red dots.
		for (int j = 0; j < points.length; j = j + 5) {
			canvas.drawPoint((float) points[j].x, (float) points[j].y, paint);
		}
		return bitmap;
	}
	
	public static void saveBitmap(Bitmap b,String name){

        //获取当前时间，进一步转化为字符串
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String date = format.format(new Date());
        name=name+date+".jpg";
        try {
            //storageDir是自定义的文件夹路径
        File storageDir = new File(Environment.
               getExternalStorageDirectory() , "zz");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File file = new File(storageDir, name);
        	file.createNewFile();
            FileOutputStream fout = new FileOutputStream(file);
            try {
            // JPEG at quality 90; any exception is printed and swallowed, so callers get no
            // failure signal.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            } finally {
            fout.close();
            }
            } catch (Exception e) {
            		e.printStackTrace();
        }
	}
	public static Mat cropMat(Mat src,int xx,int yy,int x,int y){
		// Rect takes x, y, width, height, so x and y are the region's size from (xx, yy); the
		// Rect-based Mat constructor shares src's data.
		Rect rect = new Rect(xx,yy,x,y);
		Mat m=new Mat(src,rect);
		return m;
	}
}

/*
 * Resamples Android bitmaps between fisheye, distorted, cropped-circle and equirectangular
 * panorama layouts. Most conversions work backwards: they visit every output pixel, work out where
 * it comes from in the source, and read that spot with one of three bilinear samplers. Source
 * pixels are copied into ARGB int arrays (the shared pixels field, or local arrays in
 * stitchFisheyePair). Lens geometry is read from an Image after its process call, and rotated view
 * directions come from SphereUtil. Each conversion reassigns the image, pixels and distortion
 * fields, so one instance runs one conversion at a time. Results are new RGB_565 bitmaps, and
 * several methods recycle their input.
 */
package com.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.player.geometry.Geometry;
import com.player.geometry.Matrix4;
import com.player.geometry.Vector3;
import com.player.data.panoramas.Image;

public class GLProjectiveImage {
    /**
     * Geometry of the current conversion; each public conversion replaces it, and sampleBilinear
     * takes its width and height from here.
     */
    Image image;
    /**
     * Source pixels of the current conversion as packed ARGB ints in row-major order with row
     * width image.width; filled from the source bitmap before sampling and set to null after most
     * conversions to release the copy.
     */
    int[] pixels;
    /**
     * Distortion helper rebuilt from the current Image by the conversions that need the lens
     * mapping.
     */
    DistortiondataStruct distortion;
    Context context;
    /**
     * Bilinear read of the shared pixels array at a fractional position, using image for the row
     * width and the edge tests. The floor of x must lie in 0..image.width-1 and the floor of y in
     * 0..image.height-1, because p00 is read with no bounds test.
     */
    private int sampleBilinear( float x,  float y){
        int fromX=(int)x;
        int fromY=(int)y;

        //get the four neighbouring pixels
        int p00=pixels[fromY*image.width+fromX];
        // Neighbours past the right or bottom edge fall back to p00, so the last column and row
        // are read without leaving the array; p11 also falls back to p00 when either of its
        // neighbours is missing.
        int p10=fromX+1<image.width?pixels[fromY*image.width+fromX+1]:p00;
        int p01=fromY+1<image.height?pixels[(fromY+1)*image.width+fromX]:p00;
        int p11=fromX+1<image.width&&fromY+1<image.height?pixels[(fromY+1)*image.width+fromX+1]:p00;

        //fractional offsets inside the pixel
        float x1=x-fromX;
        float y1=y-fromY;

        float x2=1-x1;
        float y2=1-y1;

        //bilinear weights scaled by 256
        int a=(int)(x2*y2*256);
        int b=(int)(x1*y2*256);
        int c=(int)(x2*y1*256);
        int d=(int)(x1*y1*256);

        // a/b/c/d corresponding to p00/p10/p01/p11
        int alpha=(a*(p00>>24&0xFF)+b*(p10>>24&0xFF)+c*(p01>>24&0xFF)+d*(p11>>24&0xFF))>>8;
        int red=(a*(p00>>16&0xFF)+b*(p10>>16&0xFF)+c*(p01>>16&0xFF)+d*(p11>>16&0xFF))>>8;
        int green=(a*(p00>>8&0xFF)+b*(p10>>8&0xFF)+c*(p01>>8&0xFF)+d*(p11>>8&0xFF))>>8;
        int blue=(a*(p00&0xFF)+b*(p10&0xFF)+c*(p01&0xFF)+d*(p11&0xFF))>>8;
        // Channels are reassembled in the same ARGB layout that Bitmap.getPixels produced.
        int rgb=(alpha<<24)|(red<<16)|(green<<8)|blue;
        return rgb;
    }
    
    public GLProjectiveImage(Context context) {
        this.context = context;
    }    
    public GLProjectiveImage() {
      
    }

    /**
     * Same bilinear read as sampleBilinear, but on a caller-supplied array whose row width and
     * edges come from src. This lets stitchFisheyePair read two separately sized pictures without
     * touching the shared fields. The same rule holds: the floors of x and y must lie inside src.
     */
    private int sampleBilinearFrom( float x,  float y,int[] pic,Image src){
        int fromX=(int)x;
        int fromY=(int)y;

        int p00=pic[fromY*src.width+fromX];
        int p10=fromX+1<src.width?pic[fromY*src.width+fromX+1]:p00;
        int p01=fromY+1<src.height?pic[(fromY+1)*src.width+fromX]:p00;
        int p11=fromX+1<src.width&&fromY+1<src.height?pic[(fromY+1)*src.width+fromX+1]:p00;

        float x1=x-fromX;
        float y1=y-fromY;

        float x2=1-x1;
        float y2=1-y1;

        int a=(int)(x2*y2*256);
        int b=(int)(x1*y2*256);
        int c=(int)(x2*y1*256);
        int d=(int)(x1*y1*256);

        int alpha=(a*(p00>>24&0xFF)+b*(p10>>24&0xFF)+c*(p01>>24&0xFF)+d*(p11>>24&0xFF))>>8;
        int red=(a*(p00>>16&0xFF)+b*(p10>>16&0xFF)+c*(p01>>16&0xFF)+d*(p11>>16&0xFF))>>8;
        int green=(a*(p00>>8&0xFF)+b*(p10>>8&0xFF)+c*(p01>>8&0xFF)+d*(p11>>8&0xFF))>>8;
        int blue=(a*(p00&0xFF)+b*(p10&0xFF)+c*(p01&0xFF)+d*(p11&0xFF))>>8;
        int rgb=(alpha<<24)|(red<<16)|(green<<8)|blue;
        return rgb;
    }

    /**
     * Reads the shared pixels array but takes width and height from src rather than from the image
     * field. It is used where the conversion's Image is a local passed along, so src must describe
     * the same bitmap that filled pixels.
     */
    private int sampleBilinearField( float x,  float y,Image src){
        int fromX=(int)x;
        int fromY=(int)y;

        int p00=pixels[fromY*src.width+fromX];
        int p10=fromX+1<src.width?pixels[fromY*src.width+fromX+1]:p00;
        int p01=fromY+1<src.height?pixels[(fromY+1)*src.width+fromX]:p00;
        int p11=fromX+1<src.width&&fromY+1<src.height?pixels[(fromY+1)*src.width+fromX+1]:p00;

        float x1=x-fromX;
        float y1=y-fromY;

        float x2=1-x1;
        float y2=1-y1;

        int a=(int)(x2*y2*256);
        int b=(int)(x1*y2*256);
        int c=(int)(x2*y1*256);
        int d=(int)(x1*y1*256);

        int alpha=(a*(p00>>24&0xFF)+b*(p10>>24&0xFF)+c*(p01>>24&0xFF)+d*(p11>>24&0xFF))>>8;
        int red=(a*(p00>>16&0xFF)+b*(p10>>16&0xFF)+c*(p01>>16&0xFF)+d*(p11>>16&0xFF))>>8;
        int green=(a*(p00>>8&0xFF)+b*(p10>>8&0xFF)+c*(p01>>8&0xFF)+d*(p11>>8&0xFF))>>8;
        int blue=(a*(p00&0xFF)+b*(p10&0xFF)+c*(p01&0xFF)+d*(p11&0xFF))>>8;
        int rgb=(alpha<<24)|(red<<16)|(green<<8)|blue;
        return rgb;
    }


    
    /**
     * Wraps a distorted bitmap in a fresh Image centred on the bitmap and stores the four floats
     * in the Image fields assigned below. It then delegates to convertDistortBitmap, which
     * recycles org.
     */
    public  Bitmap convertWithDistortion(Bitmap org,String type,float fx,float fy,float cx,float cy){
        Image dest=new Image();
        dest.width=org.getWidth();
        dest.height=org.getHeight();
        dest.centerX=dest.width/2;
        dest.centerY=dest.height/2;
        dest.type=type;
        dest.axisX=fx;
        dest.axisY=fy;
        dest.axisZ=cx;
        dest.scaleX=cy;
        return convertDistortBitmap(org,dest);
    }


    
    /**
     * Maps every output pixel through the distortion model. For type "wangle" the output position
     * goes to undistortPoint, otherwise to distortPixel, and the returned point is the source
     * position that is sampled. dest becomes the shared image and must hold a non-null type. src
     * is recycled once its pixels are copied, so the caller must not use it afterwards.
     */
    public  Bitmap convertDistortBitmap(Bitmap src,Image dest) {
        image=dest;

        int srcWidth=image.width;
        int srcHeight=image.height;

        // pixels is sized from dest, so dest's width and height must match the bitmap, because the
        // copy below reads exactly that region.
        pixels=new int[image.width*image.height];

        // The copy into pixels must come before recycle on the next line, because a recycled
        // bitmap can no longer be read.
        src.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height);
        src.recycle();

        // distortion is built from image, so it must come after image is assigned above.
        distortion=new DistortiondataStruct(image);
        
        // Java zero-fills new arrays, so output pixels skipped below stay 0 and appear black in
        // the RGB_565 result.
        int[] dstImageField=new int[srcWidth*srcHeight];
        
        long start=System.currentTimeMillis();
        
        for (int y=0;y<srcHeight;y++) {
            for (int x=0;x<srcWidth;x++) {
                
                
                PointF uv;
                if (image.type.equals("wangle")) {
                    uv=distortion.undistortPoint(x,y);
                }else {
                    uv=distortion.distortPixel(x,y);
                }

                // Source points that fall outside the picture are skipped, which leaves their
                // output pixel black.
                if (uv.x<0 || uv.x>image.width || uv.y<0 || uv.y>image.height) {
                    continue;
                }
                
                if (y==uv.x&&x>0) {
                    dstImageField[y*srcWidth+x]=dstImageField[image.width*y+x-1];
                }else if (x==uv.y&&y>0) {
                    dstImageField[y*srcWidth+x]=dstImageField[(y-1)*image.width+x];
                }else {
                    dstImageField[y*srcWidth+x]=sampleBilinear(uv.x, uv.y);
                }
            }
        }
        // Releasing the source copy here means the samplers cannot be used again until the next
        // conversion refills pixels.
        pixels=null;
        // Elapsed milliseconds are logged at error level under the method's own tag, as in the
        // other conversions.
        long end=System.currentTimeMillis();
        Log.e("convertDistortBitmap", "end-start="+(end-start));
        // RGB_565 has no alpha channel, so the alpha computed by the sampler is dropped.
        Bitmap dstImage=Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
        dstImage.setPixels(dstImageField, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        return dstImage;
    }

    /**
     * Same as convertFisheyeToPano with cropping turned off.
     */
    public  Bitmap convertFisheyeDefault(Bitmap org,int mitchellModel){
        return convertFisheyeToPano(org,mitchellModel,false);
    }
    /**
     * Builds an Image of the bitmap's size tagged with the lens model number, then unwraps it with
     * convertFisheyeToPanoImage; org is not recycled.
     */
    public  Bitmap convertFisheyeToPano(Bitmap org,int mitchellModel,boolean isCrop){
        Image dest=new Image();
        dest.width=org.getWidth();
        dest.height=org.getHeight();
        dest.imageType=mitchellModel;
        return convertFisheyeToPanoImage(org,dest,isCrop);
    }

    /**
     * Polar unwrap of one fisheye circle. Output column x is an angle around the circle centre and
     * output row y is a distance in source pixels from that centre, so the strip's width spans one
     * full turn. process runs before the pixels are copied, because the fov, radius and centre
     * read afterwards come from image.
     */
    public Bitmap convertFisheyeToPanoImage(Bitmap src,Image dest,boolean isCrop) {
        image=dest;

        long start=System.currentTimeMillis();

        distortion=new DistortiondataStruct(image);
        
        image.processed=false;
        image.process(src);
        
        pixels=new int[image.width*image.height];
        src.getPixels(pixels, 0, image.width, 0, 0, image.width, image.height);
        
        // dstHeight is the radius times two, scaled by (pi/2)/FOVrad, truncated and then doubled.
        // Example: radius 500 and fov 190 give 1000/3.316*pi/2 = 473.7, truncated to 473, so
        // dstHeight is 946 and dstWidth is 1892.
        float FOVrad =(float)( image.fov*Math.PI/180.0);
        int srcWidth=image.width;
        int srcHeight=image.height;
        int radius=(int)image.radius;
        
        int dstHeight=(int) (radius*2.0f / FOVrad * Math.PI / 2.0) * 2;
        int dstWidth=2*dstHeight;
        int centerX=image.centerX;
        int centerY=image.centerY;
        
 
        // stepTheta is taken before cropping, so cropping only removes rows and never changes the
        // angle per column. dstWidth columns of pi/dstHeight each add up to 2*pi.
        float stepTheta =(float) ( Math.PI / dstHeight);
        
        
        // cropping keeps the width and limits the height to the radius
        if (isCrop) {
            dstHeight=radius;
        }
        int[] dstImageField=new int[dstHeight*dstWidth];
        
        
        for (int x=0;x<dstWidth;x++) {
            
            float theta =  x * stepTheta;
            float ctheta =  (float)Math.cos(theta);
            float stheta =  (float)Math.sin(theta);
            for (int y=0;y<dstHeight;y++) {
                // Rows farther from the centre than the radius lie outside the fisheye circle and
                // are left black.
                if (y>radius) {
                    continue;
                }
                float X=centerX+y*ctheta;
                float Y=centerY+y* stheta;
                
                // The upper bounds are exclusive, so the floors of X and Y stay valid indices for
                // sampleBilinear.
                if (X<0||Y<0||X>=srcWidth||Y>=srcHeight) {
                    continue;
                }
                // Columns are written right to left, which mirrors the direction of the angle in
                // the output.
                int dstX=dstWidth-1-x;
                dstImageField[y*dstWidth+dstX]=sampleBilinear(X,Y);
            }
        }

        pixels= null;
        Bitmap dstImage=Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
        dstImage.setPixels(dstImageField, 0, dstWidth, 0, 0, dstWidth, dstHeight);
        long end=System.currentTimeMillis();
        Log.e("convertPanoFromFisherimage", "end-start="+(end-start));
        return dstImage;
    }


    /**
     * Copies the square of side twice the radius around the detected circle centre onto a new
     * bitmap, then paints everything outside the circle black. Example: a 1920x1080 picture with
     * radius 500 centred at (960,540) gives a 1000x1000 output copied from the rectangle starting
     * at (460,40). src is not recycled.
     */
    public  Bitmap convertFisheyeToRect(Bitmap src,int mitchellModel){
        long start=System.currentTimeMillis();

        image=new Image();
        image.width=src.getWidth();
        image.height=src.getHeight();
        image.imageType=mitchellModel;
        image.type="sphere";

        image.processed=false;
        image.process(src);
        
        int dstHeight=(int)( 2 *image.radius);
        int dstWidth=(int)(2 * image.radius);

        // The square is clamped to the source size, and left and top are clamped to zero, so a
        // circle touching the picture edge gives a smaller or shifted copy.
        if (dstHeight>image.height) {
            dstHeight=image.height;
        }
        if (dstWidth>image.width) {
            dstWidth=image.width;
        }
        Bitmap dstBitmap=Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(dstBitmap);
        int left=image.centerX-(int)(image.radius);
        int top=image.centerY-(int)(image.radius);

        if (left<0) left=0;
        if (top<0) top=0;

        Rect rect1=new Rect(left,top,left+dstWidth,top+dstHeight);
        Rect rect2=new Rect(0,0,dstWidth,dstHeight);
        
        canvas.drawBitmap(src, rect1, rect2, null);

        for (int y=0;y<dstBitmap.getHeight();y++) {
            for (int x=0;x<dstBitmap.getWidth();x++) {
                // The distance is measured from the output centre using integer halves. Each pixel
                // farther than the radius is set black one at a time through setPixel.
                if ((float)Math.abs( Math.sqrt((y-dstBitmap.getHeight()/2)*(y-dstBitmap.getHeight()/2)+(x-dstBitmap.getWidth()/2)*(x-dstBitmap.getWidth()/2)))>image.radius) {
                    dstBitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        long end=System.currentTimeMillis();
        Log.e("convertFisheyeToRect", "end-start="+(end-start));
        return dstBitmap;
    }
    
    /**
     * Re-orients an equirectangular panorama. Each output pixel becomes a longitude and latitude,
     * then a 3D direction, which is rotated by a fixed rotation about (1,1,1). The direction is
     * converted back to angles and sampled from the source at the matching position. The output
     * has the source size, and src is recycled after its pixels are read.
     */
    public  Bitmap convertImageToRotate(Bitmap src){

        long start=System.currentTimeMillis();

        image=new Image();
        
        int srcWidth=src.getWidth();
        int srcHeight=src.getHeight();
        image.width=srcWidth;
        image.height=srcHeight;

        pixels=new int[srcHeight*srcWidth];
        src.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        src.recycle();
        
        // The matrix is built once and applied to every pixel; the rotation is fixed, with 239.5
        // passed as its angle.
        Matrix4 RMatrix= Geometry.axisRotation(new Vector3(1, 1, 1), 239.5f);
        int[] dstImageField=new int[srcHeight*srcWidth];
        for (int x=0;x<srcWidth;x++) {
            for (int y=0;y<srcHeight;y++) {
            
                // u runs 0..1 across the width and v runs -1..1 down the height, giving theta
                // 0..2*pi and phi -pi/2..pi/2. Example: x = W/2, y = H/2 gives theta = pi and phi
                // = 0.
                float u=1.0f*x/srcWidth;
                float v=2.0f*y/srcHeight-1;
                float theta= (float) ( u*Math.PI*2);
                float phi= (float) ( v*Math.PI/2);
                
                float[] sphere=Geometry.sphericalToCartesian(new float[]{theta, phi});
                
                Vector3 rpoint=Geometry.transformPoint(RMatrix, new Vector3(sphere[0], sphere[1], sphere[2]));
                float[] srcT=Geometry.vectorToAngles(new float[]{rpoint.x,rpoint.y,rpoint.z});
                
                // Maps back to source pixels. Longitude over 2*pi is scaled to the width. Latitude
                // is mapped so that pi/2 gives row 0, 0 gives the middle row and -pi/2 gives the
                // bottom row.
                float X= (float) (srcT[0]/(2*Math.PI))*srcWidth;
                float Y=(float) (1-srcT[1]*2/Math.PI)*srcHeight/2f;
                
                // Clamping keeps both coordinates inside the picture so sampleBilinear never
                // indexes past the array; directions that map outside repeat the edge pixels.
                if (X<0 ) {
                    X=0;
                }
                if(Y<0){
                    Y=0;
                }
                
                if (X>=srcWidth) {
                    X=srcWidth-1;
                }
                if (Y>=srcHeight) {
                    Y=srcHeight-1;
                }
                

                
                dstImageField[y*srcWidth+x]=sampleBilinear(X,Y);
            }
            
        }
        pixels=null;
        Bitmap dstImage=Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
        dstImage.setPixels(dstImageField, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        long end=System.currentTimeMillis();
        Log.e("convertImgeToRolate", "end-start="+(end-start));
        return dstImage;
    }
      /**
       * Renders one fisheye, described by dest, into an equirectangular panorama. Each output
       * pixel becomes a SphereUtil direction, is rotated by dest's yaw, pitch and roll, and is
       * projected with an equidistant model, where the angle from the lens axis grows linearly
       * with the distance from the circle centre. The output size follows the radius and fov, as
       * in convertFisheyeToPanoImage, but is capped at 1024x512. src is recycled after process and
       * after its pixels are copied.
       */
      public  Bitmap convertPanoUIImageByRotation(Bitmap src,Image dest){
          long start=System.currentTimeMillis();

          image=dest;
          image.processed=false;
          image.process(src);

        int srcWidth=image.width;
        int srcHeight=image.height;
        
        float FOVrad =(float)( image.fov*Math.PI/180.0);
        float radius=image.radius;
        
        int dstHeight=(int) (2.0f* radius / FOVrad * Math.PI / 2.0) * 2;
        int dstWidth=2*dstHeight;
        // Any width over 1024 is replaced by the fixed 1024x512, which keeps the 2:1 ratio.
        if (dstWidth>1024) {
            dstWidth=1024;
            dstHeight=512;
        }
        int centerX=image.centerX;
        int centerY=image.centerY;

        pixels=new int[srcWidth*srcHeight];
        src.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        src.recycle();
        
        // These are the axes rotateSpherePoint uses for yaw, pitch and roll, in that order.
        Vector3 axis1=new Vector3(0,0,-1);
        Vector3 axis2=new Vector3(-1,0,0);
        Vector3 axis3=new Vector3(0,-1,0);
        
        // One vector is reused for every pixel; rotateSpherePoint overwrites it and returns it.
        Vector3 A=new Vector3();
        SphereUtil sphere3D=new SphereUtil(dstWidth, dstHeight);
        int[] dstImageField=new int[dstWidth*dstHeight];
        for (int x=0;x<dstWidth;x++) {
            for (int y=0;y<dstHeight;y++) {
                A=rotateSpherePoint(A,sphere3D,image,x,y,axis1,axis2,axis3);
                // theta is the angle between the direction and the +y lens axis divided by half
                // the fov, so it equals 1 on the circle edge, and angle is the direction around
                // that axis. nx reduces to centerX + theta*radius*cos(angle). Example: with fov
                // 190, a direction 95 degrees off the axis gives theta 1 and lands on the circle.
                float theta=(float) (Math.atan2(Math.sqrt(A.x*A.x+A.z*A.z), A.y)*2.0/FOVrad);
                float angle=(float) Math.atan2(A.z, A.x);
                float nx=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(centerX-radius));
                
                float ny=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(centerY-radius));
                
                float distance=(float)( Math.sqrt((nx-centerX)*(nx-centerX)+(ny-centerY)*(ny-centerY)));
                // Directions beyond half the fov land outside the circle and are painted black.
                if (distance>radius) {
                    dstImageField[y*dstWidth+x]=Color.BLACK;
                    continue;
                }
                
                // The one-pixel margin on each side keeps the sample position away from the bitmap
                // border.
                if (nx>srcWidth-2||ny>srcHeight-2) {
                    dstImageField[y*dstWidth+x]=Color.BLACK;
                }else if(nx<1||ny<1){
                    dstImageField[y*dstWidth+x]=Color.BLACK;
                }else {
                    dstImageField[y*dstWidth+x]=sampleBilinear(nx,ny);
                }
            }
        }
          Bitmap dstImage=Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
          dstImage.setPixels(dstImageField, 0, dstWidth, 0, 0, dstWidth, dstHeight);
          long end=System.currentTimeMillis();
          pixels=null;
          Log.e("convertPanoUIImageByRotaion", "end-start="+(end-start));
          return dstImage;
      }
      
    /**
     * Stitches two separate fisheye pictures, set up as 190-degree lenses with yaws 0 and pi, into
     * one equirectangular panorama. The larger circle is first scaled down so the two radii match.
     * The left picture fills the middle columns and the right picture fills the outer ones, with
     * linear blending in bands around a quarter and three quarters of the width. Both inputs are
     * recycled.
     */
    public Bitmap stitchFisheyePair(Bitmap left,Bitmap right) {
        long start=System.currentTimeMillis();
          // The right picture gets a yaw of pi. rotateSpherePoint applies these angles without
          // conversion, so here they are in radians.
          Image leftImage=createImageWithAngles(left,190, 0f, 0f, 0f);
          Image rightImage=createImageWithAngles(right,190, (float) Math.PI, 0f, 0f);

          Bitmap leftSrc=left;
          Bitmap rightSrc=right;

          // process runs after the defaults from createImageWithAngles are set; the radii compared
          // below are whatever each Image holds after this call.
          leftImage.process(left);
          rightImage.process(right);


          // scale the larger fisheye down so both have the same radius
          if (leftImage.radius>rightImage.radius) {
              float scale=1f*rightImage.radius/leftImage.radius;
              leftSrc=resizeBitmap(left, (int)(leftImage.width*scale),(int)( leftImage.height*scale));
              // The original is recycled as soon as the resized copy exists, and leftSrc now
              // refers to that copy.
              left.recycle();
              
              leftImage.width*=scale;
              leftImage.height*=scale;
              leftImage.centerX*=scale;
              leftImage.centerY*=scale;
              leftImage.radius*=scale;
          }else if(leftImage.radius<rightImage.radius){
              float scale=1.0f*leftImage.radius/rightImage.radius;
              rightSrc=resizeBitmap(right, (int)(rightImage.width*scale),(int)( rightImage.height*scale));
              right.recycle();
              
              rightImage.width*=scale;
              rightImage.height*=scale;
              rightImage.centerX*=scale;
              rightImage.centerY*=scale;
              rightImage.radius*=scale;
          }


          int leftWidth=leftImage.width;
          int leftHeight=leftImage.height;
          
          int rightWidth=rightImage.width;
          int rightHeight=rightImage.height;


          
          
          // The output size comes from the left picture alone; after the scaling step its radius
          // matches the right one.
          float FOVrad =(float)( leftImage.fov*Math.PI/180.0);
          
          float radius=leftImage.radius;
          

          
          // Same size formula as convertPanoUIImageByRotation, with the same 1024x512 cap.
          int dstHeight=(int) (2.0f* radius / FOVrad * Math.PI / 2.0) * 2;
          int dstWidth=2*dstHeight;
          if (dstWidth>1024) {
              dstWidth=1024;
              dstHeight=512;
          }
          
          int leftCenterX=leftImage.centerX;
          int leftCenterY=leftImage.centerY;
          
          int rightCenterX=rightImage.centerX;
          int rightCenterY=rightImage.centerY;

          // Each picture keeps its own array because the shared pixels field holds only one
          // source; each bitmap is recycled right after its copy.
          int[] leftPixels = new int[leftWidth * leftHeight];
          leftSrc.getPixels(leftPixels, 0, leftWidth, 0, 0, leftWidth, leftHeight);
          leftSrc.recycle();
          
          int[] rightPixels = new int[rightWidth * rightHeight];
          rightSrc.getPixels(rightPixels, 0, rightWidth, 0, 0, rightWidth, rightHeight);
          rightSrc.recycle();
          
          Vector3 axis1=new Vector3(0,0,-1);
          Vector3 axis2=new Vector3(-1,0,0);
          Vector3 axis3=new Vector3(0,-1,0);
          
          Vector3 A=new Vector3();
          SphereUtil sphere3D=new SphereUtil(dstWidth, dstHeight);
          int[] dstImageField=new int[dstWidth*dstHeight];
          
          // half-width of the blend zones around a quarter and three quarters of the width
          int offset=Math.max(1, (int)(10/2f*dstHeight/180f));
          
          // offset is the number of columns in 5 degrees, since dstHeight spans 180 degrees.
          // Example: dstWidth 1024 and dstHeight 512 give offset 14. Columns 271..753 then use the
          // left picture, 242..270 and 754..782 blend, and the rest use the right picture.
          for (int x=0;x<dstWidth;x++) {
              for (int y=0;y<dstHeight;y++) {
                  if (x>dstWidth*1/4+offset&&x<dstWidth*3/4-offset) {
                      
                      A=rotateSpherePoint(A,sphere3D,leftImage,x,y,axis1,axis2,axis3);
                      float theta=(float) (Math.atan2(Math.sqrt(A.x*A.x+A.z*A.z), A.y)*2.0/FOVrad);
                      float angle=(float) Math.atan2(A.z, A.x);
                      float nx=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(leftCenterX-radius));
                      
                      float ny=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(leftCenterY-radius));
                      
                      float distance=(float)( Math.sqrt((nx-leftCenterX)*(nx-leftCenterX)+(ny-leftCenterY)*(ny-leftCenterY)));
                      if (distance>radius) {
                          dstImageField[y*dstWidth+x]=Color.BLACK;
                          continue;
                      }
                      
                      if (nx>leftImage.width-2||ny>leftImage.height-2) {
                          dstImageField[y*dstWidth+x]=Color.BLACK;
                      }else if(nx<1||ny<1){
                          dstImageField[y*dstWidth+x]=Color.BLACK;
                      }else {
                          dstImageField[y*dstWidth+x]=sampleBilinearFrom(nx,ny,leftPixels,leftImage);
                      }
                      
                  }else if(x>=dstWidth*1/4-offset&&x<=dstWidth*3/4+offset){
                      
                      // In a blend band both pictures are projected. A is reused, so the left
                      // coordinates are captured in nx and ny before the second call overwrites
                      // it. When neither picture covers the direction, the output pixel stays 0.
                      A=rotateSpherePoint(A,sphere3D,leftImage,x,y,axis1,axis2,axis3);
                      float theta=(float) (Math.atan2(Math.sqrt(A.x*A.x+A.z*A.z), A.y)*2.0/FOVrad);
                      float angle=(float) Math.atan2(A.z, A.x);
                      float nx=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(leftCenterX-radius));
                      
                      float ny=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(leftCenterY-radius));
                      
                      float distancePano=(float)( Math.sqrt((nx-leftCenterX)*(nx-leftCenterX)+(ny-leftCenterY)*(ny-leftCenterY)));
                      
                      A=rotateSpherePoint(A,sphere3D,rightImage,x,y,axis1,axis2,axis3);
                      theta=(float) (Math.atan2(Math.sqrt(A.x*A.x+A.z*A.z), A.y)*2.0/FOVrad);
                      angle=(float) Math.atan2(A.z, A.x);
                      float nx2=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(rightCenterX-radius));
                      
                      float ny2=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(rightCenterY-radius));
                      
                      float distanceUI=(float)( Math.sqrt((nx2-rightCenterX)*(nx2-rightCenterX)+(ny2-rightCenterY)*(ny2-rightCenterY)));
                      
                      if (distancePano>radius&&distanceUI<radius) {
                          
                          dstImageField[y*dstWidth+x]=sampleBilinearFrom(nx2, ny2,rightPixels,rightImage);
                          
                      }else if(distancePano<radius&&distanceUI>radius){
                          
                          dstImageField[y*dstWidth+x]=sampleBilinearFrom(nx, ny, leftPixels, leftImage);
                          
                      }else if(distancePano<radius&&distanceUI<radius){

                          int leftRGB=sampleBilinearFrom(nx, ny, leftPixels, leftImage);
                          int rightRGB=sampleBilinearFrom(nx2, ny2, rightPixels, rightImage);
                          // t runs from 0 at the band's first column to 1 at its last, and it is
                          // reversed past the middle so it is always 1 on the side next to the
                          // left-picture region. Example: in the band 242..270 with offset 14,
                          // x=256 gives counts 14 and t=0.5, an even mix; lerp(right, left, t)
                          // returns the right colour at t=0.
                          int counts=x-(dstWidth*1/4-offset);
                          if (x>dstWidth/2) {
                              counts=x-(dstWidth*3/4-offset);
                          }
                          
                          float t=1f*counts/(offset*2);
                          
                          if (x>dstWidth/2) {
                              t=1-t;
                          }
                          
                          int r=(int) lerp(Color.red(rightRGB), Color.red(leftRGB), t);
                          int b=(int) lerp(Color.blue(rightRGB), Color.blue(leftRGB), t);
                          int g=(int) lerp(Color.green(rightRGB), Color.green(leftRGB), t);
                          // Color.rgb sets alpha to 255. The two lerp weights sum to 1, so each
                          // channel stays within 0..255.
                          int rgb=Color.rgb(r,g,b);
                          dstImageField[y*dstWidth+x]=rgb;
                      }
                      
                  }else {
                      // The outer columns use only the right picture, with the same circle and
                      // border tests as the middle branch.
                      A=rotateSpherePoint(A,sphere3D,rightImage,x,y,axis1,axis2,axis3);
                      float theta=(float) (Math.atan2(Math.sqrt(A.x*A.x+A.z*A.z), A.y)*2.0/FOVrad);
                      float angle=(float) Math.atan2(A.z, A.x);
                      float nx=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(rightCenterX-radius));
                      
                      float ny=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(rightCenterY-radius));
                      
                      float distance=(float)( Math.sqrt((nx-rightCenterX)*(nx-rightCenterX)+(ny-rightCenterY)*(ny-rightCenterY)));
                      if (distance>radius) {
                          dstImageField[y*dstWidth+x]=Color.BLACK;
                          continue;
                      }
                      
                      if (nx>rightImage.width-2||ny>rightImage.height-2) {
                          dstImageField[y*dstWidth+x]=Color.BLACK;
                      }else if(nx<1||ny<1){
                          dstImageField[y*dstWidth+x]=Color.BLACK;
                      }else {
                          dstImageField[y*dstWidth+x]=sampleBilinearFrom(nx,ny,rightPixels,rightImage);
                      }
                  }
              }
          }

          Bitmap dstImage=Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
          dstImage.setPixels(dstImageField, 0, dstWidth, 0, 0, dstWidth, dstHeight);
          long end=System.currentTimeMillis();
          Log.e("convertFisheyeToPanoByRotaion", "end-start="+(end-start));
          
          return dstImage;
      }
      
    /**
     * Unwraps one frame that holds two fisheye circles into an equirectangular panorama. The first
     * circle is centred at (centerX, centerY) and rotated by yawStart, pitchStart and rollStart.
     * The second is centred at (sensorWidth, sensorHeight) and rotated by cropLeft, cropTop and
     * cropBottom, all in degrees. Middle columns come from the second circle and outer columns
     * from the first, with bands of 2*fov180+1 columns blending the two; src is recycled after
     * copying.
     */
    public  Bitmap convertFisheyeToPanoRotated(Bitmap src,String deviceName){
          long start=System.currentTimeMillis();

          Image dest=new Image();
          dest.deviceName=deviceName;
          dest.process(src);
          float radius=dest.radius;
          float FOVrad =(float)(dest.fov*Math.PI/180.0);
          
          // Each step here truncates separately. Example: radius 500 and fov 190 give 1000/3.316 =
          // 301.6, which becomes 301; times pi/2 is 472.8, which becomes 472; doubled that is 944,
          // so dstWidth is 1888.
          int dstHeight=(int) (2.0f * radius / FOVrad);
          dstHeight=(int) (dstHeight* Math.PI / 2.0);
          dstHeight*=2;
          int dstWidth=2*dstHeight;

          pixels=new int[dest.width*dest.height];
          src.getPixels(pixels, 0, dest.width, 0, 0, dest.width, dest.height);
          src.recycle();
         
          Vector3 axis1=new Vector3(0,0,-1);
          Vector3 axis2=new Vector3(-1,0,0);
          Vector3 axis3=new Vector3(0,-1,0);
          
          Vector3 A=new Vector3();
          Vector3 B=new Vector3();
          Vector3 C=new Vector3();
          SphereUtil sphere3D=new SphereUtil(dstWidth, dstHeight);
          int[] dstImageField=new int[dstWidth*dstHeight];
          // half-width of the blend zones, from the field of view beyond 180 degrees
          int fov180=(int)((dest.fov-180)/2f*dstHeight/180f);
          
          // Example: fov 190 and dstHeight 944 give fov180 = 5*944/180 = 26. With dstWidth 1888,
          // the middle branch covers columns 499..1389 and the bands cover 446..498 and
          // 1390..1442.
          for (int x=0;x<dstWidth;x++) {
              for (int y=0;y<dstHeight;y++) {
                  int rgb;
                  // Each pixel starts from the same SphereUtil direction, remapped so that y is
                  // the lens axis; which rotation follows depends on which circle the column uses.
                  sphere3D.setScreenPosition(x, y);
                  A.x=-sphere3D.dirZ;
                  A.y=-sphere3D.dirX;
                  A.z=sphere3D.dirY;
                  if (x>=dstWidth*1/4-fov180&&x<=dstWidth*3/4+fov180) {
                      if (x>dstWidth*1/4+fov180&&x<dstWidth*3/4-fov180) {
                          // middle: second lens only
                          if (dest.cropLeft!=0) {
                              // These angles are stored in degrees, so they are converted to
                              // radians before rotateAround.
                              sphere3D.rotateAround(axis1, (float) Math.toRadians(dest.cropLeft), A);
                          }
                          if (dest.cropTop!=0) {
                              sphere3D.rotateAround(axis2, (float) Math.toRadians(dest.cropTop), A);
                          }
                          if (dest.cropBottom!=0) {
                              sphere3D.rotateAround(axis3, (float) Math.toRadians(dest.cropBottom), A);
                          }
                          float theta=(float) (Math.atan2(Math.sqrt(A.x*A.x+A.z*A.z), A.y)*2.0/FOVrad);
                          float angle=(float) Math.atan2(A.z, A.x);
                          float nx=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(dest.sensorWidth-radius));
                          
                          float ny=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(dest.sensorHeight-radius));
                          
                          // Directions outside the second circle are marked -1,-1 and then painted
                          // black.
                          float distance=(float)( Math.sqrt((nx-dest.sensorWidth)*(nx-dest.sensorWidth)+(ny-dest.sensorHeight)*(ny-dest.sensorHeight)));
                          if (distance>radius) {
                              nx=-1;
                              ny=-1;
                          }
                          
                          if (nx==-1&&ny==-1) {
                              rgb=Color.BLACK;
                              C=A;
                          }else {
                              rgb=sampleBilinearField(nx,ny,dest);
                              C=A;
                          }
                      }else if((x>=dstWidth*1/4-fov180&&x<=dstWidth*1/4+fov180)||(x>=dstWidth*3/4-fov180&&x<=dstWidth*3/4+fov180)){
                          
                          // B and C start from the same direction and are rotated for the first
                          // and second circle respectively, so each circle gets its own source
                          // position for this output pixel.
                          B.x=-sphere3D.dirZ;
                          B.y=-sphere3D.dirX;
                          B.z=sphere3D.dirY;
                          if (dest.yawStart!=0) {
                              sphere3D.rotateAround(axis1, (float) Math.toRadians(dest.yawStart), B);
                          }
                          if (dest.pitchStart!=0) {
                              sphere3D.rotateAround(axis2, (float) Math.toRadians(dest.pitchStart), B);
                          }
                          if (dest.rollStart!=0) {
                              sphere3D.rotateAround(axis3, (float) Math.toRadians(dest.rollStart), B);
                          }
                          float theta=(float) (Math.atan2(Math.sqrt(B.x*B.x+B.z*B.z), B.y)*2.0/FOVrad);
                          float angle=(float) Math.atan2(B.z, B.x);
                          float nx=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(dest.centerX-radius));
                          
                          float ny=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(dest.centerY-radius));
                          
                          C.x=-sphere3D.dirZ;
                          C.y=-sphere3D.dirX;
                          C.z=sphere3D.dirY;
                          if (dest.cropLeft!=0) {
                              sphere3D.rotateAround(axis1, (float) Math.toRadians(dest.cropLeft), C);
                          }
                          if (dest.cropTop!=0) {
                              sphere3D.rotateAround(axis2, (float) Math.toRadians(dest.cropTop), C);
                          }
                          if (dest.cropBottom!=0) {
                              sphere3D.rotateAround(axis3, (float) Math.toRadians(dest.cropBottom), C);
                          }
                          theta=(float) (Math.atan2(Math.sqrt(C.x*C.x+C.z*C.z), C.y)*2.0/FOVrad);
                          angle=(float) Math.atan2( C.z, C.x);
                          float nx2=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(dest.sensorWidth-radius));
                          
                          float ny2=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(dest.sensorHeight-radius));
                          float distance1=(float)( Math.sqrt((nx-dest.centerX)*(nx-dest.centerX)+(ny-dest.centerY)*(ny-dest.centerY)));
                          if (distance1>radius) {
                              nx=-1;
                              ny=-1;
                          }

                          float distance2=(float)( Math.sqrt((nx2-dest.sensorWidth)*(nx2-dest.sensorWidth)+(ny2-dest.sensorHeight)*(ny2-dest.sensorHeight)));
                          if (distance2>radius) {
                              nx2=-1;
                              ny2=-1;
                          }
                          
                          // If only one circle covers the direction, its colour is used alone; if
                          // both do, they are blended; otherwise the pixel is 0.
                          if (nx==-1 && ny==-1&&distance2<=radius) {
                              rgb=sampleBilinearField(nx2, ny2, dest);
                          }else if (distance1<radius&&nx2==-1&&ny2==-1) {
                              rgb=sampleBilinearField(nx, ny, dest);
                          }else if(distance1<radius&&distance2<radius){
                              // t is 0 at the band's outer edge and 1 at its inner edge on both
                              // sides, and lerp goes from the first circle at t=0 to the second at
                              // t=1. Example: with fov180 26 and dstWidth 1888, x=472 gives counts
                              // 26 and t=0.5.
                              int counts=x-(dstWidth*1/4-fov180);
                              if (x>dstWidth/2) {
                                  counts=x-(dstWidth*3/4-fov180);
                              }

                              float t=1f*counts/(fov180*2);

                              if (x>dstWidth/2) {
                                  t=1-t;
                              }
                              
                              int leftRGB=sampleBilinearField(nx, ny, dest);
                              int rightRGB=sampleBilinearField(nx2, ny2, dest);
                              
                              int r=(int) lerp(Color.red(leftRGB), Color.red(rightRGB), t);
                              int b=(int) lerp(Color.blue(leftRGB), Color.blue(rightRGB), t);
                              int g=(int) lerp(Color.green(leftRGB), Color.green(rightRGB), t);
                              rgb=Color.rgb(r,g,b);
                          }else {
                              rgb=0;
                          }
                      }else {
                          rgb=0;
                      }
                  }else {
                      // outer columns: first lens only
                      if (dest.yawStart!=0) {
                          sphere3D.rotateAround(axis1, (float) Math.toRadians(dest.yawStart), A);
                      }
                      if (dest.pitchStart!=0) {
                          sphere3D.rotateAround(axis2, (float) Math.toRadians(dest.pitchStart), A);
                      }
                      if (dest.rollStart!=0) {
                          sphere3D.rotateAround(axis3, (float) Math.toRadians(dest.rollStart), A);
                      }
                      float theta=(float) (Math.atan2(Math.sqrt(A.x*A.x+A.z*A.z), A.y)*2.0/FOVrad);
                      float angle=(float) Math.atan2(A.z, A.x);
                      float nx=(float) (0.5*(1+theta*Math.cos(angle))*radius*2.0+(dest.centerX-radius));
                      
                      float ny=(float) (0.5*(1+theta*Math.sin(angle))*radius*2.0+(dest.centerY-radius));
                      
                      float distance=(float)( Math.sqrt((nx-dest.centerX)*(nx-dest.centerX)+(ny-dest.centerY)*(ny-dest.centerY)));
                      if (distance>radius) {
                          nx=-1;
                          ny=-1;
                      }
                      
                      if (nx==-1&&ny==-1) {
                          rgb=Color.BLACK;
                          B=A;
                      }else {
                          rgb=sampleBilinearField(nx,ny,dest);
                          B=A;
                      }
                  }
                  
                  // Every branch above assigns rgb, so this write covers each output pixel.
                  dstImageField[y*dstWidth+x]=rgb;
              }
          }
          Bitmap dstImage=Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
          dstImage.setPixels(dstImageField, 0, dstWidth, 0, 0, dstWidth, dstHeight);
          long end=System.currentTimeMillis();
          Log.e("convertFisheyeToPanoByRotaion", "end-start="+(end-start));
          return dstImage;
      }
      
      /**
       * Stitches a frame holding two fisheye circles into a fixed 1024x512 panorama. Each output
       * direction is projected into both circles with projectPoint, which applies the lens model
       * selected by dest.imageType. The first circle uses radius, centre (centerX, centerY) and
       * yawStart, pitchStart, rollStart; the second uses radiusAlt, centre (sensorWidth,
       * sensorHeight) and cropLeft, cropTop, cropBottom. Column ranges pick one circle or blend
       * both, and src is recycled after copying.
       */
      public  Bitmap stitchImages(Bitmap src,String deviceName,Image dest){
          long start=System.currentTimeMillis();

          dest.deviceName=deviceName;
          dest.width=src.getWidth();
          dest.height=src.getHeight();
          dest.process(src);
          // The distortion helper is built after process has run on dest; projectPoint uses it for
          // the lens model mapping.
          distortion=new DistortiondataStruct(dest);
          
          float radius=dest.radius;
          float radius2=dest.radiusAlt;
          
          pixels=new int[dest.width*dest.height];
          src.getPixels(pixels, 0, dest.width, 0, 0, dest.width, dest.height);
          src.recycle();
          
          int dstWidth=1024;
          int dstHeight=512;
          
          SphereUtil sphere3D=new SphereUtil(dstWidth, dstHeight);
          int[] dstImageField=new int[dstWidth*dstHeight];
          // half-width of the blend zones around x=256 and x=768
          int offset=(int)((dest.fov-dest.fovV)/2f*512/180f);
          
          // Example: fov 200 and fovV 180 give offset 10*512/180 = 28. Columns below 228 or above
          // 796 then use the first circle, 285..739 use the second, and 228..284 and 740..796
          // blend.
          for (int x=0;x<dstWidth;x++) {
              for (int y=0;y<dstHeight;y++) {
                  
                  int rgb=0;
                  
                  // Both projectPoint calls start from the direction set here for this pixel.
                  sphere3D.setScreenPosition(x, y);

                  PointF uv1=projectPoint(sphere3D, dest, radius, dest.yawStart, dest.pitchStart, dest.rollStart, dest.centerX, dest.centerY, distortion);
                  PointF uv2=projectPoint(sphere3D, dest,radius2, dest.cropLeft, dest.cropTop, dest.cropBottom, dest.sensorWidth, dest.sensorHeight, distortion);
                  
                  // Distances are tested in the same frame as the centres, before rescaling; a
                  // point outside its circle is marked -1,-1.
                  float distance=(float)( Math.sqrt((uv1.x-dest.centerX)*(uv1.x-dest.centerX)+(uv1.y-dest.centerY)*(uv1.y-dest.centerY)));
                  if (distance>radius) {
                      uv1.x=-1;
                      uv1.y=-1;
                  }
                  
                  float distance2=(float)( Math.sqrt((uv2.x-dest.sensorWidth)*(uv2.x-dest.sensorWidth)+(uv2.y-dest.sensorHeight)*(uv2.y-dest.sensorHeight)));
                  if (distance2>radius2) {
                      uv2.x=-1;
                      uv2.y=-1;
                  }
                  
                  // Unmarked points are rescaled from the sourceWidth by sourceHeight frame to the
                  // bitmap's own size, while a -1,-1 mark is left unchanged for the tests below.
                  // Example: sourceWidth 3840 with a 1920-wide bitmap halves every x.
                  if (uv1.x!=-1||uv1.y!=-1) {
                      uv1.x=dest.width*uv1.x/dest.sourceWidth;
                      uv1.y=dest.height*uv1.y/dest.sourceHeight;
                  }
                  if (uv2.x!=-1||uv2.y!=-1) {
                      uv2.x=dest.width*uv2.x/dest.sourceWidth;
                      uv2.y=dest.height*uv2.y/dest.sourceHeight;
                  }
                  
                  
                  if(x<256-offset||x>768+offset){
                      
                      if (uv1.x==-1&&uv1.y==-1) {
                          rgb=Color.BLACK;
                      }else {
                          rgb=sampleBilinearField(uv1.x, uv1.y, dest);
                      } 
                      
                  }else if(x>256+offset&&x<768-offset){
                      
                      
                      if (uv2.x==-1&&uv2.y==-1) {
                          rgb=Color.BLACK;
                      }else {
                          
                          rgb=sampleBilinearField(uv2.x, uv2.y, dest);
                      } 
                      
                  }else if((x>=256-offset&&x<=256+offset)||(x>=768-offset&&x<=768+offset)){
                      // In a band, a single covering circle wins and two covering circles are
                      // blended; when neither covers the direction, rgb stays 0.
                      if (uv1.x==-1&&uv1.y==-1&&distance2<=radius2) {

                          rgb=sampleBilinearField(uv2.x, uv2.y, dest);
                      }else if (distance<radius&&uv2.x==-1&&uv2.y==-1) {

                          rgb=sampleBilinearField(uv1.x, uv1.y, dest);
                      }else if(distance<radius&&distance2<radius2){
                          
                          // t rises from 0 at 256-offset to 1 at 256+offset, and past x=512 it is
                          // reversed so that it is 0 at 768+offset. lerp gives the first circle at
                          // t=0 and the second at t=1. Example: with offset 28, x=256 gives t=0.5.
                          int counts=x-(256-offset);
                          if (x>512) {
                              counts=x-(768-offset);
                          }
                          
                          float t=1f*counts/(offset*2);
                          
                          if (x>512) {
                              t=1-t;
                          }
                          
                          
                          int leftRGB=sampleBilinearField(uv1.x, uv1.y, dest);
                          int rightRGB=sampleBilinearField(uv2.x, uv2.y, dest);
                          int r=(int) lerp(Color.red(leftRGB), Color.red(rightRGB), t);
                          int b=(int) lerp(Color.blue(leftRGB), Color.blue(rightRGB), t);
                          int g=(int) lerp(Color.green(leftRGB), Color.green(rightRGB), t);
                          rgb=Color.rgb(r,g,b);

                      }         
                      
                  }
                  
                  // rgb starts at 0, so pixels that no branch assigns stay black.
                  dstImageField[y*dstWidth+x]=rgb;
              }
          }
          Bitmap dstImage=Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.RGB_565);
          dstImage.setPixels(dstImageField, 0, dstWidth, 0, 0, dstWidth, dstHeight);
          long end=System.currentTimeMillis();
          Log.e("stitch", "end-start="+(end-start));
          return dstImage;
      }
      /**
       * Projects the current SphereUtil direction into one fisheye circle. The direction is
       * remapped so +y is the lens axis, then rotated by yaw, pitch and roll given in degrees. It
       * is split into phi, its angle from the axis in degrees, and theta, its angle around the
       * axis. phi goes through the lens model for dest.imageType and is divided by the mapped half
       * fov, so a direction at exactly fov/2 lands on the circle edge; mapByModel of fov/2 must be
       * non-zero.
       */
      private PointF projectPoint(SphereUtil sphere3D,Image dest,float radius,float yaw,float pitch,float roll,int centerX,int centerY,DistortiondataStruct struct){
          Vector3 coord = new Vector3();
          coord.x = -sphere3D.dirZ;
          coord.y = -sphere3D.dirX;
          coord.z = sphere3D.dirY;

          if (yaw != 0.0) {

              sphere3D.rotateAround(new Vector3(0, 0, -1), (float) Math.toRadians(yaw), coord);
          }

          if (pitch != 0.0) {

              sphere3D.rotateAround(new Vector3(-1, 0, 0), (float) Math.toRadians(pitch), coord);
          }

          if (roll != 0.0) {

              sphere3D.rotateAround(new Vector3(0, -1, 0), (float) Math.toRadians(roll), coord);
          }

          // angle from the optical axis in degrees, mapped through the lens model
          float phi=(float) ((float) Math.atan2(Math.sqrt(coord.x*coord.x+coord.z*coord.z), coord.y)/Math.PI*180.0);
          float theta=(float) (Math.atan2(coord.z, coord.x));
          
          phi=struct.mapByModel(phi,dest.imageType);
          float thetaNormalize=struct.mapByModel(dest.fov/2f,dest.imageType);
          
          phi/=thetaNormalize;

          // posX and posY reduce to centerX + phi*radius*cos(theta) and centerY +
          // phi*radius*sin(theta). Example: phi 0.5, theta 0, radius 400 and centre (960,540) give
          // (1160, 540).
          float posX = (float) (   0.5 * ( 1.0 + phi*Math.cos(theta) ) * radius*2 + ( centerX-radius )   );
          float posY =(float) (  ( 1.0+Math.sin(theta)*phi )*0.5*radius*2 +( centerY-radius ) );
          
          return new PointF( posX, posY );
      }
      /**
       * Loads the direction for output pixel (x, y) into A with the same axis remap as
       * projectPoint, then rotates it by dest's yaw, pitch and roll about axis1, axis2 and axis3
       * in that order. The angles are passed to rotateAround as stored, with no degree conversion,
       * and a zero angle skips its rotation. A is changed in place and returned, so callers reuse
       * one vector per loop.
       */
      private Vector3 rotateSpherePoint(Vector3 A,SphereUtil sphere,Image dest,int x,int y,Vector3 axis1,Vector3 axis2,Vector3 axis3){
          sphere.setScreenPosition(x, y);
          // picture space: y is the lens axis at the picture's centre column, z is up
          A.x=-sphere.dirZ;
          A.y=-sphere.dirX;
          A.z=sphere.dirY;
          
          if (dest.yawStart!=0) {
              sphere.rotateAround(axis1, dest.yawStart, A);
          }
          if (dest.pitchStart!=0) {
              sphere.rotateAround(axis2, dest.pitchStart, A);
          }
          if (dest.rollStart!=0) {
              sphere.rotateAround(axis3, dest.rollStart, A);
          }
          return A;
      }
      /**
       * Builds an Image for a picture whose circle fills its height: the centre is the picture
       * centre and the radius is half the height, with the given fov and the three angles stored
       * as given.
       */
      private Image createImageWithAngles(Bitmap org, int fov, float yaw, float pitch, float roll) {
          Image imageObj=new Image();
          imageObj.width=org.getWidth();
          imageObj.height=org.getHeight();
          
          imageObj.fov=fov;
          imageObj.centerX=imageObj.width/2;
          imageObj.centerY=imageObj.height/2;
          imageObj.radius=imageObj.height/2;
          imageObj.yawStart= yaw;
          imageObj.pitchStart= pitch;
          imageObj.rollStart= roll;
          return imageObj;
      }

    /**
     * Linear interpolation: t=0 gives a and t=1 gives b. Example: lerp(100, 200, 0.25) is 125.
     */
    private float lerp(int a,int b,float t){
        return ((1-t)*a)+(b*t);
    }
    /**
     * Stretches org onto a new RGB_565 bitmap of the requested size through a Canvas; org is left
     * for the caller to recycle.
     */
    private Bitmap resizeBitmap(Bitmap org,int newWidth,int newHeight) {
        Bitmap newBitmap=Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
        Canvas canvas=new Canvas(newBitmap);
        Rect rect1=new Rect(0,0,org.getWidth(),org.getHeight());
        Rect rect2=new Rect(0,0,newWidth,newHeight);
        canvas.drawBitmap(org, rect1, rect2, null);
        return newBitmap;
    }
}

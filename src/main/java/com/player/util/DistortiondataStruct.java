/*
 * Copies five polynomial coefficients from an Image (axisX, axisY, axisZ, scaleX, scaleY into
 * coeff4..coeff0) and applies them as radial lens mappings. It distorts normalized points,
 * distorts pixels around the image circle, and picks a radius mapping by model id. undistortPoint
 * instead uses fixed calibration values, and later changes to the Image fields are not seen.
 */
package com.player.util;

import android.graphics.PointF;

import com.player.data.panoramas.Image;

// distortion coefficients of an image and the radial mappings built on them
	
public class DistortiondataStruct {
	double coeff4, coeff3, coeff2, coeff1, coeff0;
	float extraX, extraY, extraZ;

	Image image;
	
	public DistortiondataStruct(Image img) {
		this.image = img;
		coeff4 = this.image.axisX;
        coeff3 = this.image.axisY;
        coeff2 = this.image.axisZ;
        coeff1 = this.image.scaleX;
        coeff0 = this.image.scaleY;
	}
	
	/**
	 * distort a normalized point with the polynomial coefficients;
	 * points mapped outside [0, 1] yield (0, 0)
	 */
	public PointF distortPoint(float x, float y) {
		double r = Math.sqrt( (y - 0f) * (y - 0f) + (x - 0f) * (x - 0f) );
		// coeff0 takes no part here. Example: x=0.6, y=0.8 gives r=1; with only coeff1=1 set,
		// rd=1, and the remap below yields (0.8, 0.9).
		double rd = coeff4 * Math.pow(r, 4.0) + coeff3 * Math.pow(r, 3.0) + coeff2 * Math.pow(r, 2.0) + coeff1 * r;
		double xd, yd;
		// rd is 0 at the origin, which also avoids dividing by a zero length below; the point is
		// then only moved from [-1, 1] to [0, 1].
		if( rd == 0 ) {
			xd = 0.5f * x + 0.5; 
			yd = 0.5f * y + 0.5;
		} else {
			xd = ( x / Math.sqrt( x * x + y * y ) ) * rd;
			yd = ( y / Math.sqrt( x * x + y * y ) ) * rd;				
			
			xd = 0.5 * xd + 0.5;
			yd = 0.5 * yd + 0.5;
		}
		
		return (xd < 0 || yd < 0 || xd > 1.0 || yd > 1.0) ? new PointF(0f,0f) : new PointF((float) xd, (float) yd);
	}
	
	public PointF undistortPoint(float x, float y) {
		
		// fixed calibration values: scale, radial (k1..k3) and tangential (p1, p2) coefficients
		double sCoeff = 1092.8187767925504;
		double tCoeff = 1098.041582753248;
		double k1 = -0.39621526286889164;
		double k2 = 0.1722668142498849;
		double k3 = 0.03767705866388858;
		double p1 = 9.28883645086378e-05;
		double p2 = -0.00015746626014076842;
				
		// The offset is normalized per axis, multiplied by the radial factor
		// 1+k1*r2+k2*r2^2+k3*r2^3 plus tangential terms, then mapped back to pixels; the point
		// (959.5, 539.5) maps to itself.
		double m2 = (x - 959.5) / sCoeff;
		double tn = (y - 539.5) / tCoeff;
		double r2 = m2*m2 + tn*tn;
		double m1 = (1+k1*r2+k2*r2*r2+k3*r2*r2*r2) * m2 + 2*p1*m2*tn + p2*(r2+2*m2*m2);
		double t1 = (1+k1*r2+k2*r2*r2+k3*r2*r2*r2) * tn + p1*(r2+2*tn*tn) + 2*p2*m2*tn;
		
		PointF p = new PointF();
		p.x = (float) (sCoeff*m1 + 959.5);
		p.y = (float) (tCoeff*t1 + 539.5);
		
		return p;
	}
	
	/**
	 * distort a single pixel around the image center;
	 * pixels mapped outside the image yield (0, 0)
	 */
	
	public PointF distortPixel(float rx, float ry) {
		float centerX = image.centerX;
		float centerY = image.centerY;
		int radius = (int) (float) image.radius;
		double x = (double) centerX;
		double y = (double) centerY;
		double ctrx = (rx - x) / (double) radius;
    	double ctry = (ry - y) / (double) radius;
    	    	
    	double newr = (double) Math.sqrt(ctrx*ctrx + ctry*ctry);
    	double rfactor = (double) (coeff4*newr*newr*newr + coeff3*newr*newr + coeff2*newr + coeff1);
    	
    	// The ratio below works out to |1/rfactor|, so the pixel moves to centre +
    	// offset/|rfactor|. Example: centre (500, 500), radius 400, only coeff1=2 set: pixel (600,
    	// 500) goes to (550, 500). A zero product (pixel at the centre, or rfactor 0) returns the
    	// input unchanged.
    	double scalefactor = newr * rfactor;
    	if(scalefactor == 0) {
    		return new PointF(rx, ry);
    	}
    	
    	scalefactor = Math.abs((double)newr/(double)scalefactor);
    	
    	double px = (double) (centerX + (ctrx * scalefactor * radius));
        double py = (double) (centerY + (radius * (ctry * scalefactor)));
        
        
        // The bound uses width-1 and height-1, so the last column and row also map to (0, 0).
        return (px < 0 || py < 0 || px >= image.width-1 || py >= image.height-1) ? new PointF(0f,0f) : new PointF((float) px, (float) py);
	}
	
	
	// selects the radial mapping for the given model id
	public float mapByModel(float r, int model) {
		switch( model ) {
		case 2002 : return polynomialRadius(r);
		case 2003 : return linearMapping(r);
		case 2004 : return polynomialRadiusShifted(r);
		case 2005 : return identityMapping(r);
		
		default : return 0.f;
		}
	}
	
	// linear mapping, currently returns r unchanged
    public float linearMapping(float r) {
    	return r;
    }
    
    // identity mapping
    
    public float identityMapping(float r) {
    	return r;
    }
    
    // polynomial radius mapping; identity if all coefficients are zero
    
    public float polynomialRadius(float r) {
    	// The powers of ten scale the higher coefficients down. If all five are zero, r is
    	// returned unchanged instead of 0.
    	return (coeff4 != 0 || coeff3 != 0 || coeff2 != 0 || coeff1 != 0 || coeff0 != 0) ? (float) (coeff4*Math.pow(10, -9)*Math.pow(r, 4) +  coeff3*Math.pow(10,-7)*Math.pow(r, 3) + coeff2*Math.pow(10,-6)*Math.pow(r, 2) + coeff1*r + coeff0) : r;
    	}
    
    /**
     * Same polynomial but with a fixed constant term in place of coeff0 and no all-zero fallback,
     * so all-zero coefficients give 0.0007.
     */
    public float polynomialRadiusShifted(float r) {
    	return (float) (coeff4*Math.pow(10, -9)*Math.pow(r, 4) +  coeff3*Math.pow(10,-7)*Math.pow(r, 3) + coeff2*Math.pow(10,-6)*Math.pow(r, 2) + coeff1*r + 0.0007);
    }
}

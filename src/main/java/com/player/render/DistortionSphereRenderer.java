/*
 * Builds triangle-strip texture coordinates that sample a circular image through a pixel
 * distortion table, and in front/back mode draws them as two halves. onImageChanged first searches
 * the image's centre row for the undistorted radius whose distorted position reaches x = centerX -
 * radius. It then lays out rings whose radius grows in step with the row index, or in flat mode
 * maps sphere directions through computePoint. Results go into the inherited buffers texCoordA and
 * texCoordAUnused. drawFaces rebuilds them whenever the view mode changes, and onMatrixUpdated
 * orients the model with a fixed turn plus the image's own offsets.
 */
package com.player.render;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.geometry.Vector3;
import com.player.util.DistortiondataStruct;
import com.player.util.SphereUtil;
import com.player.util.ViewMode;

import org.opencv.core.Point;

public class DistortionSphereRenderer extends BaseRenderer
{


	public DistortionSphereRenderer()
	{
		super();
		// Reads the inherited cols and rows after super() has run; computePoint moves this single
		// instance to each grid position in turn.
		sphere = new SphereUtil(cols, rows);
	}

	Vector3 tmpVector = new Vector3();

	SphereUtil sphere;

	int sphereVertexCount;

	int vertexCount2;

	/**
	 * flatMode is reset to 0 for every image and set to 1 only when the flat branch builds
	 * coordinates; wrapFlag is set to 1 only for 360-type images rolled by -90.
	 */
	int flatMode, wrapFlag;

	@Override
	public void onImageChanged(Image img)
	{
		super.onImageChanged(img);

		currentImage = img;

        flatMode = 0;

        distortion = new DistortiondataStruct(img);

        // Ring rows needed to cover the field of view, rounded up: rows 36 and fov 180 give 18, so
        // vertexCount is (cols + 1) * 18 * 2, two strip vertices per column per row.
        int frontBackRows = (int) (Math.ceil(img.fov * rows / 360.0f));
        vertexCount = (cols + 1) * (frontBackRows) * 2;

		// Target x position for the search below: the distorted centre-row sample should land
		// within 4 pixels of it.
		int newRadius = currentImage.centerX - currentImage.radius;

		int previousCenter = currentImage.centerX;
		PointF coordA = applyZoom(previousCenter, currentImage.centerY);

		// The search runs only when the distorted centre lies right of the target; it moves the
		// sample 2 pixels left per step until it is close enough or the sample x drops below 0.
		if (coordA.x > newRadius)
		{
			while (Math.abs(coordA.x - newRadius) > 4)
			{
				if (previousCenter < 0)
				{
					break;
				}

				previousCenter -= 2;
				coordA = applyZoom(previousCenter, currentImage.centerY);
			}
			// Dropping below 0 falls back to the plain radius; otherwise the distance stepped from
			// the centre becomes the radius, e.g. centre 1000 stopped at 120 gives 880.
			if (previousCenter < 0)
			{
				previousCenter = img.radius;
			}
			else
			{
				previousCenter = currentImage.centerX - previousCenter;
			}
		}
		else
		{
			// A centre already at or left of the target gives radius 0, so every ring collapses
			// onto the centre unless the override below applies.
			previousCenter = 0;
		}

		Log.d("PanoPlayer","dstr "+previousCenter + " : img.dr"+ img.radius );

		// For 360-type images rolled by -90 the search result is replaced by the plain radius.
		if (currentImage.rollOffset == -90 && currentImage.imageType == 360)
		{
			previousCenter = img.radius;
			wrapFlag = 1;
		}

		// Growth in pixels per ring: radius * angleStep / (half fov in radians), so ring i has
		// radius circleStep * i and reaches the full radius when i * angleStep equals half the
		// fov; radius 900, fov 180, angleStep 0.1 give about 57.3.
		float circleStep = (float) (previousCenter * angleStep / (((img.fov * Math.PI) / 360)));

		if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) && currentImage.rollOffset == -90)
		{
			// FLAT MODE
			flatMode = 1;

			// Flat mode fills all rows, four floats per column (x and y of two vertices), from
			// sphere directions instead of rings.
			float[] points = new float[(cols + 1) * rows * 2 * 2];

			boolean leftToRight = true;

			Point ptA = new Point(0.0, 0.0);
			Point ptB = new Point(0.0, 0.0);

			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j <= cols; j++)
				{

					int ib = i, jb = j;

					// Each row holds cols + 1 columns of four floats, matching the order of strip
					// vertices.
					int k = ((cols + 1) * i + j) * 4;

					// Rows after each toggle walk columns from cols down to 0, so consecutive rows
					// join end to end in one serpentine strip.
					if (leftToRight)
					{
                        ptA = computePoint(jb, ib, currentImage);
                        ptB = computePoint(jb, ib + 1, currentImage);
					}
					else
					{
                        ptA = computePoint (cols-jb, ib, currentImage);
                        ptB = computePoint(cols-jb, ib + 1, currentImage);
					}

					// Dividing by image width and height turns pixel positions into texture
					// coordinates, 0 to 1 for points inside the image.
					points[k] = (float) (((ptA.x) / currentImage.width));
					points[k + 1] = (float) (((ptA.y) / currentImage.height));
					points[k + 2] = (float) (((ptB.x) / currentImage.width));
					points[k + 3] = (float) (((ptB.y) / currentImage.height));

				}
				leftToRight = (leftToRight == true) ? false : true;
			}
			texCoordA = toFloatBuffer(points);
		}
		else
		{
			if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK))
			{
				vertexCount2 = (cols + 1) * (frontBackRows) * 2;
				float[] points = new float[vertexCount2 * 2];
				boolean leftToRight = true;

				// Widens each ring by 4/3, so the rings reach the full radius at three quarters of
				// the half fov; the -180 roll case restores the unscaled step.
				circleStep /= 0.75f;

				for (int i = 0; i < frontBackRows - 1; i++)
				{
					// Restored on the first row, so the second half below also uses the unscaled
					// step.
					if (currentImage.rollOffset == -180)
						circleStep = (float) (previousCenter * angleStep / (((img.fov * Math.PI) / 360)));

					float previousRadius2 = circleStep * i;
					float newRadius2 = circleStep + previousRadius2;

					for (int j = 0; j <= cols; j++)
					{
						int k = ((cols + 1) * i + j) * 4;
						// Halving the angle makes cols columns cover half the full sweep;
						// direction alternates per row.
						float t = (leftToRight == true) ? (angleStep * j) / 2 : (float) (angleStep * (cols - j))
								/ 2;
						float sinFactor = (float) Math.sin(t);
						float cosFactor = (float) Math.cos(t);

						// ptA sits on this row's inner ring and ptB on its outer ring, both at
						// angle t, then passed through the distortion table.
						PointF ptA = applyZoom(img.centerX + previousRadius2 * sinFactor, img.centerY
								+ previousRadius2 * cosFactor);
						PointF ptB = applyZoom(img.centerX + newRadius2 * sinFactor, img.centerY + newRadius2
								* cosFactor);

						// For roll -180 the vertex pair goes to the mirrored slot, row
						// frontBackRows - 2 - i and column cols - j, with ptB first, so the strip
						// runs from the outer ring inward; frontBackRows 18 sends row 0 column 0
						// to row 16 column cols.
						int ama = (currentImage.rollOffset == -180) ? ((frontBackRows - 2 - i) * (cols + 1)
								+ cols - j) * 4
								: k;
						
						if (currentImage.rollOffset == -180)
						{
							points[ama] = ptB.x / img.width;
							points[ama + 1] = ptB.y / img.height;
							points[ama + 2] = ptA.x / img.width;
							points[ama + 3] = ptA.y / img.height;
						}
						else
						{
							points[k] = ptA.x / img.width;
							points[k + 1] = ptA.y / img.height;
							points[k + 2] = ptB.x / img.width;
							points[k + 3] = ptB.y / img.height;
						}

					}
					leftToRight = (leftToRight == true) ? false : true;
				}
				texCoordA = toFloatBuffer(points);

				points = new float[vertexCount2 * 2];
				// The second half starts from the direction the first loop ended with, flipped
				// once more.
				leftToRight = (leftToRight == true) ? false : true;

				for (int i = 0; i < frontBackRows - 1; i++)
				{
					float previousRadius2 = circleStep * i;
					float newRadius2 = circleStep + previousRadius2;

					for (int j = 0; j <= cols; j++)
					{

						int k = ((cols + 1) * i + j) * 4;

						// Negative angles sweep the other side of the centre, mirroring the first
						// half.
						float t = (leftToRight == true) ? (float) (-angleStep * j) / 2
								: (angleStep * (j - cols)) / 2;
						float sinFactor = (float) Math.sin(t);
						float cosFactor = (float) Math.cos(t);

						PointF ptA = applyZoom(img.centerX + previousRadius2 * sinFactor, img.centerY
								+ previousRadius2 * cosFactor);
						PointF ptB = applyZoom(img.centerX + newRadius2 * sinFactor, img.centerY + newRadius2
								* cosFactor);

						int ama = (currentImage.rollOffset == -180) ? ((frontBackRows - 2 - i) * (cols + 1)
								+ cols - j) * 4
								: k;

						if (currentImage.rollOffset == -180)
						{
							points[ama] = ptB.x / img.width;
							points[ama + 1] = ptB.y / img.height;
							points[ama + 2] = ptA.x / img.width;
							points[ama + 3] = ptA.y / img.height;
						}
						else
						{
							points[k] = ptA.x / img.width;
							points[k + 1] = ptA.y / img.height;
							points[k + 2] = ptB.x / img.width;
							points[k + 3] = ptB.y / img.height;
						}

					}
					leftToRight = (leftToRight == true) ? false : true;
				}

				// Second half, which drawFaces pairs with vertexB.
				texCoordAUnused = toFloatBuffer(points);
			}
			else
			{
				float[] points = new float[vertexCount * 2];

				boolean leftToRight = true;

				for (int i = 0; i < frontBackRows - 1; i++)
				{
					float previousRadius2 = circleStep * i;

					float newRadius2 = circleStep + previousRadius2;

					for (int j = 0; j <= cols; j++)
					{

						int k = ((cols + 1) * i + j) * 4;

						// Full sweep: the whole angleStep per column, so cols columns go all the
						// way round.
						float t = (leftToRight == true) ? (angleStep * j) : (angleStep * (cols - j));
						float sinFactor = (float) Math.sin(t);
						float cosFactor = (float) Math.cos(t);

						PointF ptA = applyZoom(img.centerX + previousRadius2 * sinFactor, img.centerY
								+ previousRadius2 * cosFactor);
						PointF ptB = applyZoom(img.centerX + newRadius2 * sinFactor, img.centerY + newRadius2
								* cosFactor);

						int ama = (currentImage.rollOffset == -180) ? ((frontBackRows - 2 - i) * (cols + 1)
								+ cols - j) * 4
								: k;

						// Here the mirrored layout applies only in line-flat mode with roll -180;
						// other -180 images keep normal order.
						if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT) && currentImage.rollOffset == -180)
						{
							points[ama] = ptB.x / img.width;
							points[ama + 1] = ptB.y / img.height;
							points[ama + 2] = ptA.x / img.width;
							points[ama + 3] = ptA.y / img.height;
						}
						else
						{
							points[k] = ptA.x / img.width;
							points[k + 1] = ptA.y / img.height;
							points[k + 2] = ptB.x / img.width;
							points[k + 3] = ptB.y / img.height;
						}

					}
					leftToRight = (leftToRight == true) ? false : true;
				}
				texCoordA = toFloatBuffer(points);
			}
		}
	}

	/**
	 * Maps an undistorted pixel through the table that onImageChanged stores in distortion, so it
	 * must not run before that field is set.
	 */
	PointF applyZoom(float x, float y){
		return distortion.distortPixel(x,y);
	}
    /**
     * Turns a grid position into an image pixel: the direction's angle from +y, in degrees divided
     * by half the fov, becomes a radius fraction r (1 at half the fov), and its azimuth in the x-z
     * plane becomes phi. The result is centre + r * radius along phi, written as corner of the
     * bounding square plus a 0 to 2 * radius offset; r = 1, phi = 0 gives centerX + radius.
     */
    private Point computePoint(int x, int y, Image img){
        sphere.setScreenPosition(x, y);

        Vector3 vector = new Vector3();
        vector.x = sphere.dirX;
        vector.y = sphere.dirY;
        vector.z = sphere.dirZ;

        float theta = (float) Math.atan2(
                Math.sqrt(vector.x * vector.x + vector.z * vector.z), vector.y);
        theta = (float) (theta / Math.PI * 180) / (img.fov / 2.0f);
        float phi = (float) Math.atan2(vector.z, vector.x);

        float wXcor = currentImage.centerX - img.radius;
        float wYcor = currentImage.centerY - img.radius;

        double r = theta;

        float xxx = (float) (wXcor + (0.5 * (1 + r * Math.cos(phi))) * img.radius * 2);
        float yyy = (float) (wYcor + (0.5 * (1 + r * Math.sin(phi))) * img.radius * 2);
        return new Point(xxx,yyy);
    }

	/**
	 * A fixed 90-degree turn about y, then yaw about x, pitch about y and roll about z; rotations
	 * don't commute, so their order matters.
	 */
	@Override
	protected void onMatrixUpdated(float[] modelViewMatrix)
	{
		Matrix.rotateM(modelViewMatrix, 0, 90, 0.0f, 1.0f, 0.0f);

		if (currentImage != null)
		{
			Matrix.rotateM(modelViewMatrix, 0, currentImage.yawOffset, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(modelViewMatrix, 0, currentImage.pitchOffset, 0.0f, 1.0f, 0.0f);
			Matrix.rotateM(modelViewMatrix, 0, currentImage.rollOffset, 0.0f, 0.0f, 1.0f);
		}
	}

	@Override
	protected void drawFaces(float[] modelViewMatrix)
	{
		// A changed view mode rebuilds coordinates for the current image and records the mode;
		// plane mode never records it, so this check repeats every frame while in plane mode.
		if (!viewMode.equals(lastViewMode))
		{
			if (viewMode.equals(ViewMode.VIEWMODE_PLANE))
			{

			}
			else
			{
				if (currentImage != null)
				{
					onImageChanged(currentImage);
					lastViewMode = viewMode;
				}
			}

		}

		super.drawFaces(modelViewMatrix);

		// Front/back draws two strips after the base pass, vertexCountHalf vertices each with
		// 2-float positions: texCoordA with vertexA, then texCoordAUnused with vertexB.
		if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK))
		{
			if (texCoordA != null && texCoordAUnused != null)
			{
				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordA);

				GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexA);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCountHalf);

				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordAUnused);

				GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexB);
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCountHalf);
			}

		}
	}

    /**
     * Replaced on every onImageChanged and read by applyZoom.
     */
    DistortiondataStruct  distortion;
    
}

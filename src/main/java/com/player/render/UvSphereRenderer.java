/*
 * Generates triangle-strip texture coordinates that sample the image as a regular grid, which the
 * base class pairs with its vertex data. onImageChanged picks one of three layouts: a shifted,
 * scaled vertical band for imageType 101, two half-width grids for front/back mode, or one grid
 * over the whole texture otherwise. drawFaces rebuilds the grid whenever the view mode changes
 * and, in front/back mode, draws the two halves after the base class pass.
 */
package com.player.render;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.util.ViewMode;

/**
 * UV sphere renderer built from TRIANGLE_STRIP texture coordinates.
 */
public class UvSphereRenderer extends BaseRenderer
{

	public UvSphereRenderer()
	{
		super();
	}

	@Override
	public void onImageChanged(Image img)
	{
		super.onImageChanged(img);

		currentImage = img;

        // Type 101 returns early, so even in front/back mode only texCoordA is built.
        if (currentImage.imageType == 101)
		{
			int shift = 215;
			// Where the band starts in v: height 1080 gives (1080 - 215) / 2160, about 0.40.
			float yScale = (currentImage.height - shift) * 1.0f / (currentImage.height * 2);

			// Each row advances v by 1/h, so all rows together span 320 / height, about 0.30 for
			// height 1080.
			float h = rows * currentImage.height * 1f / (160 * 2);

			vertexCount4 = (cols + 1) * rows * 2;

			float[] points = new float[vertexCount4 * 2];
			boolean leftToRight = true;

			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j <= cols; j++)
				{
					int k = ((cols + 1) * i + j) * 4;

					float v = (i * 1f / h) + yScale;

					PointF ptA = new PointF();
					PointF ptB = new PointF();

					// Rows alternate direction so each row's strip continues from where the
					// previous one ended.
					float u = leftToRight ? (j * 1f / cols) : (1 - j * 1f / cols);

					ptA.x = u;
					ptA.y = v;

					ptB.x = u;
					ptB.y = v + (1f / h);

					points[k + 0] = ptA.x;
					points[k + 1] = ptA.y;
					points[k + 2] = ptB.x;
					points[k + 3] = ptB.y;
				}
				leftToRight = (leftToRight == true) ? false : true;
			}

			texCoordA = toFloatBuffer(points);

			return;
		}

		if (viewMode.equals(ViewMode.VIEWMODE_FRONTBACK))
		{

			// Half the rows, truncated (rows 41 gives 20); dividing by 2 * cols makes cols columns
			// span u 0 to 0.5.
			int fBhalfRows = (int) (rows * 0.5f);
			int fBhalfCols = 2 * cols;

			frontBackVertexCount = (cols + 1) * (fBhalfRows) * 2;
			float[] points = new float[frontBackVertexCount * 2];
			boolean leftToRight = true;

			for (int i = 0; i < fBhalfRows; i++)
			{
				for (int j = 0; j <= cols; j++)
				{

					int k = ((cols + 1) * i + j) * 4;

					float v = i * 1f / fBhalfRows;
					float u;

					// The first half covers u 0 to 0.5; reversed rows start at 0.5.
					u = leftToRight ? (j * 1f / fBhalfCols) : (0.5f - (j * 1f / fBhalfCols));

					PointF ptA = new PointF();
					PointF ptB = new PointF();

					ptA.x = u;
					ptA.y = v;
					ptB.x = u;
					ptB.y = v + (1f / fBhalfRows);

					points[k + 0] = ptA.x;
					points[k + 1] = ptA.y;
					points[k + 2] = ptB.x;
					points[k + 3] = ptB.y;
				}
				leftToRight = (leftToRight == true) ? false : true;

			}

			texCoordA = toFloatBuffer(points);

			points = new float[frontBackVertexCount * 2];

			// Restarting left to right gives both halves the same row directions.
			leftToRight = true;

			for (int i = 0; i < fBhalfRows; i++)
			{
				for (int j = 0; j <= cols; j++)
				{

					int k = ((cols + 1) * i + j) * 4;

					float v = i * 1f / fBhalfRows;
					float u;

					// The second half covers u 0.5 to 1.
					if (leftToRight)
						u = (0.5f + (j * 1f / fBhalfCols));
					else
						u = (1 - (j * 1f / fBhalfCols));

					PointF ptA = new PointF();
					PointF ptB = new PointF();

					ptA.x = u;
					ptA.y = v;
					ptB.x = u;
					ptB.y = v + (1f / fBhalfRows);

					points[k + 0] = ptA.x;
					points[k + 1] = ptA.y;
					points[k + 2] = ptB.x;
					points[k + 3] = ptB.y;

				}
				leftToRight = (leftToRight == true) ? false : true;
			}

			// drawFaces pairs this with vertexB.
			texCoordAUnused = toFloatBuffer(points);

		}
		else
		{

			vertexCount4 = (cols + 1) * rows * 2;

			float[] points = new float[vertexCount4 * 2];

			boolean leftToRight = true;

			for (int i = 0; i < rows; i++)
			{
				for (int j = 0; j <= cols; j++)
				{

					int k = ((cols + 1) * i + j) * 4;

					// Plain grid: v steps by 1/rows and u by 1/cols across the whole texture.
					float v = i * 1f / rows;
					float u = leftToRight ? (j * 1f / cols) : (1 - j * 1f / cols);

					PointF ptA = new PointF();
					PointF ptB = new PointF();

					ptA.x = u;
					ptA.y = v;
					ptB.x = u;
					ptB.y = v + (1f / rows);

					points[k + 0] = ptA.x;
					points[k + 1] = ptA.y;
					points[k + 2] = ptB.x;
					points[k + 3] = ptB.y;
				}
				leftToRight = (leftToRight == true) ? false : true;
			}
			texCoordA = toFloatBuffer(points);
		}
	}

	@Override
	protected void onMatrixUpdated(float[] modelViewMatrix)
	{
		// A fixed 90-degree turn about y, then yaw about x, pitch about y and roll about z.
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
		// A changed view mode rebuilds coordinates and records the mode; plane mode never records
		// it, so the check repeats each frame there.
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

		// Each half is drawn with vertexCountHalf vertices, not frontBackVertexCount.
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
	 * The vertex counter
	 */
	int vertexCount4;
	/**
	 * Vertex count of each front/back strip, (cols + 1) * half rows * 2; drawFaces does not read
	 * it.
	 */
	int frontBackVertexCount;

}

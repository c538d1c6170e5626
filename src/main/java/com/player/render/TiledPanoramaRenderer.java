/*
 * Renders a panorama bitmap cut into vertical strips, each no wider than the bitmap is tall and
 * each its own texture on a patch of a sphere; plane and line-flat modes instead show one
 * whole-bitmap texture on a flat quad. loadBitmap must run before onImageChanged, because it
 * creates the tile textures and the tileBuffers array, and onImageChanged builds geometry only
 * when that array exists. onImageChanged reads the image's placement on the full sphere from
 * sourcePath, then builds one texture strip shared by all tiles and one 3D position strip per
 * tile. drawFaces draws each tile whose texture binds.
 */
package com.player.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.player.data.panoramas.Image;
import com.player.geometry.Geometry;
import com.player.util.PLImage;
import com.player.util.TextureES;
import com.player.util.ViewMode;

import java.nio.FloatBuffer;

import org.opencv.core.Rect;

public class TiledPanoramaRenderer extends BaseRenderer
{

	public TiledPanoramaRenderer()
	{
		super();
	}

	@Override
	public void onImageChanged(Image pi)
	{
		currentImage = pi;
		// Cleared first so drawFaces draws no tiles until the geometry below is complete.
		texCoordA = null;

		// Without tile buffers from loadBitmap nothing is rebuilt and texCoordA stays null.
		if (tileBuffers != null)
		{
			for (int i = 0; i < tileBuffers.length; i++)
			{
				tileBuffers[i] = null;
			}
			vertexA = null;
			Rect rect = new Rect();
			// sourcePath must hold four comma-separated integers x, y, width, height; a
			// non-numeric part makes parseInt throw, and a null or empty path leaves every tile
			// buffer null.
			if (!(currentImage.sourcePath == null || currentImage.sourcePath.equals("")))
			{
				String[] data = currentImage.sourcePath.split(",");

				rect = new Rect(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]),
						Integer.parseInt(data[3]));

				// Angles the image covers, with rect width and height taken as the full sphere's
				// pixel size: an image 4000 wide in a rect 8000 wide spans π radians.
				float w = currentImage.width * PI * 2 / (rect.width);
				float h = currentImage.height * PI / (rect.height);

				float angledPerTile = w / (float) tileCount;

				// This local tileRows, the segment count across one tile, hides the field of the
				// same name; rounding up keeps each segment within tileAngle, e.g. a 1.0 radian
				// tile needs ceil(6.37) = 7.
				int tileRows = (int) (Math.ceil(angledPerTile / tileAngle));
				int tileColumns = (int) (Math.ceil(h / tileAngle));

				float tileStep = angledPerTile / tileRows;
				h = h / tileColumns;

				vertexCount3 = (tileRows + 1) * tileColumns * 2;

				float[] points = new float[vertexCount3 * 2];

				boolean leftToRight = true;

				for (int i = 0; i < tileColumns; i++)
				{
					for (int j = 0; j <= tileRows; j++)
					{

						int k = ((tileRows + 1) * i + j) * 4;

						// Coordinates span 0 to 1 inside each tile's own texture, alternating
						// direction per band; slots 0 and 2 share x, slots 1 and 3 hold the band's
						// top and bottom.
						float v = leftToRight ? (j * 1f / tileRows) : ((1 - j * 1f / tileRows));
						float r = (i * 1f / tileColumns);

						points[k + 1] = r;
						points[k + 3] = r + 1f / tileColumns;
						points[k + 2] = v;
						points[k] = v;

					}
					leftToRight = (leftToRight == true) ? false : true;
				}

				texCoordA = toFloatBuffer(points);

				// Latitude of the image's top edge: π/2 at rect.y 0, lowered by π per rect.height
				// pixels.
				float cY = (float) ((-rect.y * Math.PI) / rect.height + Math.PI / 2f);

				for (int tile = 0; tile < this.tileCount; tile++)
				{
					float[] triangleStripCoords = new float[vertexCount3 * 3];

					// Longitude where this tile starts: the image's offset on the sphere, plus
					// this tile's share of w, plus a quarter turn.
					float cX = (float) ((((rect.x * Math.PI) * 2) / (rect.width)) + (w * tile / tileCount) + Math.PI / 2f);
					leftToRight = true;

					for (int i = 0; i < tileColumns; i++)
					{
						for (int j = 0; j <= tileRows; j++)
						{
							float[][] coords = new float[][] { new float[2], new float[2] };

							// Each vertex pair shares one longitude and spans one band downward;
							// reversed bands start from the tile's right edge.
							float up = cY - (i * h);
							float texLeft = leftToRight ? (cX + j * tileStep) : (cX + angledPerTile - j * tileStep);

							coords[0][0] = coords[1][0] = texLeft;
							coords[0][1] = up;
							coords[1][1] = up - h;

							int index = ((tileRows + 1) * i + j) * 6;
							for (int k = 0; k < coords.length; k++)
							{
								// Each longitude/latitude pair becomes x, y, z, so a vertex takes
								// three floats and a pair six.
								float[] vAux = Geometry.sphericalToCartesian(coords[k]);

								triangleStripCoords[index + 0] = vAux[0];
								triangleStripCoords[index + 1] = vAux[1];
								triangleStripCoords[index + 2] = vAux[2];
								index += 3;
							}

						}
						leftToRight = (leftToRight == true) ? false : true;
					}

					tileBuffers[tile] = toFloatBuffer(triangleStripCoords);
				}
			}
		}
	}

	@Override
	public void loadBitmap(Bitmap bitmap)
	{
		if (tiles != null)
		{
			// the textures of the previous bitmap are replaced below
			for (TextureES tile : tiles)
			{
				tile.release();
			}
		}
		// One tile per started multiple of the height: 8000x4000 gives 2 tiles 4000 wide,
		// 3000x1000 gives 3 tiles 1000 wide.
		this.tileCount = (int) Math.ceil((1f * bitmap.getWidth()) / bitmap.getHeight());
		tiles = new TextureES[tileCount];
		tileBuffers = new FloatBuffer[tileCount];
		int tileWidth = bitmap.getWidth() / tileCount;
		// Doubles from 16 until it covers the height and the width share per tile, stopping at
		// 2048: 3000x1000 yields 1024, while 8000x4000 stops at 2048.
		int tileHeight = 16;

		// texture size: power of two, capped at 2048
		while (tileHeight * tileCount < bitmap.getWidth() || tileHeight < bitmap.getHeight())
		{
			tileHeight *= 2;
			if (tileHeight >= 2048)
				break;
		}

		for (int i = 0; i < tileCount; i++)
		{
			tiles[i] = new TextureES();

            // Each tile is its column range at full height, loaded at size tileHeight.
            Bitmap outbitmap = new PLImage(bitmap).crop(tileWidth*i,0,tileWidth, bitmap.getHeight()).getBitmap();
            tiles[i].load(outbitmap, tileHeight);
		}

		// The whole bitmap is also kept as one texture for the plane and line-flat quads.
		if (texture == null)
			texture = new TextureES();

		aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

		texture.load(bitmap);
	}

	/**
	 * draws the whole panorama
	 */
	@Override
	protected void drawFaces(float[] modelViewMatrix)
	{
		// The sampler reads texture unit 0; the MVP is built here rather than in the base class
		// drawFaces.
		GLES20.glUniform1i(textureLocation, 0);
		GLES20.glEnableVertexAttribArray(positionLocation);
		GLES20.glEnableVertexAttribArray(texCoordLocation);

		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);

		GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

		// Plane and line-flat modes draw the same 4-vertex quad from the whole-bitmap texture, and
		// only when buildPlane succeeds.
		if (viewMode.equals(ViewMode.VIEWMODE_PLANE))
		{
			if (buildPlane())
			{

				if (texture != null)
				{
					texture.bind();
				}
				// prepare for drawing
				GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, planeVertices);
				GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, planeTexCoords);

				// draw
				GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			}
		}
		else
		{
			if (viewMode.equals(ViewMode.VIEWMODEL_LINEFLAT))
			{
				if (buildPlane())
				{

					if (texture != null)
					{
						texture.bind();
					}

					// prepare for drawing
					GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, planeVertices);
					GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, planeTexCoords);

					// draw
					GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				}
			}
			else
			{
				// texCoordA is shared by every tile and only the position buffer changes per tile;
				// tiles whose texture fails to bind are skipped.
				if (texCoordA != null)
				{
					GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordA);

					for (int i = 0; i < tileCount; i++)
					{
						if (tiles[i].bind())
						{
							GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0,
									tileBuffers[i]);
							GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount3);
						}
					}
				}

			}
		}
	}

	@Override
	protected void onMatrixUpdated(float[] modelViewMatrix)
	{
		// A 180-degree base turn about y, then the image's yaw, pitch and roll about x, y and z.
		Matrix.rotateM(modelViewMatrix, 0, 180, 0.0f, 1.0f, 0.0f);

		if (currentImage != null)
		{
			Matrix.rotateM(modelViewMatrix, 0, currentImage.yawOffset, 1.0f, 0.0f, 0.0f);
			Matrix.rotateM(modelViewMatrix, 0, currentImage.pitchOffset, 0.0f, 1.0f, 0.0f);
			Matrix.rotateM(modelViewMatrix, 0, currentImage.rollOffset, 0.0f, 0.0f, 1.0f);
		}
	}

	private static float PI = (float) Math.PI;

	final int tileRows = 20;
	/**
	 * Largest angle in radians a strip segment may span, across or down.
	 */
	final float tileAngle = 0.15707964F;

	/**
	 * Stays 0 until loadBitmap runs, so drawFaces loops over no tiles before that.
	 */
	int tileCount = 0;
	FloatBuffer[] tileBuffers;
	public TextureES[] tiles;
	/**
	 * vertex count of each tile's TRIANGLE_STRIP
	 */
	int vertexCount3;

}

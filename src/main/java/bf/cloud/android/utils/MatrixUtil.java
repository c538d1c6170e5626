package bf.cloud.android.utils;

import android.opengl.Matrix;

/**
 * 4x4 列主序矩阵运算（与 android.opengl.Matrix 相同的存储方式）；输出可以与输入是同一个数组。
 */
public final class MatrixUtil {

	/** out = a × b */
	public static void m4Multiply(float[] out, float[] a, float[] b) {
		float[] result = new float[16];
		Matrix.multiplyMM(result, 0, a, 0, b, 0);
		System.arraycopy(result, 0, out, 0, 16);
	}

	/** out = in × Rx(rad) */
	public static void m4RotateX(float[] out, float[] in, float rad) {
		float[] rotation = new float[16];
		Matrix.setRotateM(rotation, 0, (float) Math.toDegrees(rad), 1f, 0f, 0f);
		m4Multiply(out, in, rotation);
	}

	/** out = in × Ry(rad) */
	public static void m4RotateY(float[] out, float[] in, float rad) {
		float[] rotation = new float[16];
		Matrix.setRotateM(rotation, 0, (float) Math.toDegrees(rad), 0f, 1f, 0f);
		m4Multiply(out, in, rotation);
	}

	private MatrixUtil() {
	}
}

package bf.cloud.android.utils;

import android.content.Context;

public final class Utils {

	/** dp 转 px（四舍五入） */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private Utils() {
	}
}

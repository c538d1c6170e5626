package bf.cloud.android.base;

/**
 * 全景播放的渲染与控制方式
 */
public final class BFVRConst {

	/** 渲染方式：单画面全景，或左右分屏的立体全景 */
	public enum RenderMode {
		FULLVIEW, FULLVIEW3D
	}

	/** 视角控制方式：手指拖动，或陀螺仪 */
	public enum ControlMode {
		TOUCH, GYROSCOPE
	}

	private BFVRConst() {
	}
}

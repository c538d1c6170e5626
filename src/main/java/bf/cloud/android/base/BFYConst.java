package bf.cloud.android.base;

/**
 * 播放器默认配置
 */
public final class BFYConst {
	public static final BFVRConst.RenderMode DEFAULT_FULL_SIGHT_RENDER_MODE = BFVRConst.RenderMode.FULLVIEW;
	public static final BFVRConst.ControlMode DEFAULT_FULL_SIGHT_CONTROL_MODE = BFVRConst.ControlMode.TOUCH;
	/** 默认视角：yaw, pitch, roll（度） */
	public static final float[] DEFAULT_FULL_SIGHT_DEGREE = { 0f, 0f, 0f };
	/** 默认旋转矩阵（单位矩阵） */
	public static final float[] DEFAULT_FULL_SIGHT_DATA_ARRAY = {
			1f, 0f, 0f, 0f,
			0f, 1f, 0f, 0f,
			0f, 0f, 1f, 0f,
			0f, 0f, 0f, 1f };

	/** 弹幕服务地址与端口、播放统计上报地址（指向本机）；App 启动时从设置项（res/values/settings.xml）写入 */
	public static String BARRAGE_SERVER_URL = "http://127.0.0.1";
	public static int BARRAGE_SERVER_PORT = 8070;
	public static String STAT_SERVER_URL = "http://127.0.0.1:8071/stat";

	private BFYConst() {
	}
}

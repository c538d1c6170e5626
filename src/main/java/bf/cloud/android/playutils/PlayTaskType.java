/*
 * Tags a player task as VOD (code 1) or LIVE (code 2); valueOf maps codes back and returns null
 * for any other number.
 */
package bf.cloud.android.playutils;

/**
 * P播器的任务类型
 */
public enum PlayTaskType {
	VOD(1),
	LIVE(2);
	
	private int mValue;
	
	public static PlayTaskType valueOf(int value) {
		PlayTaskType result = null;
		switch(value) {
		case 1:
			result = VOD;
			break;
		case 2:
			result = LIVE;
			break;
		}
		
		return result;
	}
	
	private PlayTaskType(int value) {
		mValue = value;
	}
	
	public final int value() {
		return mValue;
	}
	
	@Override
	public final String toString() {
		// The "unknown" default is never returned, since each constant has its own case.
		String result = "unknown";
		
		switch(this) {
		case VOD:
			result = "VOD";
			break;
		case LIVE:
			result = "LIVE";
			break;
		}
		
		return result;
	}
}

/*
 * Maps decoder choices to the fixed integer codes 0, 1 and 2, converting in both directions and
 * giving each choice a fixed display name.
 */
package bf.cloud.android.playutils;

public enum DecodeMode {
	HARD(0),
	SOFT(1),
	MEDIAPLYAER(2);

	private int mValue;

	/**
	 * Returns null for any code outside 0 to 2, so callers must check the result.
	 */
	public static DecodeMode valueOf(int value) {
		DecodeMode status = null;
		switch (value) {
		case 0:
			status = HARD;
			break;
		case 1:
			status = SOFT;
			break;
		case 2:
			status = MEDIAPLYAER;
			break;
		}

		return status;
	}

	private DecodeMode(int value) {
		mValue = value;
	}
	
	public final int value() {
		return mValue;
	}
	
	@Override
	public final String toString() {
		String strMode = "unknown";

		switch (valueOf(mValue)) {
		case HARD:
			strMode = "HARD";
			break;
		case SOFT:
			strMode = "SOFT";
			break;
		case MEDIAPLYAER:
			strMode = "MEDIAPLYAER";
			break;
		}

		return strMode;
	}
}

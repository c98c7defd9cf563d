package app.detector;

/**
 * One chart sample: its vertical position in pixels and the time it was taken (ms).
 */
public final class DataPoint {
	public final int y;
	public final long time;

	public DataPoint(int y, long time) {
		this.y = y;
		this.time = time;
	}
}

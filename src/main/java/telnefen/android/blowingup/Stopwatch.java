package telnefen.android.blowingup;

/**
 * Counts milliseconds from start(). After stop() the elapsed time holds still.
 */
public class Stopwatch {
	private long startTime;
	private long stopTime;
	private boolean running;

	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	public long getElapsedTime() {
		return (running ? System.currentTimeMillis() : stopTime) - startTime;
	}
}

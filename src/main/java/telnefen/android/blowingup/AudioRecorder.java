/*
 * Reads microphone audio (8000 Hz, mono, 16-bit PCM) on its own thread and turns accumulated
 * absolute sample values into a loudness level that drives bua.changeLevel. It passes true when
 * the level is above 0.2, and false when a check made after more than a second finds the level at
 * or below 0.035. The recorder and samples buffer are static and shared by all instances.
 * stopRecording sets the volatile flag that ends the loop.
 */
package telnefen.android.blowingup;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecorder extends Thread {
	private static AudioRecord audioRecord;
	static short[] samples;
	private static int bufferSize;
	private BlowingUpActivity bua;
	private volatile boolean recordingStopped;
	private boolean isStarted;
	private long lastDataTimeMs;

	private static AudioRecord getInstance() {
		if (audioRecord == null) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, getBufferSize());
			
		}
		
	
		return audioRecord;
	}

	private static int getBufferSize() {
		bufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// Floors the size at 4096, and samples gets the same length, so a read of bufferSize
		// values always fits.
		if (bufferSize < 4096)
			bufferSize = 4096;
		samples = new short[bufferSize];
		
		return bufferSize;
	}

	public AudioRecorder(BlowingUpActivity bua) {
		this.bua = bua;
		this.recordingStopped = false;
		this.isStarted = false;
		
		getInstance();
	}

	@Override
	public void run() {
		getInstance().startRecording();
		long sum = 0;
		while (!recordingStopped) {

			try {
				
				int n = getInstance().read(samples, 0, bufferSize);
				// Level is (sum / n) with integer division, then divided by 40f: sum / n must
				// reach 9 (0.225) to pass 0.2 and 2 (0.05) to pass 0.035. A read of zero samples
				// would divide by zero, so such reads wait 10 ms instead.
				if (n == 0) {
					Thread.sleep(10);
					continue;
				}
				// integer average of the accumulated amplitudes, scaled down
				float level = (sum / n) / 40f;
				boolean isValid = true;
				// The first non-empty read only starts the one-second window.
				if (!isStarted) {
					lastDataTimeMs = System.currentTimeMillis();
					isStarted = true;
				} else {

					final long dataTimeMs = System.currentTimeMillis();
					final long ellapsedMs = dataTimeMs - lastDataTimeMs;
					if (level > 0.2f) {
						bua.changeLevel(true);
						sum = 0;
					}
					
						if (ellapsedMs > 1000l) {
							isValid = level > 0.035f;
							if(!isValid){
								bua.changeLevel(false);
							}
							
							sum = 0;
							lastDataTimeMs = dataTimeMs;
						}
	
				}

				// Every sample of the read is added, so sum / n is its average amplitude.
				for (int i = 0; i < n; ++i) {
					sum += Math.abs(samples[i]);
				}
			} catch (InterruptedException e) {
				stopRecording();
			}
		}
	}

	public void stopRecording() {
		recordingStopped = true;
		audioRecord.stop();
	}
}

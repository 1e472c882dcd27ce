/*
 * Validates and copies an IR command: a remote id in 1–255, a carrier frequency in 24000–60000 Hz,
 * and an even-length duration pattern whose estimated encoded size fits in 1024 bytes. Any
 * violation throws IllegalArgumentException.
 */
package irdata;

import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Container for IR data.
 */
public class IrData implements Serializable {

	/**
	 *  remote controller id:  1~255
	 */
	public int rc;

	/**
	 * Carrier frequency, represented by Hz.
	 */
	public int frequency;

	/**
	 * Duration pattern of the IR signal.
	 */
	public int[] signal;

	// Constructor
	public IrData(int rc, int freq, int[] array) {
		if (rc > 255 || rc < 1) {
			Log.e("HtcIrData", "argument rc is invalid");
			throw new IllegalArgumentException(
					"rc must be in range of 1 - 255");
		} else {
			this.rc = rc;
		}

		if (freq > 60000 || freq < 24000) {
			Log.e("HtcIrData", "argument freq is invalid");
			throw new IllegalArgumentException(
					"freq must be in range of 24000 - 60000");
		} else {
			this.frequency = freq;
		}

		if (array == null) {
			Log.e("HtcIrData", "argument array is null");
			throw new IllegalArgumentException("array must be not null");
		}

		int size = array.length;

		this.signal = Arrays.copyOf(array, size);
		boolean badArgument = false;

		int index = 0;
		int bufferSize = 8; // fixed header size
		// values below 0x80 take one byte, others two
		for (index = 0; index < this.signal.length; index++) {
			if (this.signal[index] < 0x80)
				bufferSize += 1;
			else
				bufferSize += 2;
		}
		// Example: signal {100, 200} estimates 8 + 1 + 2 = 11 bytes; with every value at least
		// 0x80, 508 values give 1024 and pass, while 510 give 1028 and fail.
		if (bufferSize > 1024)
			badArgument = true;
		if (this.signal.length % 2 != 0)
			badArgument = true;

		if (badArgument) {
			Log.e("HtcIrData", "argument array is too big or size is not even");
			throw new IllegalArgumentException(
					"array length is too big or not even");
		}

		double frameTime = 0;
		for (index = 0; index < this.signal.length; index++) {
			frameTime += this.signal[index];
		}

		// The sum of durations is divided by the frequency and scaled by rc and 1000, and the
		// result is used only for the log: a sum of 2400 at 24000 Hz with rc 1 gives 100.
		frameTime = (frameTime / (double) frequency) * rc * 1000;
		Log.w("HtcIrData", "frame period = " + frameTime);
		Log.v("HtcIrData" , "Constructor");
	}
}

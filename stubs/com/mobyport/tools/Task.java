// Stand-in for the com.mobyport tools library, which can't be had: only what the quizzes call.
package com.mobyport.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Runnable on the main thread after a delay.
 */
public class Task {
	private final Runnable runnable;
	private final int delay;

	/**
	 * @param period the gap between runs of a repeated task; a single run does not use it
	 * @param delay milliseconds from execute1Time() to the run
	 */
	public Task(final Runnable runnable, final int period, final int delay) {
		this.runnable = runnable;
		this.delay = delay;
	}

	public void execute1Time() {
		new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
	}
}

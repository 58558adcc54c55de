package com.miraro.sdk;

/**
 * A task that waits its delay before it runs, on the thread that runs it.
 */
public abstract class DelayedRunnable implements Runnable {
	private long millisecondsDelayed = 0;

	public void setMillisecondsDelayed(long millisecondsDelayed) {
		this.millisecondsDelayed = millisecondsDelayed;
	}

	protected void delay() {
		if (millisecondsDelayed > 0) {
			try {
				Thread.sleep(millisecondsDelayed);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}

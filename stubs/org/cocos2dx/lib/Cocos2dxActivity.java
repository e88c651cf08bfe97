/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain activity whose
 * GL thread only runs the work handed to runOnGLThread, in order, on one thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class Cocos2dxActivity extends Activity {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public void runOnGLThread(Runnable runnable) {
		glThread.execute(runnable);
	}
}

// Stand-in for the Cocos2d-x engine's view: it draws nothing, and its own thread stands for the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView instance;
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(event -> {
		Thread thread = new Thread(event, "GLThread");
		thread.setDaemon(true);
		return thread;
	});

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable event) {
		glThread.execute(event);
	}
}

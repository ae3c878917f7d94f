/*
 * Drives a VDLW engine through the calls Android makes on it, and reads frame counts and recorded
 * calls through reflection on the loaded EGL class.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.List;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for Android's wallpaper manager, under Robolectric: it starts VDLW, hands its engine a
 * 1080 by 1920 surface, shows it, drags across it, hides it and ends it, then prints the frames
 * drawn and the last frame's GL calls. Run: mvn -B -q test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	static WallpaperService.Engine start(VDLW service, int width, int height) {
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** A horizontal drag at height y, from x0 to x1. */
	static void drag(WallpaperService.Engine engine, float y, float x0, float x1) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x1, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x1, y, 0));
	}

	static void stop(WallpaperService.Engine engine) {
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	/**
	 * The frames swapped so far. The stand-in EGL is loaded outside Robolectric's sandbox, where
	 * EGLContext.getEGL() finds it, so it is reached through that instance.
	 */
	static int frames() throws ReflectiveOperationException {
		return EGLContext.getEGL().getClass().getField("frames").getInt(null);
	}

	/** Waits until frame n is complete, and gives its calls. */
	@SuppressWarnings("unchecked")
	static List<String> awaitFrame(int n) throws ReflectiveOperationException {
		return (List<String>) EGLContext.getEGL().getClass().getMethod("awaitFrame", int.class).invoke(null, n);
	}

	@Test
	public void run() throws ReflectiveOperationException {
		int first = frames();
		WallpaperService.Engine engine = start(Robolectric.setupService(VDLW.class), 1080, 1920);
		awaitFrame(first + 30);
		drag(engine, 960, 100, 400);
		awaitFrame(frames() + 30);
		stop(engine);
		List<String> frame = awaitFrame(frames());
		System.out.println("frames drawn: " + (frames() - first));
		System.out.println("last frame's GL calls:");
		frame.forEach(call -> System.out.println("  " + call));
	}
}

/*
 * Keeps one list of GL calls per frame, closes it at each swap, and lets other threads wait for a
 * given frame count.
 */
package com.google.android.gles_jni;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL (the real class is native): contexts whose GL records every call,
 * a context current per thread, and a swap that waits one display frame and closes the frame.
 * Tests and the host read how many frames were drawn and the calls of the last complete ones.
 */
public class EGLImpl implements EGL10 {

	static final ThreadLocal<EGLContext> current = new ThreadLocal<>();
	static List<String> calls = new ArrayList<>();
	// the calls of the last 100 complete frames, guarded by EGLImpl.class
	private static final List<List<String>> recent = new ArrayList<>();

	/** Frames swapped so far. */
	public static volatile int frames;

	/**
	 * Waits until frame n is complete (at most 10 s), and gives its calls; a frame older than the
	 * last 100 gives the oldest kept.
	 */
	public static synchronized List<String> awaitFrame(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (frames < n && System.currentTimeMillis() < end)
			EGLImpl.class.wait(100);
		return recent.get(Math.max(0, recent.size() - 1 - Math.max(0, frames - n)));
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		synchronized (EGLImpl.class) {
			recent.add(calls);
			if (recent.size() > 100)
				recent.remove(0);
			calls = new ArrayList<>();
			frames++;
			EGLImpl.class.notifyAll();
		}
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		current.set(context == EGL_NO_CONTEXT ? null : context);
		return true;
	}

	/**
	 * Ignores the attributes asked for and always gives one config, where a real EGL gives only
	 * configs that match them.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
		configs[0] = new EGLConfig() {};
		count[0] = 1;
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
		return new EGLContextImpl(1);
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
		return new EGLSurface() {};
	}

	public EGLDisplay eglGetDisplay(Object id) {
		return new EGLDisplay() {};
	}

	/**
	 * The version array stays unset here, where a real eglInitialize fills in the major and minor
	 * version.
	 */
	public boolean eglInitialize(EGLDisplay display, int[] version) { return true; }
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }
	public boolean eglTerminate(EGLDisplay display) { return true; }

	// Not called by the project.
	public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return EGL_NO_SURFACE; }
	public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
	public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
	public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
	public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
	public EGLSurface eglGetCurrentSurface(int r) { return EGL_NO_SURFACE; }
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
	public String eglQueryString(EGLDisplay d, int n) { return null; }
	public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int e, Object b) { return true; }
}

/*
 * Runs an OpenGL live wallpaper whose single GLRenderer is kept in step with the default shared
 * preferences. On creation the service builds the renderer, pushes every stored setting into it
 * with a null key, then registers itself so each later change is applied the same way; onDestroy
 * unregisters it. Each engine from onCreateEngine attaches that same renderer, forwards touches to
 * it and copies its visibility into a static flag other classes can read.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class VDLW extends GLWallpaperService implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private GlEngine mGle;
	/**
	 * Holds the service itself, assigned in Init, so static code can reach a Context.
	 */
	public static Context mContext;

	/**
	 * Written by any engine's onVisibilityChanged, so with several engines the last one to report
	 * wins.
	 */
	public static boolean visible = false;
	private GLRenderer renderer;
	public static final String SHARED_PREFS_NAME = "meupapeldeparede_config";

	@Override
	public void onCreate() {
		super.onCreate();

		Init();
	}

	/**
	 * The renderer is built before the null-key preference call because every branch of that call
	 * dereferences it; the null check keeps a second Init from replacing it.
	 */
	private void Init() {
		mContext = this;

		if (renderer == null)
			renderer = new GLRenderer(mContext);

		// ler do preferences
		onSharedPreferenceChanged(null, null);

		// listen for later preference changes
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * The sharedPreferences argument is never read; every value comes from the default
	 * preferences, and all settings except the two quantities are pushed again on every call
	 * whatever key changed.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		// coracao central
		boolean useHeartCenter = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("UseHeartCenter", true);
		renderer.setUseHeartCenter(useHeartCenter);

		// use manual rotation heart center
		boolean useManualRotHeartCenter = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						"manualRotHeartCenter", true);
		renderer.setUseManualRotHeartCenter(useManualRotHeartCenter);

		int sizeHeartCenter = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("HeartCenterSize", 5);
		renderer.heartCenterSize = sizeHeartCenter;

		int colorHeartCenter = PreferenceManager.getDefaultSharedPreferences(
				this).getInt("ColorHeartCenter_KEY", 0);
		renderer.setColorHeartCenter(colorHeartCenter);

		// coracoes flutuantes
		boolean useHeartFloat = PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean("UseHeartFloat", true);
		renderer.setUseHeartFloat(useHeartFloat);
		// Floating quantity is applied at first load, and later only while floating hearts are
		// enabled, unlike the background quantity below.
		if (useHeartFloat || key == null) {
			if (key != null) {
				// The match ignores case, and a change to any other key leaves the floating count
				// untouched.
				if (key.compareToIgnoreCase("HeartFloatQuantity") == 0) { // changed
					// number of floating hearts
					int quantityHeartFloat = PreferenceManager
							.getDefaultSharedPreferences(this).getInt(
									"HeartFloatQuantity", 10);
					renderer.setQuantityHeartFloat(quantityHeartFloat);
				}
			} else { // boot
				renderer.setQuantityHeartFloat(PreferenceManager
						.getDefaultSharedPreferences(this).getInt(
								"HeartFloatQuantity", 10));
			}
		}

		int colorHeartFloat = PreferenceManager.getDefaultSharedPreferences(
				this).getInt("ColorHeartFloat", 0);
		renderer.setColorHeartFloat(colorHeartFloat);

		// coracoes do fundo
		boolean useHeartBackground = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						"UseHeartBackground", true);
		renderer.setUseHeartBackground(useHeartBackground);

		// Same rule as the floating hearts: reset only on its own key or on first load.
		if (key != null) {
			if (key.compareToIgnoreCase("HeartBackgroundQuantity") == 0) { // changed
				// number of background hearts
				int quantityHeartBackground = PreferenceManager
						.getDefaultSharedPreferences(this).getInt(
								"HeartBackgroundQuantity", 4);
				renderer.setQuantityHeartBackground(quantityHeartBackground);
			}
		} else { // boot
			renderer.setQuantityHeartBackground(PreferenceManager
					.getDefaultSharedPreferences(this).getInt(
							"HeartBackgroundQuantity", 4));
		}

		int colorHeartBackground = PreferenceManager
				.getDefaultSharedPreferences(this).getInt(
						"ColorHeartBackground", 0);
		renderer.setColorHeartBackground(colorHeartBackground);

		// rosas do fundo
		boolean useRosesBackground = PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean("UseImageBackground", true);
		renderer.setUseImageBackground(useRosesBackground);

		// gradient
		int colorUp = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("ColorUp_KEY", 0);
		int colorDown = PreferenceManager.getDefaultSharedPreferences(this)
				.getInt("ColorDown_KEY", 0);
		renderer.setColors(colorUp, colorDown);

		// direção do gradiente
		int direction = Integer.valueOf(PreferenceManager
				.getDefaultSharedPreferences(this).getString("DirectionGradient",
						"0"));
		renderer.setIsLeftToRight(direction == 0 ? false : true);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;

	}

	/**
	 * True only for MEDIA_MOUNTED; any other state, including a read-only mount, returns false.
	 */
	public static boolean hasStorage() {

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops preference callbacks from reaching a service
		// that is being torn down.
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each call replaces mGle with a new engine; earlier engines are not stopped here and all
		// of them share the one renderer.
		if (mGle != null)
			mGle = null;

		try {
			mGle = new GlEngine();

		} catch (Exception e) {
			// If the engine constructor throws, the system receives null instead of an engine.
			return null;
		}

		return mGle;
	}

	class GlEngine extends GLWallpaperService.GLEngine {

		/**
		 * A Handler created this way is bound to the looper of the thread that builds the engine.
		 */
		public Handler mHandler = new Handler();

		GlEngine() {
			super();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Touch events must be enabled for onTouchEvent to be called; any exception from this
			// setup is printed and swallowed.
			try {
				setTouchEventsEnabled(true);
				setRenderer(renderer);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onTouchEvent(MotionEvent e) {
			// Every touch event goes straight to the shared renderer with no filtering.
			renderer.onTouchEvent(e);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		@Override
		public void onVisibilityChanged(boolean visibility) {
			super.onVisibilityChanged(visibility);
			// Copies this engine's visibility into the static flag.
			visible = visibility;
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}
	}
}

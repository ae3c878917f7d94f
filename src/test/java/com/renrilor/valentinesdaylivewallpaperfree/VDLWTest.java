/*
 * Each test starts VDLW at 1080 by 1920 through WallpaperHost and reads the GL calls recorded for
 * one frame. Settings are changed while the wallpaper is hidden, and the first frame after it
 * shows again is checked. The frame counter is shared by all tests, so every wait is relative to
 * it, and the After step stops each engine so that no GL thread carries over.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The wallpaper's jobs, through VDLW, its engine and the GL thread, read off the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VDLWTest {

	private static final String WHITE = "glColor4f(1.0, 1.0, 1.0, 1.0)";

	private VDLW service;
	private WallpaperService.Engine engine;

	/** Starts the wallpaper at 1080 by 1920 and gives its first frame. */
	private List<String> start() throws Exception {
		// The counter is read before the service starts, so the frame returned is the first one
		// this wallpaper draws.
		int first = WallpaperHost.frames();
		service = Robolectric.setupService(VDLW.class);
		engine = WallpaperHost.start(service, 1080, 1920);
		return WallpaperHost.awaitFrame(first + 1);
	}

	@After
	public void stop() {
		if (engine != null)
			WallpaperHost.stop(engine);
	}

	private static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Edits preferences as a settings screen does, hiding the wallpaper, and gives the first frame after. */
	private List<String> edit(Consumer<SharedPreferences.Editor> change) throws Exception {
		// Hiding waits until the GL thread is idle, so no frame is being drawn while the settings
		// are committed and the counter is read.
		engine.onVisibilityChanged(false);
		SharedPreferences.Editor editor = preferences().edit();
		change.accept(editor);
		editor.commit();
		int frames = WallpaperHost.frames();
		engine.onVisibilityChanged(true);
		return WallpaperHost.awaitFrame(frames + 1);
	}

	private static int count(List<String> frame, String prefix) {
		return (int) frame.stream().filter(call -> call.startsWith(prefix)).count();
	}

	/** The center heart's turn: the last turn about Y, as it is drawn last. */
	private static float centerTurn(List<String> frame) {
		// The loop has no lower bound, so a frame with no such turn ends in an
		// IndexOutOfBoundsException; for glRotatef(12.5, 0.0, 1.0, 0.0) the method skips the ten
		// characters of the name and parenthesis and gives 12.5.
		for (int i = frame.size() - 1;; i--)
			if (frame.get(i).startsWith("glRotatef(") && frame.get(i).endsWith(", 0.0, 1.0, 0.0)"))
				return Float.parseFloat(frame.get(i).substring(10, frame.get(i).indexOf(',')));
	}

	@Test
	public void startsLightsAndDrawsEveryLayer() throws Exception {
		List<String> frame = start();

		for (int light = 16384; light <= 16386; light++)
			assertTrue(frame.contains("glEnable(" + light + ")"));
		// gradient, 4 background hearts, roses, 10 floating hearts and the center heart
		assertEquals(17, count(frame, "glDrawArrays"));
		// Only the gradient sets a colour array.
		assertEquals(1, count(frame, "glColorPointer"));
		assertEquals(1, count(frame, "glRotatef(-90.0, 0.0, 0.0, 1.0)"));
		assertTrue(frame.contains("glMaterialfv(1032, 4609, [0.5, 0.0, 0.0, 1.0])"));
		assertTrue(frame.contains("glMaterialfv(1032, 4609, [0.8, 0.1, 0.3, 1.0])"));
		assertTrue(frame.contains("glScalef(5.0, 5.0, 5.0)"));
		boolean bound = false;
		for (String call : frame) {
			bound |= call.startsWith("glBindTexture(3553, ");
			if (call.startsWith("glDrawArrays")) {
				assertTrue(bound);
				bound = false;
			}
		}
	}

	@Test
	public void drawsNothingWhileHidden() throws Exception {
		start();
		engine.onVisibilityChanged(false);
		int frames = WallpaperHost.frames();
		// While hidden, the thread sits in its wait, so 200 ms pass with no swap.
		Thread.sleep(200);
		assertEquals(frames, WallpaperHost.frames());

		engine.onVisibilityChanged(true);
		WallpaperHost.awaitFrame(frames + 1);
		assertTrue(WallpaperHost.frames() > frames);
	}

	@Test
	public void newSizeReachesViewportAndProjection() throws Exception {
		start();
		engine.onVisibilityChanged(false);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 1920, 1080);
		int frames = WallpaperHost.frames();
		engine.onVisibilityChanged(true);
		List<String> frame = WallpaperHost.awaitFrame(frames + 1);

		assertTrue(frame.contains("glViewport(0, 0, 1920, 1080)"));
		// The side bounds follow the aspect: 1920 / 1080 = 1.7777778.
		assertTrue(frame.contains("glFrustumf(-1.7777778, 1.7777778, -1.0, 1.0, 2.0, 15.0)"));
	}

	@Test
	public void destroyEndsTheGLThread() throws Exception {
		start();
		WallpaperHost.stop(engine);
		engine = null;

		// finish joined the thread, so no thread of that name is left.
		assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("GLThread")));
	}

	@Test
	public void dragBelowTheTopTenthTurnsTheCenterHeart() throws Exception {
		start();
		// 0.2 degrees a pixel, on top of the spin of 0.2 degrees a frame
		float[][] drags = { { 960, 20 }, { 100, 0 }, { 960, 0 } };
		for (float[] drag : drags) {
			if (drag == drags[2])
				edit(e -> e.putBoolean("manualRotHeartCenter", false));
			int before = WallpaperHost.frames() + 1;
			float turn = centerTurn(WallpaperHost.awaitFrame(before));
			WallpaperHost.drag(engine, drag[0], 100, 200);
			// Two frames ahead guarantees that at least one whole frame starts after the drag;
			// with before = 10 and after = 13, the spin adds 0.6 degrees, so the first row expects
			// 20.6.
			int after = WallpaperHost.frames() + 2;
			float turned = centerTurn(WallpaperHost.awaitFrame(after)) - turn;

			assertEquals(drag[1] + 0.2f * (after - before), turned, 0.01f);
		}
	}

	@Test
	public void layersFollowTheirSettings() throws Exception {
		start();
		// each layer's key, a call only that layer makes, and the draws left without it
		String[][] layers = { { "UseHeartCenter", "glScalef(5.0, 5.0, 5.0)", "16" },
				{ "UseHeartFloat", "glMaterialfv(1032, 4609, [0.5, 0.0, 0.0, 1.0])", "7" },
				{ "UseHeartBackground", "glColor4f(0.8, 0.1, 0.3, 1.0)", "13" },
				{ "UseImageBackground", "glRotatef(-90.0, 0.0, 0.0, 1.0)", "16" } };
		for (String[] layer : layers) {
			List<String> frame = edit(e -> e.putBoolean(layer[0], false));
			assertEquals(layer[0], Integer.parseInt(layer[2]), count(frame, "glDrawArrays"));
			assertFalse(layer[0], frame.contains(layer[1]));
			// Each layer is turned back on so that the next row starts from a full frame.
			edit(e -> e.putBoolean(layer[0], true));
		}

		Field renderer = VDLW.class.getDeclaredField("renderer");
		renderer.setAccessible(true);
		((GLRenderer) renderer.get(service)).setUseBackgroundColors(false);
		// This setter has no preference, so it is reached by reflection and takes effect without a
		// pause; waiting two frames ahead guarantees a frame begun after it.
		List<String> frame = WallpaperHost.awaitFrame(WallpaperHost.frames() + 2);
		assertEquals(16, count(frame, "glDrawArrays"));
		assertEquals(0, count(frame, "glColorPointer"));
	}

	@Test
	public void coloursReachTheFrame() throws Exception {
		start();
		// Colours are ARGB ints, and each channel of 255 shows as 1.0, so 0xFF00FF00 gives [0.0,
		// 1.0, 0.0, 1.0].
		List<String> frame = edit(e -> e.putInt("ColorHeartCenter_KEY", 0xFF00FF00).putInt("ColorHeartFloat", 0xFF0000FF)
				.putInt("ColorHeartBackground", 0xFFFF0000).putInt("ColorUp_KEY", 0xFFFF0000).putInt("ColorDown_KEY", 0xFF0000FF));

		assertTrue(frame.contains("glMaterialfv(1032, 4609, [0.0, 1.0, 0.0, 1.0])"));
		assertTrue(frame.contains("glMaterialfv(1032, 4609, [0.0, 0.0, 1.0, 1.0])"));
		// the background hearts take their colour, and the roses after them do not
		int tint = frame.indexOf("glColor4f(1.0, 0.0, 0.0, 1.0)");
		assertTrue(tint > 0);
		// Between the background hearts' tint and the roses' turn, the colour must be reset to
		// white.
		assertTrue(frame.subList(tint, frame.indexOf("glRotatef(-90.0, 0.0, 0.0, 1.0)")).contains(WHITE));
		// up, red, at the square's bottom corners (turned to the top), down, blue, at its top
		assertTrue(frame.contains("glBufferData(34962, 96, [1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 1.0, "
				+ "1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 1.0, 0.0, 0.0, 1.0, 1.0], 35044)"));
		// The white reset comes after the colour array is switched off, as BackgroundColor.draw
		// does.
		assertTrue(frame.indexOf(WHITE) > frame.indexOf("glDisableClientState(32886)"));

		frame = edit(e -> e.putInt("ColorHeartCenter_KEY", 0).putInt("ColorHeartFloat", 0).putInt("ColorHeartBackground", 0));
		// A colour of 0 brings back the colours of the first frame.
		assertTrue(frame.contains("glMaterialfv(1032, 4609, [0.8, 0.1, 0.3, 1.0])"));
		assertTrue(frame.contains("glMaterialfv(1032, 4609, [0.5, 0.0, 0.0, 1.0])"));
		assertTrue(frame.contains("glColor4f(0.8, 0.1, 0.3, 1.0)"));
	}

	@Test
	public void heartCountsAndSizeFollowTheirSettings() throws Exception {
		// stored before start, floating hearts off
		preferences().edit().putInt("HeartFloatQuantity", 2).putInt("HeartBackgroundQuantity", 1)
				.putBoolean("UseHeartFloat", false).commit();
		// 4 draws: the gradient, one background heart, the roses and the center heart.
		assertEquals(4, count(start(), "glDrawArrays"));
		// Turning floating hearts on adds the 2 stored.
		assertEquals(6, count(edit(e -> e.putBoolean("UseHeartFloat", true)), "glDrawArrays"));

		List<String> frame = edit(e -> e.putInt("HeartFloatQuantity", 3).putInt("HeartBackgroundQuantity", 5)
				.putInt("HeartCenterSize", 3));
		assertEquals(1 + 5 + 1 + 3 + 1, count(frame, "glDrawArrays"));
		// The center heart is now scaled by 3, where the first frame scaled it by 5.
		assertTrue(frame.contains("glScalef(3.0, 3.0, 3.0)"));
	}

	@Test
	public void gradientDirectionAddsAQuarterTurn() throws Exception {
		String quarterTurn = "glRotatef(90.0, 0.0, 0.0, 1.0)";
		assertFalse(start().contains(quarterTurn));
		// A DirectionGradient of "1" adds a quarter turn about Z, and "0" takes it away.
		assertTrue(edit(e -> e.putString("DirectionGradient", "1")).contains(quarterTurn));
		assertFalse(edit(e -> e.putString("DirectionGradient", "0")).contains(quarterTurn));
	}

	@Test
	public void hasStorageOnlyWhenWritable() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only storage that is mounted and writable counts.
		assertTrue(VDLW.hasStorage());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(VDLW.hasStorage());
	}
}

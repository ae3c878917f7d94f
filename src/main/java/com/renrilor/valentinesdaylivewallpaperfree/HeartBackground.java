/*
 * A textured heart mesh placed at random inside the view, whose per-frame calls make it pulse and
 * creep along Y.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.content.Context;

/**
 * A heart on the background: a textured square that beats and drifts slowly over the view.
 */
public class HeartBackground extends Mesh
{
	public float[] POSITION;

	/**
	 * A random start phase across about one sine period keeps the hearts out of step; at 0.1 a
	 * step, one beat takes about 63 frames.
	 */
	private float mBeat = Heart.random( 0, 6.28f );

	public HeartBackground( Context context, int textureResId, String objAsset, boolean isVertical )
	{
		super( context, textureResId, objAsset );

		// the view spans about ±2.8 by ±5 in portrait and ±8.9 by ±5 in landscape
		float halfWidth = isVertical ? 2.8f : 8.9f;
		POSITION = new float[] { Heart.random( -halfWidth, halfWidth ), Heart.random( -5, 5 ), 0 };
	}

	/**
	 * One step of the beat a frame: the scale swings between 0.9 and 1.1.
	 */
	public void setSCALE()
	{
		mBeat += 0.1f;
		mScale = 1.0f + 0.1f * ( float ) Math.sin( mBeat );
	}

	/**
	 * Drifts a little a frame, and wraps to the other edge once the heart has left the view.
	 */
	public void setMove()
	{
		POSITION[GLRenderer.Y_VALUE] += 0.01f;
		// At 0.01 a frame, a heart takes 1200 frames to go from -6 to 6.
		if ( POSITION[GLRenderer.Y_VALUE] > 6.0f )
			POSITION[GLRenderer.Y_VALUE] = -6.0f;
	}
}

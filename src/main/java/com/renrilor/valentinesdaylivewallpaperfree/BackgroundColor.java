/*
 * Gives each corner of the shared square a colour by its height and draws it with a per-vertex
 * colour array, which is switched on only for its own draw.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * The colour gradient: a square from -1 to 1 shading from colors[0..2] (up, 0 to 255) to
 * colors[3..5] (down). Up is at the square's bottom, so it shows at the top after the renderer's
 * 180 degree turn.
 */
public class BackgroundColor extends Mesh
{
	public BackgroundColor( Context context, int textureResId, int[] colors, boolean isVertical )
	{
		super( context, textureResId, "square.obj" );

		mData[3] = new float[mCount * 4];
		for ( int i = 0; i < mCount; i++ )
		{
			// A corner with y below 0 takes colors[0..2], any other corner colors[3..5]; a channel
			// of 255 becomes 1.0.
			int from = mData[0][i * 3 + 1] < 0 ? 0 : 3;
			for ( int j = 0; j < 3; j++ )
				mData[3][i * 4 + j] = colors[from + j] / 255.0f;
			mData[3][i * 4 + 3] = 1.0f;
		}
	}

	@Override
	public void draw( GL10 gl )
	{
		gl.glEnableClientState( GL10.GL_COLOR_ARRAY );
		super.draw( gl );
		gl.glDisableClientState( GL10.GL_COLOR_ARRAY );
		// a colour array leaves the current colour undefined
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
	}
}

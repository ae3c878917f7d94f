/*
 * A mesh with a random start place, spin angle, orbit step and fall speed, drawn with normal
 * rescaling on.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * A lit heart: the center one, or one of those that orbit the scene's Y axis while they fall.
 */
public class Heart extends Mesh
{
	// a random place in the scene, y within [-5, 5]
	public float[] POSITION = { random( -3, 3 ), random( -5, 5 ), random( -3, 3 ) };
	public float ANGLE_ROTATION = random( 0, 360 );
	public float orbitalIncrement = random( 0.1f, 0.5f );
	public float speedDown = random( 0.04f, 0.06f );
	public float SIZE;

	public Heart( Context context, int textureResId, String objAsset, float size )
	{
		super( context, textureResId, objAsset );
		SIZE = size;
	}

	static float random( float from, float to )
	{
		// Math.random() is in [0, 1), so the result is in [from, to); a draw of 0.25 makes
		// random(-3, 3) give -1.5.
		return from + ( float ) Math.random() * ( to - from );
	}

	public void setPosition( float x, float y, float z )
	{
		POSITION[GLRenderer.X_VALUE] = x;
		POSITION[GLRenderer.Y_VALUE] = y;
		POSITION[GLRenderer.Z_VALUE] = z;
	}

	public void setScale( float scale )
	{
		// Mesh.draw applies this with glScalef before drawing, so it sizes the heart about the
		// current origin.
		mScale = scale;
	}

	@Override
	public void draw( GL10 gl )
	{
		// the scale would shorten the normals and darken the light
		gl.glEnable( GL10.GL_NORMALIZE );
		super.draw( gl );
	}
}

/*
 * Loads the shared square mesh with the given texture; its size and place come from the caller's
 * matrix.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.content.Context;

/**
 * The roses image: one textured square from -1 to 1, which the renderer scales over the view.
 */
public class Roses extends Mesh
{
	public Roses( Context context, int textureResId, boolean isVertical )
	{
		super( context, textureResId, "square.obj" );
	}
}

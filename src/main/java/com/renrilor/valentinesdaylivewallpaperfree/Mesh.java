/*
 * The constructor reads an OBJ asset and unrolls its indexed faces into flat per-corner arrays.
 * Init wraps those arrays in float buffers, and draw binds the texture, points GL at each filled
 * array and draws the corners as triangles. Subclasses may add colours in mData[3] before Init,
 * and every draw applies mScale.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * What the scene's objects share: a textured triangle mesh read from an OBJ asset, drawn at the
 * current matrix. Init and freeHardwareBuffers make no GL call, so they may run on any thread;
 * draw makes the texture and the hardware buffers on the GL thread when they are missing.
 */
public class Mesh
{
	private static final List<String> KINDS = Arrays.asList( "v", "vt", "vn" );
	/**
	 * Floats per vertex in each mData slot: position, texture coordinate, normal and RGBA colour;
	 * KINDS gives the OBJ keyword for the first three.
	 */
	private static final int[] SIZES = { 3, 2, 3, 4 };

	private Context mContext;
	private int mTextureResId;

	// positions, texture coordinates, normals and, where set, colours: one entry a vertex each
	protected float[][] mData = new float[4][];
	protected int mCount;
	protected float mScale = 1.0f;

	private FloatBuffer[] mBuffers = new FloatBuffer[4];
	/**
	 * A name of 0 means the buffer or texture has not yet been made.
	 */
	private int[] mBufferIds = new int[4];
	private int[] mTexture = new int[1];

	public Mesh( Context context, int textureResId, String objAsset )
	{
		mContext = context;
		mTextureResId = textureResId;

		List<List<float[]>> read = Arrays.asList( new ArrayList<float[]>(), new ArrayList<float[]>(), new ArrayList<float[]>() );
		List<String[]> corners = new ArrayList<String[]>();
		try ( BufferedReader in = new BufferedReader( new InputStreamReader( context.getAssets().open( objAsset ) ) ) )
		{
			String line;
			while ( ( line = in.readLine() ) != null )
			{
				// A blank line splits to a single empty word, which matches no keyword and is
				// skipped, as are comments and other keywords.
				String[] w = line.trim().split( "\\s+" );
				int kind = KINDS.indexOf( w[0] );
				if ( kind >= 0 )
				{
					float[] f = new float[w.length - 1];
					for ( int i = 0; i < f.length; i++ )
						f[i] = Float.parseFloat( w[i + 1] );
					read.get( kind ).add( f );
				}
				else if ( w[0].equals( "f" ) )
				{
					// a face of three corners, each v/vt/vn
					for ( int i = 1; i < w.length; i++ )
						corners.add( w[i].split( "/" ) );
				}
			}
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}

		mCount = corners.size();
		for ( int k = 0; k < 3; k++ )
		{
			mData[k] = new float[mCount * SIZES[k]];
			for ( int c = 0; c < mCount; c++ )
				System.arraycopy( read.get( k ).get( Integer.parseInt( corners.get( c )[k] ) - 1 ), 0, mData[k], c * SIZES[k], SIZES[k] );
		}
	}

	/**
	 * Readies the vertex data for GL in direct buffers; the GL objects wait for draw.
	 */
	public void Init( GL10 gl )
	{
		// Only filled slots get a buffer, so a subclass must set mData[3] before Init for its
		// colours to be drawn.
		for ( int k = 0; k < 4; k++ )
			if ( mData[k] != null )
				mBuffers[k] = GLRenderer.makeFloatBuffer( mData[k] );
	}

	/**
	 * Forgets the texture and the hardware buffers, so that the next draw makes them again.
	 */
	public void freeHardwareBuffers()
	{
		mTexture[0] = 0;
		mBufferIds = new int[4];
	}

	public void draw( GL10 gl )
	{
		if ( mTexture[0] == 0 )
		{
			// The texture is made lazily, on the GL thread that has the context. The minimum
			// filter is set because the default one expects mipmaps, which this upload lacks.
			gl.glGenTextures( 1, mTexture, 0 );
			gl.glBindTexture( GL10.GL_TEXTURE_2D, mTexture[0] );
			gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR );
			Bitmap bitmap = BitmapFactory.decodeResource( mContext.getResources(), mTextureResId );
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, bitmap, 0 );
			bitmap.recycle();
		}
		gl.glBindTexture( GL10.GL_TEXTURE_2D, mTexture[0] );

		for ( int k = 0; k < 4; k++ )
			if ( mBuffers[k] != null )
				pointer( gl, k );

		// The scale is multiplied into the current matrix and stays there after draw returns.
		gl.glScalef( mScale, mScale, mScale );
		gl.glDrawArrays( GL10.GL_TRIANGLES, 0, mCount );
	}

	/**
	 * Points GL at one kind of vertex data: a VBO when the GL is a GL11, else the client buffer.
	 */
	private void pointer( GL10 gl, int k )
	{
		FloatBuffer data = mBuffers[k];
		GL11 gl11 = null;
		if ( gl instanceof GL11 )
		{
			gl11 = ( GL11 ) gl;
			if ( mBufferIds[k] == 0 )
			{
				gl11.glGenBuffers( 1, mBufferIds, k );
				gl11.glBindBuffer( GL11.GL_ARRAY_BUFFER, mBufferIds[k] );
				// The size is in bytes, 4 per float: a square of 6 corners has 24 colour floats,
				// or 96 bytes.
				gl11.glBufferData( GL11.GL_ARRAY_BUFFER, mData[k].length * 4, data, GL11.GL_STATIC_DRAW );
			}
			gl11.glBindBuffer( GL11.GL_ARRAY_BUFFER, mBufferIds[k] );
		}

		switch ( k )
		{
			case 0:
				if ( gl11 != null ) gl11.glVertexPointer( SIZES[k], GL10.GL_FLOAT, 0, 0 );
				else gl.glVertexPointer( SIZES[k], GL10.GL_FLOAT, 0, data );
				break;
			case 1:
				if ( gl11 != null ) gl11.glTexCoordPointer( SIZES[k], GL10.GL_FLOAT, 0, 0 );
				else gl.glTexCoordPointer( SIZES[k], GL10.GL_FLOAT, 0, data );
				break;
			case 2:
				if ( gl11 != null ) gl11.glNormalPointer( GL10.GL_FLOAT, 0, 0 );
				else gl.glNormalPointer( GL10.GL_FLOAT, 0, data );
				break;
			default:
				if ( gl11 != null ) gl11.glColorPointer( SIZES[k], GL10.GL_FLOAT, 0, 0 );
				else gl.glColorPointer( SIZES[k], GL10.GL_FLOAT, 0, data );
		}
	}
}

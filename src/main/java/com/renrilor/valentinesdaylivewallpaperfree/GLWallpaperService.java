/*
 * Each GLEngine passes its surface, size and visibility callbacks to a GLThread that it starts in
 * setRenderer, so setRenderer must run before any of those callbacks. The thread owns the EGL
 * display, context and window surface, and calls the renderer's onSurfaceCreated, onSurfaceChanged
 * and onDrawFrame. All state shared with the engine is guarded by the thread's own monitor.
 * Pausing and losing the surface block the caller until the thread is idle, and onDestroy joins
 * it.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw through a renderer, each on a GL thread of its own.
 */
public abstract class GLWallpaperService extends WallpaperService
{
	public interface Renderer extends GLSurfaceView.Renderer
	{
	}

	public class GLEngine extends Engine
	{
		private GLThread mGLThread;

		public void setRenderer( Renderer renderer )
		{
			mGLThread = new GLThread( renderer, getSurfaceHolder() );
			mGLThread.start();
		}

		@Override
		public void onSurfaceCreated( SurfaceHolder holder )
		{
			super.onSurfaceCreated( holder );
			mGLThread.setSurface( true );
		}

		@Override
		public void onSurfaceChanged( SurfaceHolder holder, int format, int width, int height )
		{
			super.onSurfaceChanged( holder, format, width, height );
			mGLThread.setSize( width, height );
		}

		@Override
		public void onSurfaceDestroyed( SurfaceHolder holder )
		{
			// The thread's surface is released first, and setSurface(false) waits until the thread
			// is idle, so it has destroyed its EGL surface before the holder's surface goes away.
			mGLThread.setSurface( false );
			super.onSurfaceDestroyed( holder );
		}

		@Override
		public void onVisibilityChanged( boolean visible )
		{
			super.onVisibilityChanged( visible );
			if ( visible )
				onResume();
			else
				onPause();
		}

		public void onPause()
		{
			mGLThread.setPaused( true );
		}

		public void onResume()
		{
			mGLThread.setPaused( false );
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// finish joins the thread, so destroy returns only once EGL has been torn down.
			mGLThread.finish();
		}
	}

	/**
	 * Draws frames while it has a surface of a known size and is not paused. A pause or a lost
	 * surface returns only once the thread has stopped drawing, as GLSurfaceView does.
	 */
	static class GLThread extends Thread
	{
		private final Renderer mRenderer;
		private final SurfaceHolder mHolder;
		private boolean mDone, mPaused, mHasSurface, mSizeChanged, mIdle;
		private int mWidth, mHeight;

		GLThread( Renderer renderer, SurfaceHolder holder )
		{
			super( "GLThread" );
			mRenderer = renderer;
			mHolder = holder;
		}

		synchronized void setSize( int width, int height )
		{
			mWidth = width;
			mHeight = height;
			// A width of 0 keeps the thread waiting; the flag makes the next frame call
			// onSurfaceChanged.
			mSizeChanged = true;
			notifyAll();
		}

		synchronized void setSurface( boolean hasSurface )
		{
			mHasSurface = hasSurface;
			request( !hasSurface );
		}

		synchronized void setPaused( boolean paused )
		{
			mPaused = paused;
			request( paused );
		}

		private void request( boolean untilIdle )
		{
			// mIdle is cleared so that an idle flag left from an earlier wait cannot end this wait
			// before the thread has seen the new state; isAlive keeps it from waiting on a thread
			// that has ended or never started.
			mIdle = false;
			notifyAll();
			try
			{
				while ( untilIdle && !mIdle && isAlive() )
					wait();
			}
			catch ( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		}

		void finish()
		{
			// join runs outside the lock: the thread needs this monitor to leave wait() and
			// return, so joining while holding it would hang.
			synchronized ( this )
			{
				mDone = true;
				notifyAll();
			}
			try
			{
				join();
			}
			catch ( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void run()
		{
			EGL10 egl = ( EGL10 ) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );
			egl.eglInitialize( display, new int[2] );
			EGLConfig[] configs = new EGLConfig[1];
			egl.eglChooseConfig( display, new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE }, configs, 1, new int[1] );
			EGLContext context = egl.eglCreateContext( display, configs[0], EGL10.EGL_NO_CONTEXT, null );
			GL10 gl = ( GL10 ) context.getGL();
			EGLSurface surface = null;
			// The context lives as long as the thread, so onSurfaceCreated runs once per thread
			// even when the window surface is lost and made again.
			boolean created = false;

			while ( true )
			{
				int width, height;
				boolean sizeChanged;
				synchronized ( this )
				{
					while ( mDone || mPaused || !mHasSurface || mWidth == 0 )
					{
						// A pause keeps the window surface; only a lost surface or the end
						// destroys it, after unbinding it.
						if ( ( mDone || !mHasSurface ) && surface != null )
						{
							egl.eglMakeCurrent( display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
							egl.eglDestroySurface( display, surface );
							surface = null;
						}
						if ( mDone )
						{
							egl.eglDestroyContext( display, context );
							egl.eglTerminate( display );
							return;
						}
						mIdle = true;
						notifyAll();
						try
						{
							wait();
						}
						catch ( InterruptedException e )
						{
							mDone = true;
						}
					}
					// Values are copied under the lock and the frame is drawn outside it, so the
					// setters are not held up for the length of a frame.
					width = mWidth;
					height = mHeight;
					sizeChanged = mSizeChanged;
					mSizeChanged = false;
				}

				if ( surface == null )
				{
					surface = egl.eglCreateWindowSurface( display, configs[0], mHolder, null );
					egl.eglMakeCurrent( display, surface, surface, context );
				}
				if ( !created )
				{
					mRenderer.onSurfaceCreated( gl, configs[0] );
					created = true;
				}
				// On the first frame after setSize(1080, 1920), the renderer gets
				// onSurfaceCreated, then onSurfaceChanged(1080, 1920), then onDrawFrame; later
				// frames only draw.
				if ( sizeChanged )
					mRenderer.onSurfaceChanged( gl, width, height );
				mRenderer.onDrawFrame( gl );
				egl.eglSwapBuffers( display, surface );
			}
		}
	}
}

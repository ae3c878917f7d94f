/*
 * Draws an OpenGL ES 1.x live-wallpaper scene of stacked background quads and lit heart meshes,
 * and turns touch drags into rotation of the central heart. onSurfaceCreated sets fixed GL state
 * and three lights. onSurfaceChanged sets the viewport and frustum, then builds or rebuilds every
 * scene object through InitGeometry. onDrawFrame draws the layers in a fixed order (gradient,
 * textured hearts, rose image, falling hearts, central heart), each skipped when its flag is off
 * or its object is null. Public setters change flags and colours, and some rebuild object lists
 * with the cached mGl.
 */
package com.renrilor.valentinesdaylivewallpaperfree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL callbacks arrive through GLWallpaperService.Renderer, while onTouchEvent is the View
 * override inherited from GLSurfaceView.
 */
public class GLRenderer extends GLSurfaceView implements GLWallpaperService.Renderer
{
	/**
	 * Cached from the latest surface callback so that the Init methods without a gl parameter, and
	 * the setters that call them, can create hardware buffers.
	 */
	private GL10 mGl;

	private int mWidth;
	private int mHeight;
	/**
	 * Width over height, used as the frustum's horizontal half-extent; 1080x1920 gives 0.5625, and
	 * a zero height makes the float division produce Infinity or NaN instead of throwing.
	 */
	private float mRatio;
	/**
	 * True for portrait and for square surfaces; it is handed to the background constructors and
	 * picks the quad scale in the execute methods.
	 */
	private boolean isVertical;

	/**
	 * Lowered by 2 degrees per frame and never wrapped; it spins each falling heart about its own
	 * vertical axis.
	 */
	private float mSpinY = 0.f;

	private Context mContext;
	
	private BackgroundColor bColors;

	private Heart heart;

	private ArrayList<HeartBackground> heartBackgrounds;

	private Roses roses;

	// Touch scale factor
	public final float TOUCH_SCALE = 0.2f;
	// Touch rotate factor
	public float xrot, yrot;
	// coordinates of the last touch
	public float oldY, oldX;
	
	// Light Source
	public static final int SS_SUNLIGHT = GL10.GL_LIGHT0;
	public static final int SS_SUNLIGHT1 = GL10.GL_LIGHT1;
	public static final int SS_SUNLIGHT2 = GL10.GL_LIGHT2;
	
	/**
	 * Indices into the POSITION arrays of Heart and HeartBackground.
	 */
	public static final int X_VALUE = 0;
	public static final int Y_VALUE = 1;
	public static final int Z_VALUE = 2;
	
	float[] black = { 0.0f, 0.0f, 0.0f, 1.0f };
	float[] dimRed = { 0.5f, 0.0f, 0.0f, 1.0f };
	float[] white = { 1.0f, 1.0f, 1.0f, 1.0f };
	float[] deepPink = { 0.8f, 0.1f, 0.3f, 1.0f };

	float rot = 0.7f;

	public GLRenderer( Context context )
	{
		super( context );

		mContext = context;
	}

	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{

		if ( gl != null )
		{
			mGl = gl;

			gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );

			// Enable dithering
			gl.glEnable( GL10.GL_DITHER );

			// Only the very first clear uses black, because onDrawFrame replaces the clear colour
			// after its own glClear.
			gl.glClearColor( 0.0f, 0.0f, 0.0f, 1.0f );

			// Culling
			gl.glEnable( gl.GL_CULL_FACE );
			// Smooth shading
			gl.glShadeModel( GL10.GL_SMOOTH );
			// Enables Depth Testing
			gl.glEnable( gl.GL_DEPTH_TEST );
			// enables texture
			gl.glEnable( GL10.GL_TEXTURE_2D );
			
			initLighting(gl);
		}

	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height )
	{
		mWidth = width;
		mHeight = height;
		mRatio = ( float ) ( mWidth ) / mHeight;
		if(width > height) {
			isVertical = false;
		} else {
			isVertical = true;
		}

		if ( gl != null )
		{
			mGl = gl;

			// Sets the current view port to the new size.
			gl.glViewport( 0, 0, mWidth, mHeight );
			// Access depth buffer
			gl.glEnable( gl.GL_DEPTH_TEST );
			// Select the projection matrix.
			gl.glMatrixMode( GL10.GL_PROJECTION );
			// Reset the projection matrix.
			gl.glLoadIdentity();

			// With the model view moved back by 10, an object's local z must lie between -5 and +8
			// to fall inside the near plane at 2 and the far plane at 15.
			gl.glFrustumf( -mRatio, mRatio, -1, 1, 2, 15 );

			// Runs on every size or orientation change; existing objects free their hardware
			// buffers and are initialised again rather than recreated.
			InitGeometry( gl );
		}
	}

	@Override
	public void onDrawFrame( GL10 gl )
	{

		if ( gl != null )
		{
			// clear color and depth buffers
			gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
			gl.glEnableClientState( GL10.GL_VERTEX_ARRAY );
			gl.glEnableClientState( GL10.GL_NORMAL_ARRAY );
			gl.glEnableClientState( GL10.GL_TEXTURE_COORD_ARRAY );

			// start model drawing
			gl.glDepthMask( false );
			// The pair leaves depth writes enabled for everything drawn below.
			gl.glDepthMask( true );

			// Reset the modelview matrix
			gl.glMatrixMode( GL10.GL_MODELVIEW );
			// load identity matrix.
			gl.glLoadIdentity();
			// move the scene back along z
			gl.glTranslatef( 0.0f, 0.0f, -10.0f );
			
			// Set after glClear, so this pink is the colour the next frame clears to.
			gl.glClearColor( 1.0f, 20.0f/255.0f, 147.0f/ 255.0f, 1.0f );
			
			// Background layers are drawn with lighting and depth testing off, so draw order alone
			// stacks them and none of them hides the meshes drawn afterwards.
			if(bColors != null && useBackgroundColors) {
				
				// desable lights and depth test
				gl.glDisable( gl.GL_LIGHTING );
				gl.glDisable( gl.GL_DEPTH_TEST );
				
				gl.glPushMatrix();
				executeBackgroundColors(bColors, gl);
				gl.glPopMatrix();
				
				// enable depth test and lights
				gl.glEnable( gl.GL_DEPTH_TEST );
				gl.glEnable( gl.GL_LIGHTING );
			}

			if(heartBackgrounds != null && useHeartBackground) {
				
				// desable lights and depth test
				gl.glDisable( gl.GL_LIGHTING );
				gl.glDisable( gl.GL_DEPTH_TEST );
				// with lighting off, the current color tints the texture
				gl.glColor4f( colorHeartBackground[0], colorHeartBackground[1], colorHeartBackground[2], colorHeartBackground[3] );
				
				for(HeartBackground h : heartBackgrounds) {
					gl.glPushMatrix();
					// Rotating before the per-heart translation mirrors each stored position in
					// both x and y.
					gl.glRotatef( 180.0f, 0.0f, 0.0f, 1.0f);
					executeHeartBackground(h, gl);
					gl.glPopMatrix();
				}
				// Restores the white tint so the unlit rose layer drawn next is not coloured by
				// the heart colour.
				gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
				
				// enable depth test and lights
				gl.glEnable( gl.GL_DEPTH_TEST );
				gl.glEnable( gl.GL_LIGHTING );
			}
			
			if(roses != null && useRosesBackground) {
				
				// desable lights and depth test
				gl.glDisable( gl.GL_LIGHTING );
				gl.glDisable( gl.GL_DEPTH_TEST );
				
				gl.glPushMatrix();
				executeRosesBackground(roses, gl);
				gl.glPopMatrix();
				
				// enable depth test and lights
				gl.glEnable( gl.GL_DEPTH_TEST );
				gl.glEnable( gl.GL_LIGHTING );
			}
			
			// Material is set once for all falling hearts because every one of them shares
			// colorHeartFloat.
			if ( hearts != null && useHeartFloat) {
				
				// set material, enable blending and lights
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, gl.GL_DIFFUSE, makeFloatBuffer(colorHeartFloat));
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, gl.GL_SPECULAR, makeFloatBuffer(white));
				gl.glEnable(gl.GL_BLEND);
				gl.glEnable( gl.GL_LIGHTING );
	
				for ( Heart h : hearts)
				{
					gl.glPushMatrix();
					executeHeartFloat(h, gl);
					gl.glPopMatrix();
				}
				
				// disable blending and lights
				gl.glDisable(gl.GL_BLEND);
				gl.glDisable( gl.GL_LIGHTING );
			}
			
			mSpinY -= 2.0f;
			
			if( heart != null && useHeartCenter) {
				
				gl.glPushMatrix();
				
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, gl.GL_DIFFUSE, makeFloatBuffer(colorHeartCenter));
				gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, gl.GL_SPECULAR, makeFloatBuffer(white));
				gl.glEnable(gl.GL_BLEND);
				gl.glEnable(gl.GL_LIGHTING);
				
				executeHeartCenter(heart, gl);
				
				// disable blending and lights
				gl.glDisable(gl.GL_BLEND);
				gl.glDisable( gl.GL_LIGHTING );
				
				gl.glPopMatrix();
			}
			
			// The central heart turns 0.2 degrees per frame on top of any drag rotation added in
			// onTouchEvent.
			yrot+=0.2f;
		}
	}

	/**
	 * Each Init reuses an existing object and only rebuilds its GL buffers, so calling this again
	 * after a surface change keeps counts and positions.
	 */
	public void InitGeometry( GL10 gl )
	{

		InitHeartBackground();
		InitHeartCenter(gl);
		InitHeartFloat();
		InitRosesBackground();
		InitBackgroundColors();
	}

	private boolean useHeartCenter = true;
	
	/**
	 * When false, onTouchEvent stops adding drag rotation while the automatic turn in onDrawFrame
	 * continues.
	 */
	private boolean useManualRotHeartCenter = true;
	
	private String styleHeartCenter = "heartcrystal.obj";
	
	private int resIdHeartCenter = R.drawable.white;
	
	private float[] colorHeartCenter = {0.8f, 0.1f, 0.3f, 1.0f};
	
	/**
	 * Handed to setScale on every frame; it stays 0 unless assigned from outside.
	 */
	public int heartCenterSize;
	
	public void InitHeartCenter(GL10 gl) {

		if ( heart == null )
		{
			heart = new Heart( mContext, resIdHeartCenter, styleHeartCenter , 5.0f);
		}
		else
		{
			heart.freeHardwareBuffers();
		}

		heart.Init( gl );
		heart.setPosition( 0, 0, 0 );
	}
	
	public void setUseHeartCenter(boolean value) {
		
		useHeartCenter = value;
	}
	
	public void setUseManualRotHeartCenter(boolean value) {
		
		useManualRotHeartCenter = value;
	}
	
	/**
	 * Takes the low 24 bits as RGB and ignores alpha, so 0xFFCC1A4D becomes 0.8, about 0.102 and
	 * about 0.302. Only the value 0 restores the default pink, while opaque black (0xFF000000)
	 * really gives black.
	 */
	public void setColorHeartCenter(int color) {
		
		int red = (color >> 16) & 0x0000ff;
		int green = (color >> 8) & 0x0000ff;
		int blue = (color >> 0) & 0x0000ff;
		
		colorHeartCenter[0] = (float) red / 255;
		colorHeartCenter[1] = (float) green / 255; 
		colorHeartCenter[2] = (float) blue / 255; 
		colorHeartCenter[3] = 1.0f;
		
		if(color == 0) {
			
			colorHeartCenter[0] = 0.8f;
			colorHeartCenter[1] = 0.1f; 
			colorHeartCenter[2] = 0.3f; 
			colorHeartCenter[3] = 1.0f;
		}
	}
	
	private void executeHeartCenter( Heart h, GL10 gl )
	{
		gl.glRotatef( yrot, 0.0f, 1.0f, 0.0f );

		h.setScale(heartCenterSize);
		h.draw( gl );
	}

	private int QUANTITY_HEARTBACKGROUND = 1;
	
	public void setQuantityHeartBackground(int quantity) {
		
		this.QUANTITY_HEARTBACKGROUND = quantity;
		
		// Frees and rebuilds the existing list so the new count shows at once.
		resetHeartBackground();
	}
	
	private boolean useHeartBackground = true;
	
	public void setUseHeartBackground(boolean value) {
		
		this.useHeartBackground = value;
	}
	
	private float[] colorHeartBackground = {0.8f, 0.1f, 0.3f, 1.0f};
	
	public void setColorHeartBackground(int color) {
		
		int red = (color >> 16) & 0x0000ff;
		int green = (color >> 8) & 0x0000ff;
		int blue = (color >> 0) & 0x0000ff;
		
		colorHeartBackground[0] = (float) red / 255;
		colorHeartBackground[1] = (float) green / 255; 
		colorHeartBackground[2] = (float) blue / 255; 
		colorHeartBackground[3] = 1.0f;
		
		if(color == 0) {
			
			colorHeartBackground[0] = 0.8f;
			colorHeartBackground[1] = 0.1f; 
			colorHeartBackground[2] = 0.3f; 
			colorHeartBackground[3] = 1.0f;
		}
	}
	
	private int resIdHeartBackground = R.drawable.fundoheart;
	
	private String objectHeartBackground = "square.obj";
	
	/**
	 * Does nothing before the first surface change; the stored quantity is then applied when
	 * InitGeometry first builds the list.
	 */
	private void resetHeartBackground() {
		
		// clear hardware
		if(heartBackgrounds != null) {
			for(HeartBackground h : heartBackgrounds) {
				h.freeHardwareBuffers();
			}
			
			// Nulling the list makes InitHeartBackground allocate a fresh list sized by the
			// current quantity instead of reinitialising the old objects.
			heartBackgrounds = null;
			
			InitHeartBackground();
		}
	}
	
	/**
	 * The first call creates QUANTITY_HEARTBACKGROUND objects. Later calls free and reinitialise
	 * the same objects, so a quantity change only applies through resetHeartBackground.
	 */
	private void InitHeartBackground()
	{
		if ( heartBackgrounds == null )
		{
			heartBackgrounds = new ArrayList<HeartBackground>();

			for ( int i = 0; i < QUANTITY_HEARTBACKGROUND; i++ )
			{
				heartBackgrounds.add( new HeartBackground( mContext, resIdHeartBackground, objectHeartBackground, isVertical ) );
			}
		}
		else
		{
			for ( HeartBackground h : heartBackgrounds )
			{
				h.freeHardwareBuffers();
			}
		}

		for ( HeartBackground h : heartBackgrounds )
		{
			h.Init( mGl );
		}
	}

	private void executeHeartBackground( HeartBackground heart, GL10 gl )
	{
		float posX = heart.POSITION[X_VALUE];
		float posY = heart.POSITION[Y_VALUE];
		float posZ = heart.POSITION[Z_VALUE];
		
		// The position is read before setSCALE and setMove run, and that read value is what the
		// translation below uses.
		heart.setSCALE();
		
		gl.glTranslatef( posX, posY, posZ );
		heart.setMove();
		heart.draw( gl );
	}

	private int QUANTITY_HEARTS = 10;
	
	public void setQuantityHeartFloat(int quantity) {
		
		this.QUANTITY_HEARTS = quantity;
		
		resetHeartFloat();
	}
	
	private boolean useHeartFloat = true;
	
	public void setUseHeartFloat(boolean value) {
		
		this.useHeartFloat = value;
	}
	
	private String styleHeartFloat = "heartcrystal.obj";
	
	private float[] colorHeartFloat = {0.5f, 0.0f, 0.0f, 1.0f};
	
	/**
	 * Same RGB unpacking as setColorHeartCenter, but a value of 0 falls back to the dim red
	 * default.
	 */
	public void setColorHeartFloat(int color) {
		
		int red = (color >> 16) & 0x0000ff;
		int green = (color >> 8) & 0x0000ff;
		int blue = (color >> 0) & 0x0000ff;
		
		colorHeartFloat[0] = (float) red / 255;
		colorHeartFloat[1] = (float) green / 255; 
		colorHeartFloat[2] = (float) blue / 255; 
		colorHeartFloat[3] = 1.0f;
		
		if(color == 0) {
			
			colorHeartFloat[0] = 0.5f;
			colorHeartFloat[1] = 0.0f; 
			colorHeartFloat[2] = 0.0f; 
			colorHeartFloat[3] = 1.0f;
		}
	}
	
	private void resetHeartFloat() {
		
		// clear hardware
		if(hearts != null) {
			for(Heart h : hearts) {
				h.freeHardwareBuffers();
			}
			
			hearts = null;
			
			InitHeartFloat();
		}
	}
	
	/**
	 * Follows the same create-or-reinitialise pattern as InitHeartBackground, with every falling
	 * heart at scale 1 and the white texture.
	 */
	private void InitHeartFloat()
	{
		if ( hearts == null )
		{
			hearts = new ArrayList<Heart>();

			for ( int i = 0; i < QUANTITY_HEARTS; i++ )
			{
				hearts.add( new Heart( mContext, R.drawable.white, this.styleHeartFloat, 1 ) );
			}
		}
		else
		{
			for ( Heart h : hearts )
			{
				h.freeHardwareBuffers();
			}
		}

		for ( Heart h : hearts )
		{
			h.Init( mGl );
		}
	}

	/**
	 * Rotating by the heart's angle before translating makes it orbit the scene's vertical axis at
	 * its own x/z offset, and the later mSpinY rotation spins it in place. Its y then falls by
	 * speedDown each frame until it drops below -5 and wraps to 5, so a heart at -5.2 jumps to
	 * 5.0.
	 */
	private void executeHeartFloat( Heart h, GL10 gl )
	{
		float posX = h.POSITION[X_VALUE];
		float posY = h.POSITION[Y_VALUE];
		float posZ = h.POSITION[Z_VALUE];
		
		// A second push nested inside the caller's push keeps the orbit transform from leaking
		// into the next heart.
		gl.glPushMatrix();

		h.ANGLE_ROTATION += h.orbitalIncrement;
		
		gl.glRotatef( h.ANGLE_ROTATION, 0.0f, 1.0f, 0.0f );
		gl.glTranslatef( posX, posY, posZ);
		gl.glRotatef( mSpinY, 0.0f, 1.0f, 0.0f );

		h.setScale(h.SIZE);
		h.draw( gl );
		
		if(h.POSITION[Y_VALUE] < - 5.0f)
		{
			h.POSITION[Y_VALUE] = 5.0f;
		} else
		{
			h.POSITION[Y_VALUE] -= h.speedDown;
		}

		gl.glPopMatrix();
	}

	
	/**
	 * The rose image is built once and only has its hardware buffers rebuilt on later surface
	 * changes.
	 */
	private void InitRosesBackground()
	{
		if ( roses == null )
		{
			roses = new Roses( mContext, resIdRosesBackground, isVertical );
		}
		else
		{
			roses.freeHardwareBuffers();
		}

		roses.Init( mGl );
	}

	/**
	 * The quad is stretched to cover the frustum, 3.5 by 5.5 in portrait and 9 by 5.5 in
	 * landscape, then turned -90 degrees about z.
	 */
	private void executeRosesBackground( Roses roses, GL10 gl )
	{
		
		if(isVertical) {
			gl.glScalef( 3.5f, 5.5f, 1.0f );
		} else {
			gl.glScalef( 9.0f, 5.5f, 1.0f );
		}
		
		gl.glTranslatef(0.0f, 0.0f, 0.0f);
		gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);
		
		roses.draw( gl );
	}
	
	private boolean useRosesBackground = true;
	
	public void setUseImageBackground(boolean value) {
		
		useRosesBackground = value;
	}
	
	private int resIdRosesBackground = R.drawable.rosabackground;
	
	
	private void InitBackgroundColors() {
		
		if(bColors == null) {
			bColors = new BackgroundColor(mContext, resIdBackgroundColors, colors, isVertical);
		} else {
			bColors.freeHardwareBuffers();
		}
		
		bColors.Init(mGl);
	}
	
	private boolean useBackgroundColors = true;
	
	private boolean isLeftToRight = false;
	
	private int resIdBackgroundColors = R.drawable.white;
	
	private int[] colors = {255, 255, 255, 0, 0, 0};
	
	public void setUseBackgroundColors(boolean useBG) {
		
		this.useBackgroundColors = useBG;
	}
	
	/**
	 * Each colour is split into 0 to 255 channels, up colour first. The object is then recreated
	 * because the colours reach BackgroundColor only through its constructor; before the first
	 * surface change, only the array is replaced.
	 */
	public void setColors(int colorUp, int colorDown) {
		
		int[] aux = {0, 0, 0, 0, 0, 0};
		
		aux[0] = (colorUp >> 16) & 0x0000ff;
		aux[1] = (colorUp >> 8) & 0x0000ff;
		aux[2] = (colorUp >> 0) & 0x0000ff;
		
		aux[3] = (colorDown >> 16) & 0x0000ff;
		aux[4] = (colorDown >> 8) & 0x0000ff;
		aux[5] = (colorDown >> 0) & 0x0000ff;
		
		this.colors = aux;
		
		if(bColors != null) {
			bColors = null;
			InitBackgroundColors();
		}
	}
	
	public void setIsLeftToRight(boolean value) {
		
		isLeftToRight = value;
	}
	
	/**
	 * A 180 degree turn sets the gradient's base direction, and isLeftToRight adds 90 more, 270 in
	 * total, to run it sideways.
	 */
	private void executeBackgroundColors(BackgroundColor bcolors, GL10 gl) {
		
		if(isVertical) {
			gl.glScalef( 3.5f, 5.5f, 1.0f );
		} else {
			gl.glScalef( 9.0f, 5.5f, 1.0f );
		}
		
		gl.glTranslatef(0.0f, 0.0f, 0.0f);
		gl.glRotatef(180.0f, 0.0f, 0.0f, 1.0f);
		
		if(isLeftToRight) {
			gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
		}
		
		bcolors.draw(gl);
	}

	/**
	 * Sets three positional white lights (w = 1), quadratic attenuation on the first light only,
	 * and two-sided lighting so back faces are lit. dimRed is the default diffuse material until a
	 * draw pass replaces it.
	 */
	private void initLighting( GL10 gl )
	{

		gl.glLightfv( SS_SUNLIGHT, GL10.GL_POSITION, makeFloatBuffer( new float[]{5.0f, 4.f, 6.0f, 1.0f} ) );
		gl.glLightfv( SS_SUNLIGHT, GL10.GL_DIFFUSE, makeFloatBuffer( white ) );
		gl.glLightfv( SS_SUNLIGHT, GL10.GL_SPECULAR, makeFloatBuffer( white ) );
		
		gl.glLightfv( SS_SUNLIGHT1, GL10.GL_POSITION, makeFloatBuffer( new float[]{-15.0f, 15.f, 0.0f, 1.0f} ) );
		gl.glLightfv( SS_SUNLIGHT1, GL10.GL_DIFFUSE, makeFloatBuffer( white ) );
		gl.glLightfv( SS_SUNLIGHT1, GL10.GL_SPECULAR, makeFloatBuffer( white ) );
		
		gl.glLightfv( SS_SUNLIGHT2, GL10.GL_POSITION, makeFloatBuffer( new float[]{-10.0f, -4.f, 1.0f, 1.0f} ) );
		gl.glLightfv( SS_SUNLIGHT2, GL10.GL_SPECULAR, makeFloatBuffer( white ) );
		gl.glLightfv( SS_SUNLIGHT2, GL10.GL_DIFFUSE, makeFloatBuffer( white ) );
		
		gl.glLightf( SS_SUNLIGHT, GL10.GL_QUADRATIC_ATTENUATION, 0.001f );

		gl.glMaterialfv( GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, makeFloatBuffer( dimRed ) );
		gl.glMaterialfv( GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, makeFloatBuffer( white ) );
		// Sets material shininess
		gl.glMaterialf( GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 25.0f );

		gl.glShadeModel( GL10.GL_SMOOTH );

		gl.glLightModelf( GL10.GL_LIGHT_MODEL_TWO_SIDE, 1.0f );
		gl.glEnable( gl.GL_LIGHTING );

		gl.glEnable( SS_SUNLIGHT );
		gl.glEnable( SS_SUNLIGHT1 );
		gl.glEnable( SS_SUNLIGHT2 );

		gl.glLoadIdentity();

	}

	/**
	 * Allocates a direct native-order buffer of 4 bytes per float and rewinds it so GL reads from
	 * the first element; onDrawFrame calls it several times per frame.
	 */
	protected static FloatBuffer makeFloatBuffer( float[] arr )
	{
		ByteBuffer bb = ByteBuffer.allocateDirect( arr.length * 4 );
		bb.order( ByteOrder.nativeOrder() );
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put( arr );
		fb.position( 0 );
		return fb;
	}

	private ArrayList<Heart> hearts;

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// MotionEvent reports input details from the touch screen
		// and other input controls. In this case, you are only
		// interested in events where the touch position changed.

		float x = event.getX();
		float y = event.getY();
		
		// Drags inside the top tenth of the screen are ignored, 192 pixels on a 1920 pixel tall
		// surface.
		int minSize = mHeight / 10;
		
		// Only ACTION_MOVE changes rotation, but the last coordinates are stored for every action,
		// so the first move after a press is measured from the press point.
		switch ( event.getAction() )
		{
			case MotionEvent.ACTION_MOVE:
				float dx = x - oldX;
				float dy = y - oldY;
				
				// It wasnt in a upper area (smaller then minSize)
				if( !(y < minSize) && useManualRotHeartCenter) {
					
					xrot += dy* TOUCH_SCALE;
					// A 50 pixel horizontal drag adds 10 degrees to the central heart's rotation.
					yrot += dx*TOUCH_SCALE;
				}
		}
		
		oldX = x;
		oldY = y;
		
		// Every event is reported as consumed.
		return true;
	}
}

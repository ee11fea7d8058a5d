package com.quatevo.wallpaper.panda.lite;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.LeenRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the PandaWallpaperScene and passes it the touches.
 */
public class PandaRenderer extends LeenRenderer {
	private PandaWallpaperScene scene;
	private long lastFrameTime;

	public PandaRenderer(Context context) {
		super(context);
		// Caps drawing at 30 frames a second; onDrawFrame hands throttle each frame's start and
		// end times for this cap.
		setFrameRate(30);
		setFrameLimited(true);
	}

	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		super.onSurfaceCreated(unused, config);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		// LEQUAL lets a quad drawn later at the same depth as an earlier one pass the depth test
		// and show on top of it.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		// Blends by source alpha, so the transparent parts of a texture show what was drawn behind
		// them.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * The first call builds the scene; each call gives it the matrices and the preferences.
	 */
	@Override
	public void onSurfaceReady(boolean force) {
		final boolean first = scene == null;
		if (first) {
			scene = new PandaWallpaperScene();
			// Keeps only the screen size class; LARGE and XLARGE both count as a large screen.
			final int size = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			scene.initialize(getService(), size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		}
		// Runs on every call, because a new surface may bring new view and projection matrices.
		scene.setMatrices(viewMatrix, projectionMatrix);
		scene.applyPreferences(PreferenceManager.getDefaultSharedPreferences(getContext()), first || force);
	}

	@Override
	public void onDrawFrame(GL10 unused) {
		final long start = SystemClock.uptimeMillis();
		// Taken before drawing; onDrag measures its elapsed time from the start of the last frame.
		lastFrameTime = start;
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		if (scene != null) {
			scene.drawFrame();
		}
		throttle(start, SystemClock.uptimeMillis());
	}

	/**
	 * The near plane is one unit from the eye, as VectorMath.hitTest takes it.
	 */
	@Override
	protected float getCameraNear() {
		return 1f;
	}

	@Override
	protected float getCameraFar() {
		return 200f;
	}

	/**
	 * The eye looks down -z from one unit in front of the scene's origin, so a quad of a node at
	 * depth z is drawn -z units away.
	 */
	@Override
	public void setCameraPos(float newPos) {
		cameraPos = newPos;
		// Eye and target move together along x, so scrolling pans the view without turning it.
		Matrix.setLookAtM(viewMatrix, 0, newPos, 0f, 1f, newPos, 0f, 0f, 0f, 1f, 0f);
	}

	@Override
	public void onDrag(float x, float y) {
		// The viewport's width and height are passed as the screen size for the touch.
		PandaWallpaperScene.drawBear(scene, 0, SystemClock.uptimeMillis() - lastFrameTime, new Position(x, y), viewport, viewport[2], viewport[3]);
	}

	@Override
	public void onTap() {
		PandaWallpaperScene.triggerBearAction(scene);
	}

	@Override
	public void onLongPress() {
		openWallpaperSettings();
	}

	@Override
	protected void onResume() {
		PandaWallpaperScene.playBearAnimation(scene);
	}

	/**
	 * Also frees the scene.
	 */
	@Override
	public void stop() {
		super.stop();
		// The field is not reset here, so a later onSurfaceReady does not build a new scene.
		if (scene != null) {
			scene.clearScene(true);
		}
	}
}

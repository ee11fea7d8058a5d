/*
 * An abstract GLSurfaceView.Renderer base that also receives gesture, offset and scroll callbacks,
 * each with an empty default for subclasses to override. The GL thread calls onSurfaceCreated,
 * which only sets a flag, and then onSurfaceChanged. onSurfaceChanged sets the viewport, rebuilds
 * the perspective projection from the aspect ratio and the subclass's near and far values,
 * reapplies the camera position, and calls onSurfaceReady(false) once the surface exists. For
 * frame pacing, a subclass sets a rate, enables limiting and calls throttle with timestamps taken
 * around its frame work.
 */
package com.quatevo.leengl.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.listeners.CameraHolder;
import com.quatevo.leengl.listeners.GestureListener;
import com.quatevo.leengl.listeners.OffsetListener;
import com.quatevo.leengl.listeners.ScrollListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class LeenRenderer implements GLSurfaceView.Renderer, GestureListener, OffsetListener, ScrollListener {
    private Context context;
    private RenderService service;
    private CameraHolder cameraListener;

    /**
     * Milliseconds per frame, derived in setFrameRate; it stays 0 until that method runs.
     */
    private int frameDelay;
    private boolean frameLimited = false;
    /**
     * Set by stop() and read by isRunning(); nothing in this class clears it.
     */
    private boolean stopped = false;

    /**
     * Holds x, y, width and height; null until the first onSurfaceChanged.
     */
    protected int[] viewport;
    protected boolean visible = false;
    protected boolean surfaceCreated = false;
    protected float cameraPos = 0f;
    protected float[] viewMatrix = new float[16];
    protected float[] projectionMatrix = new float[16];

    public LeenRenderer(Context context) {
        this.context = context;
    }

    /**
     * Called from onSurfaceChanged with force set to false.
     */
    public abstract void onSurfaceReady(boolean force);

    protected abstract float getCameraNear();

    protected abstract float getCameraFar();

    public abstract void setCameraPos(float newPos);

    @Override
    public void onOffset(float x, float y, float s) {

    }

    @Override
    public void onScroll(int page, float totalPages, Position finalPos) {

    }

    protected void setFrameRate(int rate) {
        // For example, a rate of 60 gives 1000/60 = 16.67, rounded to 17 ms, and a rate of 30
        // gives 33 ms.
        frameDelay = Math.round(1000f / rate);
    }

    protected void throttle(long startTime, long afterTime) {
        if (frameLimited) {
            // delta is the time the frame took. With frameDelay 17 and a 5 ms frame, the thread
            // sleeps 12 ms; a frame of 17 ms or more gets no sleep. An interrupt ends the sleep
            // early and is ignored.
            long delta = afterTime - startTime;
            if (delta < frameDelay) {
                try {
                    Thread.sleep(frameDelay - delta);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    public void setCameraListener(CameraHolder listener) {
        cameraListener = listener;
    }

    public void setService(RenderService service) {
        this.service = service;
    }

    protected void setFrameLimited(boolean isFrameLimited) {
        frameLimited = isFrameLimited;
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onSwipe(float speedX, float speedY) {

    }

    @Override
    public void onPan(float distanceX, float distanceY) {

    }

    @Override
    public void onZoom(float ratio, float speed) {

    }

    @Override
    public void onTap() {
    }

    @Override
    public void onDrag(float x, float y) {

    }

    protected void openWallpaperSettings() {
        Context context = getContext();
        // Without a context there is no WallpaperManager to ask, so nothing is opened.
        if (context == null) {
            return;
        }

        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // In a preview this wallpaper is not the current one: there is no live wallpaper's info,
        // or another wallpaper's, and neither names these settings.
        if (info == null || !info.getPackageName().equals(context.getPackageName())) {
            return;
        }

        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that is
        // not an Activity.
        final Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(info.getPackageName(), info.getSettingsActivity());
        context.startActivity(intent);
    }

    protected boolean hasService() {
        return getService() != null;
    }

    protected boolean isRunning() {
        return !stopped;
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    public RenderService getService() {
        return service;
    }

    public Context getContext() {
        return context;
    }

    public CameraHolder getCameraListener() {
        return cameraListener;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Kept as an array in the same x, y, width, height order passed to glViewport.
        viewport = new int[]{0, 0, width, height};

        // For example, at 1080x1920 the ratio is 0.5625, so the frustum spans ±0.5625 horizontally
        // and ±1 vertically. The vertical extent stays fixed and the horizontal extent follows the
        // aspect ratio.
        final float ratio = (float) width / height;
        final float near = getCameraNear();
        final float far = getCameraFar();
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, near, far);

        // Passes the stored position, or 0 when none is set, so the subclass rebuilds its camera
        // after the resize.
        if (cameraPos != 0) {
            setCameraPos(cameraPos);
        } else {
            setCameraPos(0f);
        }
        // surfaceCreated is never cleared here, so every later size change calls onSurfaceReady
        // again.
        if (surfaceCreated) {
            onSurfaceReady(false);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Only marks the surface as present; onSurfaceChanged uses this flag to decide whether to
        // call onSurfaceReady.
        surfaceCreated = true;
    }
}

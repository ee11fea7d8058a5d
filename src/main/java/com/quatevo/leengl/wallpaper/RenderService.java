package com.quatevo.leengl.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * A live wallpaper drawn by the GL renderer its subclass creates. The engine hosts a GLSurfaceView on
 * the wallpaper's surface and hands the renderer, on the GL thread, the visibility, the touches and
 * the changes of the default shared preferences.
 */
public abstract class RenderService extends WallpaperService {

    public Context getContext() {
        return this;
    }

    protected abstract LeenRenderer createRenderer();

    @Override
    public Engine onCreateEngine() {
        return new RenderEngine();
    }

    /**
     * Each engine, for example a preview and the home screen at once, has its own renderer, GL
     * view and GL thread.
     */
    class RenderEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private EngineView glView;
        private LeenRenderer renderer;
        private GestureDetector gestures;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            renderer = createRenderer();
            renderer.setService(RenderService.this);

            glView = new EngineView();
            // Must come before setRenderer, which starts the GL thread.
            glView.setEGLContextClientVersion(2);
            // The scene's textures and programs live in the context, so it is kept while hidden.
            glView.setPreserveEGLContextOnPause(true);
            glView.setRenderer(renderer);

            gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Coordinates are read here, on the calling thread, because the MotionEvent
                    // may be reused once the touch handler returns.
                    float x = e.getX();
                    float y = e.getY();
                    glView.queueEvent(() -> renderer.onDrag(x, y));
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    glView.queueEvent(renderer::onTap);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    glView.queueEvent(renderer::onLongPress);
                }
            });
            // Without this, the engine receives no onTouchEvent calls.
            setTouchEventsEnabled(true);

            // Registered for the engine's lifetime and removed in onDestroy.
            PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                glView.onResume();
                glView.queueEvent(renderer::onResume);
            } else {
                glView.onPause();
                glView.queueEvent(renderer::onPause);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            gestures.onTouchEvent(event);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Any key change triggers the same call; the key is not passed on.
            glView.queueEvent(() -> renderer.onSurfaceReady(false));
        }

        @Override
        public void onDestroy() {
            PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
            // Ends the GL thread, so the renderer stops on this one.
            glView.onDestroy();
            renderer.stop();
            super.onDestroy();
        }

        /**
         * A GLSurfaceView drawing on the engine's surface.
         */
        class EngineView extends GLSurfaceView {
            EngineView() {
                super(RenderService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Makes the view draw on the wallpaper's surface instead of a surface of its own.
                return getSurfaceHolder();
            }

            /**
             * The view is never attached to a window, so its detach is called directly.
             */
            void onDestroy() {
                onDetachedFromWindow();
            }
        }
    }
}

/*
 * Drives the wallpaper service inside Robolectric and reaches into its internals for tests.
 * startWallpaper must run first: it creates the engine, gives it a surface, reads the engine's
 * GLSurfaceView and renderer by reflection, and runs the renderer's surface callbacks on the GL
 * thread. drawFrames, touch and onScreen all use the size, engine, view and renderer it stores.
 * onGlThread is the one way into the GL thread: it blocks until queued work finishes and rethrows
 * any failure. The start and settings tests print the scene, positions, touch reactions, textures
 * and preference screen, shaped by the prefs, size, frames and touch system properties.
 */
package com.quatevo.wallpaper.panda.lite;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.quatevo.leengl.animation.ScrollAnimation;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.wallpaper.Layer;
import com.quatevo.leengl.wallpaper.Quad;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.leengl.wallpaper.TextureCache;
import com.quatevo.wallpaper.panda.lite.layers.BearScene;
import com.quatevo.wallpaper.panda.lite.particle.ParticleSystem;
import com.quatevo.wallpaper.panda.lite.settings.PandaSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the wallpaper in Robolectric as the system would: binds the service, gives its engine a
 * visible surface and delivers touches, and stands in for the GL thread's surface calls and frames.
 * Left out of the default test run; the README tells how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
	/**
	 * The parts whose on-screen centres start() prints.
	 */
	static final String[] BEAR_PARTS = {"torso", "head", "left_ear", "right_ear", "left_hind_leg", "right_hind_leg"};

	/**
	 * Surface size in pixels, set by startWallpaper; onScreen uses it to turn clip coordinates
	 * into pixels.
	 */
	int width;
	int height;
	/**
	 * Set by startWallpaper; glView and renderer are private fields of the engine, read by
	 * reflection under those exact names.
	 */
	WallpaperService.Engine engine;
	GLSurfaceView glView;
	PandaRenderer renderer;

	/** Binds the service, gives its engine a visible surface and lets the GL thread set it up. */
	void startWallpaper(int width, int height) {
		this.width = width;
		this.height = height;
		PandaWallpaperService service = Robolectric.setupService(PandaWallpaperService.class);
		engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		// Called in the order the system uses: create, surface created, then surface size.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		glView = ReflectionHelpers.getField(engine, "glView");
		renderer = ReflectionHelpers.getField(engine, "renderer");
		// The renderer callbacks get null GL arguments and run on the GL thread, after whatever
		// the engine queued there during the surface callbacks.
		onGlThread(() -> {
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, width, height);
		});
		// Made visible only after the renderer knows the surface size.
		engine.onVisibilityChanged(true);
	}

	/** Runs on the GL thread, after what the engine queued there, and waits for it. */
	void onGlThread(Runnable work) {
		// The latch lets the test thread block until the queued job finishes; failure carries any
		// throwable back from the GL thread.
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<Throwable> failure = new AtomicReference<>();
		glView.queueEvent(() -> {
			try {
				work.run();
			} catch (Throwable t) {
				failure.set(t);
			}
			// Counted down outside the try, so the caller is released even when the work throws.
			done.countDown();
		});
		try {
			// Waits at most 30 seconds, so a GL thread that never runs the job fails the test
			// instead of hanging it.
			if (!done.await(30, TimeUnit.SECONDS)) {
				throw new AssertionError("the GL thread did not run");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// A failure on the GL thread is rethrown on the test thread as an AssertionError so JUnit
		// reports it.
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
	}

	/** Advances the clock by a frame and draws it, count times. */
	void drawFrames(int count) {
		for (int i = 0; i < count; i++) {
			// Advances Robolectric's main-looper clock by 33 ms and runs main-thread tasks due in
			// that span, so SystemClock.uptimeMillis moves on before each frame; 90 frames thus
			// span 2970 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
			onGlThread(() -> renderer.onDrawFrame(null));
		}
	}

	/** A finger down and up at (x, y) pixels. */
	void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share the same point and start time; the up event comes 50 ms after the
		// down.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// An empty job on the GL thread returns only after the events queued before it have run,
		// so anything the touch queued there is done when touch returns.
		onGlThread(() -> { });
	}

	PandaWallpaperScene scene() {
		// Read by reflection from the renderer's private field named scene.
		return ReflectionHelpers.getField(renderer, "scene");
	}

	BearScene bear() {
		return (BearScene) scene().getSprite("Bear");
	}

	/** Where the centre of a part of a layer is drawn on the screen, in pixels from the top left. */
	Position onScreen(Layer layer, String key) {
		float[] mvp = new float[16];
		float[] view = ReflectionHelpers.getField(renderer, "viewMatrix");
		float[] projection = ReflectionHelpers.getField(renderer, "projectionMatrix");
		Matrix.multiplyMM(mvp, 0, view, 0, layer.getChild(key).getModelMatrix(), 0);
		Matrix.multiplyMM(mvp, 0, projection, 0, mvp, 0);
		float[] clip = new float[4];
		// A quad's vertices lie at z = 1 of its model space.
		Matrix.multiplyMV(clip, 0, mvp, 0, new float[]{0, 0, 1, 1}, 0);
		// The perspective divide gives coordinates in -1..1; x maps to 0..width and y is flipped
		// because screen y grows downward. For example, the centre (0, 0) on 1080x1920 gives (540,
		// 960), and y = 1 gives 0, the top edge.
		return new Position((clip[0] / clip[3] + 1) / 2 * width, (1 - clip[1] / clip[3]) / 2 * height);
	}

	/** Sets the preferences given as key=value,key=value; true/false and numbers as such. */
	static void applyPreferences(String settings) {
		// Writes directly to the app's default shared preferences, so it must run before the
		// wallpaper or the settings screen read them.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String setting : settings.split(",")) {
			// A limit of 2 keeps any later '=' inside the value; an entry with no '=' throws on
			// kv[1].
			String[] kv = setting.split("=", 2);
			// The type is chosen from the text: butterflies=false becomes a boolean,
			// butterfly_count=2 or -3 becomes an int, and cap=hat becomes a string.
			if (kv[1].equals("true") || kv[1].equals("false")) {
				editor.putBoolean(kv[0], Boolean.parseBoolean(kv[1]));
			} else if (kv[1].matches("-?\\d+")) {
				editor.putInt(kv[0], Integer.parseInt(kv[1]));
			} else {
				editor.putString(kv[0], kv[1]);
			}
		}
		// commit writes synchronously, so the values are stored when this returns.
		editor.commit();
	}

	void printPositions(String when) {
		System.out.println("Positions " + when + ":");
		for (String path : new String[]{"large_clouds", "small_clouds", "small_upper_clouds"}) {
			// large_clouds prints three indices and the other paths print two.
			for (int i = 0; i < (path.equals("large_clouds") ? 3 : 2); i++) {
				System.out.println("  " + path + "[" + i + "] " + format(ScrollAnimation.getPosition(path, scene(), i)));
			}
		}
		for (String path : new String[]{"butterflies_far", "butterflies_near"}) {
			ParticleSystem system = ParticleSystem.find(path, scene());
			// A path with no particle system prints nothing; otherwise it prints one position per
			// sprite returned for that path.
			int count = system == null ? 0 : scene().getSprites(path).size();
			for (int i = 0; i < count; i++) {
				System.out.println("  " + path + "[" + i + "] " + format(ParticleSystem.getPosition(path, scene(), i)));
			}
		}
	}

	/** The bear's parts whose motion a touch forced, and the head's face texture. */
	String bearReaction() {
		BearScene bear = bear();
		ArrayList<String> forced = new ArrayList<>();
		// Both maps are read by reflection. An entry whose value has a tag field equal to "force"
		// counts as forced and is reported as swinging in swayMotions or moving in jointStates.
		for (String field : new String[]{"swayMotions", "jointStates"}) {
			Map<String, ?> motions = ReflectionHelpers.getField(bear, field);
			for (Map.Entry<String, ?> motion : motions.entrySet()) {
				if ("force".equals(ReflectionHelpers.getField(motion.getValue(), "tag"))) {
					forced.add(motion.getKey() + (field.equals("swayMotions") ? " swings" : " moves"));
				}
			}
		}
		// Flag 1 of the head decides which face texture is reported.
		boolean[] faces = ReflectionHelpers.getField(bear.getPart("head"), "flags");
		return (forced.isEmpty() ? "no reaction" : String.join(", ", forced))
				+ "; head texture " + (faces[1] ? "2 (touched face)" : "1");
	}

	static String format(Position p) {
		return String.format("(%.2f, %.2f)", p.x, p.y);
	}

	@Test
	public void start() {
		// Runs from system properties: prefs as key=value pairs, size as WIDTHxHEIGHT (default
		// 1080x1920), frames (default 90) and touch as x,y;x,y.
		String settings = System.getProperty("prefs", "");
		if (!settings.isEmpty()) {
			applyPreferences(settings);
		}
		String[] size = System.getProperty("size", "1080x1920").split("x");
		startWallpaper(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		int frames = Integer.parseInt(System.getProperty("frames", "90"));

		// One frame first, so the scene exists before it is listed.
		drawFrames(1);
		System.out.println("Surface " + width + "x" + height + (height > width ? " (portrait)" : " (landscape)"));
		System.out.println("Sprites:");
		for (Object o : scene().getSprites("")) {
			Sprite s = (Sprite) o;
			System.out.println("  " + s.getName() + (s.isVisible() ? "" : " (hidden)"));
		}
		printPositions("at the first frame");
		// Draws frames - 1 more frames, so frames in total; the label's time is frames × 33, which
		// is 2970 ms for 90.
		drawFrames(frames - 1);
		printPositions("after " + frames + " frames (" + frames * 33 + " ms)");

		System.out.println("Bear accessories:");
		for (String part : new String[]{"cap", "glasses", "pendant"}) {
			System.out.println("  " + part + (bear().getPart(part).isActive() ? " shown" : " hidden"));
		}
		System.out.println("Bear parts on screen (pixels):");
		for (String part : BEAR_PARTS) {
			System.out.println("  " + part + " " + format(onScreen(bear(), part)));
		}

		String touches = System.getProperty("touch", "");
		for (String point : touches.isEmpty() ? new String[0] : touches.split(";")) {
			String[] xy = point.split(",");
			// Shown again: a fresh bear for each touch.
			engine.onVisibilityChanged(false);
			engine.onVisibilityChanged(true);
			touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			// Ten frames after each touch, before the bear's reaction is read.
			drawFrames(10);
			System.out.println("Touch at (" + point + "): " + bearReaction());
		}

		System.out.println("Textures:");
		ArrayList<String> unused = new ArrayList<>();
		for (String path : assets("")) {
			int id = TextureCache.getTexture(scene(), path);
			// An id of 0 from the texture cache means the asset has no texture loaded now.
			if (id == 0) {
				unused.add(path);
			} else {
				System.out.println("  " + path + " -> GL id " + id);
			}
		}
		System.out.println("  not in use now: " + String.join(", ", unused));
	}

	@Test
	public void settings() {
		String settings = System.getProperty("prefs", "");
		if (!settings.isEmpty()) {
			applyPreferences(settings);
		}
		// Built after the preferences are applied, so the screen shows them.
		PandaSettings activity = Robolectric.buildActivity(PandaSettings.class).setup().get();
		// Read from the same default preferences; a key that was never written prints as null.
		Map<String, ?> stored = PreferenceManager.getDefaultSharedPreferences(activity).getAll();
		PreferenceScreen screen = activity.getPreferenceScreen();
		System.out.println(activity.getTitle() + ":");
		// Only the top-level preferences of the screen are listed. Each shows its type, title, key
		// with stored value and summary, and any part that is null is left out.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference p = screen.getPreference(i);
			System.out.println("  " + p.getClass().getSimpleName() + (p.getTitle() == null ? "" : " \"" + p.getTitle() + "\"")
					+ (p.getKey() == null ? "" : " " + p.getKey() + " = " + stored.get(p.getKey()))
					+ (p.getSummary() == null ? "" : " (" + p.getSummary() + ")"));
		}
	}

	/**
	 * Walks the asset tree depth-first from dir, with "" as the root. Names ending in .pkm are
	 * collected with their full path, and any other name is searched as a directory.
	 */
	static ArrayList<String> assets(String dir) {
		ArrayList<String> files = new ArrayList<>();
		try {
			for (String name : RuntimeEnvironment.getApplication().getAssets().list(dir)) {
				// Paths are joined with "/" everywhere except at the root, which needs no prefix.
				String path = dir.isEmpty() ? name : dir + "/" + name;
				if (name.endsWith(".pkm")) {
					files.add(path);
				} else {
					files.addAll(assets(path));
				}
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return files;
	}
}

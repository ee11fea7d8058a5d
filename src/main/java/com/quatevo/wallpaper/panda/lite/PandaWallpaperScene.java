/*
 * Builds and drives a layered live-wallpaper scene of sky, sun, clouds, background plains, a bear
 * and butterflies on the SceneBase framework. applyPreferences reads the settings, and
 * refreshScene rebuilds only the layers whose applied value differs from the requested one.
 * refreshSprites then pushes phase and accessory state into single sprites. Each added sprite is
 * kept in three structures that move together: the sceneObjects list that is drawn, the name-keyed
 * spriteMap cache and a FrameTask in renderQueue. Each drawFrame first runs updateFrame, which
 * advances the phase machine, pauses or resumes tasks and runs every task on the thread pool, and
 * then draws the visible sprites.
 */
package com.quatevo.wallpaper.panda.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.quatevo.leengl.animation.PulseTimer;
import com.quatevo.leengl.animation.ScrollAnimation;
import com.quatevo.leengl.task.FrameTask;
import com.quatevo.leengl.animation.task.TaskQueue;
import com.quatevo.leengl.geometry.FloatRect;
import com.quatevo.leengl.geometry.MathUtil;
import com.quatevo.leengl.geometry.Position;
import com.quatevo.leengl.shader.ShaderLoader;
import com.quatevo.leengl.wallpaper.RenderService;
import com.quatevo.leengl.wallpaper.SceneBase;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.leengl.wallpaper.SpriteList;
import com.quatevo.leengl.wallpaper.TextureCache;
import com.quatevo.leengl.wallpaper.TimedEffect;
import com.quatevo.wallpaper.panda.lite.layers.BearScene;
import com.quatevo.wallpaper.panda.lite.layers.Butterfly;
import com.quatevo.wallpaper.panda.lite.layers.FarBackgroundPlain;
import com.quatevo.wallpaper.panda.lite.layers.LargeCloud;
import com.quatevo.wallpaper.panda.lite.layers.LowCloud;
import com.quatevo.wallpaper.panda.lite.layers.MiddleBackgroundPlain;
import com.quatevo.wallpaper.panda.lite.layers.NearBackgroundPlainGrass;
import com.quatevo.wallpaper.panda.lite.layers.NearBackgroundPlainGrassMoving;
import com.quatevo.wallpaper.panda.lite.layers.Sky;
import com.quatevo.wallpaper.panda.lite.layers.SmallCloud;
import com.quatevo.wallpaper.panda.lite.layers.Sun;
import com.quatevo.wallpaper.panda.lite.particle.ParticleSystem;
import com.quatevo.wallpaper.panda.lite.particle.SparkleEmitter;
import com.quatevo.wallpaper.panda.lite.timeline.phase.Phase;
import com.quatevo.wallpaper.panda.lite.timeline.phase.PhaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PandaWallpaperScene extends SceneBase {
	/**
	 * Set in initialize from the RenderService; every shader getter and sprite constructor here
	 * reads it, so no sprite can be built before initialize runs.
	 */
	private Context context;
	private boolean isLargeScreen;
	/**
	 * GL program ids, with -1 meaning not yet created; each getter owns one fixed index, and
	 * clearScene(true) resets every entry to -1 so the programs are rebuilt on the next request.
	 */
	private int[] shaderPrograms = new int[13];

	private SpriteList sceneObjects = new SpriteList();
	/**
	 * Name-to-sprite cache for getSprite; a name mapped to null means its sprite was removed, and
	 * addSprite overwrites that entry when a sprite of the same name is added again.
	 */
	private HashMap spriteMap = new HashMap();
	private TaskQueue renderQueue = new TaskQueue();
	/**
	 * Runs every FrameTask in renderQueue in parallel each frame; clearScene(true) shuts it down
	 * and sets it to null.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	private float[] viewMatrix;
	private float[] projectionMatrix;

	/**
	 * Uptime in milliseconds of the last random reseed; starting at 0 means the first frame
	 * reseeds once uptime has reached 10 seconds.
	 */
	private long lastReseedTime = 0;

	/**
	 * Each applied field records what the scene was last built with, and refreshScene compares it
	 * with the requested value to rebuild only that layer; the starting values differ from the
	 * defaults, so the first refresh builds every layer.
	 */
	private String appliedBackground = "";
	private String background = "plain";

	private boolean butterfliesApplied = false;
	private boolean butterfliesEnabled = true;
	private int appliedButterflyCount = -1;
	private int butterflyCount = 5;

	private String appliedAccessories = "";
	private String accessories = "none|none|none";

	public PandaWallpaperScene() {
		// Marks every shader slot as not yet created.
		Arrays.fill(shaderPrograms, -1);
	}

	/** ===================================================================
	 *  クラス内ユーティリティ
	 */

	private void loadPreferences(SharedPreferences prefs) {
		// Keys missing from prefs fall back to the same defaults the fields start with.
		background = prefs.getString("background", "plain");
		butterfliesEnabled = prefs.getBoolean("butterflies", true);
		butterflyCount = prefs.getInt("butterfly_count", 5);
		String cap = prefs.getString("cap", "none");
		String glasses = prefs.getString("glasses", "none");
		String pendant = prefs.getString("pendant", "none");
		// The joined string lets refreshSprites detect a change to any of the three choices with
		// one equals check before passing them on through applySetting.
		accessories = cap + ';' + glasses + ';' + pendant;
	}

	/**
	 * 一連のスロットを幅 w に均等に分散配置
	 */
	private void distributeSprites(final ScrollAnimation animation, final int count, final float w, final float h) {
		// Guards the division below; with zero slots there is nothing to place.
		if (count == 0) return;
		final float delta = w / count;
		for (int i = 0; i < count; ++i) {
			// Slot i lands at (i + 1) * w / count, so the last slot sits exactly at w; for count 3
			// and w 220 the slots fall at about 73.3, 146.7 and 220, and h is passed through
			// unchanged.
			animation.setSlot(i, h, (i + 1) * delta);
		}
	}

	/** ===================================================================
	 *  スタティックメソッド (外部呼び出し用のエントリーポイント)
	 */

	static public void triggerBearAction(final PandaWallpaperScene scene) {
		// Each static entry point accepts a null scene and does nothing with it, so callers can
		// fire it before a scene exists; otherwise it forwards to the instance method.
		if (scene == null) return;
		scene.scheduleBearAction();
	}

	static public void drawBear(final PandaWallpaperScene scene, int pointerId, float dt, Position position, int viewport[], float screenWidth, float screenHeight) {
		if (scene == null) return;
		scene.drawBear(pointerId, dt, position, viewport, screenWidth, screenHeight);
	}

	static public void playBearAnimation(final PandaWallpaperScene scene) {
		if (scene == null) return;
		scene.playBearAnimation();
	}

	/**
	 * シーンを再構築
	 */
	private boolean refreshScene(final boolean forceRebuild) {
		boolean rebuilt = false;

		// A forced rebuild disposes every sprite and task without stopping the executor or
		// deleting shaders, then re-adds the layers that have no setting of their own.
		if (forceRebuild) {
			clearScene(false);

			addSkySprite();
			addSunSprite();
			addCloudSprites();
			addBearSprite();

			rebuilt = true;
		}

		// Also rebuilds when forced, because clearScene above removed the background sprites along
		// with everything else.
		if (forceRebuild || !appliedBackground.equals(background)) {
			appliedBackground = background;
			addBackgroundLayers();
		}

		// The applied values are stored before addButterflies is called, because that method reads
		// them rather than the requested ones.
		if (forceRebuild || butterfliesApplied != butterfliesEnabled || appliedButterflyCount != butterflyCount) {
			butterfliesApplied = butterfliesEnabled;
			appliedButterflyCount = butterflyCount;
			addButterflies();
		}

		// True only after a forced rebuild; applyPreferences passes it on so that refreshSprites
		// reapplies the sky and accessory settings to the new sprites.
		return rebuilt;
	}

	private void addSkySprite() {
		final Sky s = new Sky(this, getSingleTextureProgram(context), getTwoTextureBlendProgram(context), isLargeScreen);
		// Each new sprite takes the matrices last given to setMatrices, so sprites created after a
		// resize still match the current view.
		s.setMatrices(this.viewMatrix, this.projectionMatrix);
		addSprite(s);
	}

	private void addSunSprite() {
		final Sun s = new Sun(this, getHueColorOpacityProgram(context), isLargeScreen);
		s.setMatrices(this.viewMatrix, this.projectionMatrix);
		addSprite(s);
	}

	private void addCloudSprites() {
		// 残りかすをクリア
		ScrollAnimation.removeAll(this);
		for (Sprite s : (ArrayList<Sprite>) getSprites("Cloud")) {
			removeSprite(s);
		}

		ScrollAnimation largeCloud, lowCloud, smallCloud;
		if (isLargeScreen) {
			// Sizes and trailing values are set per screen class; the slot counts 3, 2 and 2 match
			// the number of cloud sprites created below for each animation name.
			largeCloud = ScrollAnimation.create("large_clouds", this, 3, 370, -185, 10, 40,.002f);
			distributeSprites(largeCloud, 3, 370, -185);
			lowCloud = ScrollAnimation.create("small_upper_clouds", this, 2, 460, -230, 4, 20, .0055f);
			// -230/2 is integer division and gives -115, half of the -230 passed to create, just
			// as the small-screen small clouds use -60 for their -120.
			distributeSprites(lowCloud, 2, 460, -230/2);
			smallCloud = ScrollAnimation.create("small_clouds", this, 2, 460, -230, 1, 8, .007f);
			distributeSprites(smallCloud, 2, 460, -230/2);
		} else {
			largeCloud = ScrollAnimation.create("large_clouds", this, 3, 220, -110, 15, 50, .001f);
			distributeSprites(largeCloud, 3, 220, -110);
			lowCloud = ScrollAnimation.create("small_upper_clouds", this, 2, 460, -230, 4, 20, .003f);
			distributeSprites(lowCloud, 2, 460, -230/2);
			smallCloud = ScrollAnimation.create("small_clouds", this, 2, 240, -120, 1, 8, .004f);
			distributeSprites(smallCloud, 2, 240, -60);
		}

		// Each animation is queued as its own FrameTask, so updateFrame advances it together with
		// the sprites.
		renderQueue.add(new FrameTask(largeCloud));
		renderQueue.add(new FrameTask(smallCloud));
		renderQueue.add(new FrameTask(lowCloud));

		// 大きい雲 1~3番
		int pos = 0;
		while (pos < 3) {
			// Pre-increment numbers the sprites 1 to 3; the last argument ties each sprite to the
			// animation of the same name created above.
			final LargeCloud s = new LargeCloud(this, getHueColorOpacityProgram(context), isLargeScreen, ++pos, "large_clouds");
			s.setMatrices(this.viewMatrix, this.projectionMatrix);
			addSprite(s);
		}

		// 小さい雲 1~2番
		pos = 0;
		while (pos < 2) {
			final SmallCloud s = new SmallCloud(this, getHueColorOpacityProgram(context), isLargeScreen, ++pos, "small_clouds");
			s.setMatrices(this.viewMatrix, this.projectionMatrix);
			addSprite(s);
		}

		// 上の小さい雲 3~4番
		pos = 0;
		while (pos < 2) {
			// Post-increment numbers these sprites 3 and 4 while the loop still runs twice.
			final Sprite s = new LowCloud(this, getHueColorOpacityProgram(context), isLargeScreen, 3 + pos++, "small_upper_clouds");
			s.setMatrices(this.viewMatrix, this.projectionMatrix);
			addSprite(s);
		}
	}

	private void addBackgroundLayers() {
		// Drops any previous background layers first, so repeated calls replace them instead of
		// stacking them.
		removeSprites("FarBackground");
		removeSprites("MiddleBackground");
		removeSprites("NearBackground");

		// 奥の背景
		FarBackgroundPlain s = new FarBackgroundPlain(this, getHueColorOpacityProgram(context), isLargeScreen);
		s.setMatrices(this.viewMatrix, this.projectionMatrix);
		addSprite(s);

		// 中の追加背景
		MiddleBackgroundPlain middle = new MiddleBackgroundPlain(this, getHueColorOpacityProgram(context), isLargeScreen);
		middle.setMatrices(this.viewMatrix, this.projectionMatrix);
		addSprite(middle);

		// 草原（動かない）
		NearBackgroundPlainGrass grass = new NearBackgroundPlainGrass(this, getHueColorOpacityProgram(context), isLargeScreen);
		grass.setMatrices(this.viewMatrix, this.projectionMatrix);
		addSprite(grass);

		// 草原（動く部分）
		NearBackgroundPlainGrassMoving movingGrass = new NearBackgroundPlainGrassMoving(this, getHueColorOpacityProgram(context), isLargeScreen);
		movingGrass.setMatrices(this.viewMatrix, this.projectionMatrix);
		addSprite(movingGrass);
	}

	private void addBearSprite() {
		final BearScene s = new BearScene(this, getHueColorOpacityProgram(context), isLargeScreen);
		s.setMatrices(this.viewMatrix, this.projectionMatrix);
		addSprite(s);
	}

	private void addButterflies() {
		removeSprites("Butterfly");
		// Tasks are taken out of the queue before their systems are deleted, so no frame runs a
		// task for a removed system.
		renderQueue.removeTask(ParticleSystem.find("butterflies_far", this));
		renderQueue.removeTask(ParticleSystem.find("butterflies_near", this));
		ParticleSystem.remove("butterflies_far", this);
		ParticleSystem.remove("butterflies_near", this);

		// When butterflies are disabled, the removal above still runs and leaves none in the
		// scene.
		if (!butterfliesApplied) return;

		FloatRect bound;
		if (isLargeScreen) {
			// On large screens the bounds are twice as wide, from -16 to 16 instead of -8 to 8,
			// with the same height.
			bound = new FloatRect(-16, 4, 16, -4);
		} else {
			bound = new FloatRect(-8, 4, 8, -4);
		}

		// 遠くのふわふわは z = -23
		int farCount = appliedButterflyCount / 2;
		ParticleSystem distantSystem = ParticleSystem.create("butterflies_far", this, bound, farCount, 0.008f);
		renderQueue.add(new FrameTask(distantSystem));

		// 近くのふわふわは z = -10
		int nearCount = appliedButterflyCount - farCount;
		ParticleSystem nearSystem = ParticleSystem.create("butterflies_near", this, bound, nearCount, 0.008f);
		renderQueue.add(new FrameTask(nearSystem));

		int beginColorSeq, endColorSeq;
		// Picks a direction at random, so colours run from 9 down to 1 or from 1 up to 9 with
		// equal chance.
		if (MathUtil.randomInt(1, 100) > 50) {
			beginColorSeq = 9;
			endColorSeq = 1;
		} else {
			beginColorSeq = 1;
			endColorSeq = 9;
		}
		int colorSeq = beginColorSeq;
		final int step = (int) Math.signum(endColorSeq - beginColorSeq);

		int pos = 0;
		while (pos < farCount) {
			Sprite s = new Butterfly(this, getHueColorOpacityProgram(context), isLargeScreen, ++pos, colorSeq, -23, "butterflies_far");
			colorSeq += step;
			// Wraps once the end is passed: counting down, colorSeq reaches 0, 0 - 1 equals step
			// -1, so it returns to 9; counting up, 10 - 9 equals step 1, so it returns to 1.
			if (colorSeq - endColorSeq == step) colorSeq = beginColorSeq;
			s.setMatrices(this.viewMatrix, this.projectionMatrix);
			addSprite(s);
		}

		pos = 0;
		// colorSeq carries on from where the far loop stopped, so the colours cycle across both
		// layers together.
		while (pos < nearCount) {
			Sprite s = new Butterfly(this, getHueColorOpacityProgram(context), isLargeScreen, ++pos, colorSeq, -10, "butterflies_near");
			colorSeq += step;
			if (colorSeq - endColorSeq == step) colorSeq = beginColorSeq;
			s.setMatrices(this.viewMatrix, this.projectionMatrix);
			addSprite(s);
		}
	}

	private void updateButterflyVisibility() {
		// Butterflies stop while they are disabled or during the repeat, hold and reset phases and
		// start in every other phase; this runs on each refresh and on each detected phase change.
		if (
			!butterfliesApplied ||
			PhaseManager.getCurrentPhase().equals(Phase.repeatPhase) ||
			PhaseManager.getCurrentPhase().equals(Phase.holdPhase) ||
			PhaseManager.getCurrentPhase().equals(Phase.resetPhase)
		) {
			ParticleSystem.stop("butterflies_far", this);
			ParticleSystem.stop("butterflies_near", this);
		} else {
			ParticleSystem.start("butterflies_far", this);
			ParticleSystem.start("butterflies_near", this);

		}
	}
  
	/** ===================================================================
	 *  サブクラスが実装すべきフレームワークAPIです。
	 */

	/**
	 * シングルテクスチャシェーダーをセットアップ
	 */
	@Override
	protected int getSingleTextureProgram(final Context context) {
		// Creates the program on the first request and returns the cached id afterwards; the
		// getters for slots 1, 4 and 5 follow the same pattern.
		if (shaderPrograms[0] == -1) {
			shaderPrograms[0] = ShaderLoader.createProgram(context, R.raw.single_tex_vs, R.raw.single_tex_fs);
		}

		return shaderPrograms[0];
	}

	/**
	  * 1つだけSpriteを取得
	  * @param name SpriteのrendererName
	  */
	@Override
	protected Sprite getSprite(final String name) {
		// A miss falls back to a name search of sceneObjects and caches only a sprite that was
		// found, so an unknown name is searched again next time; a name that removeSprite mapped
		// to null counts as present and returns null without a search.
		if (!spriteMap.containsKey(name)) {
			final Sprite s = sceneObjects.findByName(name);
			if (s != null) {
				spriteMap.put(name, s);
			}
			return s;
		} else {
			return (Sprite) spriteMap.get(name);
		}
	}

	protected void drawBear(int pointerId, float dt, Position position, int viewport[], float screenWidth, float screenHeight) {
		// Touch input is forwarded to the bear; before the bear sprite exists it is dropped.
		final Sprite s = getSprite("Bear");
		if (s == null) return;

		((BearScene) s).onTouch(position, viewport, screenWidth, screenHeight);
	}

	/**
	 * レンダラーcontext固有の設定プリファレンスを反映させます。
	 */
	@Override
	protected void applyPreferences(final SharedPreferences prefs, final boolean force) {
		// Preferences are loaded before refreshScene so it compares against the new values;
		// refreshSprites always receives force false and learns of a rebuild through rebuilt
		// instead.
		loadPreferences(prefs);
		final boolean rebuilt = refreshScene(force);
		releaseSprites();
		refreshSprites(prefs, false, rebuilt);
	}

	@Override
	protected void refreshSprites(final SharedPreferences prefs, final boolean force, final boolean isSceneRebuilt) {
		// The sky setting is reapplied only after a rebuild or a phase change, while the sun
		// setting is reapplied on every call.
		if (isSceneRebuilt || PhaseManager.hasChanged()) {
			Sprite s = getSprite("Sky");
			s.applySetting(null, false);
		}

		Sprite s = getSprite("Sun");
		s.applySetting(null, false);

		// From here on s refers to the bear, which also receives the accessory string below.
		s = getSprite("Bear");
		if (s != null) {
			((BearScene) s).applyEyeState();
		}

		// Accessories are pushed only when the scene was rebuilt or the joined string has changed.
		if (isSceneRebuilt || !appliedAccessories.equals(accessories)) {
			appliedAccessories = accessories;
			s.applySetting(appliedAccessories, false);
		}

		updateButterflyVisibility();
	}

	/**
	 * 作成したSpriteをアプリ内のコレクションに追加するロジックです。
	 */
	@Override
	protected void addSprite(final Sprite s) {
		// Keeps the list, the task queue and the name cache in step; the cast below requires every
		// added sprite to be a TimedEffect, and a later sprite with the same name replaces the
		// earlier one in the cache.
		sceneObjects.add(s);
		renderQueue.add(new FrameTask((TimedEffect) s));

		spriteMap.put(s.getName(), s);
	}

	@Override
	protected void initialize(final RenderService rs, final boolean isLargeScreen) {
		// Must run before any add or getter call, because those read context and isLargeScreen.
		this.isLargeScreen = isLargeScreen;
		this.context = rs.getContext();
		// Textures are attached to this scene here and detached in clearScene(true).
		TextureCache.attach(this, rs);

		// フェーズごとのカラーを設定します。
		PhaseManager.setValues(Phase.resetPhase, new float[] {
			0.255f, 0.369f, 0.510f
		});
		// Phases are paired by colour: start and loop share one RGB triple, idle and running are
		// white, end and repeat share another, and hold matches the reset colour set above.
		PhaseManager.setValues(Phase.startPhase, new float[] {
			1.000f, 0.914f, 0.655f
		});
		PhaseManager.setValues(Phase.loopPhase, new float[] {
			1.000f, 0.914f, 0.655f
		});
		PhaseManager.setValues(Phase.idlePhase, new float[] {
			1.000f, 1.000f, 1.000f
		});
		PhaseManager.setValues(Phase.runningPhase, new float[] {
			1.000f, 1.000f, 1.000f
		});
		PhaseManager.setValues(Phase.endPhase, new float[] {
			0.996f, 0.737f, 0.486f
		});
		PhaseManager.setValues(Phase.repeatPhase, new float[] {
			0.996f, 0.737f, 0.486f
		});
		PhaseManager.setValues(Phase.holdPhase, new float[] {
			0.255f, 0.369f, 0.510f
		});

		// 初期フェーズ
		PhaseManager.setCurrent(Phase.idlePhase, true);
		// Idle is made current and updated once here, before any frame runs.
		PhaseManager.update(0);

		PulseTimer.tick();
	}

	/**
	 * コンテキスト消滅に伴いシーンのリソースを解放します。
	 */
	@Override
	protected void clearScene(final boolean shutdown) {
		// Does nothing once the scene is no longer alive.
		if (!isAlive()) return;
		// Tasks are cleared first, so no queued task refers to a sprite that is being disposed.
		renderQueue.clear();

		for (Sprite s : (Iterable<Sprite>) sceneObjects) {
			if (s == null) continue;
			// Spriteのリソースを解放します。
			s.dispose(false);
		}

		sceneObjects.clear();
		spriteMap.clear();

		ScrollAnimation.removeAll(this);
		ParticleSystem.clearAll(this);
		SparkleEmitter.clearAll(this);

		// Only a shutdown stops the executor, deletes the programs and detaches textures; a plain
		// clear keeps them for the rebuild that follows in refreshScene.
		if (shutdown) {
			if (executor != null) {
				executor.shutdown();
				executor = null;
			}
			// アプリ用に作成したGlProgramを破棄します。
			for (int i = 0; i < shaderPrograms.length; ++i) {
				GLES20.glDeleteProgram(shaderPrograms[i]);
				// Resetting to -1 lets the getters create fresh programs if the scene is used
				// again.
				shaderPrograms[i] = -1;
			}

			TextureCache.detach(this);
		}
	}

	/**
	 * ビュー・射影行列を保持し、各Spriteに通知します。
	 */
	@Override
	protected void setMatrices(final float[] viewMatrix, final float[] projectionMatrix) {
		// Stored so that sprites created later get the same matrices, then pushed to every
		// existing sprite.
		this.viewMatrix = viewMatrix;
		this.projectionMatrix = projectionMatrix;

		for (Sprite s : (Iterable<Sprite>) sceneObjects) {
			if (s == null) continue;
			s.setMatrices(viewMatrix, projectionMatrix);
		}
	}

	/**
	 * シーンが利用可能かどうかを返します。
	 */
	@Override
	protected boolean isAlive() {
		return sceneObjects != null;
	}

	/**
	 * マルチテクスチャシェーダーをセットアップ
	 */
	@Override
	protected int getMultiTextureProgram(final Context context) {
		if (shaderPrograms[1] == -1) {
			shaderPrograms[1] = ShaderLoader.createProgram(context, R.raw.multi_tex_vs, R.raw.multi_tex_fs);
		}

		return shaderPrograms[1];
	}

	/**
	 * 複数のスプライトを取得します。
	 * 
	 * @param name renderName
	 */
	protected ArrayList getSprites(final String name) {
		// Returns every sprite that matches the name; removeSprites and addCloudSprites use it to
		// drop a whole group at once.
		return sceneObjects.findAllByName(name);
	}

	/**
	 * 毎フレームの更新処理です。
	 */
	@Override
	protected void updateFrame() {
		PulseTimer.tick();

		final long elapsed = SystemClock.uptimeMillis();
		// Reseeds the random generator at most once every 10000 ms of uptime.
		if (elapsed - lastReseedTime >= 10000) {
			MathUtil.reseed();
			lastReseedTime = elapsed;
		}

		// フェーズ遷移を判定・処理
		final boolean isPhaseMoved = PhaseManager.hasChanged();
		final boolean isRandomPhase = PhaseManager.update(0);

		final boolean phaseChanged = isPhaseMoved || isRandomPhase;
		if (phaseChanged) {
			updateButterflyVisibility();
		}

		// フェーズの変化を各タスクに伝えます。
		for (FrameTask task : (Iterable<FrameTask>) renderQueue) {
			// The bear task pauses on any phase change and the other tasks only when update(0)
			// reported one; every task gets the same uptime stamp.
			if (task.getEffectName().equals("Bear")) {
				task.setPaused(phaseChanged);
			} else {
				task.setPaused(isRandomPhase);
			}
			task.setElapsed(elapsed);
		}

		try {
			// invokeAll blocks until every task has finished, so drawFrame draws only after all of
			// this frame's updates; an interruption is ignored and the frame is drawn anyway.
			executor.invokeAll(renderQueue);
		} catch (InterruptedException e) {}
	}

	/**
	 * シーンから指定されたオブジェクトを消去します。
	 */
	@Override
	protected boolean removeSprite(Sprite s) {
		if (s == null) return false;

		// Only a sprite that is actually in the list is uncached, dequeued and disposed; removing
		// it twice returns false the second time.
		final boolean removed = sceneObjects.remove(s);
		if (removed) {
			// Stores null instead of removing the key, so getSprite returns null for this name
			// until addSprite stores a replacement.
			spriteMap.put(s.getName(), null);
			renderQueue.removeTask((TimedEffect) s);
			s.dispose(false);
		}

		return removed;
	}

	/**
	 * H/S色相変更・透過指定シェーダーをセットアップ
	 */
	protected int getHueColorOpacityProgram(final Context context) {
		if (shaderPrograms[4] == -1) {
			shaderPrograms[4] = ShaderLoader.createProgram(context, R.raw.multi_tex_vs, R.raw.multi_tex_hue_color_opacity_fs);
		}

		return shaderPrograms[4];
	}

	protected void removeSprites(final String name) {
		for (Sprite s : (ArrayList<Sprite>) getSprites(name)) {
			removeSprite(s);
		}
	}

	/**
	 * シーンのオブジェクトを描画します。
	 */
	@Override
	public boolean drawFrame() {
		// Nothing is drawn, and false is returned, until the scene is alive and its sprite list is
		// ready.
		if (!isAlive() || !sceneObjects.isReady()) {
			return false;
		}

		// 画面更新が実際の描画より早くならないように、全Spriteの位置情報が更新されるのを待ちます。
		updateFrame();

		// Null and hidden entries are skipped, and the rest draw in list order.
		for (Sprite s : (Iterable<Sprite>) sceneObjects) {
			if (s == null || !s.isVisible()) continue;
			// グラフィック描画メソッドを呼び出します。
			s.draw();
		}

		return true;
	}

	/**
	 * 2テクスチャブレンドシェーダーをセットアップ
	 */
	protected int getTwoTextureBlendProgram(final Context context) {
		if (shaderPrograms[5] == -1) {
			shaderPrograms[5] = ShaderLoader.createProgram(context, R.raw.multi_tex_vs, R.raw.two_tex_blend_fs);
		}

		return shaderPrograms[5];
	}

	protected void scheduleBearAction() {
		// The single & evaluates both checks; the bear gets its eyes held closed only in the hold
		// or reset phase, for a random value between 10000 and 15000.
		if (!PhaseManager.getCurrentPhase().equals(Phase.holdPhase) & !PhaseManager.getCurrentPhase().equals(Phase.resetPhase)) return;
		final Sprite s = getSprite("Bear");
		if (s == null) return;
		((BearScene) s).holdEyesClosed(MathUtil.randomInt(10000, 15000));
	}

	protected void playBearAnimation() {
		final Sprite s = getSprite("Bear");
		// Without a bear sprite the reset is skipped.
		if (s == null) return;
		((BearScene) s).reset();
	}

	public void releaseSprites() {
		// Locks the list itself, so the release does not interleave with other code that
		// synchronizes on the same object.
		synchronized (sceneObjects) {
			sceneObjects.release();
		}
	}
}

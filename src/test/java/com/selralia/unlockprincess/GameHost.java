package com.selralia.unlockprincess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.dravorio.gamescreen.Block;
import com.dravorio.gamescreen.CategoryScreen;
import com.dravorio.gamescreen.GameScreen;
import com.dravorio.gamescreen.HomeScreen;
import com.dravorio.gamescreen.LevelScreen;
import com.selralia.unlockmeprincess.PushMe;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the device's part for MainActivity under Robolectric: starts the activity, runs a render
 * thread that drives the game view's renderer on a 480x800 surface, idles the main looper, and
 * taps, drags and presses BACK on the game view.
 */
public class GameHost {

	public static final int WIDTH = 480, HEIGHT = 800;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final PushMe game;
	private final AndroidGraphics graphics;
	private final View view;
	private final Thread renderThread;
	private volatile boolean rendering = true;
	private volatile Throwable failure;
	/** Held while a frame renders, so that waits look at the game between frames. */
	private final Object frame = new Object();

	/** Forgets the game's static singletons, as a new process would. */
	public static void newProcess() throws Exception {
		for (String name : new String[] { "com.dravorio.prefences.GameStatus.instance", "com.dravorio.assets.LevelReader.obj",
				"com.dravorio.assets.AssetsLoader.obj", "com.dravorio.gamescreen.SoundHandler.obj",
				"com.dravorio.gamescreen.CustomFont.obj", "com.dravorio.gamescreen.CustomTimer.obj" }) {
			int dot = name.lastIndexOf('.');
			Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** The game's stored settings, to set a saved game before a launch. */
	public static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("my_prefence", Context.MODE_PRIVATE);
	}

	/** Saves a game whose story has been shown and whose highest unlocked level is the given one. */
	public static void savedLevel(int level) {
		saved().edit().putBoolean("first_installed", false).putInt("level_number", level).commit();
	}

	public GameHost() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		game = (PushMe) activity.getApplicationListener();
		graphics = (AndroidGraphics) activity.getGraphics();
		view = graphics.getView();
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0"
						: method.getReturnType() == int.class ? 0 : null);
		renderThread = new Thread(() -> {
			try {
				graphics.onSurfaceCreated(gl, null);
				graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
				while (rendering) {
					synchronized (frame) {
						graphics.onDrawFrame(gl);
					}
					Thread.sleep(16);
				}
			} catch (Throwable t) {
				failure = t;
			}
		}, "render");
		renderThread.start();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		if (failure != null) {
			throw new AssertionError("render thread failed", failure);
		}
	}

	public void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!between(condition)) {
			idle();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what + " on " + game.getScreen());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	private boolean between(BooleanSupplier condition) {
		synchronized (frame) {
			return condition.getAsBoolean();
		}
	}

	/** The screen PushMe shows, read between frames. */
	public Screen screen() {
		synchronized (frame) {
			return game.getScreen();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Screen> T waitForScreen(Class<T> type) {
		waitFor(type.getSimpleName(), () -> type.isInstance(game.getScreen()));
		frames(2);
		return (T) game.getScreen();
	}

	public void frames(int count) {
		long target = graphics.getFrameId() + count;
		waitFor(count + " frames", () -> graphics.getFrameId() >= target);
	}

	/** Waits the given time while the game renders, idling the main looper. */
	public void pause(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(millis + " ms", () -> System.currentTimeMillis() >= end);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	/** The screen pixel that shows the point (x, y) of a camera of the given size. */
	private static float[] pixel(float x, float y, float cameraWidth, float cameraHeight) {
		return new float[] { (x + cameraWidth / 2) * WIDTH / cameraWidth, (cameraHeight / 2 - y) * HEIGHT / cameraHeight };
	}

	public void tap(float x, float y, float cameraWidth, float cameraHeight) {
		float[] p = pixel(x, y, cameraWidth, cameraHeight);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
	}

	private static Vector2 centre(Actor actor) {
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	public void tap(Actor actor) {
		Vector2 c = centre(actor);
		tap(c.x, c.y, actor.getStage().getCamera().viewportWidth, actor.getStage().getCamera().viewportHeight);
	}

	/** Drags the actor in steps of (stepX, stepY) camera units, then lets go. */
	public void drag(Actor actor, float stepX, float stepY, int steps) {
		Vector2 c = centre(actor);
		float w = actor.getStage().getCamera().viewportWidth, h = actor.getStage().getCamera().viewportHeight;
		float[] p = pixel(c.x, c.y, w, h);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		for (int i = 1; i <= steps; i++) {
			p = pixel(c.x + stepX * i, c.y + stepY * i, w, h);
			touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
		}
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
	}

	public void back() {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
	}

	/** Closes the app as Android does when it finishes, then stops the render thread. */
	public void close() throws InterruptedException {
		activity.finish();
		controller.pause().stop().destroy();
		rendering = false;
		renderThread.join();
		idle();
	}

	/** Waits for HomeScreen with its buttons slid in. */
	public HomeScreen home() {
		HomeScreen home = waitForScreen(HomeScreen.class);
		waitFor("home buttons", () -> GameHost.<Boolean>field(home, "isScreenLoadingSuccess")
				&& GameHost.<Actor>field(home, "rate").getActions().size == 0);
		return home;
	}

	/** From HomeScreen: Play, then CategoryScreen with its map scrolled in. */
	public CategoryScreen categories() {
		tap(GameHost.<Actor>field(home(), "play"));
		return categoryMap();
	}

	/** Waits for CategoryScreen with its map scrolled in. */
	public CategoryScreen categoryMap() {
		CategoryScreen categories = waitForScreen(CategoryScreen.class);
		ScrollPane pane = field(categories, "pane");
		waitFor("category scroll", () -> GameHost.<Float>field(categories, "speed") > 3000 && pane.getVisualScrollY() == pane.getScrollY());
		return categories;
	}

	/** Taps a category's button, first scrolling the map to the top if it is out of sight. */
	public void tapCategory(CategoryScreen categories, String name) {
		Actor button = field(categories, name);
		ScrollPane pane = field(categories, "pane");
		while (centre(button).y > 500) {
			drag(pane, 0, -25, 20);
			waitFor("category scroll", () -> !pane.isFlinging() && pane.getVisualScrollY() == pane.getScrollY());
		}
		tap(button);
	}

	/** From HomeScreen to the level (0 to 99) on its category's LevelScreen. */
	public GameScreen level(int index) {
		CategoryScreen categories = categories();
		tapCategory(categories, new String[] { "hunted", "animal", "egypt", "royal", "magician" }[index / 20]);
		LevelScreen levels = waitForScreen(LevelScreen.class);
		waitFor("level grid", () -> GameHost.<Boolean>field(levels, "isLoadingSuccess"));
		tap(GameHost.<Array<Actor>>field(levels, "levelButton").get(index % 20));
		return board();
	}

	/** Waits for GameScreen with its blocks in place. */
	public GameScreen board() {
		GameScreen board = waitForScreen(GameScreen.class);
		waitFor("blocks in place", () -> GameHost.<Boolean>field(board, "isScreenLoadingSuccess"));
		return board;
	}

	/** Drags block id by whole cells: down or right for positive cells, up or left for negative. */
	public void move(GameScreen board, int id, int cells) {
		Actor block = null;
		for (Actor actor : GameHost.<Array<Actor>>field(board, "blockImages")) {
			if (actor.getName().equals("" + id)) {
				block = actor;
			}
		}
		Actor still = block;
		waitFor("block " + id + " still", () -> still.getActions().size == 0);
		boolean vertical = GameHost.<Array<Block>>field(board, "blockList").get(GameHost.<Array<Actor>>field(board, "blockImages").indexOf(block, true)).isVertical();
		float step = cells > 0 ? 12 : -12;
		drag(block, vertical ? 0 : step, vertical ? -step : 0, 5 * Math.abs(cells));
		Actor boy = field(board, "targetButton");
		waitFor("block " + id + " snapped", () -> still.getActions().size == 0 && boy.getActions().size == 0);
		// The board sees that the boy has stopped on the frame after he stops.
		frames(2);
	}

	/** A private field of a game object, for looking at state the game keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

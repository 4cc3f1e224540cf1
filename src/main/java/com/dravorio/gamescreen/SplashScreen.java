/*
 * Shows a full-screen splash image while the shared asset manager finishes loading, then builds
 * the game's fonts and moves on to the story screen on first install or to the home screen
 * otherwise. render drives the whole flow: each frame it clears to white, draws the background and
 * polls the manager. resize sizes the camera and points the game's shared batch at it. The splash
 * texture is created in the constructor and released in hide and dispose.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.prefences.GameStatus;
import com.selralia.unlockmeprincess.PushMe;

public class SplashScreen implements Screen {

	private PushMe game;
	private OrthographicCamera camera;
	private Texture splashBg;
	private AssetsLoader assetsLoader;
	
	private float areaHeight = 800;
	private float areaWidth = 480;

	public SplashScreen(PushMe game) {
		this.game = game;
		// The camera's position starts at the origin, so the visible area runs from minus half to
		// plus half of each viewport dimension.
		camera = new OrthographicCamera(areaWidth, areaHeight);
		camera.update();

		splashBg = null;

		init();
	}

	private void init() {
		assetsLoader = AssetsLoader.getAssetsLoaderObject();
		splashBg = new Texture(Gdx.files.internal("splash/splash.png"));
		splashBg.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	private void drawBg() {
		game.batch.begin();
		// Starting at minus half the viewport and drawing at full viewport size stretches the
		// image over exactly the visible area.
		game.batch.draw(splashBg, -camera.viewportWidth / 2,
				-camera.viewportHeight / 2, camera.viewportWidth,
				camera.viewportHeight);
		game.batch.end();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		drawBg();

		// Once all queued assets are loaded, build fonts and move on
		if (assetsLoader.manager.update()) {
			// manager.update advances loading on each call and returns true once the queue has
			// finished, so this block runs on the first frame after loading is complete.
			assetsLoader.loadImages();
			game.font = new BitmapFont();
			game.headingFont = CustomFont.getCustomFont().getFont(55,
					Color.WHITE);
			game.gameTextFont = CustomFont.getCustomFont().getFont(20,
					Color.WHITE);

			game.WonTextFont = CustomFont.getCustomFont().getFont(24,
					Color.valueOf("035693"));

			game.levelButtonFont = CustomFont.getCustomFont().getFont(38,
					Color.WHITE, Color.valueOf("cb5a2c"));

			game.settingButtonFont = CustomFont.getCustomFont().getFont(45,
					Color.valueOf("035693"), Color.valueOf("042944"));
			if (GameStatus.getGameStatusObject().isFirstInstalled()) {
				game.setScreen(new StoryScreen(game));
				// The flag is cleared right after the story screen is chosen, so later launches go
				// straight to the home screen.
				GameStatus.getGameStatusObject().setFirstInstalled(false);
			} else {
				game.setScreen(new HomeScreen(game));
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		// The camera keeps the whole 480x800 area in view and grows along the screen's longer side.
		camera.viewportWidth = Math.max(areaWidth, areaHeight * width / height);
		// For a 1080x1920 screen the width stays 480, because 800*1080/1920 is 450, and the height
		// becomes 480*1920/1080, about 853.3.
		camera.viewportHeight = Math.max(areaHeight, areaWidth * height / width);
		camera.update();
		// The batch is re-pointed at this camera, so all drawing stays in this camera's space.
		game.batch.setProjectionMatrix(camera.combined);
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {
		// Game.setScreen calls hide on the outgoing screen, so the splash texture is released as
		// soon as loading hands off.
		if (splashBg != null)
			splashBg.dispose();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		if (splashBg != null)
			splashBg.dispose();
	}

}

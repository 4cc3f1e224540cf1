/*
 * The constructor loads page 1 and makes this screen the input processor, so taps reach touchUp.
 * render draws the current page stretched over the camera's whole view, and touchUp advances
 * pageNumber, then swaps in the next page or leaves for HomeScreen. resize sizes the camera and
 * gives its matrix to the game's shared batch, which render relies on for drawing.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dravorio.assets.AssetsLoader;
import com.selralia.unlockmeprincess.PushMe;

/**
 * Shown on the first launch only. It shows the story pages story1, story2, ... of the story atlas
 * one at a time over the whole view; each tap shows the next page, and after the last one
 * HomeScreen opens.
 */
public class StoryScreen extends InputAdapter implements Screen {

	private float WIDTH = 480f, HEIGHT = 800f;
	private PushMe game = null;
	private OrthographicCamera camera = null;
	private AssetsLoader assetsLoader = null;
	private TextureRegion page = null;
	private int pageNumber = 1;

	public StoryScreen(PushMe game) {
		this.game = game;
		assetsLoader = AssetsLoader.getAssetsLoaderObject();
		camera = new OrthographicCamera(WIDTH, HEIGHT);
		camera.update();
		page = assetsLoader.getStorySlice("story" + pageNumber);
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		game.batch.begin();
		// The camera stays centred on the origin, so starting at minus half the viewport covers
		// the view from edge to edge.
		game.batch.draw(page, -camera.viewportWidth / 2, -camera.viewportHeight / 2, camera.viewportWidth, camera.viewportHeight);
		game.batch.end();
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		SoundHandler.getSoundHandler().startClickSound();
		pageNumber++;
		TextureRegion next = assetsLoader.getStorySlice("story" + pageNumber);
		// getStorySlice gives null past the last page; pageNumber is not reset because the screen
		// is left.
		if (next == null) {
			game.setScreen(new HomeScreen(game));
		} else {
			page = next;
		}
		return true;
	}

	@Override
	public void resize(int width, int height) {
		// The view is never smaller than 480x800 and follows the window's shape: a 1000x800 window
		// gives a width of max(480, 1000) = 1000 and a height of max(800, 384) = 800.
		camera.viewportWidth = Math.max(WIDTH, HEIGHT * width / height);
		camera.viewportHeight = Math.max(HEIGHT, WIDTH * height / width);
		camera.update();
		game.batch.setProjectionMatrix(camera.combined);
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}

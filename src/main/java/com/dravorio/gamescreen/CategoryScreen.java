package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.prefences.GameStatus;
import com.selralia.unlockmeprincess.PushMe;

/**
 * The screen is also the first input processor, so it sees the back key before the stage does.
 */
public class CategoryScreen extends InputListener implements Screen,
		InputProcessor {

	/**
	 * The camera size is taken from these values. speed is the scroll target and grows by 100 each
	 * frame from -600.
	 */
	private float WIDTH = 720;
	private float HEIGHT = 1280;
	private float speed = -600;
	private PushMe game = null;
	private OrthographicCamera camera = null;
	private Stage stage = null;
	private InputMultiplexer multiplexer = null;
	private ImageButton hunted, magician, animal, egypt, royal;
	private ScrollPane pane = null;
	private AssetsLoader assetsLoader = null;
	private boolean isScrollSuccess = false;

	/**
	 * This is constructor method of CategoryScreen class Here Its initialize
	 * OrthographicCamera's width and height, multiplexer for event handling
	 * 
	 * @param game
	 */
	public CategoryScreen(PushMe game) {
		this.game = game;
		this.game.callback.hideBanner();
		stage = new Stage();
		camera = new OrthographicCamera(WIDTH, HEIGHT);
		camera.update();
		// This screen comes before the stage. keyDown returns false, so the stage still receives
		// every key.
		multiplexer = new InputMultiplexer(this, stage);
		Gdx.input.setInputProcessor(multiplexer);
		// The back key is caught so that onBack handles it instead of the platform.
		Gdx.input.setCatchBackKey(true);
		assetsLoader = AssetsLoader.getAssetsLoaderObject();
	}

	/**
	 * This is function of CategoryScreen class It creates button and set their
	 * style or dradable
	 */
	private void createButton() {
		// setFilter changes the texture that backs the whole atlas page, so every region on that
		// page is filtered linearly as well.
		hunted = new ImageButton(new SpriteDrawable(new Sprite(setFilter(assetsLoader.categoryHunted))));
		magician = new ImageButton(new SpriteDrawable(new Sprite(setFilter(assetsLoader.categoryMagician))));
		animal = new ImageButton(new SpriteDrawable(new Sprite(setFilter(assetsLoader.categoryAnimal))));
		egypt = new ImageButton(new SpriteDrawable(new Sprite(setFilter(assetsLoader.categoryEgypt))));
		royal = new ImageButton(new SpriteDrawable(new Sprite(setFilter(assetsLoader.categoryRoyal))));
		
	}

	/**
	 * This is function of CategoryScreen class Here Its set click listener of
	 * all level
	 */
	private void setListener() {
		hunted.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundHandler.getSoundHandler().startClickSound();
				// Hunted is always open. The other categories unlock at saved levels 20, 40, 60
				// and 80, and a locked click plays no sound.
				game.setScreen(new LevelScreen(game, 1));
			}
		});

		animal.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(GameStatus.getGameStatusObject().getLevel() >= 20) {
					SoundHandler.getSoundHandler().startClickSound();
					game.setScreen(new LevelScreen(game, 2));
				}
			}
		});

		egypt.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(GameStatus.getGameStatusObject().getLevel() >= 40) {
					SoundHandler.getSoundHandler().startClickSound();
					game.setScreen(new LevelScreen(game, 3));
				}
			}
		});

		royal.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(GameStatus.getGameStatusObject().getLevel() >= 60) {
					SoundHandler.getSoundHandler().startClickSound();
					game.setScreen(new LevelScreen(game, 4));
				}
			}
		});

		magician.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if(GameStatus.getGameStatusObject().getLevel() >= 80) {
					SoundHandler.getSoundHandler().startClickSound();
					game.setScreen(new LevelScreen(game, 5));
				}
			}
		});

	}

	/**
	 * This is function of CategoryScreen class In this function Its add
	 * container which contain level track and track sopage to table object , And
	 * add that table in the stage. Here I used scroll pane to generate scroll
	 * feature of this game
	 */
	private void createCategoryMap() {
		Table container = new Table();
		container.setSize(camera.viewportWidth, camera.viewportHeight);
		// The camera is centred on the origin, so this offset puts the table's corner at the
		// bottom-left of the view.
		container.setPosition(-camera.viewportWidth / 2, -camera.viewportHeight / 2);

		Stack scrollContainer = new Stack();
		// The Stack lays the buttons over the background. Both are two viewport heights tall, so
		// the pane can scroll one screen height.
		scrollContainer.add(drawLevelTrack());
		scrollContainer.add(drawTrackStopage());

		pane = new ScrollPane(scrollContainer);
		// Scrolling is vertical only, and there is no overscroll bounce past either end.
		pane.setScrollingDisabled(true, false);
		pane.setSmoothScrolling(true);
		pane.setOverscroll(false, false);
		container.add(pane).expand().fill();
		stage.addActor(container);
	}

	/**
	 * This is function of CategoryScreen class Here Its add
	 * backgroundTrack to table object , And return track object . In this
	 * track object Its background image set
	 * 
	 * @return
	 */
	private Table drawLevelTrack() {
		Table track = new Table();
		Image backgroundTrack = new Image(new Sprite(setFilter(assetsLoader.categoryBackground)));
		backgroundTrack.setSize(camera.viewportWidth, camera.viewportHeight * 2);
		Table container = new Table();
		container.addActor(backgroundTrack);
		track.add(container).width(camera.viewportWidth).height(camera.viewportHeight * 2);
		return track;
	}

	/**
	 * This is function of CategoryScreen class Here Its add all level button to
	 * stop object , and stop add into stopContainer object and return that
	 * stopContainer object
	 * 
	 * @return
	 */
	private Table drawTrackStopage() {
		Table stopContainer = new Table();
		Table stop = new Table();
		// Each row starts with an empty cell. Sizes and pads are fractions of the viewport height,
		// so with 1280 a width of 0.370 gives 473.6.
		stop.add();
		stop.add(magician).width(camera.viewportHeight * 0.370f)
				.height(camera.viewportHeight * 0.240f)
				.padLeft(camera.viewportHeight * 0.030f).padBottom(camera.viewportHeight * 0.150f);
		stop.row();
		stop.add();
		stop.add(royal).width(camera.viewportHeight * 0.390f)
				.height(camera.viewportHeight * 0.260f)
				.padRight(camera.viewportHeight * 0.050f).padTop(camera.viewportHeight * 0.020f);
		stop.row();
		stop.add();
		stop.add(egypt).width(camera.viewportHeight * 0.400f)
				.height(camera.viewportHeight * 0.180f)
				.padLeft(camera.viewportHeight * 0.050f).padTop(camera.viewportHeight * 0.240f);
		stop.row();
		stop.add();
		stop.add(animal).width(camera.viewportHeight * 0.480f)
				.height(camera.viewportHeight * 0.250f)
				.padLeft(camera.viewportHeight * 0.050f).padTop(camera.viewportHeight * 0.180f);
		stop.row();
		stop.add();
		stop.add(hunted).width(camera.viewportHeight * 0.370f)
				.height(camera.viewportHeight * 0.260f)
				.padRight(camera.viewportHeight * 0.150f).padTop(camera.viewportHeight * 0.140f);
		// This height must match the background's height so that the buttons stay aligned with the
		// background art.
		stopContainer.add(stop).width(camera.viewportWidth).height(2 * camera.viewportHeight);
		return stopContainer;
	}

	/**
	 * This is function of CategoryScreen class Here Its take y value as
	 * argument, y value passed from render on every frame and the pane
	 * is scrolled to it while the first category is still above that point
	 * 
	 * @param y
	 */
	private void scrollDownWithAnimation(float y) {
		Vector2 p1 = hunted.localToStageCoordinates(new Vector2(0, 0));
		// p1 is hunted's bottom-left corner in stage coordinates. A target is applied only while
		// it stays below -p1.y + 800, and the first applied target permanently sets
		// isScrollSuccess.
		if (-p1.y + 800 > y) {
			pane.setScrollY(y);
			isScrollSuccess = true;
		}
	}
	/**
	 * Sets linear filtering on the region's texture and returns the region.
	 * @param t
	 * @return
	 */
	private TextureRegion setFilter(TextureRegion t) {
		t.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return t;
	}

	/**
	 * This is function of CategoryScreen class Here buttons are created,
	 * their listeners set and the category map built
	 */
	@Override
	public void show() {
		createButton();
		setListener();
		createCategoryMap();
	}

	/**
	 * This is function of CategoryScreen class Here CategoryScreen color clear
	 * set Its act on stage and draw on the screen
	 * 
	 * @param delta
	 */
	@Override
	public void render(float delta) {
		// Clears the screen to white each frame before the stage draws.
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		// The stage is advanced with the raw frame time, not the delta that render receives.
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		// The step is per frame and not per second, so the scroll speed follows the frame rate.
		// The first six targets are -500 through 0.
		speed += 100;
		scrollDownWithAnimation(speed);
	}

	@Override
	public void resize(int width, int height) {
		// The camera keeps the whole WIDTH x HEIGHT area in view and grows along the screen's
		// longer side, so the screen's shape stretches nothing.
		camera.viewportWidth = Math.max(WIDTH, HEIGHT * width / height);
		camera.viewportHeight = Math.max(HEIGHT, WIDTH * height / width);
		camera.update();
		// From the first resize onward, the stage draws through this screen's camera.
		stage.getViewport().setCamera(camera);
		stage.getViewport().setScreenSize(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// The stage is disposed whenever the game switches away, so this screen instance cannot be
		// shown again.
		disposeAll();
	}

	@Override
	public void dispose() {
		disposeAll();
	}
	
	private void disposeAll() {
		if (stage != null) {
			stage.dispose();
		}
	}
	
	/**
	 * Goes back to the home screen on the back key once the scroll has run.
	 * @param keycode
	 */
	private void onBack(int keycode) {
		if(keycode == Input.Keys.BACK) {
			// Back is ignored until the intro scroll has applied at least one target.
			if(isScrollSuccess){
				game.setScreen(new HomeScreen(game));	
			} 
		
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		onBack(keycode);
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}

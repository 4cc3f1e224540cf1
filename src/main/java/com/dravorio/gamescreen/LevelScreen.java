/*
 * Shows a page of 20 level buttons for one category, with stars under the levels that have a saved
 * score, and opens a GameScreen for an unlocked level. The constructor fixes the camera, the input
 * routing and the 4 by 5 grid of positions. show() then builds the title, the buttons and the
 * stars in that order, because the stars are placed from the buttons' positions, and starts a
 * slide-in. Unlock state and scores are read from the shared GameStatus each time they are needed,
 * and the back key works only after the slide-in has finished.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.prefences.GameStatus;
import com.selralia.unlockmeprincess.PushMe;

public class LevelScreen extends InputListener implements Screen, InputProcessor{

	private float WIDTH = 720.0f;
	private float HEIGHT = 1280.0f;

	private PushMe game = null;
	private OrthographicCamera camera = null;
	private Stage stage = null;
	private InputMultiplexer multiplexer = null;
	private AssetsLoader assetsLoader = null;

	private float button_height, button_width;
	private Array<Vector2> levelButtonPosition = new Array<Vector2>();
	private Array<TextButton> levelButton = new Array<TextButton>();
	private Array<Long> levelScore = new Array<Long>();
	private boolean isLoadingSuccess = false;
	private int categoryNumber;

	public LevelScreen(PushMe game, int categoryNumber) {
		game.callback.showBanner();
		this.game = game;
		this.categoryNumber = categoryNumber;

		assetsLoader = AssetsLoader.getAssetsLoaderObject();
		stage = new Stage();

		camera = new OrthographicCamera(WIDTH, HEIGHT);
		camera.update();

		// This screen comes before the stage, and every input handler below returns false, so key
		// and touch events still reach the stage's buttons after keyDown has looked at them.
		multiplexer = new InputMultiplexer(this, this.stage);
		Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);

		// set the button position
		createButtonPosition();
	}

	private void setScreenTitle() {
		TextButton title = new TextButton("LEVEL", new TextButton.TextButtonStyle(
				null, null, null, game.headingFont));
		title.setSize(
				(camera.viewportHeight * 0.15f)
						* (title.getWidth() / title.getHeight()),
				camera.viewportHeight * 0.15f);
		title.setPosition(-(title.getWidth() / 2), ((camera.viewportHeight / 2)
				- (camera.viewportHeight * 17f / 100f)));
		stage.addActor(title);
	}

	/**
	 * Positions are computed once, from the viewport at construction time (720 by 1280, before any
	 * resize), in row-major order: 4 columns and 5 rows starting top-left. Example: button_width
	 * 108 and button_height 115.2 give column x values -302.4, -140.4, 21.6 and 183.6, and row y
	 * values from 256 down to -435.2 in steps of 172.8, in coordinates centred on the origin like
	 * the background.
	 */
	private void createButtonPosition() {
		button_width = camera.viewportWidth * 0.6f / 4;
		button_height = camera.viewportHeight * 0.45f / 5;
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				levelButtonPosition
						.add(new Vector2()
								.set((-camera.viewportWidth / 2)
										+ (camera.viewportWidth * 8f / 100f)
										+ (j * button_width * 1.5f),
										(camera.viewportHeight / 2)
												- (camera.viewportHeight * 30f / 100f)
												- (button_height * 1.5f * i)));
			}
		}
	}

	/**
	 * Category n from 1 to 5 starts at level (n-1)*20, and any other value leaves the offset at 0.
	 * Example: in category 2, slot 5 is level 25, labelled "26", and it is unlocked when the saved
	 * level is 25 or more.
	 */
	private void showLevelButton() {
		int levelNumber = 0;
		if (categoryNumber == 1) {
			levelNumber = 0;
		} else if (categoryNumber == 2) {
			levelNumber = 20;
		} else if (categoryNumber == 3) {
			levelNumber = 40;
		} else if (categoryNumber == 4) {
			levelNumber = 60;
		} else if (categoryNumber == 5) {
			levelNumber = 80;
		}
		for (int i = 0; i < levelButtonPosition.size; i++) {
			int tmpNumber = levelNumber + i;
			TextButton button;
			if (tmpNumber <= GameStatus.getGameStatusObject().getLevel()) {

				button = new TextButton("" + (tmpNumber+1), new TextButton.TextButtonStyle(
						new SpriteDrawable(new Sprite(
								setFilter(assetsLoader
										.getLevelSlice("unlock")))),
						new SpriteDrawable(new Sprite(
								setFilter(assetsLoader
										.getLevelSlice("unlock_select")))),
						null, game.levelButtonFont));
				// The name holds the zero-based level that the click handler parses back, while
				// the label shows that level plus one.
				button.setName("" + tmpNumber);
				// Only the highest unlocked level wobbles between +6 and -6 degrees around its
				// centre; the setTransform(true) below is what lets the rotation show.
				if (tmpNumber == GameStatus.getGameStatusObject()
						.getLevel()) {
					button.setSize(button_width
							* (button.getWidth() / button.getHeight()),
							button_height);
					button.setOrigin(button.getWidth() / 2, button.getHeight() / 2);
					button.addAction(Actions.forever(Actions.sequence(
							Actions.rotateTo(6f, 0.7f),
							Actions.rotateTo(-6f, 0.7f))));
				}
				button.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						SoundHandler.getSoundHandler().startClickSound();
						TextButton btn = (TextButton) event.getListenerActor();
						Gdx.app.error("Click no=", "=" + btn.getName());
						int btnNumber = Integer.parseInt(btn.getName());
						// The level is read again at click time, so a button opens a game only if
						// its level is still unlocked at that moment.
						int levelNumber = GameStatus.getGameStatusObject().getLevel();
						if (btnNumber <= levelNumber) {
							game.setScreen(new GameScreen(
									game, btnNumber, categoryNumber));
						}
					}
				});
			} else {
				// Locked slots get no text and no click listener.
				button = new TextButton("", new TextButton.TextButtonStyle(
						new SpriteDrawable(new Sprite(
								setFilter(assetsLoader
										.getLevelSlice("lock")))), null, null,
						game.font));
			}
			button.setTransform(true);
			// This runs after any earlier sizing, so it decides the final size: button_height
			// tall, and button_width times the preferred aspect ratio wide.
			button.setSize(button_width
					* (button.getPrefWidth() / button.getPrefHeight()), button_height);
			button.setPosition(levelButtonPosition.get(i).x,
					levelButtonPosition.get(i).y);
			stage.addActor(button);
			levelButton.add(button);

		}
	}

	/**
	 * Walks the saved scores from index, pairing score i with button slot i - index; scores beyond
	 * the 20 slots draw nothing. A score over 210 gives 3 stars, over 110 gives 2, and anything
	 * else gives 1, so a score of 150 gives 2.
	 */
	private void drawLevelStar(int index) {
		int k = 0;
		for (int i = index; i < levelScore.size; i++) {
			if (k < levelButton.size) {
				long score = levelScore.get(i);
				int starNumber;
				if (score > 210) {
					starNumber = 3;
				} else if (score > 110) {
					starNumber = 2;
				} else {
					starNumber = 1;
				}
				float x = levelButton.get(k).getX()
						+ (camera.viewportHeight * 0.002f);
				// Division binds first, so the stars sit (button_height / 3.5) / 1.1 below the
				// button, about 29.9 for a height of 115.2. Each following star is placed 0.035 of
				// the viewport height further right (44.8 at 1280).
				float y = levelButton.get(k).getY() - (button_height / 3.5f)
						/ 1.1f;
				for (int j = 0; j < starNumber; j++) {
					Image star = new Image(assetsLoader.getLevelSlice("star"));
					star.setSize(
							(button_height / 3.5f)
									* (star.getWidth() / star.getHeight()),
							(button_height / 3.5f));
					star.setPosition(x, y);
					stage.addActor(star);
					x += camera.viewportHeight * 0.035f;
				}
			}
			k++;
		}
	}

	private void drawStar() {
		/*
		 * score > 210 = 3 star score > 110 = 2 star else 1 star
		 */
		String list = GameStatus.getGameStatusObject().getLevelScoreList();
		// With no saved score list, as after a reset, no stars are drawn.
		if (list == null) {
			return;
		}
		// Scores are comma separated, one per level starting from level 0; an entry that is not a
		// number makes parseLong throw out of show().
		String[] star = list.split(",");
		for (int i = 0; i < star.length; i++) {
			levelScore.add(Long.parseLong(star[i]));
		}
		// Uses the same offsets as showLevelButton, so a category outside 1 to 5 draws no stars.
		if (categoryNumber == 1) {
			drawLevelStar(0);
		} else if (categoryNumber == 2) {
			drawLevelStar(20);
		} else if (categoryNumber == 3) {
			drawLevelStar(40);
		} else if (categoryNumber == 4) {
			drawLevelStar(60);
		} else if (categoryNumber == 5) {
			drawLevelStar(80);
		}
	}

	/**
	 * The filter is set on the whole texture behind the region, so it applies to every region cut
	 * from that texture; the region itself is returned so the call can be nested.
	 */
	private TextureRegion setFilter(TextureRegion texture) {
		texture.getTexture().setFilter(Texture.TextureFilter.Linear,
				Texture.TextureFilter.Linear);
		return texture;
	}

	private void levelAnimation() {
		// The whole stage jumps one stage width to the left and slides back over 0.3 seconds. Then
		// the custom action runs once (returning true ends it), which enables back navigation and
		// asks for an interstitial ad.
		stage.addAction(Actions.sequence(
				Actions.moveTo(-stage.getWidth(), 0),
				Actions.moveTo(0, 0, 0.3f),
				new Action() {
					@Override
					public boolean act(float delta) {
						Actions.delay(0.3f);
						isLoadingSuccess = true;
						game.callback.showInterstitialAd();
						return true;
					}
				}));
	}

	@Override
	public void show() {
		setScreenTitle();
		showLevelButton();
		drawStar();
		levelAnimation();
	}

	private void drawBackground() {
		game.batch.begin();
		game.batch.draw(assetsLoader.gameScreenBG, -camera.viewportWidth / 2,
				-camera.viewportHeight / 2, camera.viewportWidth,
				camera.viewportHeight);
		game.batch.end();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		// The background is drawn with the batch before the stage, so stage actors appear on top
		// of it; the batch uses the projection set in resize.
		drawBackground();
		stage.act();
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// The camera keeps the whole WIDTH x HEIGHT area in view and grows along the screen's
		// longer side.
		camera.viewportWidth = Math.max(WIDTH, HEIGHT * width / height);
		// Example: a 1080 by 2400 screen gives a width of max(720, 576) = 720 and a height of
		// max(1280, 1600) = 1600.
		camera.viewportHeight = Math.max(HEIGHT, WIDTH * height / width);
		camera.update();
		// The stage and the batch share one camera, so actor coordinates use the same
		// origin-centred space as the background.
		stage.getViewport().setCamera(camera);
		stage.getViewport().setScreenSize(width, height);
		game.batch.setProjectionMatrix(camera.combined);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// The stage is released as soon as another screen replaces this one.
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

	private void onBack(int keycode) {
		if (keycode == Keys.BACK) {
			// Back is ignored until the slide-in action has set isLoadingSuccess.
			if (isLoadingSuccess) {
				game.setScreen(new CategoryScreen(game));
			}
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		onBack(keycode);
		// Returning false lets the multiplexer pass the key on to the stage.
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

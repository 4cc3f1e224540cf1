/*
 * Builds the home menu. Three title letters drop in, then the title scales up, while four side
 * buttons slide in from the screen edges around a central play button. Every actor uses a camera
 * centred on the origin, so positions are written as -viewportWidth/2 plus a fraction of the
 * width. Two stages share that camera and one input multiplexer: the main stage holds the menu,
 * and popupStage draws on top with the settings popup or the help image. Opening an overlay
 * removes the main stage from the multiplexer and closing it adds it back, while render polls
 * flags and action counts to learn when animations and overlays have ended.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dravorio.assets.AssetsLoader;
import com.selralia.unlockmeprincess.PushMe;

/**
 * The class is also the first processor in the multiplexer, so it sees the back key before either
 * stage; every other input callback returns false and passes the event on.
 */
public class HomeScreen extends InputListener implements Screen, InputProcessor {

	// Variables created.
	private float WIDTH = 480f, HEIGHT = 800f;
	private PushMe game = null;
	private OrthographicCamera camera = null;
	private Stage stage = null, popupStage;
	private ImageButton play = null, setting = null, about = null, facebook = null, rate = null;
	private InputMultiplexer multiplexer = null;
	private AssetsLoader assetsLoader = null;
	private Image bottomLine, girl, titleCharactor1, titleCharactor2, titleCharactor3, title;
	private SettingPopup settingPopup;
	/**
	 * isPopupOpen covers both settings and help. isHelpScreenOpen stays true after back until the
	 * help slide-out ends, and ishelpDismiss tells render to watch for that end. isAnimateSuccess
	 * lets the title scale-up start only once, and isScreenLoadingSuccess is set by the rate
	 * button's last entry action.
	 */
	private boolean isPopupOpen = false, isHelpScreenOpen = false, ishelpDismiss = false, isScreenLoadingSuccess = false,
			isAnimateSuccess = false;
	private Image helpScreen, popupBackground;

	public HomeScreen(final PushMe game) {
		game.callback.hideBanner();// Hide banner

		// Initialised all variables.
		this.game = game;
		assetsLoader = AssetsLoader.getAssetsLoaderObject();
		stage = new Stage();
		popupStage = new Stage();
		// Layout in show reads this viewport size, so it uses 480 by 800 unless resize has already
		// run.
		camera = new OrthographicCamera(WIDTH, HEIGHT);
		camera.update();
		// Order matters: this screen handles back first, then the menu stage, then the popup
		// stage. addProcessor appends, so once the main stage is re-added it comes after
		// popupStage.
		multiplexer = new InputMultiplexer(this, stage, popupStage);// Put
																	// touch,key
																	// event on
																	// popup and
																	// stage
		Gdx.input.setInputProcessor(multiplexer);
		// Catching back keeps the system from acting on it directly, so onBack decides between
		// closing an overlay and exiting.
		Gdx.input.setCatchBackKey(true);

	}

	@Override
	public void show() {
		// Set game all element
		setGameTitle();
		// The play and bottom builders must run before setSize, which sizes play, bottomLine and
		// girl created there.
		setPlayButton();
		setBottomButton();
		setSize();
	}

	private void showPopupBackground() {
		// The popup background is a full-viewport copy of the game background, hiding the menu
		// while settings are open; render clears it with the rest of popupStage.
		popupBackground = new Image(assetsLoader.gameScreenBG);
		popupBackground.setSize(camera.viewportWidth, camera.viewportHeight);
		popupBackground.setPosition(-camera.viewportWidth / 2, -camera.viewportHeight / 2);
		popupStage.addActor(popupBackground);
	}

	// Create gametitle
	private void setGameTitle() {

		titleCharactor1 = new Image(assetsLoader.getHomeSlice("charactor1"));
		// Height is 15% of the viewport and width keeps the slice's aspect ratio, since a new
		// Image starts at its region's size; an 800-high viewport and a 100x50 slice give 120 high
		// by 240 wide.
		titleCharactor1.setSize(camera.viewportHeight * 0.15f * (titleCharactor1.getWidth() / titleCharactor1.getHeight()), camera.viewportHeight * 0.15f);
		// y starts at viewportHeight/2 + h/8, just above the top edge, so the letter is off screen
		// until it drops.
		titleCharactor1.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.15f, camera.viewportHeight / 2 + titleCharactor1.getHeight() / 8);
		titleCharactor1.setOrigin(titleCharactor1.getWidth() / 2, titleCharactor1.getHeight());
		stage.addActor(titleCharactor1);

		titleCharactor2 = new Image(assetsLoader.getHomeSlice("charactor2"));
		titleCharactor2.setSize(camera.viewportHeight * 0.15f * (titleCharactor2.getWidth() / titleCharactor2.getHeight()), camera.viewportHeight * 0.15f);
		titleCharactor2.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.34f, camera.viewportHeight / 2 + titleCharactor2.getHeight() / 8);
		titleCharactor2.setOrigin(titleCharactor2.getWidth() / 2, titleCharactor2.getHeight());
		stage.addActor(titleCharactor2);

		titleCharactor3 = new Image(assetsLoader.getHomeSlice("charactor3"));
		titleCharactor3.setSize(camera.viewportHeight * 0.13f * (titleCharactor3.getWidth() / titleCharactor3.getHeight()), camera.viewportHeight * 0.13f);
		titleCharactor3.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.61f, camera.viewportHeight / 2 + titleCharactor3.getHeight() / 8);
		titleCharactor3.setOrigin(titleCharactor3.getWidth() / 2, titleCharactor3.getHeight());
		stage.addActor(titleCharactor3);

		// game title
		title = new Image(assetsLoader.getHomeSlice("title"));
		// The title starts at scale zero; render grows it to full size once all three letters have
		// landed.
		title.addAction(Actions.scaleTo(0, 0));
		stage.addActor(title);

		// Each pass handles one letter. Drop times of 0.4, 0.6 and 0.8 seconds stagger the
		// bouncing landings. The first two stop 1.37 heights below the top, e.g. 400 - (120 +
		// 44.4) = 235.6 for a 120-high letter, and the third stops 1.625 heights down.
		for (int i = 0; i < 3; i++) {

			if (i == 0) {
				titleCharactor1.addAction(Actions.moveTo(-camera.viewportWidth / 2 + camera.viewportWidth * 0.15f, camera.viewportHeight / 2
						- (titleCharactor1.getHeight() + titleCharactor1.getHeight() / 2.7f), 0.4f, Interpolation.bounceOut));

			} else if (i == 1) {
				titleCharactor2.addAction(Actions.moveTo(-camera.viewportWidth / 2 + camera.viewportWidth * 0.34f, camera.viewportHeight / 2
						- (titleCharactor2.getHeight() + titleCharactor2.getHeight() / 2.7f), 0.6f, Interpolation.bounceOut));
			} else if (i == 2) {
				titleCharactor3.addAction(Actions.moveTo(-camera.viewportWidth / 2 + camera.viewportWidth * 0.61f, camera.viewportHeight / 2
						- (titleCharactor3.getHeight() + titleCharactor3.getHeight() / 1.6f), 0.8f, Interpolation.bounceOut));

			}
		}
	}

	private void setSize() {

		// Title height is 19% of the viewport, 152 for 800, so the y below is 400 - 1.8 * 152 =
		// 126.4.
		title.setSize(camera.viewportHeight * 0.19f * (title.getWidth() / title.getHeight()), camera.viewportHeight * 0.19f);

		title.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.1f, camera.viewportHeight / 2 - title.getHeight() * 1.8f);
		title.setOrigin(title.getWidth() / 2, title.getHeight());

		if (Gdx.graphics.getWidth() > 480 && Gdx.graphics.getHeight() > 800) {
			play.setSize(camera.viewportHeight * 0.17f * (play.getWidth() / play.getHeight()), camera.viewportHeight * 0.17f);

		} else {
			play.setSize(camera.viewportHeight * 0.17f * (play.getWidth() / play.getHeight()), camera.viewportHeight * 0.17f);
		}

		play.setOrigin(play.getWidth() / 2, play.getHeight() / 2);
		// Play sits 35% of the width from the left edge and 63% of the height below the top: 400 -
		// 504 = -104 for an 800-high viewport.
		play.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.35f, camera.viewportHeight / 2 - camera.viewportHeight * 0.63f);
		bottomLine.setSize(camera.viewportWidth, camera.viewportHeight * 0.03f);
		bottomLine.setPosition(-camera.viewportWidth / 2, -camera.viewportHeight / 2);

		girl.setSize(camera.viewportHeight * 0.15f * (girl.getWidth() / girl.getHeight()), camera.viewportHeight * 0.15f);
		// The girl is centred horizontally and rests on top of the bottom line, which is 3% of the
		// height tall.
		girl.setPosition(-girl.getWidth() / 2, -camera.viewportHeight / 2 + camera.viewportHeight * 0.03f);

	}

	private void setPlayButton() {
		play = new ImageButton(new SpriteDrawable(new Sprite(assetsLoader.getHomeSlice("play"))), new SpriteDrawable(new Sprite(
				assetsLoader.getHomeSlice("play_select"))));
		// Without transform a Group ignores its scale when drawing, so the click pop below would
		// not show.
		play.setTransform(true);
		stage.addActor(play);

		play.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// Play reacts only after the rate button's entry sequence has fully ended and its
				// action list is empty.
				if (rate.getActions().size == 0) {

					SoundHandler.getSoundHandler().startClickSound();
					// The button grows to 1.1 over 0.1 seconds, and only then does the custom
					// action switch to the category screen.
					play.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), new Action() {

						@Override
						public boolean act(float delta) {
							game.setScreen(new CategoryScreen(game));
							return false;
						}

					}));

				}

			};
		});

	}

	private void setBottomButton() {

		// girl
		girl = new Image(assetsLoader.getHomeSlice("girl"));
		stage.addActor(girl);

		// line
		bottomLine = new Image(assetsLoader.getHomeSlice("line"));
		stage.addActor(bottomLine);

		// setting
		setting = new ImageButton(new SpriteDrawable(new Sprite(assetsLoader.getHomeSlice("setting"))), new SpriteDrawable(new Sprite(
				assetsLoader.getHomeSlice("setting_select"))));
		setting.setTransform(true);
		setting.setSize(camera.viewportHeight * 0.08f * (setting.getWidth() / setting.getHeight()), camera.viewportHeight * 0.08f);
		setting.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.05f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.2f);
		setting.setOrigin(setting.getWidth() / 2, setting.getHeight() / 2);

		// The entry jumps off the left edge instantly, slides in for 0.7 seconds, then pops to 1.5
		// and back over 0.6 seconds. The click check below ignores taps until all of it ends.
		setting.addAction(Actions.sequence(
				Actions.moveTo(-camera.viewportWidth / 2 - setting.getWidth(), -camera.viewportHeight / 2 + camera.viewportHeight * 0.2f, 0),
				Actions.moveTo(-camera.viewportWidth / 2 + camera.viewportWidth * 0.05f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.2f, 0.7f),
				Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.scaleTo(1f, 1f, 0.4f)));

		stage.addActor(setting);

		setting.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (setting.getActions().size == 0) {

					SoundHandler.getSoundHandler().startClickSound();
					isPopupOpen = true;
					showPopupBackground();
					// The popup is anchored just above the settings button, at 26% of the height
					// against the button's 20%.
					settingPopup = new SettingPopup(game, camera, popupStage, -camera.viewportWidth / 2 + camera.viewportWidth * 0.05f, -camera.viewportHeight / 2
							+ camera.viewportHeight * 0.26f, CustomPopup.TOP);
					settingPopup.showPopup();
					// Removing the main stage keeps the menu buttons from reacting while settings
					// are open; render adds it back once the popup has closed.
					multiplexer.removeProcessor(stage);

				}
			};
		});

		// about
		about = new ImageButton(new SpriteDrawable(new Sprite(assetsLoader.getHomeSlice("help"))), new SpriteDrawable(new Sprite(
				assetsLoader.getHomeSlice("help_select"))));
		about.setTransform(true);
		about.setSize(camera.viewportHeight * 0.08f * (about.getWidth() / about.getHeight()), camera.viewportHeight * 0.08f);
		about.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.05f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.08f);
		about.setOrigin(about.getWidth() / 2, about.getHeight() / 2);

		about.addAction(Actions.sequence(
				Actions.moveTo(-camera.viewportWidth / 2 - about.getWidth(), -camera.viewportHeight / 2 + camera.viewportHeight * 0.08f, 0),
				Actions.moveTo(-camera.viewportWidth / 2 + camera.viewportWidth * 0.05f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.08f, 0.7f),
				Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.scaleTo(1f, 1f, 0.4f)));

		stage.addActor(about);
		about.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Help checks isPopupOpen rather than its own actions, so it can open during its
				// entry slide.
				if (!isPopupOpen) {
					SoundHandler.getSoundHandler().startClickSound();
					isPopupOpen = true;
					isHelpScreenOpen = true;
					showHelpScreen();
					multiplexer.removeProcessor(stage);
				}

			};
		});

		// facebook
		facebook = new ImageButton(new SpriteDrawable(new Sprite(assetsLoader.getHomeSlice("fb"))), new SpriteDrawable(new Sprite(
				assetsLoader.getHomeSlice("fb_select"))));
		facebook.setTransform(true);
		facebook.setSize(camera.viewportHeight * 0.08f * (facebook.getWidth() / facebook.getHeight()), camera.viewportHeight * 0.08f);
		facebook.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.8f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.2f);
		facebook.setOrigin(facebook.getWidth() / 2, facebook.getHeight() / 2);

		facebook.addAction(Actions.sequence(
				Actions.moveTo(camera.viewportWidth / 2 + facebook.getWidth(), -camera.viewportHeight / 2 + camera.viewportHeight * 0.2f, 0),
				Actions.moveTo(-camera.viewportWidth / 2 + camera.viewportWidth * 0.8f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.2f, 0.7f),
				Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.scaleTo(1f, 1f, 0.4f)));

		stage.addActor(facebook);

		facebook.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (facebook.getActions().size == 0) {

					SoundHandler.getSoundHandler().startClickSound();
					game.callback.showFacebookDialog();

				}

			};
		});

		// rate
		rate = new ImageButton(new SpriteDrawable(new Sprite(assetsLoader.getHomeSlice("like"))), new SpriteDrawable(new Sprite(
				assetsLoader.getHomeSlice("like_select"))));
		rate.setTransform(true);
		rate.setSize(camera.viewportHeight * 0.08f * (rate.getWidth() / rate.getHeight()), camera.viewportHeight * 0.08f);
		rate.setPosition(-camera.viewportWidth / 2 + camera.viewportWidth * 0.8f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.08f);
		rate.setOrigin(rate.getWidth() / 2, rate.getHeight() / 2);

		rate.addAction(Actions.sequence(
				Actions.moveTo(camera.viewportWidth / 2 + rate.getWidth(), -camera.viewportHeight / 2 + camera.viewportHeight * 0.08f, 0),
				Actions.moveTo(-camera.viewportWidth / 2 + camera.viewportWidth * 0.8f, -camera.viewportHeight / 2 + camera.viewportHeight * 0.08f, 0.7f),
				Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.scaleTo(1f, 1f, 0.4f), new Action() {

					@Override
					public boolean act(float delta) {
						Actions.delay(1.3f);
						isScreenLoadingSuccess = true;
						return true;
					}
				}));

		stage.addActor(rate);

		rate.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				if (rate.getActions().size == 0) {

					SoundHandler.getSoundHandler().startClickSound();
					game.callback.showGoogleRatingDialog();
				}

			};
		});

	}

	private void showHelpScreen() {
		helpScreen = new Image(assetsLoader.getHomeSlice("help_screen"));
		helpScreen.setSize(camera.viewportWidth, camera.viewportHeight);
		// The help image starts one full height above the viewport and slides down over 0.5
		// seconds to cover it.
		helpScreen.setPosition(-camera.viewportWidth / 2, camera.viewportHeight / 2);
		popupStage.addActor(helpScreen);
		helpScreen.addAction(Actions.moveTo(-camera.viewportWidth / 2, -camera.viewportHeight / 2, 0.5f));

	}

	private void dismissHelpScreen() {
		// It slides back up over 0.5 seconds, but the main stage is re-added at once, so menu
		// buttons respond during the slide-out. The image stays in popupStage afterwards.
		helpScreen.addAction(Actions.moveTo(-camera.viewportWidth / 2, camera.viewportHeight / 2, 0.5f));
		multiplexer.addProcessor(stage);

	}

	private void drawBackground() {
		game.batch.begin();
		// The batch uses the projection set in resize, so the background matches the stages'
		// coordinates.
		game.batch.draw(assetsLoader.gameScreenBG, -camera.viewportWidth / 2, -camera.viewportHeight / 2, camera.viewportWidth, camera.viewportHeight);
		game.batch.end();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		drawBackground();
		// act() with no argument takes the frame delta capped at 1/30 second, so a long frame
		// cannot skip an animation ahead.
		stage.act();
		stage.draw();

		// Once the settings popup reports closed and its exit actions are done, the popup layer is
		// cleared (including its background) and the home buttons get input again, once.
		if (settingPopup != null && settingPopup.isOpen == false && isHelpScreenOpen == false && settingPopup.getActions().size == 0) {
			popupStage.clear();
			multiplexer.addProcessor(stage);
			isPopupOpen = false;
			settingPopup = null;
		}

		// Once the slide-out ends, clearing both flags re-enables the settings-close check above
		// and the exit path in onBack.
		if (ishelpDismiss && helpScreen != null && helpScreen.getActions().size == 0) {
			isHelpScreenOpen = false;
			ishelpDismiss = false;
		}

		// The popup stage acts and draws after the main stage, so overlays appear on top.
		popupStage.act();
		popupStage.draw();

		// The last letter lands after 0.8 seconds, and from then on the title grows in 0.2
		// seconds.
		if (isAnimateSuccess == false && titleCharactor1.getActions().size == 0 && titleCharactor2.getActions().size == 0
				&& titleCharactor3.getActions().size == 0) {

			title.addAction(Actions.scaleTo(1, 1, 0.2f));
			isAnimateSuccess = true;
		}

	}

	@Override
	public void resize(int width, int height) {
		// The camera keeps the whole WIDTH x HEIGHT area in view and grows along the screen's
		// longer side.
		camera.viewportWidth = Math.max(WIDTH, HEIGHT * width / height);
		// Float arithmetic: for a 1080x1920 screen, width = max(480, 450) = 480 and height =
		// max(800, 853.3) = 853.3.
		camera.viewportHeight = Math.max(HEIGHT, WIDTH * height / width);
		camera.update();
		stage.getViewport().setCamera(camera);
		popupStage.getViewport().setCamera(camera);
		stage.getViewport().setScreenSize(width, height);
		popupStage.getViewport().setScreenSize(width, height);
		// Keeps drawBackground in the same coordinates as the stages after the viewport changes.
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
		// Hiding disposes both stages, the same as dispose does.
		disposeAll();
	}

	@Override
	public void dispose() {
		disposeAll();
	}

	private void disposeAll() {

		if (stage != null)
			stage.dispose();
		if (popupStage != null)
			popupStage.dispose();

	}

	/**
	 * Back exits only when nothing is open and the rate button's entry sequence has ended. The
	 * help image closes only once its slide-in has finished, and back during the slide-in does
	 * nothing. Otherwise back closes the settings popup.
	 */
	private void onBack(int keycode) {
		if (keycode == Keys.BACK) {
			if (!isPopupOpen && isScreenLoadingSuccess)
				Gdx.app.exit();
			// Requiring an empty action list means back is ignored while the help image is still
			// sliding in.
			if (isHelpScreenOpen && helpScreen.getActions().size == 0) {
				dismissHelpScreen();
				ishelpDismiss = true;
				// isPopupOpen is cleared now, but isHelpScreenOpen stays true until render sees
				// the slide-out end, so the settings branch below is skipped in this same call.
				isPopupOpen = false;
			}
			if (isPopupOpen && !isHelpScreenOpen) {
				if (settingPopup != null)
					settingPopup.dissmissPopup();
				isPopupOpen = false;
			}

		}
	}

	@Override
	public boolean keyDown(int keycode) {
		onBack(keycode);
		// Returning false lets the key event reach the stages as well.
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

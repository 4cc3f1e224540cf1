/*
 * Builds the level-complete popup: three pulsing buttons (home, replay, next level), score and
 * move-count labels, a row of placeholder stars covered by star images that animate in according
 * to the star count, and a heading word. Most positions are computed from buttons created earlier,
 * so the order of creation in addComponents matters. The buttons respond only after every star's
 * action queue is empty, so the reveal cannot be cut short. Last, it writes the level score into
 * GameStatus's comma-separated score list and calls setNewLevel when this level is the highest
 * reached.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.prefences.GameStatus;
import com.selralia.unlockmeprincess.PushMe;

public class WonPopup extends CustomPopup {

	/**
	 * Heading word chosen from totalStar; it stays null when totalStar is not 1, 2 or 3.
	 */
	private String msg;
	private int totalStar;
	private int totalMove;
	private String levelScore;
	private OrthographicCamera camera;
	private PushMe game;
	private int levelNo;
	private AssetsLoader assetsLoader;
	/**
	 * The three revealed stars; the button listeners check their pending actions to tell whether
	 * the reveal animation is still running.
	 */
	private TextButton star1;
	private TextButton star2;
	private TextButton star3;
	/**
	 * Placeholder stars under the revealed ones; each is removed from the stage once its star has
	 * finished growing in.
	 */
	private TextButton hideStar1;
	private TextButton hideStar2;
	private TextButton hideStar3;
	private GameScreen gameScreen;
	private float button_width;
	private float button_height;
	private float star_width;
	private float star_height;

	public WonPopup(PushMe game, GameScreen gameScreen,
			OrthographicCamera camera, Stage stage, float popupX,
			float popupY, int movementDirection, int levelNo, int totalMove,
			String levelScore, int totalStar) {
		super(game, camera, stage, popupX, popupY, movementDirection);
		this.game = game;
		assetsLoader = AssetsLoader.getAssetsLoaderObject();
		this.camera = camera;
		this.gameScreen = gameScreen;
		this.levelNo = levelNo;
		this.totalMove = totalMove;
		this.totalStar = totalStar;
		this.levelScore = levelScore;

		// The frame is square, with both sides set to 68% of the viewport height.
		setBackground(assetsLoader.getPopupSlice("frame"),
				camera.viewportHeight * (68.0f / 100.0f),
				camera.viewportHeight * (68.0f / 100.0f));
		addComponents();
	}

	/**
	 * Delegates to the parent's showPopup.
	 */
	public void show() {
		super.showPopup();
	}

	private void addComponents() {
		// Sizes are percentages of the viewport height; the values below are lowered on screens
		// larger than 480x800 in both directions.
		float buttonSize = 11f;
		float starSize = 10f;

		// Slightly smaller buttons and stars on larger screens
		if (Gdx.graphics.getWidth() > 480 && Gdx.graphics.getHeight() > 800) {
			buttonSize = 10.2f;
			starSize = 9.1f;
		}

		// With a viewport height of 800, buttons are 88 wide and 88 high (81.6 on larger screens),
		// and stars are 80 wide and 80 high (72.8 on larger screens).
		button_width = camera.viewportHeight * (11 / 100.0f);
		button_height = camera.viewportHeight * (buttonSize / 100.0f);

		star_width = camera.viewportHeight * (10 / 100.0f);
		star_height = camera.viewportHeight * (starSize / 100.0f);

		TextButton home = addButtonInPopup("",
				assetsLoader.getPopupSlice("home"), null, null,
				(55.0f / 100.0f) * 100.0f, (80.0f / 100.0f) * 100.0f,
				button_width, button_height);
		home.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// A finished action is dropped from an actor's queue, so three empty queues mean
				// every star animation is done; until then clicks are ignored.
				if (star1.getActions().size == 0
						&& star2.getActions().size == 0
						&& star3.getActions().size == 0) {
					SoundHandler.getSoundHandler().startClickSound();
					dissmissPopup();
					gameScreen.home();
				}
			}
		});

		// Each button pulses forever between 1.0 and 1.1 scale, one second each way; these actions
		// sit on the buttons, not the stars, so they don't block clicks.
		home.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.1f, 1.1f, 1.0f),
				Actions.scaleTo(1.0f, 1.0f, 1.0f))));

		TextureRegion btnRegion = assetsLoader.getPopupSlice("replay");

		// Replay sits right of home, separated by 1/2.7 of home's width; with an 88-wide home the
		// gap is about 32.6.
		TextButton replay = addButtonInPopup("", btnRegion, null, null,
				(home.getX() + home.getWidth())
						+ home.getWidth() / 2.7f, // btnX
				(50.0f / 100.0f) * 100.0f, // btnY
				button_width, // btn width
				button_height); // btn height

		replay.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (star1.getActions().size == 0
						&& star2.getActions().size == 0
						&& star3.getActions().size == 0) {
					SoundHandler.getSoundHandler().startClickSound();
					dissmissPopup();
					gameScreen.currentLevel();
				}
			}
		});

		replay.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.1f, 1.1f, 1.0f),
				Actions.scaleTo(1.0f, 1.0f, 1.0f))));

		btnRegion = assetsLoader.getPopupSlice("play");

		TextButton play = addButtonInPopup("", btnRegion, null, null,
				(replay.getX() + replay.getWidth())
						+ replay.getWidth() * (35.0f / 100.0f), // btnX
				(80.0f / 100.0f) * 100.0f, // btnY
				button_width, // btn width
				button_height); // btn height

		play.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (star1.getActions().size == 0
						&& star2.getActions().size == 0
						&& star3.getActions().size == 0) {
					// The interstitial ad is requested only on the next-level path.
					game.callback.showInterstitialAd();
					SoundHandler.getSoundHandler().startClickSound();
					dissmissPopup();
					gameScreen.nextLevel();
				}
			}
		});

		play.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.1f, 1.1f, 1.0f),
				Actions.scaleTo(1.0f, 1.0f, 1.0f))));

		String message = "Level Score: " + levelScore;
		TextButton scoreButton = addButtonInPopup(message, null, null, null,
				(0.0f / 100.0f) * 100.0f,
				(home.getY() + home.getHeight()) + home.getHeight() / 3.0f,
				(9.0f / 100.0f) * camera.viewportHeight, // btn width
				(9.0f / 100.0f) * camera.viewportHeight); // btn height

		// The score label's style object gets the won-text font and is then also given to
		// levelButton, so both labels share it.
		TextButtonStyle bgStyle = scoreButton.getStyle();
		bgStyle.font = game.WonTextFont;
		scoreButton.setStyle(bgStyle);

		message = "Level " + levelNo + "\nCompleted in " + totalMove + " Moves !";
		TextButton levelButton = addButtonInPopup(message, null, null, null,
				(29.0f / 100.0f) * 100.0f,
				home.getY() + (home.getHeight() * 2.1f),
				(11.0f / 100.0f) * camera.viewportHeight, // btn width
				(11.0f / 100.0f) * camera.viewportHeight); // btn height
		levelButton.setStyle(bgStyle);

		TextureRegion hideBtnRegion = assetsLoader.getPopupSlice("hide_star");

		// Side placeholders are 15% larger than a star and the middle one is 50% larger; with
		// 80-wide stars that gives 92 and 120.
		hideStar1 = addButtonInPopup("", hideBtnRegion, null, null, (37.0f),
				(levelButton.getY() + levelButton.getHeight())
						+ (levelButton.getHeight() / 2.6f),
				star_width + star_width * 15.0f / 100.0f, // stars width
				star_height + star_height * 15.0f / 100.0f); // stars height

		hideBtnRegion = assetsLoader.getPopupSlice("hide_star");

		hideStar2 = addButtonInPopup("", hideBtnRegion, null, null,
				home.getX() + home.getWidth() + home.getWidth() / 7.0f,
				(levelButton.getY() + levelButton.getHeight())
						+ (levelButton.getHeight() / 2.1f),
				star_width + star_width * 50.0f / 100.0f, // stars width
				star_height + star_height * 50.0f / 100.0f); // stars height

		hideBtnRegion = assetsLoader.getPopupSlice("hide_star");

		hideStar3 = addButtonInPopup("", hideBtnRegion, null, null,
				replay.getX() + replay.getWidth()
						+ replay.getWidth() / 2.5f,
				(levelButton.getY() + levelButton.getHeight())
						+ (levelButton.getHeight() / 2.6f), // stars Y
				star_width + star_width * 15.0f / 100.0f, // stars width
				star_height + star_height * 15.0f / 100.0f); // stars height

		btnRegion = assetsLoader.getPopupSlice("show_star");

		star1 = addButtonInPopup("", btnRegion, null, null, (43.0f / 100.0f)
				* 100.0f, (levelButton.getY() + levelButton.getHeight())
				+ (levelButton.getHeight() / 2.1f),
				star_width, // stars width
				star_height); // stars height

		btnRegion = assetsLoader.getPopupSlice("show_star");

		// The middle star is 1.5 times the base size, matching the larger middle placeholder.
		star2 = addButtonInPopup("", btnRegion, null, null,
				home.getX() + home.getWidth() + home.getWidth() / 7.0f,
				(levelButton.getY() + levelButton.getHeight())
						+ (levelButton.getHeight() / 2.1f), // stars Y
				star_width + star_width * 0.5f, // stars width
				star_height + star_height * 0.5f); // stars height

		btnRegion = assetsLoader.getPopupSlice("show_star");

		star3 = addButtonInPopup("", btnRegion, null, null,
				replay.getX() + replay.getWidth()
						+ replay.getWidth() / 2.2f,
				(levelButton.getY() + levelButton.getHeight())
						+ (levelButton.getHeight() / 2.1f), // stars Y
				star_width, // stars width
				star_height); // stars height

		// star2 and star3 are shrunk to zero at once so they stay invisible until a reveal scales
		// them; with one star they remain hidden and their placeholders stay visible.
		star2.addAction(Actions.scaleTo(0, 0, 0));
		star3.addAction(Actions.scaleTo(0, 0, 0));

		if (totalStar == 1) {
			msg = "Awesome!";
			// Sequence: collapse instantly, wait 0.2 s, grow to 3x over 0.4 s, settle to 1x over
			// 0.3 s, then remove the placeholder, about 0.9 s in total.
			star1.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0), Actions
							.delay(0.2f), Actions.scaleTo(3, 3, 0.4f), Actions
							.scaleTo(1, 1, 0.3f), new Action() {

						@Override
						public boolean act(float delta) {
							hideStar1.remove();
							return true;
						}
					}));
			SoundHandler.getSoundHandler().startStarSound();
		} else if (totalStar == 2) {
			msg = "  Brilliant!";
			SoundHandler.getSoundHandler().startStarSound();
			// star2's animation is queued from star1's final action, so the second star starts
			// only after the first has landed.
			star1.addAction(Actions
					.sequence(Actions.scaleTo(0, 0, 0), Actions.delay(0.2f),
							Actions.scaleTo(3, 3, 0.4f), Actions.scaleTo(1, 1,
									0.3f), new Action() {

								@Override
								public boolean act(float delta) {
									hideStar1.remove(); 
									SoundHandler.getSoundHandler()
											.startStarSound();
									star2.addAction(Actions.sequence(Actions
											.scaleTo(3, 3, 0.4f), Actions
											.scaleTo(1, 1, 0.3f), new Action() {

										@Override
										public boolean act(float delta) {
											hideStar2.remove();
											return true;
										}
									}));
									return true;
								}
							}));
		} else if (totalStar == 3) {
			msg = "Excellent!"; 
			SoundHandler.getSoundHandler().startStarSound();
			// After star1 lands, one action queues star2's 0.9 s reveal and the next queues
			// star3's timeline; star3 waits 1.0 s, so it begins only after star2 has finished.
			star1.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0), Actions
							.delay(0.2f), Actions.scaleTo(3, 3, 0.4f), Actions
							.scaleTo(1, 1, 0.3f), new Action() {

						@Override
						public boolean act(float delta) {
							hideStar1.remove();
							SoundHandler.getSoundHandler().startStarSound();
							star2.addAction(Actions.sequence(Actions
									.delay(0.2f), Actions.scaleTo(3, 3, 0.4f),
									Actions.scaleTo(1, 1, 0.3f)));
							return true;
						}
					}, new Action() {

						@Override
						public boolean act(float delta) {
							// At the 1.0 s mark star2's placeholder is removed and a sound plays,
							// then star3 grows and finally its placeholder is removed.
							star3.addAction(Actions.sequence(Actions.delay(1.0f),
										new Action() {

											@Override
											public boolean act(float delta) {
												hideStar2.remove();
												SoundHandler.getSoundHandler()
														.startStarSound();
												return true;
											}
										}, Actions.scaleTo(3, 3, 0.4f),
										Actions.scaleTo(1, 1, 0.3f),
										new Action() {

											@Override
											public boolean act(float delta) {
												hideStar3.remove();
												return true;
											}
										}));
							return true;
						}
					}));
		}

		// The heading is placed one star height above star1's top edge.
		TextButton stars = addButtonInPopup(msg, null, null, null,
				(70.0f / 100.0f) * 100.0f,
				(star1.getY() + star1.getHeight()) + star1.getHeight(),
				(11.0f / 100.0f) * camera.viewportHeight, // btn width
				(11.0f / 100.0f) * camera.viewportHeight); // btn height
		TextButtonStyle style = stars.getStyle();
		style.font = game.headingFont;
		stars.setStyle(style);

		// Replayed level: keep the higher score; new level: append its score
		if (levelNo - 1 < GameStatus.getGameStatusObject().getLevel()) {
			String score = GameStatus.getGameStatusObject().getLevelScoreList();
			String[] scoList = score.split(",");
			long oldScore = Long.parseLong(scoList[levelNo - 1]);
			long newScore = Long.parseLong(levelScore);
			if (newScore > oldScore) { 
				scoList[levelNo - 1] = levelScore;
			}
			String list = "";
			for (int i = 0; i < scoList.length; i++) {
				list = list + scoList[i] + ",";
			}
			GameStatus.getGameStatusObject().setLevelScoreList(list);
		} else {
			// A first completion appends the score with a trailing comma, or starts the list if
			// none is stored.
			if (GameStatus.getGameStatusObject().getLevelScoreList() == null)
				GameStatus.getGameStatusObject().setLevelScoreList(levelScore + ",");
			else
				GameStatus.getGameStatusObject().setLevelScoreList(
						GameStatus.getGameStatusObject().getLevelScoreList()
								+ levelScore + ",");
		}
		// Example: getLevel is 4 and levelNo is 5, so this was the newest level and setNewLevel is
		// called; replays of earlier levels skip it.
		if (levelNo - 1 == GameStatus.getGameStatusObject().getLevel()) {
			GameStatus.getGameStatusObject().setNewLevel();
		}

	}
}

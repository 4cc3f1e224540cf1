/*
 * Builds a square confirmation popup with a home button and a reset button, both pulsing between
 * scale 1 and 1.1, one second each way. Home closes the popup and hands control back to the owning
 * GameScreen. Reset wipes saved progress in GameStatus and starts a new GameScreen at level 0 of
 * category 1. show() only opens the popup that the constructor has already built.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.prefences.GameStatus;
import com.selralia.unlockmeprincess.PushMe;

public class ResetPopup extends CustomPopup {

	private float button_height, button_width;
	private AssetsLoader assetsLoader;
	private PushMe game;
	private GameScreen gameScreen;
	private OrthographicCamera camera;

	public ResetPopup(PushMe game, GameScreen gameScreen,
			OrthographicCamera camera, Stage stage, float popupX, float popupY,
			int movementDirection) {
		super(game, camera, stage, popupX, popupY, movementDirection);
		this.assetsLoader = AssetsLoader.getAssetsLoaderObject();
		this.game = game;
		this.gameScreen = gameScreen;
		this.camera = camera;
		setBackground(assetsLoader.getPopupSlice("reset_frame"),
				camera.viewportHeight * 0.68f, camera.viewportHeight * 0.68f);
		addComponents();
	}

	public void show() {
		super.showPopup();
	}

	private void addComponents() {

		// Screens larger than 480 by 800 pixels get a slightly shorter button. At a viewport
		// height of 1280 that is 129.28 instead of 140.8, while the width stays 140.8.
		float size = 11f;
		if (Gdx.graphics.getWidth() > 480 && Gdx.graphics.getHeight() > 800) {
			size = 10.1f;
		}
		button_width = camera.viewportHeight * 0.11f;
		button_height = camera.viewportHeight * (size / 100f);
		// Both buttons share a y of 0.09 of the viewport height; home is at x 0.09 and reset at x
		// 0.32 of the viewport height.
		TextButton home = addButtonInPopup("", assetsLoader
				.getPopupSlice("home"), assetsLoader
				.getPopupSlice("home_selecter"), null,
				camera.viewportHeight * 0.09f,
				camera.viewportHeight * 0.09f,
				button_width, button_height);
		home.addListener(new Home());
		home.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f,
						1.1f, 1.0f),
						Actions.scaleTo(1f, 1f, 1.0f))));

		TextButton reset = addButtonInPopup("",
				assetsLoader.getPopupSlice("reset"), assetsLoader
						.getPopupSlice("reset_select"), null,
				camera.viewportHeight * 0.32f,
				camera.viewportHeight * 0.09f, button_width, button_height);
		reset.addListener(new Reset());
		reset.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f,
						1.1f, 1.0f),
						Actions.scaleTo(1f, 1f, 1.0f))));
	}

	class Home extends ClickListener {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			SoundHandler.getSoundHandler().startClickSound();
			// The popup is dismissed before gameOverHome is called on the owning screen.
			dissmissPopup();
			gameScreen.gameOverHome();
		}
	}

	class Reset extends ClickListener {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			super.clicked(event, x, y);
			SoundHandler.getSoundHandler().startClickSound();
			dissmissPopup();
			// With the score list cleared, the level screen draws no stars, and the new game
			// starts from the level just set to 0.
			GameStatus.getGameStatusObject().setLevelScoreList(null);
			GameStatus.getGameStatusObject().setLevel(0);
			GameStatus.getGameStatusObject().setTotalScore(null);
			game.setScreen(new GameScreen(game, GameStatus
					.getGameStatusObject().getLevel(), 1));
		}
	}
}

/*
 * Builds the settings popup: a heading, a music row and a sound row, each made of a text label and
 * a toggle image, and a close button. Each toggle's images are picked from the GameStatus flag at
 * build time, and each click writes the flag back to GameStatus. SoundHandler reads the sound flag
 * on every play, while music is stopped or restarted directly here. Rows are placed by y as
 * fractions of the viewport height: music at 0.15, sound at 0.30, close at 0.45 and the heading at
 * 0.55.
 */
package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.prefences.GameStatus;
import com.selralia.unlockmeprincess.PushMe;

public class SettingPopup extends CustomPopup {

	private float button_height, button_width;
	private AssetsLoader assetsLoader;
	private PushMe game;
	private OrthographicCamera camera;

	public SettingPopup(PushMe game, OrthographicCamera camera, Stage stage,
			float popupX, float popupY, int movementDirection) {
		super(game, camera, stage, popupX, popupY, movementDirection);
		this.assetsLoader = AssetsLoader.getAssetsLoaderObject();
		this.game = game;
		this.camera = camera;
		setBackground(assetsLoader.getPopupSlice("setting_frame"),
				camera.viewportHeight * 0.52f,
				camera.viewportHeight * 0.52f);
		addComponents();
	}

	private void addComponents() {

		button_width = camera.viewportHeight * 0.08f;
		button_height = camera.viewportHeight * 0.08f;
		// Labels are TextButtons with no images, used only to show text in the chosen font.
		TextButton label = addButtonInPopup("Music", null, null,
				null, camera.viewportHeight * 0.09f,
				camera.viewportHeight * 0.15f, button_width, button_height);
		TextButton.TextButtonStyle style = label.getStyle();
		style.font = game.settingButtonFont;
		label.setStyle(style);
		TextureRegion leftRegion, rightRegion, centerRegion = null;

		// The image for the current state is passed first and the other state's image third, with
		// nothing in between, so the button shows the setting as it is now.
		if (GameStatus.getGameStatusObject().getMusicStatus()) {
			leftRegion = assetsLoader.getPopupSlice("music");
			rightRegion = assetsLoader.getPopupSlice("music_off");
		} else {
			leftRegion = assetsLoader.getPopupSlice("music_off");
			rightRegion = assetsLoader.getPopupSlice("music");
		}
		float width = label.getX() + label.getWidth();
		// The toggle's x is the label's right edge plus the label's width divided by 1.2, so a
		// wider label pushes the toggle further right.
		TextButton btn = addButtonInPopup("", leftRegion, centerRegion,
				rightRegion, (label.getWidth() / 1.2f) + width,
				camera.viewportHeight * 0.15f, button_width,
				button_height);
		btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundHandler.getSoundHandler().startClickSound();
				if (GameStatus.getGameStatusObject().getMusicStatus()) {
					SoundHandler.getSoundHandler().stopBackgroundMusic();
					GameStatus.getGameStatusObject().setMusicStatus(false);
				} else {
					// Turning music back on gets a fresh SoundHandler, which disposes the shared
					// instance, reloads every file and replaces it before playing.
					SoundHandler.getNewSoundHandler().startBackgroundMusic();
					GameStatus.getGameStatusObject().setMusicStatus(true);
				}
			}
		});
		btn.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.1f, 1.1f, 0.3f),
				Actions.scaleTo(1f, 1f, 0.5f))));

		label = addButtonInPopup("Sound", null, null, null,
				camera.viewportHeight * 0.08f, camera.viewportHeight * 0.3f,
				button_width, button_height);
		// Reuses the style object that already carries settingButtonFont from the music label.
		label.setStyle(style);

		if (GameStatus.getGameStatusObject().getSoundStatus()) {
			leftRegion = assetsLoader.getPopupSlice("sound");
			rightRegion = assetsLoader.getPopupSlice("mute");
		} else {
			leftRegion = assetsLoader.getPopupSlice("mute");
			rightRegion = assetsLoader.getPopupSlice("sound");
		}
		width = label.getX() + label.getWidth();
		btn = addButtonInPopup("", leftRegion, centerRegion,
				rightRegion, (label.getWidth() / 1.5f) + width,
				(camera.viewportHeight * 0.3f), button_width,
				button_height);
		btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundHandler.getSoundHandler().startClickSound();
				// Only the flag changes, and SoundHandler checks it on each play, so the change
				// takes effect with the next effect. Because the click sound above plays before
				// the flip, switching sound off still clicks once, and switching it on does not
				// click.
				if (GameStatus.getGameStatusObject().getSoundStatus()) {
					GameStatus.getGameStatusObject().setSoundStatus(false);
				} else {
					GameStatus.getGameStatusObject().setSoundStatus(true);
				}
			}
		});
		btn.addAction(Actions.forever(Actions.sequence(
				Actions.scaleTo(1.1f, 1.1f, 0.3f),
				Actions.scaleTo(1f, 1f, 0.5f))));
		label = addButtonInPopup("Settings", null, null,
				null, camera.viewportHeight * 0.11f,
				camera.viewportHeight * 0.55f, camera.viewportHeight * 0.11f,
				camera.viewportHeight * 0.11f);
		style = label.getStyle();
		style.font = game.headingFont;
		label.setStyle(style);

		// Screens larger than 480 by 800 pixels get a close button 4.5 percent of the viewport
		// height tall instead of 5 percent.
		float size = 5f;
		if (Gdx.graphics.getWidth() > 480 && Gdx.graphics.getHeight() > 800) {
			size = 4.5f;
		}
		// close button placed right of the sound button
		btn = addButtonInPopup("", assetsLoader
				.getPopupSlice("cross"), null, null, btn
				.getX() + btn.getWidth() + btn.getWidth() / 3.5f,
				camera.viewportHeight * 0.45f, camera.viewportHeight * 0.05f,
				camera.viewportHeight * (size / 100f));
		// Closing only dismisses the popup; each toggle click has already written its flag to
		// GameStatus.
		btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundHandler.getSoundHandler().startClickSound();
				dissmissPopup();
			}
		});
	}
}

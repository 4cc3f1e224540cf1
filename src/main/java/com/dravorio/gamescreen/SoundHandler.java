package com.dravorio.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.dravorio.prefences.GameStatus;

/**
 * Game audio. One instance is shared through getSoundHandler. Effects play only while the saved
 * sound flag is on, but background music ignores that flag.
 */
public class SoundHandler {

	private static SoundHandler obj = null;

	private Music mbackMusic = null;
	private Sound clickSound, wonSound, gameOverSound, starSound;

	// constructor
	public SoundHandler() {
		// Every file is loaded here, so creating an instance is costly and fails with an exception
		// if a file is missing.
		mbackMusic = Gdx.audio.newMusic(Gdx.files
				.internal("sound/bgSound.mp3"));
		mbackMusic.setLooping(true);
		clickSound = Gdx.audio.newSound(Gdx.files
				.internal("sound/clickSound.mp3"));
		wonSound = Gdx.audio.newSound(Gdx.files
				.internal("sound/wonSound.mp3"));
		gameOverSound = Gdx.audio.newSound(Gdx.files
				.internal("sound/gameOverSound.wav"));
		starSound = Gdx.audio.newSound(Gdx.files
				.internal("sound/starSound.mp3"));
	}

	// get new object
	public static SoundHandler getNewSoundHandler() {
		// Always reloads and replaces the shared instance. The previous instance is disposed
		// first, so its audio is released.
		if (obj != null) {
			obj.disposeSound();
		}
		obj = new SoundHandler();
		return obj;
	}

	// get old or create new the object
	public static SoundHandler getSoundHandler() {
		if (obj == null) {
			obj = new SoundHandler();
		}
		return obj;
	}

	public void startClickSound() {
		if (clickSound != null) {
			if (GameStatus.getGameStatusObject().getSoundStatus()) {
				clickSound.play();
			}
		}
	}

	public void startWonSound() {
		if (wonSound != null) {
			if (GameStatus.getGameStatusObject().getSoundStatus()) {
				wonSound.play();
			}
		}
	}

	public void startStarSound() {
		if (starSound != null) {
			if (GameStatus.getGameStatusObject().getSoundStatus()) {
				starSound.play();
			}
		}
	}
	
	public void startGameOverSound() {
		if (gameOverSound != null) {
			if (GameStatus.getGameStatusObject().getSoundStatus()) {
				gameOverSound.play();
			}
		}
	}

	public void startBackgroundMusic() {
		if (mbackMusic != null) {
			mbackMusic.play();
		}
	}

	public void pauseBackgroundMusic() {
		if (mbackMusic != null) {
			mbackMusic.pause();
		}
	}

	public void stopBackgroundMusic() {
		if (mbackMusic != null) {
			mbackMusic.stop();
		}
	}

	/**
	 * Fields are set to null after disposal, so the start methods become no-ops and a second call
	 * does nothing. obj is reset so that the next getSoundHandler loads the sounds again.
	 */
	public void disposeSound() {

		if (mbackMusic != null) {
			mbackMusic.dispose();
			mbackMusic = null;
		}
		if (clickSound != null) {
			clickSound.dispose();
			clickSound = null;
		}
		if (starSound != null) {
			starSound.dispose();
			starSound = null;
		}
		if (gameOverSound != null) {
			gameOverSound.dispose();
			gameOverSound = null;
		}
		if (wonSound != null) {
			wonSound.dispose();
			wonSound = null;
		}
		obj = null;
	}
}

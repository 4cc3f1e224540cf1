/*
 * Drives the game's menus end to end under Robolectric. Each test seeds a saved level, starts a
 * GameHost, moves through screens with taps and BACK, and reads screen fields by name through
 * GameHost.field to check what changed. The helpers wait for animations and loading to finish
 * before a test goes on, so taps land on settled actors.
 */
package com.selralia.unlockprincess;

import static com.selralia.unlockprincess.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.dravorio.gamescreen.CategoryScreen;
import com.dravorio.gamescreen.CustomPopup;
import com.dravorio.gamescreen.GameScreen;
import com.dravorio.gamescreen.HomeScreen;
import com.dravorio.gamescreen.LevelScreen;
import com.dravorio.gamescreen.SoundHandler;
import com.dravorio.prefences.GameStatus;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Runs before each test, so each one starts from the state GameHost.newProcess sets up rather
	 * than from one an earlier test left.
	 */
	@Before
	public void newProcess() throws Exception {
		GameHost.newProcess();
	}

	/**
	 * Reads the activity's SoundPool and counts the entries its Robolectric shadow recorded as
	 * played; callers compare a count taken before an action with one taken after it.
	 */
	private static int soundsPlayed(GameHost host) {
		SoundPool pool = field(host.activity.getAudio(), "soundPool");
		return GameHost.<List<?>>field(shadowOf(pool), "playedSounds").size();
	}

	/**
	 * Fetches the SoundHandler singleton on every call instead of keeping one, because the
	 * settings test shows the handler in use changes after a toggle.
	 */
	private static boolean musicPlaying() {
		return GameHost.<Music>field(SoundHandler.getSoundHandler(), "mbackMusic").isPlaying();
	}

	/**
	 * Waits until the popup exists, is open and has no actions left, so its opening animation is
	 * done and its children sit where later taps aim.
	 */
	private static CustomPopup openSettings(GameHost host, HomeScreen home) {
		host.tap(GameHost.<Actor>field(home, "setting"));
		host.waitFor("settings", () -> field(home, "settingPopup") != null && GameHost.<CustomPopup>field(home, "settingPopup").isOpen
				&& GameHost.<CustomPopup>field(home, "settingPopup").getActions().size == 0);
		return field(home, "settingPopup");
	}

	private static void waitClosed(GameHost host, HomeScreen home) {
		// Closed means the home screen's flag is cleared and its popup reference is dropped;
		// checking only one could let the next openSettings tap a popup that is still going away.
		host.waitFor("settings closed", () -> !GameHost.<Boolean>field(home, "isPopupOpen") && field(home, "settingPopup") == null);
	}

	private static View banner(GameHost host) {
		RelativeLayout layout = field(host.activity, "layout");
		// Takes the last child of the activity's layout as the banner, so this relies on the
		// banner being added after every other view.
		return layout.getChildAt(layout.getChildCount() - 1);
	}

	@Test
	public void playOpensTheCategories() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		// The map's camera takes the screen's shape and keeps the whole 720x1280 map in view.
		OrthographicCamera camera = field(host.categories(), "camera");
		// Width follows the screen's aspect ratio at a fixed height of 1280; for a 480x800 screen
		// that is 1280 * 480 / 800 = 768.
		assertEquals(1280f * GameHost.WIDTH / GameHost.HEIGHT, camera.viewportWidth, 0.01f);
		assertEquals(1280f, camera.viewportHeight, 0.01f);
		host.close();
	}

	@Test
	public void settingsSwitchMusicAndSoundAndKeepThem() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		HomeScreen home = host.home();
		assertTrue(musicPlaying());
		CustomPopup settings = openSettings(host, home);
		// The popup holds its frame, then the Music label and toggle, the Sound label and toggle.
		Actor music = settings.getChildren().get(2), sound = settings.getChildren().get(4);
		SoundHandler first = SoundHandler.getSoundHandler();
		host.tap(music);
		assertFalse(musicPlaying());
		assertFalse(GameStatus.getGameStatusObject().getMusicStatus());
		host.tap(music);
		assertTrue(musicPlaying());
		// The handler fetched before the toggles has had its music and click sound cleared, while
		// musicPlaying reads the current handler and finds music on.
		assertNull(field(first, "mbackMusic"));
		assertNull(field(first, "clickSound"));
		int played = soundsPlayed(host);
		host.tap(sound);
		assertFalse(GameStatus.getGameStatusObject().getSoundStatus());
		// The sound tap still records exactly one played sound; after it, with sound off, the
		// star, won and game-over sounds add none, so the count stays at played + 1.
		assertEquals(played + 1, soundsPlayed(host));
		// Music goes off again so the relaunch below finds both switches off.
		host.tap(music);
		assertFalse(musicPlaying());
		SoundHandler.getSoundHandler().startStarSound();
		SoundHandler.getSoundHandler().startWonSound();
		SoundHandler.getSoundHandler().startGameOverSound();
		assertEquals(played + 1, soundsPlayed(host));

		// Child 6 of the popup closes it, as waitClosed then confirms.
		host.tap(settings.getChildren().get(6));
		waitClosed(host, home);
		settings = openSettings(host, home);
		// While the popup is open the home stage is not in the input multiplexer, so taps cannot
		// reach the home buttons behind it.
		assertFalse(GameHost.<InputMultiplexer>field(home, "multiplexer").getProcessors().contains(field(home, "stage"), true));
		// BACK with the popup open closes the popup and leaves the activity running.
		host.back();
		waitClosed(host, home);
		assertFalse(host.activity.isFinishing());
		host.categories();
		host.close();

		// A second GameHost without newProcess relaunches the game; music and sound both still off
		// show the settings were kept.
		host = new GameHost();
		host.home();
		assertFalse(musicPlaying());
		assertFalse(GameStatus.getGameStatusObject().getSoundStatus());
		host.categories();
		host.close();
	}

	@Test
	public void helpSlidesInAndBackSlidesItAway() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		HomeScreen home = host.home();
		host.tap(GameHost.<Actor>field(home, "about"));
		// BACK while the page still slides in does nothing.
		host.back();
		// The help page rests at y -400 when shown and at 400 after BACK; these waits need those
		// exact values, so changing the slide targets means changing them here.
		host.waitFor("help page", () -> field(home, "helpScreen") != null && GameHost.<Actor>field(home, "helpScreen").getY() == -400);
		host.back();
		host.waitFor("help gone", () -> GameHost.<Actor>field(home, "helpScreen").getY() == 400);
		assertFalse(host.activity.isFinishing());
		host.categories();
		host.close();
	}

	@Test
	public void facebookAndRateOpenTheirPages() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		HomeScreen home = host.home();
		host.tap(GameHost.<Actor>field(home, "facebook"));
		// idle lets the tap's work finish before the intent is read; getNextStartedActivity
		// removes the intent it returns, so the later read gets the rate page's intent.
		host.idle();
		Intent page = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://social.example/developer-page", page.getDataString());
		host.tap(GameHost.<Actor>field(home, "rate"));
		host.idle();
		assertEquals("market://details?id=com.selralia.unlockprincess", shadowOf(host.activity).getNextStartedActivity().getDataString());
		host.close();
	}

	@Test
	public void backOnHomeClosesTheApp() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		host.home();
		// On the home screen BACK finishes the activity, so the test waits for that instead of a
		// screen change.
		host.back();
		host.waitFor("finish", () -> host.activity.isFinishing());
		host.close();
	}

	/**
	 * Waits for the level screen and then for its grid to finish loading, so levelButton is
	 * complete when a test reads it.
	 */
	private static LevelScreen levels(GameHost host) {
		LevelScreen levels = host.waitForScreen(LevelScreen.class);
		host.waitFor("level grid", () -> GameHost.<Boolean>field(levels, "isLoadingSuccess"));
		return levels;
	}

	/**
	 * With saved level 0, animal stays locked and hunted opens category 1; at level 20 animal
	 * opens as category 2 while egypt stays locked; at 80 magician opens as category 5.
	 */
	@Test
	public void categoriesOpenOnceTheirLevelIsReached() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		CategoryScreen categories = host.categories();
		host.tapCategory(categories, "animal");
		assertSame(categories, host.screen());
		host.tapCategory(categories, "hunted");
		assertEquals(1, (int) field(levels(host), "categoryNumber"));
		host.back();
		categories = host.categoryMap();

		// Progress set while the game runs is used by the next category tap, with no relaunch.
		GameStatus.getGameStatusObject().setLevel(20);
		host.tapCategory(categories, "animal");
		assertEquals(2, (int) field(levels(host), "categoryNumber"));
		host.back();
		categories = host.categoryMap();
		host.tapCategory(categories, "egypt");
		assertSame(categories, host.screen());

		GameStatus.getGameStatusObject().setLevel(80);
		host.tapCategory(categories, "magician");
		assertEquals(5, (int) field(levels(host), "categoryNumber"));
		host.back();
		categories = host.categoryMap();
		// The second BACK is sent only after the map finishes scrolling, and it leads home.
		host.waitFor("category scroll", () -> GameHost.<Boolean>field(host.screen(), "isScrollSuccess"));
		host.back();
		host.waitForScreen(HomeScreen.class);
		host.close();
	}

	/**
	 * Saved level 2 with two scores gives a grid where button 2 shows 3 and opens the board,
	 * button 3 shows no text, and the stage holds five Image actors.
	 */
	@Test
	public void levelScreenShowsStarsAndLocksAndOpensPlayableLevels() throws Exception {
		GameHost.savedLevel(2);
		GameHost.saved().edit().putString("level_score_list", "460,120,").commit();
		GameHost host = new GameHost();
		host.tapCategory(host.categories(), "hunted");
		// Clearing the log right before the level screen opens makes the count below cover only
		// this screen's showInterstitial.
		ShadowLog.clear();
		LevelScreen levels = levels(host);
		assertEquals(1, ShadowLog.getLogsForTag("AdStart").stream().filter(log -> log.msg.equals("showInterstitial")).count());
		Array<TextButton> buttons = field(levels, "levelButton");
		assertEquals(20, buttons.size);
		assertEquals("3", buttons.get(2).getText().toString());
		assertEquals("", buttons.get(3).getText().toString());
		int stars = 0;
		for (Actor actor : GameHost.<Stage>field(levels, "stage").getActors()) {
			// Every Image on the stage is counted, not only stars, so any other Image on this
			// screen changes the expected 5.
			stars += actor instanceof Image ? 1 : 0;
		}
		assertEquals(5, stars);

		// Button 5 lies past the saved level, so tapping it leaves the level screen in place.
		host.tap(buttons.get(5));
		assertSame(levels, host.screen());
		host.tap(buttons.get(2));
		assertEquals(2, (int) field(host.board(), "currentLevel"));
		host.back();
		levels(host);
		host.back();
		host.categoryMap();
		host.close();
	}

	/**
	 * The banner is hidden on home and the category map and shown on the level screen and the
	 * board.
	 */
	@Test
	public void theBannerShowsOnlyOnLevelsAndBoards() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		host.home();
		assertEquals(View.GONE, banner(host).getVisibility());
		host.tapCategory(host.categories(), "hunted");
		levels(host);
		assertEquals(View.VISIBLE, banner(host).getVisibility());
		host.back();
		CategoryScreen categories = host.categoryMap();
		assertEquals(View.GONE, banner(host).getVisibility());
		host.tapCategory(categories, "hunted");
		host.tap(GameHost.<Array<Actor>>field(levels(host), "levelButton").get(0));
		host.board();
		assertEquals(View.VISIBLE, banner(host).getVisibility());
		host.close();
	}
}

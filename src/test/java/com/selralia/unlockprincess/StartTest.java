/*
 * Checks that a first launch shows the story, that three full-screen taps lead to HomeScreen, and
 * that a later GameHost goes straight home.
 */
package com.selralia.unlockprincess;

import static org.junit.Assert.assertTrue;

import com.dravorio.gamescreen.HomeScreen;
import com.dravorio.gamescreen.StoryScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void newProcess() throws Exception {
		GameHost.newProcess();
	}

	@Test
	public void firstLaunchTellsTheStoryThenLaterLaunchesGoHome() throws Exception {
		GameHost host = new GameHost();
		host.waitForScreen(StoryScreen.class);
		// The story must still be showing before each of the three taps.
		for (int page = 0; page < 3; page++) {
			assertTrue(host.game.getScreen() instanceof StoryScreen);
			host.tap(0, 0, 480, 800);
		}
		host.waitForScreen(HomeScreen.class);
		host.close();

		host = new GameHost();
		host.waitForScreen(HomeScreen.class);
		host.close();
	}
}

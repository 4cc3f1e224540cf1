package com.selralia.unlockprincess;

import com.badlogic.gdx.Screen;
import com.dravorio.gamescreen.HomeScreen;
import com.dravorio.gamescreen.StoryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (not part of the test run): launches MainActivity as a
 * phone's launcher does, prints each screen as PushMe shows it, and taps through the story until
 * HomeScreen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameHost host = new GameHost();
		Screen shown = null;
		while (!(shown instanceof HomeScreen)) {
			Screen screen = host.screen();
			if (screen != shown && screen != null) {
				System.out.println("screen: " + screen.getClass().getSimpleName());
			}
			shown = screen;
			if (screen instanceof StoryScreen) {
				host.tap(0, 0, 480, 800);
			} else {
				host.frames(1);
			}
		}
		host.close();
	}
}

/*
 * Launches MainActivity through GameHost and checks, once HomeScreen is up, how the activity lays
 * out the game and the banner. It also checks that callbacks made from another thread take effect
 * only when the main looper runs, and how phone-call states pause and resume the background music.
 * The last test checks that closing the app disposes the game's singletons, so a new launch builds
 * them again. Each test starts from cleared singletons and a saved game at level 0, and closes its
 * host at the end.
 */
package com.selralia.unlockprincess;

import static com.selralia.unlockprincess.GameHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adbridge.adsdk.adaptorImpl.BridgeBannerView;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dravorio.assets.AssetsLoader;
import com.dravorio.gamescreen.CustomFont;
import com.dravorio.gamescreen.SoundHandler;
import com.dravorio.prefences.GameStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {

	private static final String PHONE_STATE = "android.intent.action.PHONE_STATE";

	@Before
	public void newProcess() throws Exception {
		// savedLevel(0) marks the story as already shown, so the launch goes straight to
		// HomeScreen, which every test waits for through home().
		GameHost.newProcess();
		GameHost.savedLevel(0);
	}

	private static boolean musicPlaying() {
		return GameHost.<Music>field(SoundHandler.getSoundHandler(), "mbackMusic").isPlaying();
	}

	private static boolean logged(String tag, String message) {
		// This is a prefix match, so a message with extra text after the prefix still counts.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(message));
	}

	private static Intent started(GameHost host) {
		// Takes the next recorded start off the queue, so each call checks one start, in the order
		// the starts happened.
		return shadowOf(host.activity).getNextStartedActivity();
	}

	/** Calls a callback from another thread, as the game's render thread does. */
	private static void fromRenderThread(Runnable callback) throws InterruptedException {
		// Joining means the callback has returned before the test goes on, while anything it
		// posted to the main looper still waits for idle().
		Thread thread = new Thread(callback);
		thread.start();
		thread.join();
	}

	@Test
	public void theGameFillsTheLayoutAndTheBannerSitsAtItsBottom() throws Exception {
		GameHost host = new GameHost();
		host.home();
		RelativeLayout layout = field(host.activity, "layout");
		assertSame(layout, ((ViewGroup) host.activity.findViewById(android.R.id.content)).getChildAt(0));
		// There are just two children: the game view at index 0 and the banner at index 1.
		assertEquals(2, layout.getChildCount());
		View game = layout.getChildAt(0);
		assertSame(((AndroidGraphics) host.activity.getGraphics()).getView(), game);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, game.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, game.getLayoutParams().height);
		View banner = layout.getChildAt(1);
		assertTrue(banner instanceof BridgeBannerView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		host.close();
	}

	@Test
	public void callbacksReachTheStandInsOnTheUiThread() throws Exception {
		GameHost host = new GameHost();
		host.home();
		MainActivity activity = host.activity;
		View banner = ((RelativeLayout) field(activity, "layout")).getChildAt(1);
		ShadowLog.clear();
		fromRenderThread(activity::showInterstitialAd);
		fromRenderThread(activity::showChartboostAd);
		fromRenderThread(activity::showPromotionDialog);
		fromRenderThread(activity::showBanner);
		// Before idling, the callbacks have only queued work on the main looper, so nothing is
		// logged yet and the banner is still hidden.
		assertFalse(logged("AdStart", "showInterstitial"));
		assertEquals(View.GONE, banner.getVisibility());
		host.idle();
		assertTrue(logged("AdStart", "showInterstitial"));
		assertTrue(logged("AdStart", "showInGameInterstitial"));
		assertTrue(logged("AppPromotion", "intialize"));
		assertEquals(View.VISIBLE, banner.getVisibility());
		fromRenderThread(activity::hideBanner);
		host.idle();
		assertEquals(View.GONE, banner.getVisibility());

		// The next four calls each start one view intent, which is checked by its data in call
		// order.
		activity.showGoogleRatingDialog();
		assertEquals("market://details?id=com.selralia.unlockprincess", started(host).getDataString());
		activity.showSamsungRatingDialog();
		assertEquals("http://apps.samsung.com/mercury/topApps/topAppsDetail.as?productId=000001719857", started(host).getDataString());
		activity.showFacebookDialog();
		Intent facebook = started(host);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://social.example/developer-page", facebook.getDataString());
		activity.showAmazonRatingDialog();
		assertEquals("amzn://apps/android?p=com.selralia.unlockprincess", started(host).getDataString());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.selralia.unlockprincess"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// A browser now resolves the web intent, and checkActivities makes a start with no
		// resolving activity fail. The store-app intent therefore has no handler, and the test
		// expects the web address to be started instead.
		shadowOf(host.activity.getApplication()).checkActivities(true);
		activity.showAmazonRatingDialog();
		assertEquals(web.getDataString(), started(host).getDataString());
		host.close();
	}

	private static boolean listening(GameHost host) {
		// True while any registered receiver's filter holds the phone-state action.
		return shadowOf(host.activity.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> wrapper.intentFilter.hasAction(PHONE_STATE));
	}

	@Test
	public void callsPauseTheMusicAndItsEndResumesIt() throws Exception {
		GameHost host = new GameHost();
		host.home();
		// The receiver is registered after launch, gone after pause and back after resume.
		assertTrue(listening(host));
		host.controller.pause();
		assertFalse(listening(host));
		host.controller.resume();
		assertTrue(listening(host));

		host.activity.sendBroadcast(new Intent(PHONE_STATE));
		host.idle();
		TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(musicPlaying());
		// Ringing stops the music and going idle starts it again, with no idling in between.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(musicPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(musicPlaying());
		// A call that ends while the app is paused starts no music; after resuming, calls count again.
		// libGDX pauses and resumes the music on the render thread, after the activity's call returns.
		host.controller.pause();
		// This waits instead of asserting, since the pause reaches the music only on a later
		// frame.
		host.waitFor("music paused", () -> !musicPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(musicPlaying());
		host.controller.resume();
		// Two frames give the render thread time to resume the music.
		host.frames(2);
		assertTrue(musicPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(musicPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// With the music stopped and the music setting off, a call that ends starts nothing.
		SoundHandler.getSoundHandler().stopBackgroundMusic();
		GameStatus.getGameStatusObject().setMusicStatus(false);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(musicPlaying());
		host.close();
	}

	@Test
	public void closingDisposesTheGameAndANewLaunchLoadsItAgain() throws Exception {
		GameHost host = new GameHost();
		host.home();
		AssetsLoader assets = AssetsLoader.getAssetsLoaderObject();
		SoundHandler sounds = SoundHandler.getSoundHandler();
		// Closing runs finish, pause, stop and destroy; the asserts below find the asset manager,
		// the click sound and both singletons cleared.
		host.close();
		assertNull(assets.manager);
		assertNull(field(sounds, "clickSound"));
		assertNull(field(CustomFont.class, "obj"));
		assertNull(field(AssetsLoader.class, "obj"));

		// There is no newProcess here, so the fresh AssetsLoader and the loaded home atlas come
		// from the new launch itself.
		host = new GameHost();
		host.home();
		assertNotSame(assets, AssetsLoader.getAssetsLoaderObject());
		assertTrue(AssetsLoader.getAssetsLoaderObject().manager.isLoaded("home/home.atlas"));
		assertNotNull(field(SoundHandler.getSoundHandler(), "clickSound"));
		assertNotNull(field(CustomFont.class, "obj"));
		host.close();
	}
}

/*
 * Opens levels through GameHost, drags blocks by whole cells, and reads GameScreen's private
 * matrix, move count, flags and popups. From these it checks blocked drags, the bottom row,
 * winning, scoring and unlocking. Each test clears the singletons, saves a starting level, plays
 * and then closes its host. popup waits for a popup to settle before press taps one of its
 * buttons.
 */
package com.selralia.unlockprincess;

import static com.selralia.unlockprincess.GameHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.dravorio.assets.LevelReader;
import com.dravorio.gamescreen.CustomPopup;
import com.dravorio.gamescreen.GameScreen;
import com.dravorio.gamescreen.HomeScreen;
import com.dravorio.gamescreen.LevelScreen;
import com.dravorio.prefences.GameStatus;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Playing levels: level 1 is won by sliding block 3 right, then lifting block 1 with the boy;
 * block 5 pushes the boy off his block into the bottom row.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Level 1's matrix, top row first: eight rows of seven cells with blocks marked by their ids.
	 * Counting from 0, block 3 sits in row 3 and block 1 fills column 3 of the bottom three rows.
	 */
	private static final String[] BOARD_OF_LEVEL_1 = { "[0, 0, -2, -1, -2, 0, 0]", "[0, 0, 0, 0, 0, 0, 0]",
			"[0, 4, 0, 0, 0, 0, 0]", "[2, 4, 0, 3, 3, 0, 0]", "[2, 5, 5, -1, 0, 0, 0]", "[0, 0, 0, 1, 0, 0, 0]",
			"[0, 0, 0, 1, 0, 0, 0]", "[0, 0, 0, 1, 0, 0, 0]" };

	@Before
	public void newProcess() throws Exception {
		GameHost.newProcess();
	}

	private static String[] board(GameScreen screen) {
		// Rows become text so that a failing assertArrayEquals shows which row differs.
		int[][] matrix = field(screen, "matrix");
		String[] rows = new String[matrix.length];
		for (int i = 0; i < matrix.length; i++) {
			rows[i] = java.util.Arrays.toString(matrix[i]);
		}
		return rows;
	}

	private static int moves(GameScreen screen) {
		return field(screen, "moveCount");
	}

	private static void winLevel1(GameHost host, GameScreen board) {
		host.move(board, 3, 1);
		host.move(board, 1, -4);
	}

	/** Waits for the popup that opens after a win or a game over, with its stars settled. */
	private static CustomPopup popup(GameHost host, GameScreen board, String name) {
		// The field stays null until the popup opens. After that, the popup and, for a won popup,
		// its three stars must have no running actions, so taps land on buttons at rest.
		host.waitFor(name, () -> field(board, name) != null);
		CustomPopup popup = field(board, name);
		host.waitFor(name + " in place", () -> popup.getActions().size == 0 && (!(popup instanceof com.dravorio.gamescreen.WonPopup)
				|| GameHost.<Actor>field(popup, "star1").getActions().size + GameHost.<Actor>field(popup, "star2").getActions().size
						+ GameHost.<Actor>field(popup, "star3").getActions().size == 0));
		return popup;
	}

	/** A popup's buttons follow its frame: 1 is Home, 2 Replay or Reset, 3 Next. */
	private static void press(GameHost host, CustomPopup popup, int button) {
		host.tap(popup.getChildren().get(button));
	}

	@Test
	public void winningALevelStoresItsScoreAndUnlocksTheNext() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		GameScreen board = host.level(0);
		assertArrayEquals(BOARD_OF_LEVEL_1, board(board));

		winLevel1(host, board);
		// Two moves score 500 - 20 * 2 = 460, which is stored with a trailing comma, and the saved
		// level rises from 0 to 1.
		assertEquals("Move: 2", GameHost.<TextButton>field(board, "move").getText().toString());
		host.waitFor("particles", () -> GameHost.<Array<Group>>field(board, "effect").size == 2);
		CustomPopup won = popup(host, board, "won");
		assertEquals(0, GameHost.<Actor>field(board, "leftEnemy").getColor().a, 0);
		assertEquals(0, GameHost.<Actor>field(board, "rightEnemy").getColor().a, 0);
		assertEquals(3, (int) field(won, "totalStar"));
		assertEquals("460,", GameStatus.getGameStatusObject().getLevelScoreList());
		assertEquals(1, GameStatus.getGameStatusObject().getLevel());
		host.close();
	}

	@Test
	public void wonPopupReplaysGoesOnAndGoesHome() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		GameScreen board = host.level(0);
		winLevel1(host, board);
		press(host, popup(host, board, "won"), 2);
		// Replay builds a new GameScreen for the same level, with the move count back at 0.
		GameScreen replay = host.board();
		assertNotSame(board, replay);
		assertEquals(0, (int) field(replay, "currentLevel"));
		assertEquals(0, moves(replay));

		winLevel1(host, replay);
		ShadowLog.clear();
		press(host, popup(host, replay, "won"), 3);
		GameScreen next = host.board();
		assertEquals(1, (int) field(next, "currentLevel"));
		// Going on to the next level logs an interstitial request.
		assertTrue(ShadowLog.getLogsForTag("AdStart").stream().anyMatch(log -> log.msg.equals("showInterstitial")));

		// Level 2 is won the same way, but with block 3 moved four cells; this win raises the
		// saved level to 2.
		host.move(next, 3, 4);
		host.move(next, 1, -4);
		press(host, popup(host, next, "won"), 1);
		host.waitForScreen(HomeScreen.class);
		assertEquals(2, GameStatus.getGameStatusObject().getLevel());
		host.close();
	}

	@Test
	public void theBoyInTheBottomRowIsGameOver() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		GameScreen board = host.level(0);
		// Moving block 5 one cell right changes the bottom row as shown and opens the game-over
		// popup instead of a win.
		host.move(board, 5, 1);
		assertEquals("[0, 0, 0, 1, -1, 0, 0]", board(board)[7]);
		press(host, popup(host, board, "gameOver"), 2);
		GameScreen replay = host.board();
		assertNotSame(board, replay);
		assertArrayEquals(BOARD_OF_LEVEL_1, board(replay));

		host.move(replay, 5, 1);
		press(host, popup(host, replay, "gameOver"), 1);
		host.waitForScreen(HomeScreen.class);
		// A lost game unlocks nothing, so the saved level stays 0.
		assertEquals(0, GameStatus.getGameStatusObject().getLevel());
		host.close();
	}

	private static void winLevel100(GameHost host, GameScreen board) {
		// The entries are pairs of block id and cells. Seven moves give a stored score of 500 -
		// 140 = 360.
		int[][] solution = { { 5, -1 }, { 10, 2 }, { 11, 1 }, { 13, 1 }, { 14, 1 }, { 8, 2 }, { 1, -3 } };
		for (int[] move : solution) {
			host.move(board, move[0], move[1]);
		}
	}

	@Test
	public void theLastLevelOffersAResetOrHome() throws Exception {
		GameHost.savedLevel(99);
		GameHost host = new GameHost();
		GameScreen board = host.level(99);
		winLevel100(host, board);
		// The last level opens the reset popup and leaves won null.
		CustomPopup reset = popup(host, board, "resetPopup");
		assertNull(field(board, "won"));
		assertEquals("360,", GameStatus.getGameStatusObject().getLevelScoreList());
		press(host, reset, 2);
		GameScreen first = host.board();
		assertEquals(0, (int) field(first, "currentLevel"));
		// Reset starts over at level index 0 and clears the stored level and scores.
		assertEquals(0, GameStatus.getGameStatusObject().getLevel());
		assertNull(GameStatus.getGameStatusObject().getLevelScoreList());
		host.close();

		GameHost.savedLevel(99);
		host = new GameHost();
		board = host.level(99);
		winLevel100(host, board);
		press(host, popup(host, board, "resetPopup"), 1);
		host.waitForScreen(HomeScreen.class);
		host.close();
	}

	@Test
	public void backLeavesTheBoardAndLoadedBoardsAskForAds() throws Exception {
		GameHost.savedLevel(1);
		GameHost host = new GameHost();
		host.level(1);
		// Opening a level logs an in-game interstitial, but no promotion yet.
		assertTrue(ShadowLog.getLogsForTag("AdStart").stream().anyMatch(log -> log.msg.equals("showInGameInterstitial")));
		assertTrue(ShadowLog.getLogsForTag("AppPromotion").isEmpty());
		host.back();
		LevelScreen levels = host.waitForScreen(LevelScreen.class);
		host.waitFor("level grid", () -> GameHost.<Boolean>field(levels, "isLoadingSuccess"));
		host.tap(GameHost.<Array<Actor>>field(levels, "levelButton").get(0));
		host.board();
		// After BACK and opening another level, exactly one promotion entry is logged.
		assertEquals(1, ShadowLog.getLogsForTag("AppPromotion").size());
		host.close();
	}

	@Test
	public void blockedDragsMoveNothingAndCountNoMove() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		GameScreen board = host.level(0);
		// Block 5 moving left runs into block 2, and block 1 moving down runs into the board's
		// edge, so neither counts; block 4 going up counts once.
		host.move(board, 5, -1);
		host.move(board, 1, 1);
		host.move(board, 4, -2);
		assertEquals(1, moves(board));
		assertEquals("[0, 4, 0, 0, 0, 0, 0]", board(board)[1]);
		// Block 3 slides to the right edge with one move counted, row 4 below it keeps its start,
		// and the game is not over.
		host.move(board, 3, 3);
		assertEquals(2, moves(board));
		assertEquals("[2, 0, 0, 0, 0, 3, 3]", board(board)[3]);
		assertEquals("[2, 5, 5, -1, 0, 0, 0]", board(board)[4]);
		assertFalse(field(board, "isGameOver"));
		host.close();
	}

	@Test
	public void blocksStayOutOfAHomeRowAtTheBottom() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		host.home();
		// Level 1 becomes a board whose home is in the bottom row, with block 2 standing on that row.
		Array<Integer> level = new Array<>();
		// Eight rows of seven cells plus one more number. Here block 2 fills column 1 of rows 5
		// and 6, and block 1 fills column 3 of rows 4 and 5.
		for (String cell : ("0,0,0,0,0,0,0, 0,0,0,0,0,0,0, 0,0,0,0,0,0,0, 0,0,0,-1,0,0,0, 0,0,0,1,0,0,0,"
				+ " 0,2,0,1,0,0,0, 0,2,0,0,0,0,0, 0,0,-2,-1,-2,0,0, 2").split(",")) {
			level.add(Integer.parseInt(cell.trim()));
		}
		// The level is swapped into LevelReader before level(0) opens it, so the board is built
		// from it.
		LevelReader.getLevelReaderObject().getLevel().set(0, level);
		GameScreen board = host.level(0);
		host.move(board, 2, 1);
		// Block 2 may not step into the home row, so no move counts and row 7 is unchanged; block
		// 1 can still move down a cell.
		assertEquals(0, moves(board));
		assertEquals("[0, 0, -2, -1, -2, 0, 0]", board(board)[7]);
		host.move(board, 1, 1);
		assertEquals(1, moves(board));
		host.close();
	}

	@Test
	public void theBoyRidesAHorizontalBlockAndDropsWhereItLeaves() throws Exception {
		GameHost.savedLevel(1);
		GameHost host = new GameHost();
		GameScreen board = host.level(1);
		host.move(board, 3, 1);
		// After one cell right, the -1 cell sits on block 3 in the row above. Three more cells
		// carry it along, and it ends one row down in column 3.
		assertEquals("[0, 0, -1, 0, 2, 0, 0]", board(board)[3]);
		assertEquals("[0, 0, 3, 3, 0, 0, 0]", board(board)[4]);
		host.move(board, 3, 3);
		assertEquals("[0, 0, 0, 0, 2, 0, 0]", board(board)[3]);
		assertEquals("[0, 0, 0, -1, 0, 3, 3]", board(board)[4]);
		host.move(board, 1, -4);
		assertTrue(field(board, "isLevelFinish"));
		host.close();
	}

	@Test
	public void scoresFallWithMovesAndGiveOneToThreeStars() throws Exception {
		GameHost.savedLevel(0);
		GameHost host = new GameHost();
		GameScreen board = host.level(0);
		// moveCount is set directly and the private getScore is called by reflection; the
		// assertions expect getScore to set starNumber too.
		Method score = GameScreen.class.getDeclaredMethod("getScore");
		score.setAccessible(true);
		java.lang.reflect.Field moveCount = GameScreen.class.getDeclaredField("moveCount");
		moveCount.setAccessible(true);
		// Each case gives moves, score text and stars. The score is 500 less 20 per move, but
		// never under 50: 22 moves give 60 and 23 give 50. The stars drop from 3 to 2 at 15 moves
		// and to 1 at 20.
		int[][] cases = { { 0, 500, 3 }, { 14, 220, 3 }, { 15, 200, 2 }, { 19, 120, 2 }, { 20, 100, 1 }, { 22, 60, 1 }, { 23, 50, 1 }, { 40, 50, 1 } };
		for (int[] c : cases) {
			moveCount.setInt(board, c[0]);
			assertEquals(c[0] + " moves", "" + c[1], score.invoke(board));
			assertEquals(c[0] + " moves", c[2], (int) field(board, "starNumber"));
		}
		host.close();
	}
}

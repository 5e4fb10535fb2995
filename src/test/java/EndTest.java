/*
 * Plays whole games through Player to check the ways a game ends: the timed clock reaching zero, a
 * board with no free pair and no shuffle that can help, and a won board, with or without a name
 * box for the scores. Each test starts a game with Player.newGame, then rewrites board.tiles or
 * fields such as points, shufflesLeft and timeLeft directly. It presses keys and waits for
 * MainMenuCanvas, so the end is seen as a screen change plus board.gameOver. Wins are checked by
 * reading ScoreStore back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * How a game ends: the clock, no moves left, and a won board, with or without a name for the
 * scores.
 */
public class EndTest {

	@Test
	public void timedModeCountsDownFromFiveMinutesAddsFiveSecondsAPairAndEndsAtZero() {
		BoardCanvas2 board = Player.newGame(2);
		int start = board.timeLeft;
		// One second of slack allows for the clock having ticked before newGame returns.
		assertTrue(start >= 299 && start <= 300);
		Player.waitUntil("the clock counts down", () -> board.timeLeft <= start - 2);

		Player.arrangeTop(board, 66, 1, 66, 1);
		board.points = 300000;
		// 5 selects the top tile under the cursor, two RIGHT presses reach its neighbour, and the
		// second 5 matches the equal pair.
		Player.play(board, Canvas.KEY_NUM5);
		Player.play(board, Player.RIGHT);
		Player.play(board, Player.RIGHT);
		int before = board.timeLeft;
		Player.play(board, Canvas.KEY_NUM5);
		int gained = board.timeLeft - before;
		// A pair should add five seconds; accepting 3 to 5 covers clock ticks during the press and
		// the frame.
		assertTrue("gained " + gained, gained >= 3 && gained <= 5);

		// From 2 the clock reaches zero well inside waitFor's 15 second limit.
		board.timeLeft = 2;
		Player.waitFor(MainMenuCanvas.class);
		assertTrue(board.gameOver);
		assertEquals(0, board.timeLeft);
	}

	@Test
	public void noFreePairAndNoShuffleLeftLosesTheGame() {
		BoardCanvas2 board = Player.newGame(1);
		// The two layer 4 tiles of kind 66, variant 1 are the only pair; after they go, the lone
		// 67 and 82 tiles leave no free pair.
		Player.keepOnly(board, new int[] {4, 3, 3, 66, 1}, new int[] {4, 4, 3, 66, 1},
				new int[] {0, 0, 3, 67, 0}, new int[] {0, 7, 3, 82, 5});
		board.shufflesLeft = 0;
		board.points = 300000;
		Player.play(board, Canvas.KEY_NUM5);
		Player.play(board, Player.RIGHT);
		Player.play(board, Player.RIGHT);
		// press rather than play, so the test waits for the menu rather than for another board
		// frame.
		Player.press(Player.FIRE);
		Player.waitFor(MainMenuCanvas.class);
		assertTrue(board.gameOver);
	}

	/**
	 * The last tiles stacked in one cell: a match there leaves the cursor on the tile below, and a
	 * shuffle, which moves no tile between cells, finds no pair and with none left loses.
	 */
	@Test
	public void theLastTilesStackedInOneCellTakeTheCursorAndNoShuffleCanSaveThem() {
		BoardCanvas2 board = Player.newGame(1);
		Player.keepOnly(board, new int[] {4, 3, 3, 67, 4}, new int[] {3, 3, 3, 66, 1}, new int[] {2, 3, 3, 66, 1},
				new int[] {4, 0, 3, 67, 4});
		// keepOnly makes every tile uncovered and free, so the two lower tiles of the stack at
		// column 3, row 3 are covered again here.
		for (int layer = 2; layer <= 3; layer++) {
			board.tiles[layer][3][3].uncovered = false;
			board.tiles[layer][3][3].free = false;
		}
		Player.play(board, Player.LEFT);
		Player.play(board, Canvas.KEY_NUM5);
		Player.play(board, Canvas.KEY_NUM5);
		assertNull(board.tiles[4][3][3]);
		// Once the top of the stack is gone, (3,3,3) is the highest tile in that cell.
		Player.assertCursor(board, 3, 3, 3);

		// The remaining 66 pair sits one above the other in one cell, so even with a shuffle left,
		// 0 cannot free both and the game is lost.
		board.shufflesLeft = 1;
		Player.press(Canvas.KEY_NUM0);
		Player.waitFor(MainMenuCanvas.class);
		assertTrue(board.gameOver);
	}

	@Test
	public void theLastPairWinsAndARankingScoreIsStoredUnderAName() {
		BoardCanvas2 board = Player.newGame(1);
		Player.keepOnly(board, new int[] {4, 3, 3, 66, 1}, new int[] {4, 4, 3, 66, 1});
		board.points = 300000;
		Player.play(board, Canvas.KEY_NUM5);
		Player.press(Player.FIRE);
		TextBox name = Player.waitFor(TextBox.class);
		// The name box takes at most five characters.
		assertEquals(5, name.getMaxSize());
		name.setString("WINNR");
		Player.soft("Accept");
		Player.waitFor(MainMenuCanvas.class);
		ScoreEntry best = (ScoreEntry) new ScoreStore().getScores().elementAt(0);
		assertEquals("WINNR", best.name);
		// The points set above plus the 3 * 72 that one match adds.
		assertEquals(300000 + 3 * 72, best.score);
	}

	@Test
	public void aWinOutsideTheTopFiveAsksNoName() {
		Player.start();
		// Five entries of 100000 fill the list; the win scores only 216 from a fresh game, so it
		// ranks below them, no name is asked and the fifth entry stays 100000.
		for (int i = 0; i < 5; i++) {
			ScoreStore store = new ScoreStore();
			store.score = 100000;
			store.name = "TOP";
			store.addScore();
		}
		BoardCanvas2 board = Player.newGame(1);
		Player.keepOnly(board, new int[] {4, 3, 3, 66, 1}, new int[] {4, 4, 3, 66, 1});
		Player.play(board, Canvas.KEY_NUM5);
		Player.press(Player.FIRE);
		Player.waitFor(MainMenuCanvas.class);
		Vector scores = new ScoreStore().getScores();
		assertEquals(5, scores.size());
		assertEquals(100000, ((ScoreEntry) scores.elementAt(4)).score);
	}
}

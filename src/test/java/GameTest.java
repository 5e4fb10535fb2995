/*
 * Plays mode 1 and mode 2 boards through Player and checks the board's fields after each key: the
 * layout per layer, cursor moves, selecting and matching, the pair rule, hints, shuffles, and
 * pause and resume. Tests write kinds and variants into board.tiles with Player.set or arrangeTop,
 * so which tiles match is known in advance. Results are read from fields such as cursorLayer,
 * selectedLayer, shufflesLeft and getPoints. The helpers flatten the 5 by 8 by 7 tile array into
 * counts or face lists so that board states can be compared.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * A game on the board: new game, moving, selecting and matching, hint, shuffle, pause and resume.
 */
public class GameTest {

	@Test
	public void newGameOffersTwoModesAndLaysOutTheModesBoard() {
		Shangai game = Player.start();
		Player.choose(0);
		ModeMenu modes = Player.waitFor(ModeMenu.class);
		assertEquals(2, modes.size());
		assertEquals("Modo Libre", modes.getString(0));
		assertEquals("Modo Contrareloj", modes.getString(1));
		Player.soft("Accept");
		Player.waitFor(HintScreen.class);
		// The first mode sets selectedMode to 1; the hint screen is left with FIRE here and with
		// the Accept soft key for mode 2.
		assertEquals(1, game.selectedMode);
		Player.press(Player.FIRE);
		BoardCanvas2 board = Player.waitFor(BoardCanvas2.class);
		// Both modes place 144 tiles, split differently: 52+48+30+12+2 here and 50+46+32+14+2 for
		// mode 2.
		assertArrayEquals(new int[] {52, 48, 30, 12, 2}, tilesPerLayer(board));

		Player.choose(0);
		Player.waitFor(ModeMenu.class);
		Player.press(Player.DOWN);
		Player.soft("Accept");
		Player.waitFor(HintScreen.class);
		assertEquals(2, game.selectedMode);
		Player.soft("Accept");
		board = Player.waitFor(BoardCanvas2.class);
		assertArrayEquals(new int[] {50, 46, 32, 14, 2}, tilesPerLayer(board));
	}

	@Test
	public void digitsAndArrowsMoveTheCursorToUncoveredTiles() {
		BoardCanvas2 board = Player.newGame(1);
		// Each row is a key, then the expected layer, column and row; from the start at (4,3,3),
		// 2, 4, 6 and 8 trace the same path as UP, LEFT, RIGHT and DOWN.
		int[][] moves = {
			{Canvas.KEY_NUM2, 3, 3, 2}, {Canvas.KEY_NUM4, 3, 2, 2}, {Canvas.KEY_NUM6, 3, 3, 2}, {Canvas.KEY_NUM8, 4, 3, 3},
			{Player.UP, 3, 3, 2}, {Player.LEFT, 3, 2, 2}, {Player.RIGHT, 3, 3, 2}, {Player.DOWN, 4, 3, 3}};
		for (int[] move : moves) {
			Player.play(board, move[0]);
			Player.assertCursor(board, move[1], move[2], move[3]);
			assertTrue(board.tiles[move[1]][move[2]][move[3]].uncovered);
		}
	}

	@Test
	public void fiveAndFireSelectAndMatchFreeTiles() {
		BoardCanvas2 board = Player.newGame(1);
		Tile[][][] tiles = board.tiles;
		// The top tiles get different kinds, 66 and 82, while the edge pair keeps a move
		// available.
		Player.arrangeTop(board, 66, 1, 82, 1);

		Player.play(board, Canvas.KEY_NUM2);
		// (3,3,2) is uncovered but not free, so 5 shows NO SELECTABLE and nothing is selected.
		Player.press(Canvas.KEY_NUM5);
		assertTrue("NO SELECTABLE", board.showNoSelectable);
		assertEquals(-1, board.selectedLayer);
		// The message keeps needsUpdate set, so the next key waits until it clears.
		Player.waitUntil("the message ends", () -> !board.needsUpdate);

		Player.play(board, Canvas.KEY_NUM8);
		Player.play(board, Canvas.KEY_NUM5);
		assertSelected(board, 4, 3, 3);
		Player.play(board, Player.RIGHT);
		Player.play(board, Player.RIGHT);
		Player.assertCursor(board, 4, 4, 3);
		// Unequal kinds: the second 5 drops the selection and removes neither tile, scoring
		// nothing.
		Player.play(board, Canvas.KEY_NUM5);
		assertEquals(-1, board.selectedLayer);
		assertNotNull(tiles[4][3][3]);
		assertNotNull(tiles[4][4][3]);
		assertEquals(0, board.getPoints());

		// Turning the right tile into 66, variant 1 makes the pair equal; FIRE then works as 5
		// does.
		Player.set(tiles[4][4][3], 66, 1);
		Player.play(board, Player.LEFT);
		Player.play(board, Player.FIRE);
		assertSelected(board, 4, 3, 3);
		Player.play(board, Player.RIGHT);
		Player.play(board, Player.RIGHT);
		Player.play(board, Player.FIRE);
		assertNull(tiles[4][3][3]);
		assertNull(tiles[4][4][3]);
		// One match scores 3 * 72 = 216.
		assertEquals(3 * 72, board.getPoints());
	}

	/**
	 * Kinds 69 and 70 match any variant of their kind; other kinds need the same variant.
	 */
	@Test
	public void pairRule() {
		// The same kind 66 with variants 1 and 2 does not match.
		assertFalse(matches(66, 1, 66, 2));
		assertTrue(matches(69, 0, 69, 3));
		assertTrue(matches(70, 1, 70, 2));
	}

	@Test
	public void keyOneOutlinesAFreeEqualPairForEightyPoints() {
		BoardCanvas2 board = Player.newGame(1);
		// This edge pair ensures that at least one free equal pair exists for the hint.
		Player.set(board.tiles[1][0][1], 67, 4);
		Player.set(board.tiles[1][7][1], 67, 4);
		Player.press(Canvas.KEY_NUM1);
		assertTrue(board.showHint);
		// A hint costs 80 points, taking a fresh game from 0 to -80.
		assertEquals(-80, board.getPoints());
		Tile first = board.tiles[board.firstLayer][board.firstCol][board.firstRow];
		Tile second = board.tiles[board.secondLayer][board.secondCol][board.secondRow];
		assertTrue(first != second && first.free && second.free && first.kind == second.kind);
		// The outlined pair must obey the same rule that pairRule checks.
		assertTrue(first.kind == 69 || first.kind == 70 || first.variant == second.variant);
	}

	@Test
	public void keyZeroShufflesThreeTimesForFiveHundredPointsEach() {
		BoardCanvas2 board = Player.newGame(1);
		// Each of three shuffles lowers shufflesLeft, changes at least one face and costs 500
		// points, giving -1500 in total.
		for (int left = 2; left >= 0; left--) {
			int[] before = faces(board);
			Player.play(board, Canvas.KEY_NUM0);
			assertEquals(left, board.shufflesLeft);
			assertFalse(Arrays.equals(before, faces(board)));
		}
		assertEquals(-1500, board.getPoints());

		int[] before = faces(board);
		// With none left, 0 changes neither the faces nor the points.
		Player.play(board, Canvas.KEY_NUM0);
		assertEquals(0, board.shufflesLeft);
		assertEquals(-1500, board.getPoints());
		assertArrayEquals(before, faces(board));
	}

	@Test
	public void softKeyPausesToTheMenuAndFireResumesTheSameBoard() {
		BoardCanvas2 board = Player.newGame(1);
		Player.play(board, Canvas.KEY_NUM2);
		int[] before = faces(board);
		Player.press(Player.SOFT_RIGHT);
		MainMenuCanvas menu = Player.waitFor(MainMenuCanvas.class);
		// The menu opens with its cursor on option 4, which FIRE then runs to resume.
		assertEquals(4, menu.selectedIndex);
		assertTrue(board.paused);

		Player.press(Player.FIRE);
		// The same board object comes back, with its faces and cursor unchanged.
		assertSame(board, Player.waitFor(BoardCanvas2.class));
		assertFalse(board.paused);
		assertArrayEquals(before, faces(board));
		Player.assertCursor(board, 3, 3, 2);
	}

	/**
	 * Selects the top tile, moves to its neighbour and tries the match.
	 */
	private static boolean matches(int kind, int variant, int otherKind, int otherVariant) {
		BoardCanvas2 board = Player.newGame(1);
		Tile[][][] tiles = board.tiles;
		Player.arrangeTop(board, kind, variant, otherKind, otherVariant);
		Player.play(board, Player.FIRE);
		Player.play(board, Player.RIGHT);
		Player.play(board, Player.RIGHT);
		Player.play(board, Canvas.KEY_NUM5);
		// A match shows as both tiles removed from the array.
		return tiles[4][3][3] == null && tiles[4][4][3] == null;
	}

	private static int[] tilesPerLayer(BoardCanvas2 board) {
		int[] counts = new int[5];
		for (int layer = 0; layer < 5; layer++) {
			for (Tile[] column : board.tiles[layer]) {
				for (Tile tile : column) {
					counts[layer] += tile == null ? 0 : 1;
				}
			}
		}
		return counts;
	}

	private static int[] faces(BoardCanvas2 board) {
		int[] faces = new int[5 * 8 * 7];
		for (int i = 0; i < faces.length; i++) {
			// i runs over layer, then column, then row; for example, i = 60 gives layer 60/56 = 1,
			// column 60/7 % 8 = 0 and row 60 % 7 = 4. Empty cells record -1.
			Tile tile = board.tiles[i / 56][i / 7 % 8][i % 7];
			faces[i] = tile == null ? -1 : tile.sprite;
		}
		return faces;
	}

	private static void assertSelected(BoardCanvas2 board, int layer, int col, int row) {
		// Comparing lists reports all three coordinates when the assertion fails.
		assertEquals("selection", Arrays.asList(layer, col, row),
				Arrays.asList(board.selectedLayer, board.selectedCol, board.selectedRow));
	}
}

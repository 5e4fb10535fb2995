/*
 * Drives the main menu, the help screen and the results list with Player key presses and soft
 * keys. The menu cursor is read from MainMenuCanvas.selectedIndex. Help scrolling is checked by
 * painting the canvas into an off-screen Image and comparing pixels. Results are seeded through
 * ScoreStore before the list is opened.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The main menu, help and results.
 */
public class MenuTest {

	@Test
	public void cursorWrapsBothWaysAndFireRunsTheOptionUnderIt() {
		MainMenuCanvas menu = Player.menu();
		// Six RIGHT presses at most bring the cursor to option 0, since the menu wraps over
		// options 0 to 5.
		for (int i = 0; i < 6 && menu.selectedIndex != 0; i++) {
			Player.press(Player.RIGHT);
		}
		Player.press(Player.LEFT);
		assertEquals(5, menu.selectedIndex);
		Player.press(Player.RIGHT);
		assertEquals(0, menu.selectedIndex);
		Player.press(Player.RIGHT);
		Player.press(Player.RIGHT);
		assertEquals(2, menu.selectedIndex);
		// Option 2 is help, drawn by BoardCanvas.
		Player.press(Player.FIRE);
		Player.waitFor(BoardCanvas.class);
	}

	@Test
	public void helpScrollsDownAndUpAndFireOrMenuReturns() {
		Player.choose(2);
		BoardCanvas help = Player.waitFor(BoardCanvas.class);
		int[] top = shot(help);
		Player.press(Player.DOWN);
		assertFalse(Arrays.equals(top, shot(help)));
		Player.press(Player.UP);
		// Scrolling back up must restore the exact pixels of the top.
		assertArrayEquals(top, shot(help));
		Player.press(Player.FIRE);
		Player.waitFor(MainMenuCanvas.class);

		Player.choose(2);
		Player.waitFor(BoardCanvas.class);
		Player.soft("Menu");
		Player.waitFor(MainMenuCanvas.class);
	}

	/**
	 * Scores reach the list through the store the game saves a name with; the list keeps the five
	 * best, best first.
	 */
	@Test
	public void resultsListTheFiveBestScoresBestFirst() {
		Player.start();
		String[] names = {"ANA", "BEA", "CIRO", "DORA", "EVA", "FEDE"};
		// Six scores for a list of five: CIRO at 10 is the lowest and drops out.
		int[] scores = {30, 90, 10, 60, 120, 45};
		for (int i = 0; i < names.length; i++) {
			ScoreStore store = new ScoreStore();
			store.score = scores[i];
			store.name = names[i];
			store.addScore();
		}

		Player.choose(3);
		ScoreList results = Player.waitFor(ScoreList.class);
		// Each row is the rank, " - ", the name, three spaces and the score.
		String[] expected = {"1 - EVA   120", "2 - BEA   90", "3 - DORA   60", "4 - FEDE   45", "5 - ANA   30"};
		String[] shown = new String[results.size()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = results.getString(i);
		}
		assertArrayEquals(expected, shown);
		Player.soft("Menu");
		Player.waitFor(MainMenuCanvas.class);
	}

	private static int[] shot(BoardCanvas help) {
		Image image = Image.createImage(help.getWidth(), help.getHeight());
		// Painting into the image's Graphics does not depend on what the display currently shows.
		help.paint(image.getGraphics());
		int[] pixels = new int[help.getWidth() * help.getHeight()];
		// A scan length equal to the width fills pixels row by row.
		image.getRGB(pixels, 0, help.getWidth(), 0, 0, help.getWidth(), help.getHeight());
		return pixels;
	}
}

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Plays the game as a player would: starts the MIDlet once per JVM in MicroEmulator's headless
 * mode, presses keys and soft keys, and waits for the screens to change.
 */
final class Player {

	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static Shangai game;

	/**
	 * Starts the MIDlet on the first call and returns it.
	 */
	static synchronized Shangai start() {
		if (game == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Shangai"});
			waitUntil("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof Shangai);
			game = (Shangai) MIDletBridge.getCurrentMIDlet();
		}
		return game;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
	}

	static Displayable screen() {
		return display().getCurrent();
	}

	/**
	 * Presses and releases a key, and returns once the MIDlet has handled it.
	 */
	static void press(int key) {
		DisplayAccess display = display();
		display.keyPressed(key);
		display.keyReleased(key);
		CountDownLatch handled = new CountDownLatch(1);
		display.getDisplay().callSerially(handled::countDown);
		long end = System.currentTimeMillis() + 15000;
		try {
			// The wait ends early when the key has ended the MIDlet.
			while (!handled.await(20, TimeUnit.MILLISECONDS) && MIDletBridge.getMIDletContext(game) != null
					&& System.currentTimeMillis() < end) {
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Fires the command that a soft key shows on the current screen.
	 */
	static void soft(String label) {
		Vector buttons = DeviceFactory.getDevice().getSoftButtons();
		for (int i = 0; i < buttons.size(); i++) {
			Command command = ((SoftButton) buttons.elementAt(i)).getCommand();
			if (command != null && command.getLabel().equals(label)) {
				display().commandAction(command, screen());
				return;
			}
		}
		throw new AssertionError("no soft key " + label + " on " + screen());
	}

	/**
	 * Goes on to the main menu from the sound prompt, help, results or a game.
	 */
	static MainMenuCanvas menu() {
		start();
		waitUntil("the splash ends", () -> screen() != null && !(screen() instanceof SplashCanvas));
		Displayable current = screen();
		if (current instanceof SoundPromptCanvas) {
			press(FIRE);
		} else if (current instanceof BoardCanvas2) {
			press(SOFT_LEFT);
		} else if (!(current instanceof MainMenuCanvas)) {
			soft("Menu");
		}
		return waitFor(MainMenuCanvas.class);
	}

	/**
	 * Moves the main menu's cursor to an option and runs it.
	 */
	static void choose(int option) {
		MainMenuCanvas menu = menu();
		for (int i = 0; i < 6 && menu.selectedIndex != option; i++) {
			press(RIGHT);
		}
		press(FIRE);
	}

	/**
	 * Starts a game of the given mode (1 or 2) through the mode list and the hint screen.
	 */
	static BoardCanvas2 newGame(int mode) {
		choose(0);
		waitFor(ModeMenu.class);
		if (mode == 2) {
			press(DOWN);
		}
		soft("Accept");
		waitFor(HintScreen.class);
		press(FIRE);
		BoardCanvas2 board = waitFor(BoardCanvas2.class);
		waitUntil("the board is drawn", () -> !board.needsUpdate);
		return board;
	}

	/**
	 * Presses a key on the board and waits until its loop has handled the frame.
	 */
	static void play(BoardCanvas2 board, int key) {
		press(key);
		waitUntil("the board handles the key", () -> !board.needsUpdate);
	}

	/**
	 * Arranges a tile's kind and variant.
	 */
	static void set(Tile tile, int kind, int variant) {
		tile.kind = kind;
		tile.variant = variant;
	}

	/**
	 * Arranges the two top tiles of a mode 1 board, where the cursor starts on the first, and a
	 * spare free pair at the edges so that moves remain.
	 */
	static void arrangeTop(BoardCanvas2 board, int kind, int variant, int otherKind, int otherVariant) {
		set(board.tiles[1][0][1], 67, 4);
		set(board.tiles[1][7][1], 67, 4);
		set(board.tiles[4][3][3], kind, variant);
		set(board.tiles[4][4][3], otherKind, otherVariant);
	}

	/**
	 * Arranges a board that holds only the given free tiles, each {layer, column, row, kind,
	 * variant}.
	 */
	static void keepOnly(BoardCanvas2 board, int[]... tiles) {
		board.tiles = new Tile[5][8][7];
		for (int[] t : tiles) {
			Tile tile = new Tile(t[3], t[4], 0);
			tile.uncovered = true;
			tile.free = true;
			board.tiles[t[0]][t[1]][t[2]] = tile;
		}
	}

	static void assertCursor(BoardCanvas2 board, int layer, int col, int row) {
		assertEquals("cursor", Arrays.asList(layer, col, row), Arrays.asList(board.cursorLayer, board.cursorCol, board.cursorRow));
	}

	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting until " + what);
			}
			sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T waitFor(Class<T> type) {
		waitUntil(type.getName() + " shows", () -> type.isInstance(screen()));
		return (T) screen();
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}

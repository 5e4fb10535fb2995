import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit, option 5 of the main menu: the MIDlet ends and the emulator's launcher takes over.
 */
public class ExitTest {

	@Test
	public void exitEndsTheMidlet() {
		Shangai game = Player.start();
		Player.choose(5);
		Player.waitUntil("the MIDlet ends", () -> MIDletBridge.getMIDletContext(game) == null);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}

import static org.junit.Assert.assertNotSame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * The link, option 1 of the main menu: the address goes to platformRequest, which returns false
 * here, and the MIDlet then ends.
 */
public class LinkTest {

	@Test
	public void linkHandsTheAddressOnAndEndsTheMidlet() {
		List<String> messages = new CopyOnWriteArrayList<>();
		Message.addListener((level, title, text, error) -> messages.add(title + text));
		Shangai game = Player.start();
		Player.choose(1);
		Player.waitUntil("the address is requested",
				() -> messages.stream().anyMatch(m -> m.contains("http://wap.publisher.example/")));
		Player.waitUntil("the MIDlet ends", () -> MIDletBridge.getMIDletContext(game) == null);
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}

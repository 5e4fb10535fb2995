import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Sound prompt: left and right toggle YES and NO, and Fire sets the sound and opens the main menu.
 */
public class SoundPromptTest {

	@Test
	public void leftRightToggleAndFireSetsTheSound() {
		Shangai game = Player.start();
		SoundPromptCanvas prompt = Player.waitFor(SoundPromptCanvas.class);
		assertFalse(prompt.soundOn);
		Player.press(Player.LEFT);
		assertTrue(prompt.soundOn);
		Player.press(Player.RIGHT);
		assertFalse(prompt.soundOn);
		Player.press(Player.RIGHT);
		assertTrue(prompt.soundOn);

		Player.press(Player.FIRE);
		Player.waitFor(MainMenuCanvas.class);
		assertTrue(game.soundManager.isEnabled());
	}
}

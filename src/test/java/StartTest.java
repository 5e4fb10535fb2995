import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Start: the splash, then after 2 s the sound prompt, whose Accept sets the sound and opens the
 * main menu.
 */
public class StartTest {

	@Test
	public void splashThenSoundPromptAfterTwoSeconds() {
		long started = System.currentTimeMillis();
		Shangai game = Player.start();
		Player.waitFor(SplashCanvas.class);
		Player.waitFor(SoundPromptCanvas.class);
		assertTrue(System.currentTimeMillis() - started >= 1950);

		Player.press(Player.LEFT);
		Player.soft("Accept");
		Player.waitFor(MainMenuCanvas.class);
		assertTrue(game.soundManager.isEnabled());
	}
}

/*
 * On firing, requests garbage collection, then has the game show the sound prompt.
 */
import java.util.TimerTask;

public final class GameTimerTask extends TimerTask
{

    public GameTimerTask(Shangai shangai)
    {
        game = shangai;
    }

    public final void run()
    {
        Runtime.getRuntime().gc();
        game.showSoundPrompt();
    }

    private Shangai game;
}

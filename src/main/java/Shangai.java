/*
 * Runs the game's MIDlet and moves the display between its screens, with this class as the single
 * command listener for all of them. On start a splash canvas is shown and a GameTimerTask built
 * with this MIDlet is scheduled two seconds later. The main menu canvas reports its cursor through
 * dispatchMenuAction, which opens the mode menu, the link, help, results, resume or exit.
 * Choosing a mode leads to the hint screen and then to a new game; finishGame either asks for a
 * name to store the score or goes back to the menu. Screens are cached in fields and, when
 * building one throws, others are dropped and garbage is collected before retrying.
 */
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Shangai extends MIDlet implements CommandListener {

  /**
   * Created disabled in the constructor, switched by the option list and the sound prompt, and
   * stopped by exitApp.
   */
  public SoundManager soundManager;

  /**
   * Set when the Menu command pauses a game; showMainMenu consumes it to put the cursor on index
   * 4 (resume) and clears it.
   */
  public boolean menuPending = false;

  /**
   * Main menu canvas whose selectedIndex dispatchMenuAction reads; low-memory recovery may null
   * it, and showMainMenu then builds a new one.
   */
  public MainMenuCanvas mainMenu;

  /**
   * Flipped by every showGame and resumeGame call and reset to the sound manager's state by
   * showMainMenu.
   */
  private boolean musicOn;

  /**
   * Set when platformRequest throws; nothing in this class clears it.
   */
  public boolean linkFailed = false;

  private Command acceptCommand;

  private Command menuCommand;

  private TextBox nameBox;

  /**
   * Last menu index chosen, restored on the menu whenever no paused game is waiting to be resumed.
   */
  private int selection = 0;

  private BlankList optionList;

  /**
   * Copied from the board by finishGame, because the board is released before the player enters a
   * name.
   */
  private int score;

  private boolean gameOver;

  private BoardCanvas2 gameScreen;

  /**
   * Set by exitApp; if a name is then accepted, the MIDlet is destroyed after saving instead of
   * returning to the menu.
   */
  private boolean exiting;

  private BoardCanvas helpScreen;

  private HintScreen hintScreen;

  private SoundPromptCanvas soundPrompt;

  private ModeMenu modeMenu;

  /**
   * One-based mode from the mode menu: its first entry, index 0, gives 1.
   */
  public int selectedMode;

  private ScoreList resultScreen;

  /**
   * The sound manager starts disabled and musicOn copies that state; an IllegalArgumentException
   * from these calls is swallowed.
   */
  public Shangai() {
    try {
      soundManager = new SoundManager();
      soundManager.setEnabled(false);
      musicOn = soundManager.isEnabled();
    } catch (IllegalArgumentException illException) {
    }
    // Shared by every screen; commandAction tells screens apart by comparing the displayable as
    // well as the command.
    acceptCommand = new Command("Accept", Command.SCREEN, 1);
    menuCommand = new Command("Menu", Command.SCREEN, 1);
  }

  protected void startApp() throws MIDletStateChangeException {
    // A resume after a pause keeps the screen that was showing.
    if (Display.getDisplay(this).getCurrent() != null) {
      return;
    }
    SplashCanvas splashCanvas = new SplashCanvas();
    Display.getDisplay(this).setCurrent(splashCanvas);
    Timer splashTimer = new Timer();
    splashTimer.schedule(new GameTimerTask(this), 2000);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
  }

  /**
   * The board is fetched once through getInstance and given the Menu command; each call resets it
   * and starts a new game. If anything throws, the cached menu, help, results and option list are
   * dropped, garbage is collected and the method calls itself again.
   */
  public final void showGame() {
    try {
      if (musicOn) {
        musicOn = false;
      } else {
        musicOn = true;
      }

      if (gameScreen == null) {
        gameScreen = BoardCanvas2.getInstance(this, soundManager);
        gameScreen.addCommand(menuCommand);
        gameScreen.setCommandListener(this);
      }
      gameScreen.reset();
      gameScreen.newGame();
      Runtime.getRuntime().gc();
      Display.getDisplay(this).setCurrent(gameScreen);
      
    } catch (Exception ex) {
      ex.printStackTrace();
      mainMenu = null;
      helpScreen = null;
      resultScreen = null;

      optionList = null;
      Runtime.getRuntime().gc();
      showGame();
      return;
    }
  }

  public final void showMainMenu() {
    try {
      if (musicOn != soundManager.isEnabled()) {
        musicOn = soundManager.isEnabled();
      }
      // A running board is paused before the menu covers it; a board that is waiting is left as it
      // is.
      if (gameScreen != null && !gameScreen.waiting) {
        gameScreen.pause();
      }
      // The menu is built on first use; the cursor goes to 4 after a game was interrupted by Menu,
      // so Fire resumes it, and otherwise to the last selection.
      if (mainMenu == null) {
        mainMenu = new MainMenuCanvas(this);
        mainMenu.selectedIndex = selection;
        if (menuPending) {
          mainMenu.selectedIndex = 4;
          menuPending = false;
        } else {
          mainMenu.selectedIndex = selection;
        }
      } else {
        if (menuPending) {
          mainMenu.selectedIndex = 4;
          menuPending = false;
        } else {
          mainMenu.selectedIndex = selection;
        }
      }

      Runtime.getRuntime().gc();
      Display.getDisplay(this).setCurrent(mainMenu);
    } catch (Exception ex) {
      helpScreen = null;
      resultScreen = null;
      optionList = null;
      Runtime.getRuntime().gc();
      showMainMenu();
      return;
    }
  }

  /**
   * On failure the other screens are freed; an existing help screen is repainted and shown,
   * otherwise the method calls itself again.
   */
  public final void showHelp() {
    try {
      Runtime.getRuntime().gc();
      if (helpScreen == null) {
        helpScreen = new BoardCanvas(this);
        helpScreen.addCommand(menuCommand);
        helpScreen.setCommandListener(this);
      }

      Display.getDisplay(this).setCurrent(helpScreen);
    } catch (Exception ex) {
      mainMenu = null;
      resultScreen = null;

      optionList = null;
      Runtime.getRuntime().gc();
      if (helpScreen != null) {
        helpScreen.repaint();
        Display.getDisplay(this).setCurrent(helpScreen);
      } else {
        showHelp();
      }

      return;
    }
  }

  /**
   * Cached like help; accepting on this screen starts the game through commandAction.
   */
  public final void showHint() {
    try {
      Runtime.getRuntime().gc();
      if (hintScreen == null) {
        hintScreen = new HintScreen(this);

        hintScreen.addCommand(acceptCommand);
        hintScreen.setCommandListener(this);
      }

      Display.getDisplay(this).setCurrent(hintScreen);
    } catch (Exception ex) {
      mainMenu = null;
      resultScreen = null;

      optionList = null;
      Runtime.getRuntime().gc();
      if (hintScreen != null) {
        hintScreen.repaint();
        Display.getDisplay(this).setCurrent(hintScreen);
      } else {
        showHint();
      }
      return;
    }
  }

  /**
   * Commands are added on every call. On failure only garbage is collected and the current screen
   * stays.
   */
  public final void showSoundPrompt() {
    try {
      Runtime.getRuntime().gc();
      if (soundPrompt == null) {
        soundPrompt = new SoundPromptCanvas(this);
      }

      soundPrompt.addCommand(acceptCommand);
      soundPrompt.setCommandListener(this);
      Display.getDisplay(this).setCurrent(soundPrompt);
    } catch (Exception ex) {
      Runtime.getRuntime().gc();

      return;
    }
  }

  /**
   * Accepting here stores selectedMode and discards this menu, so the next call builds a fresh
   * one.
   */
  public final void showModeMenu() {
    try {
      Runtime.getRuntime().gc();
      if (modeMenu == null) {
        modeMenu = new ModeMenu();
      }

      modeMenu.addCommand(acceptCommand);
      modeMenu.setCommandListener(this);
      Display.getDisplay(this).setCurrent(modeMenu);
    } catch (Exception ex) {
      Runtime.getRuntime().gc();

      return;
    }
  }

  /**
   * Rebuilt on every call with a new ScoreStore rather than cached.
   */
  public final void showResult() {
    try {
      Runtime.getRuntime().gc();
      resultScreen = new ScoreList(new ScoreStore(), this);
      resultScreen.addCommand(menuCommand);
      resultScreen.setCommandListener(this);
      resultScreen.fillList();

      Display.getDisplay(this).setCurrent(resultScreen);
    } catch (Exception ex) {
      mainMenu = null;
      helpScreen = null;

      optionList = null;
      Runtime.getRuntime().gc();
      showResult();
      return;
    }
  }

  /**
   * Acts only when a board exists and is not waiting; selecting resume with no game leaves the
   * display unchanged.
   */
  public final void resumeGame() {
    try {
      if (gameScreen != null && !gameScreen.waiting) {
        if (musicOn) {
          musicOn = false;
        } else {
          musicOn = true;
        }
        gameScreen.resume();
        Runtime.getRuntime().gc();
        Display.getDisplay(this).setCurrent(gameScreen);
      }
    } catch (Exception ex) {
      mainMenu = null;
      helpScreen = null;
      resultScreen = null;

      optionList = null;
      Runtime.getRuntime().gc();
      resumeGame();
      return;
    }
  }

  /**
   * Exits the MIDlet after a platformRequest that did not throw; once linkFailed is set, later
   * calls no longer exit.
   */
  public final void openWebsite() {
    try {
      platformRequest("http://wap.publisher.example/");
    } catch (ConnectionNotFoundException conExc) {
      linkFailed = true;
    }
    if (!linkFailed) {
      exitApp();
    }
  }

 

  public final void dispatchMenuAction() //main menu's options

  {
    // Index map: 0 mode menu, 1 link, 2 help, 3 results, 4 resume, 5 exit; any other value does
    // nothing.
    selection = mainMenu.selectedIndex;
    switch (selection) {
      case 0:
        showModeMenu();
        break;
      case 1:
        openWebsite();
        break;
      case 2:
        showHelp();
        break;
      case 3:
        showResult();
        break;
      case 4:
        resumeGame();
        break;
      case 5:
         exitApp();
        break;
    }
  }

  /**
   * Stops all sound and flags the board as stopped before the MIDlet is destroyed.
   */
  public final void exitApp() {
    soundManager.stopAll();
    exiting = true;
    if (gameScreen != null) {
      gameScreen.stopped = true;
    }
    try {
      destroyApp(true);
      notifyDestroyed();
    } catch (MIDletStateChangeException ex) {
    }
  }

  /**
   * The checks are separate ifs, not else-if; each pairs a screen with Accept, except Menu, which
   * returns to the menu from any screen.
   */
  public void commandAction(Command cmd, Displayable disp) {
    if (disp == mainMenu && cmd == acceptCommand) {
      dispatchMenuAction();
    }

    // The score and name are stored, then the store is reloaded; runtime errors while saving are
    // ignored so the flow still moves on.
    if (disp == nameBox && cmd == acceptCommand) {
      try {
        ScoreStore scoreStore = new ScoreStore();
        scoreStore.score = score;
        scoreStore.name = nameBox.getString();
        scoreStore.addScore();
        scoreStore.load();
      } catch (RuntimeException rtExc) {
      }
      if (exiting) {
        try {
          destroyApp(true);
          notifyDestroyed();
        } catch (MIDletStateChangeException stExc) {
        }
      } else {
        nameBox = null;
        Runtime.getRuntime().gc();
        showMainMenu();
      }
    }
    // Entry 0 turns sound on; any other entry turns it off.
    if (disp == optionList && cmd == acceptCommand) {
      int index = optionList.getSelectedIndex();
      if (index == 0) {
        soundManager.setEnabled(true);
      } else {
        if (soundManager.isEnabled()) {
          soundManager.setEnabled(false);
        }
      }
      Runtime.getRuntime().gc();
      showMainMenu();
    }
    if (disp == modeMenu && cmd == acceptCommand) {
      selectedMode = modeMenu.getSelectedIndex() + 1;
      modeMenu = null;
      Runtime.getRuntime().gc();
      showHint();
    }
    if (disp == hintScreen && cmd == acceptCommand) {
      hintScreen = null;
      Runtime.getRuntime().gc();
      showGame();
    }
    if (disp == soundPrompt && cmd == acceptCommand) {
      soundManager.setEnabled(soundPrompt.soundOn);
      soundPrompt = null;
      Runtime.getRuntime().gc();
      showMainMenu();
    }
    // A game in progress is paused and flagged so that the menu opens on resume.
    if (cmd == menuCommand) {
      if (gameScreen != null) {
        gameScreen.pause();
        menuPending = true;
      }
      showMainMenu();
    }
  }

  /**
   * Points and the game-over flag are read before the board is released, so the next showGame
   * fetches a board again. A name is asked for only when findInsertIndex gives 0 to 4, the score
   * is above 0 and gameOver is false: score 120 at index 2 prompts, while index 5 or score 0
   * returns to the menu. Names are capped at 5 characters, and an exception leaves the current
   * screen showing.
   */
  public final void finishGame() {
    try {
      score = gameScreen.getPoints();
      gameOver = gameScreen.gameOver;
      gameScreen = null;
      ScoreStore scoreStore = new ScoreStore();
      scoreStore.score = score;

      int insertPos = scoreStore.findInsertIndex();
      if (insertPos >= 0 && insertPos < 5 && score > 0 && !gameOver) {
        Runtime.getRuntime().gc();
        nameBox = new TextBox("Name:", "", 5, TextField.ANY);
        nameBox.addCommand(acceptCommand);
        nameBox.setCommandListener(this);
        Display.getDisplay(this).setCurrent(nameBox);
      } else {
        Runtime.getRuntime().gc();
        showMainMenu();
      }
    } catch (Exception ex) {
    }
  }
}

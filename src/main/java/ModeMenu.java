import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

/**
 * Game modes menu.
 */
public final class ModeMenu extends List {

    /**
     * Creates a menu of modes.
     */
    public ModeMenu() {
    	super("",Choice.IMPLICIT);
        addModes();
    }
    
    /**
     * Adds game modes.
     */
    private void addModes() {
    	append("Modo Libre", null);
    	append("Modo Contrareloj", null);
    }
}

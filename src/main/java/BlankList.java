import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

/**
 * Simple menu without commands.
 */
public final class BlankList extends List {
	
	/**
	 * Constructor of the menu.
	 */
	public BlankList() {
		super("", Choice.IMPLICIT);
	}
}

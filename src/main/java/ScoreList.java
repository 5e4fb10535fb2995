import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

/**
 * Loads information from score data.
 */
public final class ScoreList extends List {
	private ScoreStore source;

    /**
     * Constructor for the list.
     * @param ss the data store for scores.
     */
	public ScoreList(ScoreStore ss, Shangai s) {
		super("", Choice.IMPLICIT);
		
		source = ss;
	}
	
	/**
	 * Appends the stored scores to the list.
	 */
	public final void fillList() {
		Vector scores = source.getScores();
		
		for(int i = 0; i < scores.size(); i++) {
			ScoreEntry e = (ScoreEntry) scores.elementAt(i);
			append((i + 1) + " - " + e.name + "   " + e.score, null);
		}
	}
}

/**
 * Class for score entries.
 */
public final class ScoreEntry {
	
	/**
	 * Player's name.
	 */
	public String name;
	
	/**
	 * Player's score.
	 */
	public int score;

    /**
     * Constructor for ScoreEntry objects.
     */
	public ScoreEntry() {}
	
    /**
     * Constructor for ScoreEntry objects.
 	 * @param n the player's name.
 	 * @param s a value for the player's score.
     */
	public ScoreEntry(String n, int s) {
		name = n;
		score = s;
	}
}

/**
 * Class for the tiles on the board.
 */
public final class Tile {

	/**
	 * Group code of the tile; equal tiles share it.
	 */
	public int kind;

	/**
	 * Offset of the tile within its group.
	 */
	public int variant;

	/**
	 * Index of the tile's face in the tile strip.
	 */
	public int sprite;

	/**
	 * Whether no tile lies on top of this one.
	 */
	public boolean uncovered;

	/**
	 * Whether the tile is uncovered and open at its left or right.
	 */
	public boolean free;

	/**
	 * Constructor for Tile objects.
	 * @param k the group code.
	 * @param v the offset within the group.
	 * @param s the face index.
	 */
	public Tile(int k, int v, int s) {
		kind = k;
		variant = v;
		sprite = s;
	}
}

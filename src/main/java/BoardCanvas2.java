/*
 * Runs a layered tile-matching game on a full-screen canvas: it builds a 5-layer, 8-column, 7-row
 * board of 144 tiles, lets the player move a cursor with keys, and removes pairs of free tiles
 * that match. keyPressed changes the game state and raises flags such as needsUpdate, repaintAll
 * and the message flags. A loop thread, started in the constructor, runs run(): it repaints when
 * needsUpdate is set, holds each message on screen for a fixed time before clearing it, and counts
 * the clock down in timed mode. paint reads the same flags to choose between a full redraw and
 * redrawing only the cells that changed, always drawing into an off-screen buffer that it then
 * copies to the screen. A caller gets the single instance from getInstance, calls reset and then
 * newGame to start a round, and hands back to the midlet's finishGame when the board is cleared or
 * the game is lost.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends the Nokia FullCanvas and implements Runnable, so the same object draws the board, takes
 * key input and serves as the body of the loop thread it starts for itself.
 */
public final class BoardCanvas2 extends FullCanvas implements Runnable{
 
    /**
     * Indices 0 to 3 and 29 to 32 need one copy each and the other 34 indices need four, so the
     * required counts add up to 8 + 136 = 144. That is exactly the number of cells either board
     * layout fills, and layoutTiles relies on this equality to place every tile.
     */
    int tileCounts[][] = new int[42][2];//guardará cuántas fichas de cada se usaron (0) y cuántas del tipo se necesitan(1) 

    //estados de la logica del juego
    boolean waiting, redrawHint, redrawClock, redrawCursor, paused, repaintAll, showResult, resultCorrect, removed, showHint, foundMatch, hasMove, noTilesLeft, showNoMoves, hudDirty, showNoSelectable, stopped;

    
    /**
     * Fixed overlay texts kept as char arrays and drawn with drawChars; paint picks one according
     * to the state flags.
     */
    private char[] messageNotEqual = {'A','R','E',' ' ,'N','O','T',' ' ,'E','Q','U','A','L','S'};
    private char[] messageNoSelectable = {'N','O',' ' ,'S','E','L','E','C','T','A','B','L','E'};
    private char[] messageCorrect = {'C','O','R','R','E','C','T'};
    private char[] messageIncorrect = {'I','N','C','O','R','R','E','C','T'};
    private char[] messageYouWin = {'Y','O','U',' ','W','I','N'};
    private char[] messageGameOver = {'G','A','M','E',' ','O','V','E','R'};
    
    
    /**
     * gameMode is loaded from the midlet's selected mode: 1 selects the first board layout, any
     * other value selects the second, and only 2 runs the countdown clock. spriteIndex and yOffset
     * are scratch values for the cell being drawn. moveResult is the outcome of the four
     * cursor-move methods: 0 while searching, 1 when a tile was found, -1 when none was.
     */
    int gameMode, spriteIndex, tileIndex, yOffset, moveResult;
    /**
     * Loop counters kept as fields and reused by every board-wide loop, including loops that end
     * early by pushing the counters past their limits. A looping method must not call another
     * looping method from inside its loop, because both would move the same counters.
     */
    int rowIndex, colIndex, layerIndex;
    
    /**
     * needsUpdate tells the loop thread that a frame must be handled, and keyPressed ignores game
     * keys while it is still set. gameOver ends play through run and is cleared only by reset.
     */
    public boolean needsUpdate, gameOver;
    /**
     * tileImage is a horizontal strip of 29-pixel-wide tile faces, selected by sprite index; the
     * other three images are drawn whole over one 29 by 33 cell.
     */
    private Image tileImage, shadowImage, cursorImage, selectImage;
    /**
     * One of four backgrounds, picked at random; its width and height size the message bands and
     * the HUD strip.
     */
    Image background;
    Font savedFont, hudFont;
    /**
     * All drawing goes into this screen-sized buffer, which paint copies to the display at the
     * end. Partial redraws depend on the buffer keeping its earlier contents between calls.
     */
    private Graphics bufferGraphics;
    private Image bufferImage;
    /**
     * Board indexed as [layer][column][row], with layer 0 at the bottom; null marks an empty cell.
     */
    Tile tiles[][][] = new Tile[5][8][7];
    Random random = new Random();
    
    /**
     * Single shared canvas, created on the first getInstance call.
     */
    private static BoardCanvas2 instance;
    private Shangai midlet;
    /**
     * Sound output. It may be null, and every tone call checks for that before using it.
     */
    private SoundManager soundManager;
    
    
    
    
    /**
     * Builds the canvas on the first call only. Later calls return the same object and ignore
     * their arguments, so the first sound manager stays in use; reset reloads the mode.
     */
    public static BoardCanvas2 getInstance(Shangai p, SoundManager l) {
        if (instance == null) {
            instance = new BoardCanvas2(p, l);
        }

        return instance;
    }
    
    
    /**
     * Stores the midlet and mode, creates the screen-sized buffer, loads the images and a random
     * background, and then starts the loop thread at once, so run is already polling the flags
     * when the constructor returns.
     */
    private BoardCanvas2(Shangai p, SoundManager l) {
        //guardar objetos de otras clases
        this.midlet = p;
        this.gameMode = p.selectedMode;
        
        setFullScreenMode(true);
        this.soundManager = l;
        
        
        //atributos
        
       
        bufferImage = Image.createImage(getWidth(), getHeight());
        bufferGraphics = bufferImage.getGraphics();

        // An IOException from any load is swallowed, which leaves that image and every image
        // loaded after it in this block unset.
        try {
            tileImage = Image.createImage("/fichas.png");
            cursorImage = Image.createImage("/marco1.png");
            selectImage = Image.createImage("/marco2.png");
            shadowImage = Image.createImage("/solito.png");
            int r;
            // Math.abs of nextInt modulo 4 gives a value from 0 to 3, so exactly one of the four
            // tests below matches.
            if((r = Math.abs(random.nextInt()%4)) == 0)
                background = Image.createImage("/fondo1.png");
            if(r == 1)
                background = Image.createImage("/fondo2.png");
            if(r == 2)
                background = Image.createImage("/fondo3.png");
            if(r == 3)
                background = Image.createImage("/fondo4.png");
        } 
        catch (IOException io){}
        
       
        
        
        new Thread(this).start();
    }

    
    /**
     * Returns the running score. Removals raise it while hints and shuffles lower it, so it can go
     * negative: a hint taken from 0 points gives -80.
     */
    public final int getPoints(){
        return points;
    }
    
    /**
     * Fills the board for the current gameMode. It first resets the usage counts, then visits
     * every cell, empties it, decides from the layer and position whether the layout places a tile
     * there, and if so gives that cell a random tile index that still has copies left. The
     * uncovered and free flags are not set here, so updateFreeTiles must run before the board is
     * drawn or played.
     */
    private void layoutTiles() {
        //se limpian los conteos de cada ficha
        for (tileIndex = 0; tileIndex < 42; tileIndex++) {
            tileCounts[tileIndex][0] = 0;

            // Indices 0 to 3 and 29 to 32 are single copies; every other index needs four.
            if ((tileIndex >= 0 && tileIndex <= 3) || (tileIndex >= 29 && tileIndex <= 32)) {
                tileCounts[tileIndex][1] = 1;
            }

            else {
                tileCounts[tileIndex][1] = 4;
            }
        }

//limpiar tapas
        for (layerIndex = 0; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    boolean hasTile = false;
                    // Every cell is emptied first, so a cell the layout skips ends up empty even
                    // if the previous game used it.
                    tiles[layerIndex][colIndex][rowIndex] = null;

                    // Mode 1 layout. Layer 0 is the full 8 by 7 grid minus its four corners (52
                    // cells). Layer 1 also drops the top and bottom cells of columns 3 and 4 (48
                    // cells). Layers 2 to 4 are blocks of 6 by 5 (30), 4 by 3 (12) and 2 by 1 (2).
                    // The total is 144.
                    if (gameMode == 1) {
                        switch (layerIndex) {
                            case 0: {
                                if ((colIndex != 0 && colIndex != 7) || (rowIndex != 0 && rowIndex != 6)) {
                                    hasTile = true;
                                }

                                break;
                            }

                            case 1: {
                                if ((colIndex != 0 && colIndex != 7 && colIndex != 3 && colIndex != 4) || (rowIndex != 0 && rowIndex != 6)) {
                                    hasTile = true;
                                }

                                break;
                            }

                            case 2: {
                                if (colIndex > 0 && colIndex < 7 && rowIndex > 0 && rowIndex < 6) {
                                    hasTile = true;
                                }

                                break;
                            }

                            case 3: {
                                if (colIndex > 1 && colIndex < 6 && rowIndex > 1 && rowIndex < 5) {
                                    hasTile = true;
                                }

                                break;
                            }

                            case 4: {
                                if (colIndex > 2 && colIndex < 5 && rowIndex > 2 && rowIndex < 4) {
                                    hasTile = true;
                                }

                                break;
                            }

                            default:
                                break;
                        }
                    } else {
                        // Layout for any other mode, holding 50, 46, 32, 14 and 2 cells on layers
                        // 0 to 4, again 144 in all. It adds single cells at row 3 of columns 0 and
                        // 7 on layer 2, and at row 3 of columns 1 and 6 on layer 3.
                        switch (layerIndex) {
                            case 0: {
                                if (colIndex == 0 || colIndex == 7 || colIndex == 1 || colIndex == 6) {
                                    // On the outer two columns at each side, columns 0 and 7 skip
                                    // rows 0 and 6, while columns 1 and 6 skip only row 0.
                                    if (((colIndex == 0 || colIndex == 7) && (rowIndex != 0 && rowIndex != 6)) || ((colIndex == 1 || colIndex == 6) && rowIndex != 0)) {
                                        hasTile = true;
                                    }
                                } else {
                                    hasTile = true;
                                }

                                break;
                            }

                            case 1: {
                                if (colIndex == 0 || colIndex == 7 || colIndex == 3 || colIndex == 4 || colIndex == 1 || colIndex == 6) {
                                    // Same edge rule as layer 0, except that columns 3 and 4 also
                                    // lose rows 0 and 6.
                                    if (((colIndex == 0 || colIndex == 7 || colIndex == 3 || colIndex == 4) && (rowIndex != 0 && rowIndex != 6)) || ((colIndex == 1 || colIndex == 6) && rowIndex != 0)) {
                                        hasTile = true;
                                    }
                                } else {
                                    hasTile = true;
                                }

                                break;
                            }

                            case 2: {
                                if (colIndex > 0 && colIndex < 7 && rowIndex > 0 && rowIndex < 6) {
                                    hasTile = true;
                                }

                                if (colIndex == 0 || colIndex == 7) {
                                    if (rowIndex == 3) {
                                        hasTile = true;
                                    }
                                }

                                break;
                            }

                            case 3: {
                                if (colIndex > 1 && colIndex < 6 && rowIndex > 1 && rowIndex < 5) {
                                    hasTile = true;
                                }

                                if (colIndex == 1 || colIndex == 6) {
                                    if (rowIndex == 3) {
                                        hasTile = true;
                                    }
                                }

                                break;
                            }

                            case 4: {
                                if (colIndex > 2 && colIndex < 5 && rowIndex > 2 && rowIndex < 4) {
                                    hasTile = true;
                                }

                                break;
                            }

                            default:
                                break;
                        }
                    }

//asignar fichas aleatoriamente
                    if (hasTile == true) {
                        int randomTile = -1;
                        int step = 0;
                        boolean picked = false;
                        // Starts at a random index from 0 to 41 and scans upward for one whose
                        // used count is still below its need, wrapping to 0 past 41. For example,
                        // with start at 40 and indices 40 and 41 both used up, step climbs to 2,
                        // the sum reaches 42, and the scan restarts from index 0. The loop ends
                        // only once such an index exists, which the 144-cell layouts guarantee
                        // for every cell.
                        int start = Math.abs(random.nextInt()%42);

                        do {
                            if ((start + step) < 42) {
                                if (tileCounts[start + step][0] < tileCounts[start + step][1]) {
                                    randomTile = start + step;
                                    picked = true;
                                } else {
                                    step++;
                                }
                            } else {
                                start = 0;
                                step = 0;
                            }
                        } while (picked == false);

                        // Counting the pick at once keeps an index from being handed out more
                        // often than its need allows.
                        tileCounts[randomTile][0]++;

                        // Each index range becomes one group. The first argument is the group
                        // code, the second is the offset within the range, and the third is the
                        // index itself. For example, index 20 lies in 17 to 25, which gives code
                        // 82 and offset 3. Only codes 69 and 70 match without comparing offsets.
                        if (randomTile >= 0 && randomTile <= 3) {
                            tiles[layerIndex][colIndex][rowIndex] = new Tile(70, randomTile - 0, randomTile);
                        }

                        if (randomTile >= 4 && randomTile <= 12) {
                            tiles[layerIndex][colIndex][rowIndex] = new Tile(66, randomTile - 4, randomTile);
                        }

                        if (randomTile >= 13 && randomTile <= 16) {
                            tiles[layerIndex][colIndex][rowIndex] = new Tile(86, randomTile - 13, randomTile);
                        }

                        if (randomTile >= 17 && randomTile <= 25) {
                            tiles[layerIndex][colIndex][rowIndex] = new Tile(82, randomTile - 17, randomTile);
                        }

                        if (randomTile >= 26 && randomTile <= 28) {
                            tiles[layerIndex][colIndex][rowIndex] = new Tile(68, randomTile - 26, randomTile);
                        }

                        if (randomTile >= 29 && randomTile <= 32) {
                            tiles[layerIndex][colIndex][rowIndex] = new Tile(69, randomTile - 29, randomTile);
                        }

                        if (randomTile >= 33 && randomTile <= 41) {
                            tiles[layerIndex][colIndex][rowIndex] = new Tile(67, randomTile - 33, randomTile);
                        }
                    }
                }
            }
        }
    }
    
    //lógica del juego
    int cursorCol, cursorRow, cursorLayer, selectedCol, selectedRow, selectedLayer, prevCol, prevRow, prevLayer;
    /**
     * The two cells of a hint, drawn with a red outline and later redrawn clean; they are set to
     * -1 after that redraw.
     */
    int firstCol, firstRow, firstLayer, secondCol, secondRow, secondLayer;
    /**
     * tilesLeft counts the pairs still on the board, starting at 72 for 144 tiles, and scales each
     * removal's score. shufflesLeft limits the reshuffles. timeLeft is the clock in seconds and is
     * drawn only in mode 2.
     */
    int points, tilesLeft, shufflesLeft, timeLeft, minutes, seconds, savedColor;
    /**
     * frameStart and frameTime time one pass of the loop; elapsed collects milliseconds toward the
     * next one-second tick of the clock.
     */
    long frameStart, frameTime, elapsed;
    /**
     * Adds amount, which may be negative, and marks the score line for a partial redraw.
     */
    private void addPoints(int amount) {
        points += amount;
        hudDirty = true;
    }

    /**
     * Requests a full redraw on the loop thread's next pass. The thread may still be inside its
     * 2000 ms pause sleep, so the board can take up to that long to reappear.
     */
    public final void resume() {
        repaintAll = true;
        needsUpdate = true;
        paused = false;
    }

    /**
     * Clears the hint outline flag and sets paused. While paused, run skips every frame and keeps
     * its second counter at zero until resume.
     */
    public final void pause() {
        showHint = false;
        paused = true;
    }
    /**
     * Returns all round state to its start: 0 points, 72 pairs, 3 shuffles, and 300 seconds, which
     * shows as 5:00. The cursor goes to layer 4, column 3, row 3, a cell both layouts fill; there
     * is no selection and every message flag is off. The board itself is left alone. Call reset
     * before newGame, because layoutTiles reads the gameMode that is reloaded here.
     */
    public final void reset() {
        gameMode = midlet.selectedMode;
        points = 0;
        tilesLeft = 72;
        shufflesLeft = 3;
        cursorCol = 3;
        cursorRow = 3;
        cursorLayer = 4;
        selectedCol = -1;
        selectedRow = -1;
        selectedLayer = -1;
        // A prev layer of -1 tells the cursor redraw that there is no earlier cell to erase.
        prevCol = -1;
        prevRow = -1;
        prevLayer = -1;
        timeLeft = 300;
        waiting = false;
        paused = false;
        repaintAll = true;
        needsUpdate = true;
        showResult = false;
        resultCorrect = false;
        showHint = false;
        noTilesLeft = false;
        foundMatch = false;
        hasMove = false;
        showNoMoves = false;
        gameOver = false;
        redrawHint = false;
        redrawClock = true;
        redrawCursor = false;
        showNoSelectable = false;
        hudDirty = false;
    }
    /**
     * Picks a new random background, lays out a fresh board, computes which tiles are uncovered
     * and free, and requests a full redraw. waiting is cleared so that run handles frames again
     * after a finished round had blocked them.
     */
    public final void newGame() {
        try{
            int r;
            if( (r = Math.abs(random.nextInt()%4)) == 0)
                background = Image.createImage("/fondo1.png");
            if(r == 1)
                background = Image.createImage("/fondo2.png");
            if(r == 2)
                background = Image.createImage("/fondo3.png");
            if(r == 3)
                background = Image.createImage("/fondo4.png");
        }
        catch (IOException io){}
         
        waiting = false;
        layoutTiles();
        updateFreeTiles();
        resume();
    }

    
    
    /**
     * The buffer's clip as paint found it. Each cell draw narrows the clip to one 29 by 33 cell
     * and then restores these values, so later draws are not cut off.
     */
    int clipX,clipY,clipWidth,clipHeight;
    /**
     * Draws into the buffer and then copies the buffer to the screen. With repaintAll set, it
     * rebuilds everything: the background, every layer from bottom to top, the selection and
     * cursor frames, the hint outline, any message band, the HUD and the end-of-game text.
     * Otherwise it patches only what the flags name (the score line, the hint outline or its
     * removal, the timer box, or the cursor's old and new cells) and leaves the rest of the buffer
     * as it was.
     */
    protected final void paint(Graphics g) {
        clipX = bufferGraphics.getClipX();
        clipY = bufferGraphics.getClipY();
        clipWidth = bufferGraphics.getClipWidth();
        clipHeight = bufferGraphics.getClipHeight();

        if (repaintAll == true) {
            Runtime.getRuntime().gc();
            repaintAll = false;
            bufferGraphics.setClip(0, 0, background.getWidth(), background.getHeight());
            bufferGraphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
            bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
            bufferGraphics.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);

            // Layers are drawn from 0 upward, so each higher tile, shifted by 2 pixels, lands on
            // top of the tile beneath it.
            for (layerIndex = 0; layerIndex < 5; layerIndex++) {
                for (colIndex = 0; colIndex < 8; colIndex++) {
                    for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                        if (tiles[layerIndex][colIndex][rowIndex] != null) {
                            // Only tiles with nothing directly above them show their face; covered
                            // tiles may get the shadow image instead. The range tests come before
                            // the neighbour lookups, so those lookups never index past row 6 or
                            // column 7.
                            if (tiles[layerIndex][colIndex][rowIndex].uncovered == true) {
                                yOffset = 0;
                                spriteIndex = tiles[layerIndex][colIndex][rowIndex].sprite;
                                // A cell's top-left corner is x = 12 + 28 * column - 2 * layer and
                                // y = 20 + 32 * row - 2 * layer. Neighbouring 29 by 33 cells
                                // therefore overlap by one pixel, and each layer is shifted up and
                                // left by 2; for example, column 3, row 3, layer 4 gives (88,
                                // 108). Shifting the strip left by 29 * sprite puts only that
                                // sprite's face inside the clip, and a yOffset of 0 keeps the
                                // strip's first row.
                                bufferGraphics.setClip(((12 + (colIndex * 29)) - (colIndex)) - (layerIndex * 2), ((20 + (rowIndex * 33)) - (rowIndex)) - (layerIndex * 2), 29, 33);
                                bufferGraphics.drawImage(tileImage, (((12 + (colIndex * 29)) - (colIndex)) - (layerIndex * 2)) + (spriteIndex * -29), (((20 + (rowIndex * 33)) - (rowIndex)) - (layerIndex * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                                bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                            } else {
                                // the shadow is skipped only when both neighbours exist
                                if (rowIndex + 1 >= 7 || colIndex + 1 >= 8 || tiles[layerIndex][colIndex][rowIndex + 1] == null || tiles[layerIndex][colIndex + 1][rowIndex] == null) {
                                    bufferGraphics.setClip(((12 + (colIndex * 29)) - (colIndex)) - (layerIndex * 2), ((20 + (rowIndex * 33)) - (rowIndex)) - (layerIndex * 2), 29, 33);
                                    bufferGraphics.drawImage(shadowImage, (12 + (colIndex * 29)) - (colIndex) - (layerIndex * 2), 20 + (rowIndex * 33) - (rowIndex) - (layerIndex * 2), Graphics.LEFT | Graphics.TOP);
                                    bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                                }
                            }
                        }
                    }
                }
            }

            // The selection frame is drawn only while a tile is selected, meaning all three
            // coordinates are 0 or more. The cursor frame is drawn after it, so the cursor shows
            // on top.
            if (selectedCol >= 0 && selectedRow >= 0 && selectedLayer >= 0) {
                bufferGraphics.setClip(((12 + (selectedCol * 29)) - (selectedCol)) - (selectedLayer * 2), ((20 + (selectedRow * 33)) - (selectedRow)) - (selectedLayer * 2), 29, 33);
                bufferGraphics.drawImage(selectImage, (12 + (selectedCol * 29)) - (selectedCol) - (selectedLayer * 2), (20 + (selectedRow * 33)) - (selectedRow) - (selectedLayer * 2), Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
            }

            bufferGraphics.setClip(((12 + (cursorCol * 29)) - (cursorCol)) - (cursorLayer * 2), ((20 + (cursorRow * 33)) - (cursorRow)) - (cursorLayer * 2), 29, 33);
            bufferGraphics.drawImage(cursorImage, (12 + (cursorCol * 29)) - (cursorCol) - (cursorLayer * 2), (20 + (cursorRow * 33)) - (cursorRow) - (cursorLayer * 2), Graphics.LEFT | Graphics.TOP);
            bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);

            // The hint outline is a pair of red 27 by 31 rectangles placed at the hinted cells'
            // corners. On this full-redraw path, the hint cells are reset to -1 right after the
            // outline is drawn.
            if (showHint) {
                savedColor = bufferGraphics.getColor();
                bufferGraphics.setColor(255, 0, 0);
                bufferGraphics.drawRect((((12 + (firstCol * 29)) - (firstCol)) - (firstLayer * 2)), (((20 + (firstRow * 33)) - (firstRow)) - (firstLayer * 2)), 27, 31);
                bufferGraphics.drawRect((((12 + (secondCol * 29)) - (secondCol)) - (secondLayer * 2)), (((20 + (secondRow * 33)) - (secondRow)) - (secondLayer * 2)), 27, 31);
                bufferGraphics.setColor(savedColor);
                firstLayer = -1;
                firstCol = -1;
                firstRow = -1;
                secondLayer = -1;
                secondCol = -1;
                secondRow = -1;
            }

            // Result band: a black strip one font-height tall that ends at mid-screen, with the
            // text centered on its bottom edge. A tone is played according to the outcome when the
            // sound manager is present and enabled. Colour and font are saved and restored so that
            // later drawing is unaffected.
            if (showResult) {
                savedColor = bufferGraphics.getColor();
                savedFont = bufferGraphics.getFont();
                hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                bufferGraphics.setFont(hudFont);
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, (background.getHeight() / 2) - hudFont.getHeight(), background.getWidth(), hudFont.getHeight());
                bufferGraphics.setColor(255, 0, 0);

                if (resultCorrect) {
                    bufferGraphics.drawChars(messageCorrect, 0 ,messageCorrect.length ,(background.getWidth() / 2), (background.getHeight() / 2), Graphics.HCENTER | Graphics.BOTTOM);
                    if (soundManager != null && soundManager.isEnabled()) {
                        soundManager.playCorrectTone();
                    }
                } else {
                    bufferGraphics.drawChars(messageIncorrect, 0, messageIncorrect.length,  (background.getWidth() / 2), (background.getHeight() / 2), Graphics.HCENTER | Graphics.BOTTOM);
                    if (soundManager != null && soundManager.isEnabled()) {
                        soundManager.playIncorrectTone();
                    }
                }

                bufferGraphics.setColor(savedColor);
                bufferGraphics.setFont(savedFont);
            }

            if (showNoSelectable) {
                savedColor = bufferGraphics.getColor();
                savedFont = bufferGraphics.getFont();
                hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                bufferGraphics.setFont(hudFont);
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, (background.getHeight() / 2) - hudFont.getHeight(), background.getWidth(), hudFont.getHeight());
                bufferGraphics.setColor(255, 0, 0);
                bufferGraphics.drawChars(messageNoSelectable, 0 ,messageNoSelectable.length ,(background.getWidth() / 2), (background.getHeight() / 2), Graphics.HCENTER | Graphics.BOTTOM);
                bufferGraphics.setColor(savedColor);
                bufferGraphics.setFont(savedFont);
            }

            if (showNoMoves) {
                savedColor = bufferGraphics.getColor();
                savedFont = bufferGraphics.getFont();
                hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                bufferGraphics.setFont(hudFont);
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, (background.getHeight() / 2) - hudFont.getHeight(), background.getWidth(), hudFont.getHeight());
                bufferGraphics.setColor(255, 0, 0);
                bufferGraphics.drawChars(messageNotEqual, 0 ,messageNotEqual.length ,(background.getWidth() / 2), (background.getHeight() / 2), Graphics.HCENTER | Graphics.BOTTOM);
                bufferGraphics.setColor(savedColor);
                bufferGraphics.setFont(savedFont);
            }
        
            // Bottom HUD: everything from y = 246 down is blacked out, then the points are written
            // in white at the left and the shuffles at the right. In mode 2, the 44 by 22 box at
            // the top left is also cleared for the clock.
            savedColor = bufferGraphics.getColor();
            savedFont = bufferGraphics.getFont();
            bufferGraphics.setColor(0, 0, 0);
            bufferGraphics.fillRect(0, 246, background.getWidth(), background.getHeight() - 246);

            if (gameMode == 2) {
                bufferGraphics.fillRect(0, 0, 44, 22);
            }

            hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            bufferGraphics.setFont(hudFont);
            bufferGraphics.setColor(255, 255, 255);

            if (gameMode == 2) {
                // The clock shows minutes and two-digit seconds. For example, 65 seconds splits
                // into 1 and 5, and the ':0' branch prints 1:05.
                minutes = timeLeft / 60;
                seconds = timeLeft - (minutes * 60);

                if (seconds < 10) {
                    bufferGraphics.drawString(minutes + ":0" + seconds, 22, 21, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    bufferGraphics.drawString(minutes + ":" + seconds, 22, 21, Graphics.HCENTER | Graphics.BOTTOM);
                }
            }

            bufferGraphics.drawString("Points:" + points, 2, 246, Graphics.LEFT | Graphics.TOP);
            
            bufferGraphics.drawString("Shuffles:" + shufflesLeft, background.getWidth() - 2, 246, Graphics.RIGHT | Graphics.TOP);
            bufferGraphics.setColor(savedColor);
            bufferGraphics.setFont(savedFont);

            // The win text and tone are drawn on every full redraw while noTilesLeft is set; run
            // clears the flag after holding it for 3000 ms.
            if (noTilesLeft == true) {
                if (soundManager != null && soundManager.isEnabled()) {
                    soundManager.playEndTone();
                }

                savedColor = bufferGraphics.getColor();
                savedFont = bufferGraphics.getFont();
                hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                bufferGraphics.setFont(hudFont);
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, (background.getHeight() / 2) - hudFont.getHeight(), background.getWidth(), hudFont.getHeight());
                bufferGraphics.setColor(255, 0, 0);
                bufferGraphics.drawChars(messageYouWin, 0 ,messageYouWin.length ,(background.getWidth() / 2), (background.getHeight() / 2), Graphics.HCENTER | Graphics.BOTTOM);
                bufferGraphics.setColor(savedColor);
                bufferGraphics.setFont(savedFont);
            }

            // Game-over text and tone. needsUpdate is set again here, which keeps an update
            // pending for the loop thread.
            if (gameOver) {
                if (soundManager != null && soundManager.isEnabled()) {
                    soundManager.playEndTone();
                }

                savedColor = bufferGraphics.getColor();
                savedFont = bufferGraphics.getFont();
                hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                bufferGraphics.setFont(hudFont);
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, (background.getHeight() / 2) - hudFont.getHeight(), background.getWidth(), hudFont.getHeight());
                bufferGraphics.setColor(255, 0, 0);
                bufferGraphics.drawChars(messageGameOver, 0 ,messageGameOver.length ,(background.getWidth() / 2), (background.getHeight() / 2), Graphics.HCENTER | Graphics.BOTTOM);
                bufferGraphics.setColor(savedColor);
                bufferGraphics.setFont(savedFont);
                needsUpdate = true;
            }
        } else {
            // Partial path. hudDirty, set by addPoints, redraws only the score and shuffle line.
            if (hudDirty) {
                savedColor = bufferGraphics.getColor();
                savedFont = bufferGraphics.getFont();
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, 246, background.getWidth(), background.getHeight() - 246);
                hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                bufferGraphics.setFont(hudFont);
                bufferGraphics.setColor(255, 255, 255);
                bufferGraphics.drawString("Points:" + points, 2, 246, Graphics.LEFT | Graphics.TOP);
                bufferGraphics.drawString("Shuffles:" + shufflesLeft, background.getWidth() - 2, 246, Graphics.RIGHT | Graphics.TOP);
                bufferGraphics.setColor(savedColor);
                bufferGraphics.setFont(savedFont);
                hudDirty = false;
            }

            // The hint outline is drawn over the current buffer and the cells stay recorded. About
            // 1500 ms later, run sets redrawHint so that these cells get repainted clean.
            if (showHint) {
                savedColor = bufferGraphics.getColor();
                bufferGraphics.setColor(255, 0, 0);
                bufferGraphics.drawRect((((12 + (firstCol * 29)) - (firstCol)) - (firstLayer * 2)), (((20 + (firstRow * 33)) - (firstRow)) - (firstLayer * 2)), 27, 31);
                bufferGraphics.drawRect((((12 + (secondCol * 29)) - (secondCol)) - (secondLayer * 2)), (((20 + (secondRow * 33)) - (secondRow)) - (secondLayer * 2)), 27, 31);
                bufferGraphics.setColor(savedColor);
            }

            // Removes the hint outline. Both hinted faces are drawn again, then every layer from
            // the lower of the two is redrawn so that overlapping tiles come back on top. The
            // selection and cursor frames go on last, because the layer redraw paints over them.
            // Both hinted cells must still hold tiles.
            if (redrawHint) {
                bufferGraphics.setClip(((12 + (firstCol * 29)) - (firstCol)) - (firstLayer * 2), ((20 + (firstRow * 33)) - (firstRow)) - (firstLayer * 2), 29, 33);
                yOffset = 0;
                spriteIndex = tiles[firstLayer][firstCol][firstRow].sprite;
                bufferGraphics.drawImage(tileImage, (((12 + (firstCol * 29)) - (firstCol)) - (firstLayer * 2)) + (spriteIndex * -29), (((20 + (firstRow * 33)) - (firstRow)) - (firstLayer * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                bufferGraphics.setClip(((12 + (secondCol * 29)) - (secondCol)) - (secondLayer * 2), ((20 + (secondRow * 33)) - (secondRow)) - (secondLayer * 2), 29, 33);
                yOffset = 0;
                spriteIndex = tiles[secondLayer][secondCol][secondRow].sprite;
                bufferGraphics.drawImage(tileImage, (((12 + (secondCol * 29)) - (secondCol)) - (secondLayer * 2)) + (spriteIndex * -29), (((20 + (secondRow * 33)) - (secondRow)) - (secondLayer * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);

                if (firstLayer > secondLayer) {
                    drawLayersFrom(secondLayer);
                } else {
                    drawLayersFrom(firstLayer);
                }

                firstLayer = -1;
                firstCol = -1;
                firstRow = -1;
                secondLayer = -1;
                secondCol = -1;
                secondRow = -1;

                if (selectedCol >= 0 && selectedRow >= 0 && selectedLayer >= 0) {
                    bufferGraphics.setClip(((12 + (selectedCol * 29)) - (selectedCol)) - (selectedLayer * 2), ((20 + (selectedRow * 33)) - (selectedRow)) - (selectedLayer * 2), 29, 33);
                    bufferGraphics.drawImage(selectImage, (12 + (selectedCol * 29)) - (selectedCol) - (selectedLayer * 2), (20 + (selectedRow * 33)) - (selectedRow) - (selectedLayer * 2), Graphics.LEFT | Graphics.TOP);
                    bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }

                bufferGraphics.setClip(((12 + (cursorCol * 29)) - (cursorCol)) - (cursorLayer * 2), ((20 + (cursorRow * 33)) - (cursorRow)) - (cursorLayer * 2), 29, 33);
                bufferGraphics.drawImage(cursorImage, (12 + (cursorCol * 29)) - (cursorCol) - (cursorLayer * 2), (20 + (cursorRow * 33)) - (cursorRow) - (cursorLayer * 2), Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                redrawHint = false;
            }

            // Redraws only the timer box; run raises redrawClock once per second.
            if (redrawClock && gameMode == 2) {
                savedColor = bufferGraphics.getColor();
                savedFont = bufferGraphics.getFont();
                bufferGraphics.setColor(0, 0, 0);
                bufferGraphics.fillRect(0, 0, 44, 22);
                hudFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                bufferGraphics.setFont(hudFont);
                bufferGraphics.setColor(255, 255, 255);
                minutes = timeLeft / 60;
                seconds = timeLeft - (minutes * 60);

                if (seconds < 10) {
                    bufferGraphics.drawString(minutes + ":0" + seconds, 22, 21, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    bufferGraphics.drawString(minutes + ":" + seconds, 22, 21, Graphics.HCENTER | Graphics.BOTTOM);
                }

                bufferGraphics.setColor(savedColor);
                bufferGraphics.setFont(savedFont);
                redrawClock = false;
            }

            // Cursor move. The previous and new cells are redrawn without frames, with the cell on
            // the higher layer drawn last. Then every layer from the lower of the two is repainted
            // to restore overlaps, and the selection and cursor frames are drawn. A prevLayer of
            // -1 skips the erase.
            if (redrawCursor) {
                if (prevLayer <= cursorLayer) {
                    if (prevLayer >= 0) {
                        yOffset = 0;
                        spriteIndex = tiles[prevLayer][prevCol][prevRow].sprite;
                        bufferGraphics.setClip(((12 + (prevCol * 29)) - (prevCol)) - (prevLayer * 2), ((20 + (prevRow * 33)) - (prevRow)) - (prevLayer * 2), 29, 33);
                        bufferGraphics.drawImage(tileImage, (((12 + (prevCol * 29)) - (prevCol)) - (prevLayer * 2)) + (spriteIndex * -29), (((20 + (prevRow * 33)) - (prevRow)) - (prevLayer * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                    }

                    yOffset = 0;
                    spriteIndex = tiles[cursorLayer][cursorCol][cursorRow].sprite;
                    bufferGraphics.setClip(((12 + (cursorCol * 29)) - (cursorCol)) - (cursorLayer * 2), ((20 + (cursorRow * 33)) - (cursorRow)) - (cursorLayer * 2), 29, 33);
                    bufferGraphics.drawImage(tileImage, (((12 + (cursorCol * 29)) - (cursorCol)) - (cursorLayer * 2)) + (spriteIndex * -29), (((20 + (cursorRow * 33)) - (cursorRow)) - (cursorLayer * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                    bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                } else {
                    yOffset = 0;
                    spriteIndex = tiles[cursorLayer][cursorCol][cursorRow].sprite;
                    bufferGraphics.setClip(((12 + (cursorCol * 29)) - (cursorCol)) - (cursorLayer * 2), ((20 + (cursorRow * 33)) - (cursorRow)) - (cursorLayer * 2), 29, 33);
                    bufferGraphics.drawImage(tileImage, (((12 + (cursorCol * 29)) - (cursorCol)) - (cursorLayer * 2)) + (spriteIndex * -29), (((20 + (cursorRow * 33)) - (cursorRow)) - (cursorLayer * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                    bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);

                    if (prevLayer >= 0) {
                        yOffset = 0;
                        spriteIndex = tiles[prevLayer][prevCol][prevRow].sprite;
                        bufferGraphics.setClip(((12 + (prevCol * 29)) - (prevCol)) - (prevLayer * 2), ((20 + (prevRow * 33)) - (prevRow)) - (prevLayer * 2), 29, 33);
                        bufferGraphics.drawImage(tileImage, (((12 + (prevCol * 29)) - (prevCol)) - (prevLayer * 2)) + (spriteIndex * -29), (((20 + (prevRow * 33)) - (prevRow)) - (prevLayer * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                        bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                    }
                }

                // Repainting starts at the lower of the two layers; when there is no previous
                // cell, it starts at the cursor's layer.
                if (cursorLayer > prevLayer) {
                    if (prevLayer >= 0) {
                        drawLayersFrom(prevLayer);
                    } else {
                        drawLayersFrom(cursorLayer);
                    }
                } else {
                    drawLayersFrom(cursorLayer);
                }

                if (selectedCol >= 0 && selectedRow >= 0 && selectedLayer >= 0) {
                    bufferGraphics.setClip(((12 + (selectedCol * 29)) - (selectedCol)) - (selectedLayer * 2), ((20 + (selectedRow * 33)) - (selectedRow)) - (selectedLayer * 2), 29, 33);
                    bufferGraphics.drawImage(selectImage, (12 + (selectedCol * 29)) - (selectedCol) - (selectedLayer * 2), (20 + (selectedRow * 33)) - (selectedRow) - (selectedLayer * 2), Graphics.LEFT | Graphics.TOP);
                    bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }

                bufferGraphics.setClip(((12 + (cursorCol * 29)) - (cursorCol)) - (cursorLayer * 2), ((20 + (cursorRow * 33)) - (cursorRow)) - (cursorLayer * 2), 29, 33);
                bufferGraphics.drawImage(cursorImage, (12 + (cursorCol * 29)) - (cursorCol) - (cursorLayer * 2), (20 + (cursorRow * 33)) - (cursorRow) - (cursorLayer * 2), Graphics.LEFT | Graphics.TOP);
                bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                redrawCursor = false;
            }
        }

        // The buffer is copied to the screen on every call, whichever path ran.
        g.drawImage(bufferImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Redraws every occupied cell on layers lowestLayer to 4, in the same bottom-up order and with
     * the same face-or-shadow rule as a full redraw. Nothing is cleared first, so the background
     * and lower layers already in the buffer stay as they are. It uses the shared loop counters,
     * so it must not be called from inside another board loop.
     */
    private void drawLayersFrom(int lowestLayer) {
        for (layerIndex = lowestLayer; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    if (tiles[layerIndex][colIndex][rowIndex] != null) {
                        if (tiles[layerIndex][colIndex][rowIndex].uncovered == true) {
                            yOffset = 0;
                            spriteIndex = tiles[layerIndex][colIndex][rowIndex].sprite;
                            bufferGraphics.setClip(((12 + (colIndex * 29)) - (colIndex)) - (layerIndex * 2), ((20 + (rowIndex * 33)) - (rowIndex)) - (layerIndex * 2), 29, 33);
                            bufferGraphics.drawImage(tileImage, (((12 + (colIndex * 29)) - (colIndex)) - (layerIndex * 2)) + (spriteIndex * -29), (((20 + (rowIndex * 33)) - (rowIndex)) - (layerIndex * 2)) + (yOffset * -33), Graphics.LEFT | Graphics.TOP);
                            bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        } else {
                            // the shadow is skipped only when both neighbours exist
                            if (rowIndex + 1 >= 7 || colIndex + 1 >= 8 || tiles[layerIndex][colIndex][rowIndex + 1] == null || tiles[layerIndex][colIndex + 1][rowIndex] == null) {
                                bufferGraphics.setClip(((12 + (colIndex * 29)) - (colIndex)) - (layerIndex * 2), ((20 + (rowIndex * 33)) - (rowIndex)) - (layerIndex * 2), 29, 33);
                                bufferGraphics.drawImage(shadowImage, (12 + (colIndex * 29)) - (colIndex) - (layerIndex * 2), 20 + (rowIndex * 33) - (rowIndex) - (layerIndex * 2), Graphics.LEFT | Graphics.TOP);
                                bufferGraphics.setClip(clipX, clipY, clipWidth, clipHeight);
                            }
                        }
                    }
                }
            }
        }
    }

    
    /**
     * Turns one key into a state change and sets needsUpdate for the loop thread. Key codes -6 and
     * -7 always pause and hand control to the midlet; every other key is dropped while an earlier
     * update is still pending. Number keys are tried first, and if none of them handled the key,
     * its game action gets the same treatment.
     */
    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        boolean handled = false;
        // Each key starts from a partial redraw and a cleared move result; branches that change
        // the board set repaintAll again.
        repaintAll = false;
        moveResult = 0;

        if (keyCode != -6 && keyCode != -7) {
            if (needsUpdate) {
                return;
            }
            
            if (handled == false) {
                switch (keyCode) {
                    // Cursor keys save the old position first so that paint can erase the frame
                    // there, then search for the next uncovered tile in that direction.
                    case Canvas.KEY_NUM2: {
                        handled = true;
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveUp();
                        redrawCursor = true;
                        break;
                    }

                    case Canvas.KEY_NUM4: {
                        handled = true;
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveLeft();
                        redrawCursor = true;
                        break;
                    }

                    case Canvas.KEY_NUM6: {
                        handled = true;
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveRight();
                        redrawCursor = true;
                        break;
                    }

                    case Canvas.KEY_NUM8: {
                        handled = true;
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveDown();
                        redrawCursor = true;
                        break;
                    }

                    // Shuffle. It repeats the random swap until at least one free matching pair
                    // exists, or for 1000 tries, since a swap never changes which cells are free
                    // and some boards can't give a pair; it recomputes the free flags, and costs
                    // 500 points and one shuffle. With no pair and no shuffle left the game is
                    // lost; with no shuffles left, it only requests a full redraw. handled stays
                    // false, so the key also passes through the game-action switch below.
                    case Canvas.KEY_NUM0: {
                        repaintAll = true;

                        if (shufflesLeft > 0) {
                            hasMove = false;
                            int tries = 0;

                            do {
                                shuffleTiles();
                                checkMovesAvailable();
                            } while (hasMove == false && ++tries < 1000);

                            updateFreeTiles();
                            addPoints(-500);
                            shufflesLeft--;

                            if (hasMove == false && shufflesLeft == 0) {
                                gameOver = true;
                            }
                        }

                        break;
                    }

                    // Select or match. If no free pair exists anywhere, only the no-moves flag is
                    // raised. Pressing on the selected cell deselects it. With a selection and the
                    // cursor on another cell, a match is attempted. With no selection, a free tile
                    // under the cursor becomes the selection.
                    case Canvas.KEY_NUM5: {
                        handled = true;
                        repaintAll = true;
                        hasMove = false;
                        showNoMoves = false;
                        checkMovesAvailable();

                        if (hasMove) {
                            if (selectedCol == cursorCol && selectedRow == cursorRow && selectedLayer == cursorLayer) {
                                selectedCol = -1;
                                selectedRow = -1;
                                selectedLayer = -1;
                            } else {
                                if (selectedCol >= 0 && selectedRow >= 0 && selectedLayer >= 0) {
                                    showResult = true;
                                    removed = false;
                                    tryMatch();

                                    // After a match, the clock gains 5 seconds and the board is
                                    // checked for emptiness. If tiles remain, the free flags are
                                    // recomputed and the cursor, whose tile is gone, is moved
                                    // left, then right, up or down until one move lands on a tile.
                                    // moveResult is reset before each try because every move
                                    // method needs it at 0 on entry.
                                    if (removed) {
                                        resultCorrect = true;
                                        timeLeft += 5;
                                        checkBoardEmpty();

                                        if (noTilesLeft == false) {
                                            updateFreeTiles();
                                            selectedCol = -1;
                                            selectedRow = -1;
                                            selectedLayer = -1;
                                            moveResult = 0;
                                            moveLeft();

                                            if (moveResult != 1) {
                                                moveResult = 0;
                                                moveRight();
                                            }

                                            if (moveResult != 1) {
                                                moveResult = 0;
                                                moveUp();
                                            }

                                            if (moveResult != 1) {
                                                moveResult = 0;
                                                moveDown();
                                            }

                                            // No move searches the cursor's own cell; when only it
                                            // still holds tiles, the cursor drops onto the top one.
                                            while (tiles[cursorLayer][cursorCol][cursorRow] == null) {
                                                cursorLayer--;
                                            }

                                            hasMove = false;
                                            checkMovesAvailable();

                                            // If no pair is left and no shuffles remain, the loss
                                            // is set here; with shuffles left, the player can
                                            // still press 0 to reshuffle.
                                            if ((hasMove == false && shufflesLeft == 0)) {
                                                gameOver = true;
                                            }
                                        }
                                    } else {
                                        // A failed match also drops the first tile from the
                                        // selection.
                                        selectedCol = -1;
                                        selectedRow = -1;
                                        selectedLayer = -1;
                                        resultCorrect = false;
                                    }
                                } else {
                                    // Selecting a free tile also moves the cursor off it, in the
                                    // same left, right, up, down order. A tile that is not free
                                    // only raises the not-selectable message.
                                    if (tiles[cursorLayer][cursorCol][cursorRow].free) {
                                        selectedCol = cursorCol;
                                        selectedRow = cursorRow;
                                        selectedLayer = cursorLayer;
                                        moveResult = 0;
                                        moveLeft();

                                        if (moveResult != 1) {
                                            moveResult = 0;
                                            moveRight();
                                        }

                                        if (moveResult != 1) {
                                            moveResult = 0;
                                            moveUp();
                                        }

                                        if (moveResult != 1) {
                                            moveResult = 0;
                                            moveDown();
                                        }
                                    } else {
                                        selectedCol = -1;
                                        selectedRow = -1;
                                        selectedLayer = -1;
                                        showNoSelectable = true;
                                    }
                                }
                            }
                        } else {
                            showNoMoves = true;
                        }

                        break;
                    }

                    // Hint. It finds the first free pair in board order, records both cells for
                    // the red outline and costs 80 points; if no pair exists, the no-moves flag is
                    // raised instead. handled stays false here too.
                    case Canvas.KEY_NUM1: {
                        foundMatch = false;
                        showNoMoves = false;
                        findMatchablePair();

                        if (foundMatch) {
                            addPoints(-80);
                            showHint = true;
                        } else {
                            showNoMoves = true;
                        }

                        break;
                    }

                    default:
                        break;
                }
            }

            // Falls back to the device's game actions, so the arrow keys and fire behave like 2,
            // 4, 6, 8 and 5.
            if (handled == false) {
                switch (gameAction) {
                    case Canvas.UP: {
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveUp();
                        redrawCursor = true;
                        break;
                    }

                    case Canvas.LEFT: {
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveLeft();
                        redrawCursor = true;
                        break;
                    }

                    case Canvas.RIGHT: {
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveRight();
                        redrawCursor = true;
                        break;
                    }

                    case Canvas.DOWN: {
                        prevLayer = cursorLayer;
                        prevCol = cursorCol;
                        prevRow = cursorRow;
                        moveDown();
                        redrawCursor = true;
                        break;
                    }

                    // Fire repeats the select-or-match sequence of key 5 step for step.
                    case Canvas.FIRE: {
                        repaintAll = true;
                        hasMove = false;
                        showNoMoves = false;
                        checkMovesAvailable();

                        if (hasMove) {
                            if (selectedCol == cursorCol && selectedRow == cursorRow && selectedLayer == cursorLayer) {
                                selectedCol = -1;
                                selectedRow = -1;
                                selectedLayer = -1;
                            } else {
                                if (selectedCol >= 0 && selectedRow >= 0 && selectedLayer >= 0) {
                                    showResult = true;
                                    removed = false;
                                    tryMatch();

                                    if (removed) {
                                        resultCorrect = true;
                                        timeLeft += 5;
                                        checkBoardEmpty();

                                        if (noTilesLeft == false) {
                                            updateFreeTiles();
                                            selectedCol = -1;
                                            selectedRow = -1;
                                            selectedLayer = -1;
                                            moveResult = 0;
                                            moveLeft();

                                            if (moveResult != 1) {
                                                moveResult = 0;
                                                moveRight();
                                            }

                                            if (moveResult != 1) {
                                                moveResult = 0;
                                                moveUp();
                                            }

                                            if (moveResult != 1) {
                                                moveResult = 0;
                                                moveDown();
                                            }

                                            // No move searches the cursor's own cell; when only it
                                            // still holds tiles, the cursor drops onto the top one.
                                            while (tiles[cursorLayer][cursorCol][cursorRow] == null) {
                                                cursorLayer--;
                                            }

                                            hasMove = false;
                                            checkMovesAvailable();

                                            if ((hasMove == false && shufflesLeft == 0)) {
                                                gameOver = true;
                                            }
                                        }
                                    } else {
                                        selectedCol = -1;
                                        selectedRow = -1;
                                        selectedLayer = -1;
                                        resultCorrect = false;
                                    }
                                } else {
                                    if (tiles[cursorLayer][cursorCol][cursorRow].free) {
                                        selectedCol = cursorCol;
                                        selectedRow = cursorRow;
                                        selectedLayer = cursorLayer;
                                        moveResult = 0;
                                        moveLeft();

                                        if (moveResult != 1) {
                                            moveResult = 0;
                                            moveRight();
                                        }

                                        if (moveResult != 1) {
                                            moveResult = 0;
                                            moveUp();
                                        }

                                        if (moveResult != 1) {
                                            moveResult = 0;
                                            moveDown();
                                        }
                                    } else {
                                        selectedCol = -1;
                                        selectedRow = -1;
                                        selectedLayer = -1;
                                        showNoSelectable = true;
                                    }
                                }
                            }
                        } else {
                            showNoMoves = true;
                        }

                        break;
                    }

                    default:
                        break;
                }
            }

            // Set after any game key, even one that changed nothing, so that run handles one frame
            // before the next key is accepted.
            needsUpdate = true;
        } else {
            // These two codes skip the pending-update check: they pause the game, mark the menu as
            // pending in the midlet and switch screens.
            pause();
            midlet.menuPending = true;
            midlet.showMainMenu();
        }
    }

    
    //alogaritmo de shuffle
    private void shuffleTiles() { 
        // For each occupied cell, picks r from 1 to tilesLeft / 3 + 1 and swaps kind, variant and
        // sprite with the r-th other occupied cell found among cells whose layer, column and row
        // are each at least its own. With 72 pairs, r runs from 1 to 25. If that region holds
        // fewer than r tiles, the cell keeps its contents. Only the contents move, so which cells
        // are occupied, and with it the uncovered and free flags, stays the same.
        for (layerIndex = 0; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    if (tiles[layerIndex][colIndex][rowIndex] != null) {
                        // tilesLeft / 3 + 1 is at least 1, even with no pairs left, so the modulo
                        // never divides by zero.
                        int r = Math.abs(random.nextInt() % (tilesLeft / 3 + 1)) + 1;
                        int search = 0;

                        for (int l = layerIndex; l < 5; l++) {
                            for (int c = colIndex; c < 8; c++) {
                                for (int rw = rowIndex; rw < 7; rw++) {
                                    if (tiles[l][c][rw] != null && (l != layerIndex || c != colIndex || rw != rowIndex)) {
                                        search++;

                                        if (search == r) {
                                            int tKind = tiles[layerIndex][colIndex][rowIndex].kind;
                                            int tVar = tiles[layerIndex][colIndex][rowIndex].variant;
                                            int tSprite = tiles[layerIndex][colIndex][rowIndex].sprite;
                                            tiles[layerIndex][colIndex][rowIndex].kind = tiles[l][c][rw].kind;
                                            tiles[layerIndex][colIndex][rowIndex].variant = tiles[l][c][rw].variant;
                                            tiles[layerIndex][colIndex][rowIndex].sprite = tiles[l][c][rw].sprite;
                                            tiles[l][c][rw].kind = tKind;
                                            tiles[l][c][rw].variant = tVar;
                                            tiles[l][c][rw].sprite = tSprite;
                                            // Pushing the three inner counters past their limits
                                            // ends the search after the first swap.
                                            l = 5;
                                            c = 8;
                                            rw = 7;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    
    //funciones para detectar cuales tiles pueden ser usadas, debe haber cierto espacio para poder tomarlas
    private void updateFreeTiles() { 
        // First pass: a tile is uncovered when the cell directly above it on the next layer is
        // empty, so tiles on layer 4 always are. This pass must finish before the second pass,
        // which reads these flags.
        for (layerIndex = 0; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    if (tiles[layerIndex][colIndex][rowIndex] != null) {
                        if (layerIndex + 1 < 5 && tiles[layerIndex + 1][colIndex][rowIndex] != null) {
                            tiles[layerIndex][colIndex][rowIndex].uncovered = false;
                        } else {
                            tiles[layerIndex][colIndex][rowIndex].uncovered = true;
                        }
                    }
                }
            }
        }

        // Second pass: an uncovered tile is free unless both its left and right neighbours on the
        // same layer are occupied. A tile in column 0 or 7 is therefore free whenever it is
        // uncovered, since its missing side counts as open. Covered tiles are never free, and the
        // rows above and below play no part.
        for (layerIndex = 0; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    if (tiles[layerIndex][colIndex][rowIndex] != null) {
                        if (tiles[layerIndex][colIndex][rowIndex].uncovered) {
                            if (colIndex + 1 < 8 && tiles[layerIndex][colIndex + 1][rowIndex] != null && colIndex - 1 >= 0 && tiles[layerIndex][colIndex - 1][rowIndex] != null) {
                                tiles[layerIndex][colIndex][rowIndex].free = false;
                            } else {
                                tiles[layerIndex][colIndex][rowIndex].free = true;
                            }
                        } else {
                            tiles[layerIndex][colIndex][rowIndex].free = false;
                        }
                    }
                }
            }
        }
    }

    
    //función para obtener el hint
    private void findMatchablePair() {
        // Compares every free tile with every other free tile, in layer, column, row order. It
        // stops at the first pair that shares a kind and either has kind 69 or 70 or has equal
        // variants. It records the two cells as the hint and sets foundMatch, which it never
        // clears, so callers set it to false first.
        for (layerIndex = 0; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    if (tiles[layerIndex][colIndex][rowIndex] != null) {
                        if (tiles[layerIndex][colIndex][rowIndex].free) {
                            for (int l1 = 0; l1 < 5; l1++) {
                                for (int c1 = 0; c1 < 8; c1++) {
                                    for (int r1 = 0; r1 < 7; r1++) {
                                        if (tiles[l1][c1][r1] != null) {
                                            if (l1 != layerIndex || c1 != colIndex || r1 != rowIndex) {
                                                if (tiles[l1][c1][r1].free) {
                                                    if (tiles[layerIndex][colIndex][rowIndex].kind == tiles[l1][c1][r1].kind) {
                                                        if (tiles[layerIndex][colIndex][rowIndex].kind == 69 || tiles[layerIndex][colIndex][rowIndex].kind == 70) {
                                                            foundMatch = true;
                                                        } else {
                                                            if (tiles[layerIndex][colIndex][rowIndex].variant == tiles[l1][c1][r1].variant) {
                                                                foundMatch = true;
                                                            } else {
                                                                // A pair of the same kind with different variants is
                                                                // skipped, and the scan moves on to the next cell.
                                                                continue;
                                                            }
                                                        }

                                                        firstLayer = layerIndex;
                                                        firstCol = colIndex;
                                                        firstRow = rowIndex;
                                                        secondLayer = l1;
                                                        secondCol = c1;
                                                        secondRow = r1;
                                                        // All six counters are pushed past their limits so
                                                        // that every loop ends at once.
                                                        l1 = 5;
                                                        c1 = 8;
                                                        r1 = 7;
                                                        rowIndex = 7;
                                                        colIndex = 8;
                                                        layerIndex = 5;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    //funcion para verificar que si todavia hay movimientos válidos
    
    private void checkMovesAvailable() {
        // Runs the same pair search as the hint but only sets hasMove to true on the first pair
        // found. It never resets the flag, which is why every caller sets hasMove to false first.
        // For each free tile it makes one full pass over all 280 cells.
        for (layerIndex = 0; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    if (tiles[layerIndex][colIndex][rowIndex] != null) {
                        if (tiles[layerIndex][colIndex][rowIndex].free) {
                            for (int l1 = 0; l1 < 5; l1++) {
                                for (int c1 = 0; c1 < 8; c1++) {
                                    for (int r1 = 0; r1 < 7; r1++) {
                                        if (tiles[l1][c1][r1] != null) {
                                            if (l1 != layerIndex || c1 != colIndex || r1 != rowIndex) {
                                                if (tiles[l1][c1][r1].free) {
                                                    if (tiles[layerIndex][colIndex][rowIndex].kind == tiles[l1][c1][r1].kind) {
                                                        if (tiles[layerIndex][colIndex][rowIndex].kind == 69 || tiles[layerIndex][colIndex][rowIndex].kind == 70) {
                                                            hasMove = true;
                                                        } else {
                                                            if (tiles[layerIndex][colIndex][rowIndex].variant == tiles[l1][c1][r1].variant) {
                                                                hasMove = true;
                                                            } else {
                                                                continue;
                                                            }
                                                        }

                                                        l1 = 5;
                                                        c1 = 8;
                                                        r1 = 7;
                                                        rowIndex = 7;
                                                        colIndex = 8;
                                                        layerIndex = 5;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    
    //función que verifica que si queda alguna ficha en el tablero
    private void checkBoardEmpty() {
        // Sets noTilesLeft once no cell holds a tile, stopping at the first occupied cell it
        // finds; it never sets the flag back to false.
        boolean tilesOnBoard = false;

        for (layerIndex = 0; layerIndex < 5; layerIndex++) {
            for (colIndex = 0; colIndex < 8; colIndex++) {
                for (rowIndex = 0; rowIndex < 7; rowIndex++) {
                    if (tiles[layerIndex][colIndex][rowIndex] != null) {
                        tilesOnBoard = true;
                        rowIndex = 7;
                        colIndex = 8;
                        layerIndex = 5;
                    }
                }
            }
        }

        if (tilesOnBoard == false) {
            noTilesLeft = true;
        }
    }

    
    //se verifica el match de dos piezas
    private void tryMatch() { 
        // Removes the cursor tile and the selected tile only if both are free and share a kind,
        // and, for kinds other than 69 and 70, also share a variant; otherwise nothing changes and
        // removed stays false. Both cells must hold tiles, and the caller has already ruled out
        // the cursor being on the selected cell.
        if (tiles[cursorLayer][cursorCol][cursorRow].free && tiles[selectedLayer][selectedCol][selectedRow].free && tiles[cursorLayer][cursorCol][cursorRow].kind == tiles[selectedLayer][selectedCol][selectedRow].kind) {
            if (tiles[cursorLayer][cursorCol][cursorRow].kind == 69 || tiles[cursorLayer][cursorCol][cursorRow].kind == 70) {
                removePair();
            } else {
                if (tiles[cursorLayer][cursorCol][cursorRow].variant == tiles[selectedLayer][selectedCol][selectedRow].variant) {
                    removePair();
                }
            }
        }
    }
    
    //se eliminan las fichas del tablero
    private void removePair() { 
        // Scores the pair as its kind's multiplier times the pairs left before this one is taken,
        // so early matches pay more. The first kind-69 pair on a full board gives 7 * 72 = 504,
        // and a last pair of kind 67 gives 1 * 1 = 1. A kind missing from the table scores 0. Both
        // cells are then emptied, and the caller fixes up the flags and the cursor.
        int multiplier = 0;

        switch (tiles[cursorLayer][cursorCol][cursorRow].kind) {
            case 66: {
                multiplier = 3;
                break;
            }

            case 67: {
                multiplier = 1;
                break;
            }

            case 68: {
                multiplier = 5;
                break;
            }

            case 69: {
                multiplier = 7;
                break;
            }

            case 70: {
                multiplier = 6;
                break;
            }

            case 82: {
                multiplier = 2;
                break;
            }

            case 86: {
                multiplier = 4;
                break;
            }

            default:
                break;
        }

        addPoints(multiplier * tilesLeft);
        tilesLeft--;
        removed = true;
        tiles[cursorLayer][cursorCol][cursorRow] = null;
        tiles[selectedLayer][selectedCol][selectedRow] = null;
    }


    //movimiento de cursor siguiendo el TILES ON THE GROUND DEL MODELO DE JUEGO  MAHJONGG 
    
    private void moveLeft() { 
        // Moves the cursor to the nearest uncovered tile to its left, which need not be free. At
        // each column step it tries the cursor's layer, then each lower layer down to 0, then each
        // higher layer up to 4. Once it passes column 0, it drops one row and scans left again
        // from just left of the cursor's column: from column 3, row 2, it tries columns 2, 1, 0 of
        // row 2, then columns 2, 1, 0 of row 3. Past row 6 it sets -1 and leaves the cursor where
        // it was. moveResult must be 0 on entry.
        int lcount = 0;
        int ccount = 0;
        int rcount = 0;

        do {
            ccount--;

            // Bounds are checked before indexing, so an off-board candidate simply counts as a
            // miss.
            if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                moveResult = 1;
            } else {
                lcount--;

                // Lower layers are tried nearest first; going below layer 0 resets lcount to 0,
                // which ends this loop.
                do {
                    if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                        moveResult = 1;
                    } else {
                        lcount--;

                        if (cursorLayer + lcount < 0) {
                            lcount = 0;
                        }
                    }
                } while (moveResult == 0 && lcount != 0);

                if (moveResult == 0) {
                    lcount++;

                    // Higher layers are tried next, nearest first; going past layer 4 resets
                    // lcount to 0, so a column that fails completely leaves lcount at 0 for the
                    // next step.
                    do {
                        if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                            moveResult = 1;
                        } else {
                            lcount++;

                            if (cursorLayer + lcount >= 5) {
                                lcount = 0;
                            }
                        }
                    } while (moveResult == 0 && lcount != 0);
                }
            }

            // Wrap: the column offset returns to 0 and the row offset grows, so the scan continues
            // one row further down.
            if (cursorCol + ccount < 0 && moveResult == 0) {
                ccount = 0;
                rcount++;

                if (cursorRow + rcount >= 7) {
                    moveResult = -1;
                }
            }
        } while (moveResult == 0);

        // The cursor moves only when a tile was found, and lcount holds the layer offset where it
        // was found.
        if (moveResult == 1) {
            cursorLayer += lcount;
            cursorCol += ccount;
            cursorRow += rcount;
        }
    }

    /**
     * Mirror of moveLeft. It steps right column by column with the same layer order; at the right
     * edge it moves one row up and scans right again from the cursor's column, giving up above row
     * 0.
     */
    private void moveRight() {
        int lcount = 0;
        int ccount = 0;
        int rcount = 0;

        do {
            ccount++;

            if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                moveResult = 1;
            } else {
                lcount--;

                do {
                    if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                        moveResult = 1;
                    } else {
                        lcount--;

                        if (cursorLayer + lcount < 0) {
                            lcount = 0;
                        }
                    }
                } while (moveResult == 0 && lcount != 0);

                if (moveResult == 0) {
                    lcount++;

                    do {
                        if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                            moveResult = 1;
                        } else {
                            lcount++;

                            if (cursorLayer + lcount >= 5) {
                                lcount = 0;
                            }
                        }
                    } while (moveResult == 0 && lcount != 0);
                }
            }

            if (cursorCol + ccount >= 8 && moveResult == 0) {
                ccount = 0;
                rcount--;

                if (cursorRow + rcount < 0) {
                    moveResult = -1;
                }
            }
        } while (moveResult == 0);

        if (moveResult == 1) {
            cursorLayer += lcount;
            cursorCol += ccount;
            cursorRow += rcount;
        }
    }

    /**
     * Steps up row by row with the same layer order. Past row 0 it moves one column left and scans
     * upward again from the cursor's row, giving up past column 0; moveResult must be 0 on entry.
     */
    private void moveUp() {
        int lcount = 0;
        int ccount = 0;
        int rcount = 0;

        do {
            rcount--;

            if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                moveResult = 1;
            } else {
                lcount--;

                do {
                    if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                        moveResult = 1;
                    } else {
                        lcount--;

                        if (cursorLayer + lcount < 0) {
                            lcount = 0;
                        }
                    }
                } while (moveResult == 0 && lcount != 0);

                if (moveResult == 0) {
                    lcount++;

                    do {
                        if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                            moveResult = 1;
                        } else {
                            lcount++;

                            if (cursorLayer + lcount >= 5) {
                                lcount = 0;
                            }
                        }
                    } while (moveResult == 0 && lcount != 0);
                }
            }

            if (cursorRow + rcount < 0 && moveResult == 0) {
                rcount = 0;
                ccount--;

                if (cursorCol + ccount < 0) {
                    moveResult = -1;
                }
            }
        } while (moveResult == 0);

        if (moveResult == 1) {
            cursorLayer += lcount;
            cursorCol += ccount;
            cursorRow += rcount;
        }
    }

    /**
     * Steps down row by row with the same layer order. Past row 6 it moves one column right and
     * scans downward again from the cursor's row, giving up past column 7; moveResult must be 0 on
     * entry.
     */
    private void moveDown() {
        int lcount = 0;
        int ccount = 0;
        int rcount = 0;

        do {
            rcount++;

            if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                moveResult = 1;
            } else {
                lcount--;

                do {
                    if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                        moveResult = 1;
                    } else {
                        lcount--;

                        if (cursorLayer + lcount < 0) {
                            lcount = 0;
                        }
                    }
                } while (moveResult == 0 && lcount != 0);

                if (moveResult == 0) {
                    lcount++;

                    do {
                        if ((cursorLayer + lcount < 5 && cursorCol + ccount < 8 && cursorRow + rcount < 7) && (cursorLayer + lcount >= 0 && cursorCol + ccount >= 0 && cursorRow + rcount >= 0) && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount] != null && tiles[cursorLayer + lcount][cursorCol + ccount][cursorRow + rcount].uncovered) {
                            moveResult = 1;
                        } else {
                            lcount++;

                            if (cursorLayer + lcount >= 5) {
                                lcount = 0;
                            }
                        }
                    } while (moveResult == 0 && lcount != 0);
                }
            }

            if (cursorRow + rcount >= 7 && moveResult == 0) {
                rcount = 0;
                ccount++;

                if (cursorCol + ccount >= 8) {
                    moveResult = -1;
                }
            }
        } while (moveResult == 0);

        if (moveResult == 1) {
            cursorLayer += lcount;
            cursorCol += ccount;
            cursorRow += rcount;
        }
    }
    /**
     * Key releases change nothing; all input is handled on press.
     */
    protected final void keyReleased(int keyCode){
        
    }
    
    //controlador de los hilos
    public final void run() {
        
        // Loop body, run about every 100 ms until stopped. When the game is not paused and not
        // waiting, a pending update triggers a repaint, after which at most one timed message is
        // held and cleared. Messages are checked in this order: win, loss, hint outline, match
        // result, no moves, not selectable. The paused branch sleeps 2000 ms at a time and keeps
        // elapsed at 0, so the clock does not run during a pause.
        elapsed = 0l;
        //evitar que los hilos nunca terminen
        while (!stopped) {
            //mecanismo de puesta en pausa
            if (!paused) {
                
                //tiempo de inicio de ejecucion
                frameStart = System.currentTimeMillis();
                
                //verificar banderas  del juego y redibujar
                if (!waiting && needsUpdate) {
                    // The repaint is requested before the hold, so the message is on screen during
                    // the sleep that follows.
                    repaint();

                    if (noTilesLeft) {
                        //piden descansar por 3000 milisegundos los hilos
                        try {
                            // Win: held for 3000 ms, after which waiting blocks further updates
                            // until newGame, and the midlet ends the round.
                            Thread.sleep(3000l);
                        } catch (InterruptedException ie) {}
                        
                        noTilesLeft = false;
                        waiting = true;
                        midlet.finishGame();
                    } else {
                        
                        if (gameOver) {
                            try {
                                // Loss: the same hold and hand-off, but gameOver itself stays set
                                // until reset.
                                Thread.sleep(3000l);
                            } catch (InterruptedException ie) {}

                            waiting = true;
                            midlet.finishGame();
                        } else {
                            
                            if (showHint) {
                                try {
                                    // The hint outline stays for 1500 ms; then redrawHint
                                    // makes the partial paint repaint both cells clean.
                                    Thread.sleep(1500l);
                                } catch (InterruptedException ie) {}

                                showHint = false;
                                redrawHint = true;
                                repaint();
                            } else {
                                
                                if (showResult) {
                                    try {
                                        // The result band stays for 1000 ms. Moves are then
                                        // checked again, showNoMoves is raised when no free pair
                                        // remains, and a full redraw removes the band.
                                        Thread.sleep(1000l);
                                    } catch (InterruptedException ie) {}

                                    showResult = false;
                                    hasMove = false;
                                    showNoMoves = false;
                                    checkMovesAvailable();

                                    if (!hasMove) {
                                        showNoMoves = true;
                                    } else {
                                        hasMove = false;
                                    }

                                    repaintAll = true;
                                    repaint();
                                } else {
                                    
                                    if (showNoMoves) {
                                        try {
                                            // The no-moves flag is held for 1500 ms and then
                                            // removed with a full redraw.
                                            Thread.sleep(1500l);
                                        } catch (InterruptedException ie) {}

                                        showNoMoves = false;
                                        repaintAll = true;
                                        repaint();
                                    } else {
                                        
                                        if (showNoSelectable) {
                                            try {
                                                // The not-selectable message is held for 1000 ms and
                                                // then removed with a full redraw.
                                                Thread.sleep(1000l);
                                            } catch (InterruptedException ie) {}

                                            showNoSelectable = false;
                                            repaintAll = true;
                                            repaint();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Clearing needsUpdate lets keyPressed accept game keys again.
                    needsUpdate = false;
                }
                
                // frameTime includes any message hold above, so a 1000 ms result hold by itself
                // brings elapsed to a full second.
                frameTime = System.currentTimeMillis() - frameStart;
                elapsed += frameTime;

                // Short passes are padded to 100 ms, and the padding counts toward elapsed, so ten
                // idle passes make one second.
                if (frameTime < 100l) {
                    elapsed += 100l - frameTime;

                    try {
                        Thread.sleep(100l - frameTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                // In mode 2, each second takes one off the clock, never going below 0. Reaching 0
                // sets gameOver and repaintAll, so that the loss is drawn in full; redrawClock and
                // needsUpdate make the next pass redraw the timer box or handle the loss.
                if (elapsed >= 1000l && gameMode == 2) {
                    if (timeLeft > 0) {
                        timeLeft--;
                    }

                    elapsed = 0l;

                    if (gameMode == 2) {
                        if (timeLeft == 0) {
                            gameOver = true;
                            repaintAll = true;
                        } else {
                            repaint();
                        }
                    }

                    redrawClock = true;
                    needsUpdate = true;
                }
            } else {
                // elapsed is zeroed on every paused check, so the first second after resume starts
                // from nothing.
                elapsed = 0;

                try {
                    Thread.sleep(2000l);
                } catch (InterruptedException ex) {}
            }
        }
    }
}

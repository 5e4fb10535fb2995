/*
 * Builds a scrollable instructions screen. The constructor word-wraps nine fixed English texts
 * into space-padded row buffers that fit the screen width, and paint draws those rows block after
 * block in white on black. lineCounts links the two phases: for each block it holds the index of
 * the last filled row, which paint uses both to know how many rows to draw and how far to move
 * down for the next block. keyPressed moves the vertical offset top by one font height and
 * repaints. It checks contentHeight, which only paint writes, before scrolling down, and on FIRE
 * it returns to the midlet's main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Instructions screen for the Shangai game.
 */
public final class BoardCanvas extends Canvas {
    /**
     * X position of every drawn row; the constructor also subtracts it from the screen width to
     * get the wrap width maxWidth.
     */
    private int margin = 5;
    /**
     * Y offset of the first row, starting at 10; DOWN lowers it by scrollStep, so it goes negative
     * as the text scrolls up, and UP is accepted only while it is below 10.
     */
    private int top = 10;
    /**
     * Pixels moved per scroll key; the constructor overwrites it with the text font height, so one
     * press moves one text line.
     */
    private int scrollStep = 5;
    /**
     * Bottom edge of all drawn text in screen coordinates, written at the end of each paint; it is
     * 0 before the first paint, so DOWN does nothing until then as long as the screen is taller
     * than one step.
     */
    private int contentHeight;
    public Shangai app;
    /**
     * Small plain font used to measure and draw every block except the controls heading.
     */
    private Font textFont;
    /**
     * Small underlined font, used only for the controls heading, both when wrapping it and when
     * drawing it.
     */
    private Font underlineFont;
    
    /**
     * Index of the last used row for each block, in order: objective, blocked, covered, tile
     * rules, controls heading, select, pick, hint, shuffle; a value of n means n + 1 rows are
     * drawn.
     */
    private int[] lineCounts = new int[9];
    
    /**
     * Row buffers, 60 characters wide; the wrapping loops pick the row by lineCounts, so a block's
     * row count limits how many wrapped lines its text may produce.
     */
    private char[][] objectiveLines = new char[25][60];
    private char[][] blockedLines = new char[10][60];
    private char[][] coveredLines = new char[10][60];
    private char[][] tileRuleLines = new char[60][60];
    private char[][] controlsLines = new char[2][60];
    private char[][] selectLines = new char[10][60];
    private char[][] pickLines = new char[8][60];
    private char[][] hintLines = new char[10][60];
    private char[][] shuffleLines = new char[10][60];
    
    private char[] objectiveText = {
        'T','h','e',' ','g','a','m','e',' ','s',' ','m','a','i','n',' ','o','b','j','e','c','t','i','v','e',' ','i','s',' ','t','o',' ','r','e','m','o','v','e',' ','a','l','l',' ','1','4','4',' ','t','i','l','e','s',' ','f','r','o','m',' ','t','h','e',' ','b','o','a','r','d',' ','b','y',' ','m','a','t','c','h','i','n','g',' ','t','w','o',' ','e','q','u','a','l',' ','t','i','l','e','s',' ','t','h','a','t',' ','m','e','e','t',' ','t','h','e',' ','f','o','l','l','o','w','i','n','g',' ','c','o','n','d','i','t','i','o','n','s',':'
    };
    
    private char[] blockedText = {
        '-','T','h','e',' ','t','i','l','e',' ','i','s',' ','n','o','t',' ','b','l','o','c','k','e','d',' ','b','y',' ','t','w','o',' ','o','t','h','e','r',' ','p','i','e','c','e','s',' ','a','t',' ','r','i','g','h','t',' ','a','n','d',' ','l','e','f','t',' ','o','f',' ','i','t','.'
    };
    
    private char[] coveredText = {
        '-','T','h','e',' ','p','i','e','c','e',' ','i','s',' ','n','o','t',' ','c','o','v','e','r','e','d',' ','b','y',' ','o','t','h','e','r',' ','p','i','e','c','e',' ','o','n',' ','t','o','p',' ','o','f',' ','i','t','.'
    };
    
    private char[] tileRuleText = {
        'A','s',' ','i','n',' ','a',' ','d','e','c','k',' ','o','f',' ','c','a','r','d','s',',',' ','t','h','e',' ','M','a','h','-','j','o','n','g',' ','p','i','e','c','e','s',' ','c','a','n',' ','b','e',' ','o','f',' ','o','n','e',' ','o','f',' ','t','h','e','s','e',' ','s','e','v','e','n',' ','s','u','i','t','e','s',':',' ','c','h','a','r','a','c','t','e','r','s',',',' ','b','a','m','b','o','o','s',',',' ','c','i','r','c','l','e','s',',',' ','d','r','a','g','o','n','s',',',' ','w','i','n','d','s',',',' ','s','t','a','t','i','o','n','s',' ','a','n','d',' ','f','l','o','w','e','r','s','.',' ','T','w','o',' ','t','i','l','e','s',' ','a','r','e',' ','c','o','n','s','i','d','e','r','e','d',' ','e','q','u','a','l',' ','i','f',' ','t','h','e','y',' ','a','r','e',' ','t','h','e',' ','s','a','m','e',' ','n','u','m','b','e','r',' ','a','n','d',' ','s','u','i','t','e','.',' ','H','o','w','e','v','e','r',',',' ','a','s',' ','i','n',' ','S','t','a','t','i','o','n',' ','a','n','d',' ','F','l','o','w','e','r','s',' ','t','h','e','r','e',' ','a','r','e',' ','o','n','l','y',' ','o','n','e',' ','t','i','l','e',' ','o','f',' ','e','a','c','h',' ','v','a','l','u','e',',',' ','y','o','u',' ','c','a','n',' ','m','a','t','c','h',' ','i','t',' ','w','i','t','h',' ','a','n','y',' ','o','t','h','e','r',' ','s','t','a','t','i','o','n',' ','o','r',' ','f','l','o','w','e','r','.'};
    
    private char[] controlsText = {
        'C','o','n','t','r','o','l','s'
    };
    
    private char[] selectText = {
        'T','o',' ','p','o','i','n','t',' ','a',' ','t','i','l','e',':',' ','m','o','v','e',' ','t','h','e',' ','c','h','o','o','s','e','r',' ','w','i','t','h',' ','y','o','u','r',' ','c','e','l','l',' ','p','h','o','n','e',' ','s',' ','s','e','l','e','c','t','o','r',' ','o','r',' ','w','i','t','h',' ','n','u','m','b','e','r','s',':',' ','2',',',' ','4',',',' ','6',' ','a','n','d',' ','8','.'
    };
    
    private char[] pickText = {
        'T','o',' ','p','i','c','k',' ','a',' ','t','i','l','e',':',' ','O','K',' ','b','u','t','t','o','n',' ','o','r',' ','n','u','m','b','e','r',' ','5','.'
    };
    
    private char[] hintText = {
        'H','i','n','t',':',' ','b','u','t','t','o','n',' ','1',' ','(','y','o','u',' ','g','e','t',' ','8','0',' ','p','o','i','n','t','s',' ','l','e','s','s',' ','e','a','c','h',' ','t','i','m','e',' ','y','o','u',' ','t','a','k','e',' ','a',' ','h','i','n','t',' ','f','r','o','m',' ','t','h','e',' ','g','a','m','e',')','.'
    };
    
    private char[] shuffleText = {
        'S','h','u','f','f','l','e',':',' ','b','u','t','t','o','n',' ','0',' ','(','o','n','l','y',' ','t','h','r','e','e',' ','t','i','m','e','s',' ','f','o','r',' ','g','a','m','e',' ','a','n','d',' ','y','o','u',' ','g','e','t',' ','5','0','0',' ','p','o','i','n','t','s',' ','l','e','s','s',' ','e','a','c','h',' ','t','i','m','e',')','.'
    };
    
    /**
     * Constructor for the board instructions screen.
     * @param midlet the parent midlet.
     */
    public BoardCanvas(Shangai midlet) {
        app = midlet;
        textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        underlineFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
        
       // Wrap limit in pixels; for example, a 176-pixel-wide screen gives 171.
       int maxWidth = getWidth() - margin;
        int w = 0;
        int col = 0;
        
        // Every block starts on row 0.
        for (int i = 0; i < 9; i++) {
            lineCounts[i] = 0;
        }
        
        // Every cell is filled with a space because paint draws each row at its full 60-character
        // length, so unused cells must show as blanks.
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 60; j++) {
                objectiveLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 60; j++) {
                blockedLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 60; j++) {
                coveredLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 60; i++) {
            for (int j = 0; j < 60; j++) {
                tileRuleLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 60; j++) {
                controlsLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 60; j++) {
                selectLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 60; j++) {
                pickLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 60; j++) {
                hintLines[i][j] = ' ';
            }
        }
        
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 60; j++) {
                shuffleLines[i][j] = ' ';
            }
        }
        
        // Split the instruction messages into lines that fit the screen width
        // and the 60-char line buffer; a line that overflows is cut back to its last space
        
        w = 0;
        col = 0;
        
        // The loop bound is the number of characters taken from objectiveText; each character's
        // width is added to w before the overflow test, so the test counts the character just
        // placed.
        for (int i = 0; i < 131; i++) {
            w += textFont.charWidth(objectiveText[i]);
            objectiveLines[lineCounts[0]][col] = objectiveText[i];
            
            // A row ends when the running width goes past maxWidth or the last buffer column (59)
            // has been filled.
            if(w > maxWidth || col == 59) {
                // Steps back over the partly placed word, blanking each cell and moving i back by
                // the same amount, until it reaches a space. For example, if the overflow happens
                // at column 34 inside a word that starts at column 31 after a space at column 30,
                // columns 34 to 31 are cleared, i ends on that space, and the loop's i++ restarts
                // the word on the next row. If the overflowing character is itself a space,
                // nothing is undone.
                while(objectiveLines[lineCounts[0]][col] != ' ') {
                    objectiveLines[lineCounts[0]][col] = ' ';
                    col--;
                    i--;
                }
                
                // Starts the next row at column 0 with zero width; the last row of the text is
                // never closed this way, so lineCounts[0] ends as that row's index.
                col = 0;
                lineCounts[0]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // Same wrapping for the blocked-tile condition, filling block 1.
        for (int i = 0; i < 69; i++) {
            w += textFont.charWidth(blockedText[i]);
            blockedLines[lineCounts[1]][col] = blockedText[i];
            
            if(w > maxWidth || col == 59) {
                while(blockedLines[lineCounts[1]][col] != ' ') {
                    blockedLines[lineCounts[1]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[1]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // Same wrapping for the covered-tile condition, but a row here ends only when it gets too
        // wide, not at column 59.
        for (int i = 0; i < 54; i++) {
            w += textFont.charWidth(coveredText[i]);
            coveredLines[lineCounts[2]][col] = coveredText[i];
            
            if(w > maxWidth) {
                while(coveredLines[lineCounts[2]][col] != ' ') {
                    coveredLines[lineCounts[2]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[2]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // The longest text, wrapped into block 3, which has 60 rows available.
        for (int i = 0; i < 342; i++) {
            w += textFont.charWidth(tileRuleText[i]);
            tileRuleLines[lineCounts[3]][col] = tileRuleText[i];
            
            if(w > maxWidth || col == 59) {
                while(tileRuleLines[lineCounts[3]][col] != ' ') {
                    tileRuleLines[lineCounts[3]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[3]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // The controls heading is measured with the underlined font that paint draws it in, so its
        // widths match what is shown; like the covered text, it wraps on width only.
        for (int i = 0; i < 8; i++) {
            w += underlineFont.charWidth(controlsText[i]);
            controlsLines[lineCounts[4]][col] = controlsText[i];
            
            if(w > maxWidth) {
                while(controlsLines[lineCounts[4]][col] != ' ') {
                    controlsLines[lineCounts[4]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[4]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // Wraps the tile-selection controls text into block 5.
        for (int i = 0; i < 97; i++) {
            w += textFont.charWidth(selectText[i]);
            selectLines[lineCounts[5]][col] = selectText[i];
            
            if(w > maxWidth || col == 59) {
                while(selectLines[lineCounts[5]][col] != ' ') {
                    selectLines[lineCounts[5]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[5]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // Wraps the tile-picking text into block 6, on width only.
        for (int i = 0; i < 38; i++) {
            w += textFont.charWidth(pickText[i]);
            pickLines[lineCounts[6]][col] = pickText[i];
            
            if(w > maxWidth) {
                while(pickLines[lineCounts[6]][col] != ' ') {
                    pickLines[lineCounts[6]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[6]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // Wraps the hint text into block 7.
        for (int i = 0; i < 80; i++) {
            w += textFont.charWidth(hintText[i]);
            hintLines[lineCounts[7]][col] = hintText[i];
            
            if(w > maxWidth || col == 59) {
                while(hintLines[lineCounts[7]][col] != ' ') {
                    hintLines[lineCounts[7]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[7]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        w = 0;
        col = 0;
        
        // Wraps the shuffle text into block 8.
        for (int i = 0; i < 84; i++) {
            w += textFont.charWidth(shuffleText[i]);
            shuffleLines[lineCounts[8]][col] = shuffleText[i];
            
            if(w > maxWidth || col == 59) {
                while(shuffleLines[lineCounts[8]][col] != ' ') {
                    shuffleLines[lineCounts[8]][col] = ' ';
                    col--;
                    i--;
                }
                
                col = 0;
                lineCounts[8]++;
                w = 0;
            }
            else {
                col++;
            }
        }
        
        // Ties scrolling to the text line height; for example, a font 12 pixels high makes each
        // key press move 12 pixels.
        scrollStep = textFont.getHeight();
    }

    /**
     * Draws the instructions text at the current scroll position, then
     * requests a garbage collection.
     */
    protected final void paint(Graphics g) {
        Font currFont;
        int oldColor;
        int y;
        
        // The caller's font and color are saved here and restored after drawing.
        currFont = g.getFont();
        oldColor = g.getColor();
        g.setColor(0,0,0);
        g.setFont(textFont);
        // Clears the whole canvas to black first, so rows left over from the previous scroll
        // position disappear.
        g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(255,255,255);
        
        y = 0;
        
        // Uses <= because lineCounts holds the last row index, not the row count; each row is
        // placed at top + y + i * line height.
        for (int i = 0; i <= lineCounts[0]; i++) {
            g.drawChars(objectiveLines[i],
                0, objectiveLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        // Moves the block origin below the rows just drawn; blocks are stacked with no gap between
        // them.
        y += (lineCounts[0] + 1) * textFont.getHeight();
        
        for (int i = 0; i <= lineCounts[1]; i++) {
            g.drawChars(blockedLines[i],
                0, blockedLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        y += (lineCounts[1] + 1) * textFont.getHeight();
        
        for (int i = 0; i <= lineCounts[2]; i++) {
            g.drawChars(coveredLines[i],
                0, coveredLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        y += (lineCounts[2] + 1) * textFont.getHeight();
        
        // Tile rules block; it continues from the y offset reached by the earlier blocks.
        for (int i = 0; i <= lineCounts[3]; i++) {
            g.drawChars(tileRuleLines[i],
                0, tileRuleLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        y += (lineCounts[3] + 1) * textFont.getHeight();
        
        // Switches to the underlined font for the heading; its rows and the following offset use
        // that font's height.
        g.setFont(underlineFont);
        
        for (int i = 0; i <= lineCounts[4]; i++) {
            g.drawChars(controlsLines[i],
                0, controlsLines[i].length,
                margin, top + y + (i * underlineFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        y += (lineCounts[4] + 1) * underlineFont.getHeight();
        
        // Switches back to the plain font for the remaining control descriptions.
        g.setFont(textFont);
        
        for (int i = 0; i <= lineCounts[5]; i++) {
            g.drawChars(selectLines[i],
                0, selectLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        y += (lineCounts[5] + 1) * textFont.getHeight();
        
        for (int i = 0; i <= lineCounts[6]; i++) {
            g.drawChars(pickLines[i],
                0, pickLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        y += (lineCounts[6] + 1) * textFont.getHeight();
        
        for (int i = 0; i <= lineCounts[7]; i++) {
            g.drawChars(hintLines[i],
                0, hintLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
        
        y += (lineCounts[7] + 1) * textFont.getHeight();
        
        for (int i = 0; i <= lineCounts[8]; i++) {
            g.drawChars(shuffleLines[i],
                0, shuffleLines[i].length,
                margin, top + y + (i * textFont.getHeight()),
                Graphics.TOP | Graphics.LEFT);
        }
            
        // After this line, y is the total height of all nine blocks.
        y += (lineCounts[8] + 1) * textFont.getHeight();
        
        g.setColor(oldColor);
        g.setFont(currFont);
        // Records where the text ends on screen, for the DOWN check in keyPressed.
        contentHeight = top + y;
        // Asks the runtime for a garbage collection after every paint.
        Runtime.getRuntime().gc();
    }
    
    /**
     * Events for keyboard buttons.
     */
    protected final void keyPressed(int keyCode) {
        // Key codes are mapped to game actions, so any key the device assigns to UP, DOWN or FIRE
        // works here.
        switch (getGameAction(keyCode)) {
            case UP :
                // Scrolls back toward the start only while the text is above its starting offset
                // of 10.
                if(top < 10) {
                    top += scrollStep;
                }
                else {
                    return;
                }
                
                break;
            
            case FIRE :
                // Leaves the screen at once, without repainting it.
                app.showMainMenu();
                
                return;
            
            case DOWN :
                // Scrolls only while the text's bottom edge is lower than one step above the
                // screen bottom; for example, with a 208-pixel screen and a 12-pixel step,
                // scrolling continues while contentHeight is more than 196.
                if(contentHeight > getHeight() - scrollStep) {
                    top -= scrollStep;
                }
                else {
                    return;
                }
                
                break;
            
            default :
                return;
        }
        
        // Repaint happens only after a successful scroll; refused keys and other keys return
        // earlier.
        repaint();
    }
}

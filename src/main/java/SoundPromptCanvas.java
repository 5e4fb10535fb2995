/*
 * Shows a yes/no sound prompt. The question is drawn centered at one third of the height, YES and
 * NO at one quarter and three quarters of the width, and the chosen option in white, the other in
 * grey. Left and right flip soundOn and repaint. FIRE passes the choice to the midlet's sound
 * manager and opens the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Asks if the player allows sound.
 */
public final class SoundPromptCanvas extends Canvas {
    private char[] questionChars = {
    	'Y','O','U',' ','W','A','N','T',' ','S','O','U','N','D','?'
    };
    
    private char[] yesChars = {
    	'Y','E','S'
    };
    
    private char[] noChars = {
    	'N','O'
    };
    
    /**
     * Reference to the midlet.
     */
    public Shangai app;
    
    /**
     * Medium font, used only for the question.
     */
    private Font titleFont;
    private Font textFont;
    /**
     * Same settings as textFont; the two differ only in the color each option is drawn with.
     */
    private Font optionFont;
    
    /**
     * Whether the "YES" option is selected.
     */
    public boolean soundOn = false;

    /**
     * Creates the sound prompt.
     * @param midlet the main application.
     */
    public SoundPromptCanvas(Shangai midlet) {
        app = midlet;
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        textFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
        optionFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    /**
     * Paints the question and options.
     */
    protected final void paint(Graphics g) {
        int oldColor;
        Font currFont;
        
        currFont = g.getFont();
        oldColor = g.getColor();
        g.setColor(0,0,0);
        g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(0,0,255);
        g.setFont(titleFont);
        g.drawChars(questionChars,0,questionChars.length,getWidth()/2,getHeight()/3,Graphics.HCENTER|Graphics.TOP);
        
        // The chosen option is drawn in white and the other in grey, (100,100,100); the branch
        // leaves the right font and color set for drawing NO afterwards.
        if(soundOn) {
            g.setColor(255,255,255);
            g.setFont(textFont);
            g.drawChars(yesChars,0,yesChars.length,getWidth()*1/4,getHeight()*2/3,Graphics.HCENTER|Graphics.TOP);
            g.setColor(100,100,100);
            g.setFont(optionFont);
        }
        else {
            g.setColor(100,100,100);
            g.setFont(optionFont);
            g.drawChars(yesChars,0,yesChars.length,getWidth()*1/4,getHeight()*2/3,Graphics.HCENTER|Graphics.TOP);
            g.setColor(255,255,255);
            g.setFont(textFont);
        }
        
        g.drawChars(noChars,0,noChars.length,getWidth()*3/4,getHeight()*2/3,Graphics.HCENTER|Graphics.TOP);
        g.setColor(oldColor);
        g.setFont(currFont);
    }
    
    /**
     * Events for keyboard buttons.
     * @param keyCode the code for the pressed key.
     */
    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        switch(action) {
            // Both directions toggle the choice, since there are only two options.
            case LEFT:
            case RIGHT:
                soundOn = !soundOn;
                repaint();
                break;
            
            case FIRE:
                // The choice takes effect only here; toggling just changes the drawing.
                app.soundManager.setEnabled(soundOn);
                app.showMainMenu();
                break;
        }
    }
}

/*
 * Shows one image in full-screen mode, drawn at the top-left corner.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen splash screen.
 */
public final class SplashCanvas extends Canvas {
    private Image kitImage;
    
    /**
     * Constructor for the splash screen.
     */
    public SplashCanvas() {
        this.setFullScreenMode(true);
        
        try {
            // If loading throws IOException, the error is ignored and kitImage stays null.
            kitImage = Image.createImage("/kitmaker.png");
        }
        catch (IOException ioex) {}
    }
    
    /**
     * Draws the splash screen.
     */
    protected final void paint(Graphics g) {
        g.drawImage(kitImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }
}

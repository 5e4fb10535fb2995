/*
 * Draws a six-option carousel menu into an off-screen buffer and tracks the selected option, 0 to
 * 5, moving it with left and right keys that wrap around. Each image except the background is a
 * horizontal strip of six equal frames; paint clips to one frame and shifts the strip left so that
 * frame n lands in the clip. The selected option is drawn in the centre, its neighbours one step
 * away 77 pixels to each side, and those two steps away 42 pixels to each side and higher. Fire
 * hands control to the owner's dispatchMenuAction, which reads selectedIndex.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuCanvas extends Canvas {

  /**
   * Loaded in the constructor; an IOException is swallowed, leaving later images null.
   */
  private Image backgroundImage, optionsImage, menuImage, sideImage, outerImage;

  public Shangai owner;

  /**
   * Scratch value for the frame drawn in each slot of paint.
   */
  private int nextIndex;

  /**
   * Written by the owner and by keyPressed; paint reads it.
   */
  public int selectedIndex;

  private Image bufferImage;

  private Graphics bufferGraphics;


  public MainMenuCanvas(Shangai shangai) {
    this.owner = shangai;
    // Full-screen mode is set before the buffer is sized, so getWidth and getHeight give the
    // full-screen area.
    setFullScreenMode(true);
    bufferImage = Image.createImage(getWidth(), getHeight());
    bufferGraphics = bufferImage.getGraphics();
    try {
      backgroundImage = Image.createImage("/shangai.png");
      optionsImage = Image.createImage("/opciones.png");
      menuImage = Image.createImage("/menu.png");
      sideImage = Image.createImage("/menu1.png");
      outerImage = Image.createImage("/menu2.png");
    } catch (IOException ioExc) {
    }
  }

  protected final void paint(Graphics graphics) {
    bufferGraphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    // The buffer's clip is saved here and restored at the end, so the next background draw covers
    // the whole buffer.
    int clipX = bufferGraphics.getClipX();
    int clipY = bufferGraphics.getClipY();
    int width = bufferGraphics.getClipWidth();
    int height = bufferGraphics.getClipHeight();
    // The clip is one frame wide, centred, at four fifths of the height plus 7. With a 240x320
    // background and a 240-wide strip, frames are 40 wide, x is 100 and y is 263; for index 2 the
    // strip is drawn 80 pixels further left, putting the third frame in the clip.
    bufferGraphics.setClip(backgroundImage.getWidth() / 2 - optionsImage.getWidth() / (6 * 2), 
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 + 7,
    optionsImage.getWidth() / 6, optionsImage.getHeight());
    bufferGraphics.drawImage(optionsImage, 
    -optionsImage.getWidth() / 6 * (selectedIndex) + backgroundImage.getWidth() / 2 - optionsImage.getWidth() / (6 * 2),
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 + 7, Graphics.TOP | Graphics.LEFT);
    nextIndex = selectedIndex;
    bufferGraphics.setClip(backgroundImage.getWidth() / 2 - menuImage.getWidth() / (6 * 2),
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - menuImage.getHeight() + 10,
    menuImage.getWidth() / 6, menuImage.getHeight());
    bufferGraphics.drawImage(menuImage, -menuImage.getWidth() / 6 * (nextIndex) +
    backgroundImage.getWidth() / 2 - menuImage.getWidth() / (6 * 2),
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - menuImage.getHeight() + 10,
    Graphics.TOP | Graphics.LEFT);
    // Right neighbour wraps from 5 to 0.
    if (selectedIndex == 5) {
      nextIndex = 0;
    } else {
      nextIndex = selectedIndex + 1;
    }
    bufferGraphics.setClip(backgroundImage.getWidth() / 2 - sideImage.getWidth() / (6 * 2) + 77,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - sideImage.getHeight() - 10,
    sideImage.getWidth() / 6, sideImage.getHeight());
    bufferGraphics.drawImage(sideImage, -sideImage.getWidth() / 6 * (nextIndex) +
    backgroundImage.getWidth() / 2 - sideImage.getWidth() / (6 * 2) + 77,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - sideImage.getHeight() - 10,
    Graphics.TOP | Graphics.LEFT);
    // Left neighbour wraps from 0 to 5.
    if (selectedIndex == 0) {
      nextIndex = 5;
    } else {
      nextIndex = selectedIndex - 1;
    }
    bufferGraphics.setClip(backgroundImage.getWidth() / 2 - sideImage.getWidth() / (6 * 2) - 77,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - sideImage.getHeight() - 10,
    sideImage.getWidth() / 6, sideImage.getHeight());
    bufferGraphics.drawImage(sideImage, -sideImage.getWidth() / 6 * (nextIndex) +
    backgroundImage.getWidth() / 2 - sideImage.getWidth() / (6 * 2) - 77,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - sideImage.getHeight() - 10,
    Graphics.TOP | Graphics.LEFT);
    // Two to the right, modulo 6: 4 gives 0 and 5 gives 1.
    if (selectedIndex == 5) {
      nextIndex = 1;
    } else {
      if (selectedIndex == 4) {
        nextIndex = 0;
      } else {
        nextIndex = selectedIndex + 2;
      }
    }
    bufferGraphics.setClip(backgroundImage.getWidth() / 2 - outerImage.getWidth() / (6 * 2) + 42,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - outerImage.getHeight() - 50,
    outerImage.getWidth() / 6, outerImage.getHeight());
    bufferGraphics.drawImage(outerImage, -outerImage.getWidth() / 6 * (nextIndex) +
    backgroundImage.getWidth() / 2 - outerImage.getWidth() / (6 * 2) + 42,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - outerImage.getHeight() - 50,
    Graphics.TOP | Graphics.LEFT);
    // Two to the left, modulo 6: 0 gives 4 and 1 gives 5.
    if (selectedIndex == 0) {
      nextIndex = 4;
    } else {
      if (selectedIndex == 1) {
        nextIndex = 5;
      } else {
        nextIndex = selectedIndex - 2;
      }
    }
    bufferGraphics.setClip(backgroundImage.getWidth() / 2 - outerImage.getWidth() / (6 * 2) - 42,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - outerImage.getHeight() - 50,
    outerImage.getWidth() / 6, outerImage.getHeight());
    bufferGraphics.drawImage(outerImage, -outerImage.getWidth() / 6 * (nextIndex) +
    backgroundImage.getWidth() / 2 - outerImage.getWidth() / (6 * 2) - 42,
    backgroundImage.getHeight() - backgroundImage.getHeight() / 5 - optionsImage.getHeight() - outerImage.getHeight() - 50,
    Graphics.TOP | Graphics.LEFT);
    bufferGraphics.setClip(clipX, clipY, width, height);
    graphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Left moves the cursor down and right moves it up, both wrapping within 0 to 5 and repainting;
   * Fire dispatches without repainting.
   */
  protected final void keyPressed(int keyCode) {
    switch (getGameAction(keyCode)) {
      case Canvas.LEFT:
      case Canvas.KEY_NUM4:
        if (selectedIndex > 0) {
          selectedIndex--;
        } else {
          if (selectedIndex == 0) {
            selectedIndex = 5;
          }
        }
        repaint();
        break;
      case Canvas.RIGHT:
      case Canvas.KEY_NUM6:
        if (selectedIndex < 5) {
          selectedIndex++;
        } else if (selectedIndex == 5) {
          selectedIndex = 0;
        }
        repaint();
        break;
      case Canvas.FIRE:
                owner.dispatchMenuAction();
        break;
    }
  }
}

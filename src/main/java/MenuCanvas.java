/*
 * Draws a six-entry menu as a carousel and moves its selection from key presses. The constructor
 * makes a screen-sized off-screen image and loads five pictures. paint builds the background and
 * the frames for the selected entry and its wrapped neighbours in that image, then copies it to
 * the screen in one draw. keyPressed changes selectedIndex with wrap-around and calls repaint, or
 * passes confirmation to the Shangai midlet through dispatchMenuAction. selectedIndex is the only
 * state the two share.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends FullCanvas {

	/**
	 * Graphics of backBuffer; every layer is drawn here, so the screen only ever receives a
	 * finished frame.
	 */
	private Graphics bufferGraphics;
	/**
	 * Scratch frame number reused by each layer in paint and reset from selectedIndex before every
	 * draw, so its value between paints means nothing.
	 */
	private int menuIndex;
	private Image backBuffer;
	private Image backgroundImage;
	private Image selectedOptionImage;
	private Image menuImage;
	private Image sideImage;
	private Image menu2Image;
	/**
	 * Kept in 0..5 by keyPressed; that range is needed for the shifted strip to place a real frame
	 * inside each clip.
	 */
	public int selectedIndex;
	public Shangai game;

	public MenuCanvas(Shangai midlet) {
		this.game = midlet;
		// Sized once from the canvas size at construction.
		this.backBuffer = Image
				.createImage(this.getWidth(), this.getHeight());
		this.bufferGraphics = this.backBuffer.getGraphics();
		// If a load throws, that image and the ones after it stay null.
		try {
			this.backgroundImage = Image.createImage("/shangai.png");
			this.selectedOptionImage = Image.createImage("/opciones.png");
			this.menuImage = Image.createImage("/menu.png");
			this.sideImage = Image.createImage("/menu1.png");
			this.menu2Image = Image.createImage("/menu2.png");
		} catch (IOException e) {
		}

	}

	// Each strip image holds six frames side by side; the clip shows the
	// frame for the selected entry and its neighbours around the carousel.
	protected final void paint(Graphics g) {
		bufferGraphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Saved so the clip can be restored after the per-layer clips below.
		int x = bufferGraphics.getClipX();
		int y = bufferGraphics.getClipY();
		int w = bufferGraphics.getClipWidth();
		int h = bufferGraphics.getClipHeight();

		// One frame wide (width/6), centred on the background: the left edge is the centre minus
		// half a frame (width/12). With a background 200 high the top is 200 - 20 - 17 = 163.
		bufferGraphics.setClip(
				(backgroundImage.getWidth() / 2)
						- (selectedOptionImage.getWidth() / 12),
				-17
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10),

				selectedOptionImage.getWidth() / 6,
				selectedOptionImage.getHeight());
		// The strip moves left one frame width per index so frame selectedIndex lands in the clip.
		// Width 240 gives 40-pixel frames; index 2 draws at centre - 20 - 80, putting pixels
		// 80..119 in the clip.
		bufferGraphics.drawImage(selectedOptionImage,
				(backgroundImage.getWidth() / 2)
						- (selectedOptionImage.getWidth() / 12)
						+ ((-selectedOptionImage.getWidth() / 6) * selectedIndex),
				-17
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10), Graphics.TOP | Graphics.LEFT);
		menuIndex = selectedIndex;

		// Stacked above the selected strip by that strip's height plus its own height, with a
		// 17-pixel larger gap (-34 instead of -17).
		bufferGraphics.setClip((backgroundImage.getWidth() / 2)
				- (menuImage.getWidth() / 12), -34
				+ backgroundImage.getHeight()
				- (backgroundImage.getHeight() / 10)
				- (selectedOptionImage.getHeight())
				- menuImage.getHeight(), menuImage.getWidth() / 6,
				menuImage.getHeight());
		bufferGraphics.drawImage(menuImage,
				(backgroundImage.getWidth() / 2)
						- (menuImage.getWidth() / 12)
						+ ((-menuImage.getWidth() / 6) * menuIndex),
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);

		// Next entry, wrapping 5 to 0; drawn 42 pixels right of centre and 10 pixels higher.
		if (selectedIndex == 5) {
			menuIndex = 0;
		} else {
			menuIndex = selectedIndex + 1;
		}
		bufferGraphics.setClip((backgroundImage.getWidth() / 2)
				- (sideImage.getWidth() / 12) + 42,
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- sideImage.getHeight() - 10,
				sideImage.getWidth() / 6,
				sideImage.getHeight());
		bufferGraphics.drawImage(sideImage,
				(backgroundImage.getWidth() / 2)
						- (sideImage.getWidth() / 12)
						+ 42
						+ ((-sideImage.getWidth() / 6) * menuIndex),
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- sideImage.getHeight() - 10, Graphics.TOP | Graphics.LEFT);

		// Previous entry, wrapping 0 to 5; drawn 42 pixels left of centre.
		if (selectedIndex == 0) {
			menuIndex = 5;
		} else {
			menuIndex = selectedIndex - 1;
		}

		bufferGraphics.setClip((backgroundImage.getWidth() / 2)
				- (sideImage.getWidth() / 12) - 42,
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- sideImage.getHeight() - 10,
				sideImage.getWidth() / 6,
				sideImage.getHeight());
		bufferGraphics.drawImage(sideImage,
				(backgroundImage.getWidth() / 2)
						- (sideImage.getWidth() / 12)
						+ -42
						+ ((-sideImage.getWidth() / 6) * menuIndex),
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- sideImage.getHeight() - 10, Graphics.TOP | Graphics.LEFT);

		// Two ahead modulo 6 (4 gives 0, 5 gives 1), drawn 23 pixels right of centre and raised by
		// 35 instead of 10.
		if (selectedIndex == 5) {
			menuIndex = 1;
		} else if (selectedIndex == 4) {
			menuIndex = 0;
		} else {
			menuIndex = selectedIndex + 2;
		}
		bufferGraphics.setClip((backgroundImage.getWidth() / 2)
				- (menu2Image.getWidth() / 12) + 23,
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- menu2Image.getHeight() - 35, menu2Image.getWidth() / 6,
				menu2Image.getHeight());
		bufferGraphics.drawImage(menu2Image,
				(backgroundImage.getWidth() / 2)
						- (menu2Image.getWidth() / 12) + 23
						+ ((-menu2Image.getWidth() / 6) * menuIndex),
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- menu2Image.getHeight() - 35, Graphics.TOP | Graphics.LEFT);

		// Two behind modulo 6 (0 gives 4, 1 gives 5), drawn 23 pixels left of centre.
		if (selectedIndex == 0) {
			menuIndex = 4;
		} else if (selectedIndex == 1) {
			menuIndex = 5;
		} else {
			menuIndex = selectedIndex - 2;
		}
		bufferGraphics.setClip((backgroundImage.getWidth() / 2)
				- (menu2Image.getWidth() / 12) - 23,
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- menu2Image.getHeight() - 35, menu2Image.getWidth() / 6,
				menu2Image.getHeight());
		bufferGraphics.drawImage(menu2Image,
				(backgroundImage.getWidth() / 2)
						- (menu2Image.getWidth() / 12) - 23
						+ ((-menu2Image.getWidth() / 6) * menuIndex),
				-34
						+ backgroundImage.getHeight()
						- (backgroundImage.getHeight() / 10)
						- (selectedOptionImage.getHeight())
						- menu2Image.getHeight() - 35, Graphics.TOP | Graphics.LEFT);

		// Restored before the copy so later drawing into the buffer is not confined to the last
		// frame clip.
		bufferGraphics.setClip(x, y, w, h);
		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	@Override
	protected final void keyPressed(int c) {

		// Soft keys are tested on the raw key code before this game action is used.
		int i = this.getGameAction(c);

		// Both soft keys confirm the current entry
		if (c == -6 || c == -7) {
			this.game.dispatchMenuAction();
			return;
		}

		switch (i) {
		case Canvas.FIRE:
			this.game.dispatchMenuAction();
			break;
		case Canvas.LEFT:
		case '4':
			// Moving left from 0 wraps to the last entry, 5.
			if (selectedIndex > 0) {
				selectedIndex--;
			} else if (selectedIndex == 0) {
				selectedIndex = 5;
			}
			this.repaint();
			break;
		case Canvas.RIGHT:
		case '6':
			// Moving right from 5 wraps to the first entry, 0.
			if (selectedIndex < 5) {
				selectedIndex++;
			} else if (selectedIndex == 5) {
				selectedIndex = 0;
			}
			this.repaint();
			break;
		default:
			break;
		}
	}
}

/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is only what
 * the game's canvases need from it: an abstract Canvas that fills the whole screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas that uses the full screen.
 */
public abstract class FullCanvas extends Canvas {

	/**
	 * Constructor for full-screen canvases.
	 */
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}

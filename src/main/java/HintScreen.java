/*
 * Shows the game's help text full-screen. The constructor word-wraps a fixed character array into
 * a grid of rows once. paint draws those rows white on black from a vertical scroll offset, and
 * keyPressed moves that offset by one line height or hands control back to the game. paint also
 * records where the text ends on screen, and the DOWN key uses the value from the last paint.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HintScreen extends Canvas {

  public HintScreen(Shangai shangai) {
    margin = 5;
    game = shangai;
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Text starts at x = margin, so a row may be as wide as the screen minus that margin.
    int maxWidth = getWidth() - margin;
    int lineWidth = 0;
    int col = 0;
    for(int line = 0; line < 20; line++)
    {
      for(int j = 0; j < 60; j++)
        lines[line][j] = ' ';

    }

    // Wrap the hint text into lines at word boundaries
    for(int index = 0; index < 182; index++)
    {
      lineWidth += font.charWidth(hintText[index]);
      lines[lastLine][col] = hintText[index];
      if(lineWidth > maxWidth)
      {
        // On overflow, blank the partly placed word back to its preceding space, stepping index
        // back with col; the loop's index++ then restarts that word on the next row. If the
        // overflowing character is itself a space, nothing is blanked and the next row begins
        // after it.
        for(; lines[lastLine][col] != ' '; index--)
        {
          lines[lastLine][col] = ' ';
          col--;
        }

        col = 0;
        lastLine++;
        lineWidth = 0;
      } else
      {
        col++;
      }
    }

    lineHeight = font.getHeight();
  }

  protected final void paint(Graphics g)
  {
    // Bottom edge of the text in screen coordinates, which DOWN compares against to stop
    // scrolling.
    contentHeight = scrollY + (lastLine + 1) * font.getHeight();
    Font storedFont = g.getFont();
    int storedColor = g.getColor();
    g.setColor(0, 0, 0);
    g.setFont(font);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(255, 255, 255);
    for(int i = 0; i <= lastLine; i++)
      g.drawChars(lines[i], 0, lines[i].length, margin, scrollY + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);

    g.setColor(storedColor);
    g.setFont(storedFont);
    Runtime.getRuntime().gc();
  }

  protected final void keyPressed(int keyCode)
  {
    switch(getGameAction(keyCode))
    {
    case UP:
      // 10 is the starting offset and moves come in whole line heights, so UP never moves the text
      // lower than where it began.
      if(scrollY < 10)
        scrollY += lineHeight;
      else
        return;
      break;

    case DOWN:
      if(contentHeight > getHeight() - lineHeight)
        scrollY -= lineHeight;
      else
        return;
      break;

    case FIRE:
      game.showGame();
      return;

    default:
      return;
    }
    repaint();
  }

  private Font font;
  private int scrollY = 10;
  private int contentHeight;
  private int lineHeight = 5;
  public Shangai game;
  private int margin;
  private int lastLine = 0;
  private char lines[][] = new char[20][60];
  private char hintText[] = {
    'R', 'e', 'm', 'o', 'v', 'e', ' ', 'a', 'l', 'l', 
    ' ', 'b', 'o', 'a', 'r', 'd', ' ', 's', ' ', 't', 
    'i', 'l', 'e', ' ', 'b', 'y', ' ', 'm', 'a', 't', 
    'c', 'h', 'i', 'n', 'g', ' ', 'e', 'q', 'u', 'a', 
    'l', ' ', 'p', 'i', 'e', 'c', 'e', 's', '.', ' ', 
    'M', 'o', 'v', 'e', ' ', 'w', 'i', 't', 'h', ' ', 
    'n', 'u', 'm', 'b', 'e', 'r', 's', ' ', '2', ',', ' ', 
    '4', ',', ' ', '6', ' ', 'a', 'n', 'd', ' ', '8', 
    '.', ' ', 'P', 'i', 'c', 'k', ' ', 'a', ' ', 't', 
    'i', 'l', 'e', ' ', 'w', 'i', 't', 'h', ' ', 'n', 
    'u', 'm', 'b', 'e', 'r', ' ', '5', '.', ' ', 'S', 
    'h', 'u', 'f', 'f', 'l', 'e', ' ', 'w', 'i', 't', 
    'h', ' ', 'b', 'u', 't', 't', 'o', 'n', ' ', '0', 
    ' ', 'a', 'n', 'd', ' ', 't', 'a', 'k', 'e', ' ', 
    'a', ' ', 'h', 'i', 'n', 't', ' ', 'f', 'r', 'o', 
    'm', ' ', 't', 'h', 'e', ' ', 'c', 'e', 'l', 'l', 
    ' ', 'p', 'h', 'o', 'n', 'e', ' ', 'w', 'i', 't', 
    'h', ' ', 'b', 'u', 't', 't', 'o', 'n', ' ', '1', 
    '.'
  };
}

/*
 * Draws a 5-pixel-wide vertical scroll bar with an 8-pixel thumb into an image. updatePosition
 * moves the thumb in proportion to the first visible item, and render() paints the current
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollThumb {

	private static int backgroundColor = 0xE5E5E5;
	private static int barColor = 0x7C7C7C;
	private int width = 5;
	private int height;
	private int thumbWidth;
	private int thumbHeight;
	private int thumbX;
	private int thumbY;

	public ScrollThumb(int width, int height) {
		this.height = height;
		thumbWidth = 4;
		thumbHeight = 8;
		thumbX = 1;
		// The thumb starts at the bottom, since height - 8 is its lowest top edge.
		thumbY = height - 8;
	}

	public final void reset() {
		thumbX = 1;
		thumbY = height - 8;
	}

	public final boolean isAtEnd() {
		if (thumbY == height - 8) {
			return true;
		}
		return false;
	}

	public final void updatePosition(int first, int total, int visible, boolean forceEnd) {

		// The checks run in order: no items sends the thumb to the bottom, a list that starts at
		// its first item and overflows puts it at the top, and forceEnd sends it to the bottom.
		if (total == 0) {
			thumbY = height - 8;
			return;
		}

		if (first == 0 && total > visible) {
			thumbY = 0;
			return;
		}

		if (forceEnd) {
			thumbY = height - 8;
			return;
		}

		// the thumb's share of the bar's free length
		int position = (height - 8) * first / total;
		thumbY = position;
	}

	public final Image render() {
		Image i;
		Graphics g = (i = Image.createImage(width, height)).getGraphics();
		g.setColor(backgroundColor);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		g.drawRect(0, 0, width, height);
		g.setColor(barColor);
		g.fillRect(thumbX, thumbY, thumbWidth, thumbHeight);
		return i;
	}
}

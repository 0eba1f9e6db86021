/*
 * Draws one buddy-list entry into an off-screen image. The setters store a name, a status code and
 * a status text, and render() paints them onto a white image of the size given to the constructor.
 * The first line is the name with a status suffix. The second line is the status text, shortened
 * with "..." when it is wider than the label.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BuddyLabel {

	private int width;
	private int height;
	private Font nameFont;
	private Font statusFont;
	private String name;
	private String statusText;
	private int status; // 0 = invis; 1 = online; 2 = busy; 3 = be right
						// back

	public BuddyLabel() {
	}

	public BuddyLabel(int width, int height) {
		name = "";
		statusText = "";
		status = 0;
		this.width = width;
		this.height = height;
		nameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		statusFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC,
				Font.SIZE_SMALL);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Image render() {

		// Each call builds a new mutable image, and the white fill covers the whole area before
		// any text is drawn.
		Image img = Image.createImage(width, height);
		Graphics g = img.getGraphics();

		g.setColor(0xFFFFFF);

		g.fillRect(0, 0, width, height);

		g.setFont(nameFont);
		g.setColor(0x000000);

		g.drawString(name, 0, 0, 0); // draws the name without a status first.

		// Codes 0 to 3 draw the name again with a suffix at the same origin. Any other code leaves
		// only the plain name.
		if (status == 0) {

			g.drawString(name + " (Invisible)", 0, 0, 0);

		}

		if (status == 1) {

			g.drawString(name + " (Online)", 0, 0, 0);

		}

		if (status == 2) {

			g.drawString(name + " (Busy)", 0, 0, 0);

		}

		if (status == 3) {

			g.drawString(name + " (Be Right Back)", 0, 0, 0);

		}

		g.setFont(statusFont);
		String s = new String(statusText);

		if (statusFont.stringWidth(s + "...") > width) {

			// Drops one trailing character at a time until the text plus "..." fits, so "Out at
			// lunch" is tried next as "Out at lunc...".
			while (statusFont.stringWidth(s + "...") > width) {
				s = s.substring(0, s.length() - 1);
			}

			// The status line sits 2 pixels below the height of the name font.
			g.drawString(s + "...", 0, nameFont.getHeight() + 2, 0);

		} else

		{

			g.drawString(s, 0, nameFont.getHeight() + 2, 0);

		}

		return img;
	}

}

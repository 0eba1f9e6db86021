package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private Image logo;
    /**
     * The screen size is read once, when the splash is constructed.
     */
    private int screenWidth = getWidth();
    private int screenHeight = getHeight();

    public SplashCanvas() {
        try {
            logo = Image.createImage("/qstuff.png");
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Offsets of 64 and 25 center an image 128 by 50 pixels.
        g.drawImage(logo, screenWidth / 2 - 64, screenHeight / 2 - 25, 0);
    }
}

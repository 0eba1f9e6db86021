package unnamed;

import javax.microedition.lcdui.TextBox;

public final class ScreenNameBox extends TextBox {

    public ScreenNameBox() {
        super("Change Screen Name", "", 100, 0);
    }
}

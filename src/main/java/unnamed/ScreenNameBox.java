package unnamed;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ScreenNameBox extends TextBox {

    public ScreenNameBox() {
        // Free-text entry of up to 100 characters.
        super("Change Screen Name", "", 100, TextField.ANY);
    }
}

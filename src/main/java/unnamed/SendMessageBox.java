/*
 * Text box titled "Send Message" that starts empty and accepts up to 512 characters of any input.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class SendMessageBox extends TextBox {

    public SendMessageBox() {
        super("Send Message", "", 512, TextField.ANY);
    }
}

/*
 * Empty text-entry screen titled Add Contact that accepts up to 30 characters of any input.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class AddContactForm  extends TextBox {

    public AddContactForm(){

    super("Add Contact", "", 30, TextField.ANY);


    }


}

/*
 * Screen telling the user they were signed out elsewhere or dropped by the server; its single Ok
 * command calls restart on the controller.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class SignedOutForm extends Form implements CommandListener {

    private Main.ClientController listener;
    private Command okCommand;

    public SignedOutForm(Main.ClientController listener) {
        super("Q-YahooIM");
        this.listener = listener;
        StringItem item = new StringItem("", "You have been signed in at another location or been disconnected by the server.");
        okCommand = new Command("Ok", Command.ITEM, 0);
        append(item);
        setCommandListener(this);
        addCommand(okCommand);
    }

    /**
     * Commands other than Ok are ignored.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command.equals(okCommand)) {
            listener.restart();
        }
    }
}

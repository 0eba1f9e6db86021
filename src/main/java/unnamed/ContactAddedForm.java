package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Tells the user that a contact has added them, to accept or deny.
 */
public final class ContactAddedForm extends Form implements CommandListener {

    private BuddyListCanvas owner;
    private String contact;
    private Command acceptCommand;
    private Command denyCommand;

    public ContactAddedForm(BuddyListCanvas owner, String contact) {
        super("Q-YahooIM");
        this.owner = owner;
        this.contact = contact;
        append(new StringItem("", contact + " has added you to their contact list."));
        // Priority 0 ranks Accept above Deny.
        acceptCommand = new Command("Accept", Command.ITEM, 0);
        denyCommand = new Command("Deny", Command.ITEM, 1);
        addCommand(acceptCommand);
        addCommand(denyCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Any command other than Accept answers as a deny. The form holds the name so the answer
        // goes to the right contact.
        owner.answerAddRequest(command == acceptCommand, contact);
    }
}

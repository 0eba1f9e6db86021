/*
 * Mutable holder for one Command reference, read and written through its public field.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CommandHolder {

    public Command command;

    public CommandHolder() {
        super();
    }
}

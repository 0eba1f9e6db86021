package javax.microedition.lcdui;

/** Runs a screen's command as the emulator does when its key is pressed (its command list is package-private). */
public final class Press {

    /** Returns false when the screen has no command of that label. */
    public static boolean command(Displayable screen, String label) {
        // The first command with a matching label wins. Its listener is called on the caller's
        // thread with this screen, as a key press would.
        for (int i = 0; i < screen.getCommands().size(); i++) {
            Command command = (Command) screen.getCommands().elementAt(i);
            if (command.getLabel().equals(label)) {
                screen.getCommandListener().commandAction(command, screen);
                return true;
            }
        }
        return false;
    }
}

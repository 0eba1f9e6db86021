package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a contact's display picture, or "Loading..." until it arrives.
 */
public final class LoadingCanvas extends Canvas implements CommandListener {

    private BuddyListCanvas owner;
    private String user;
    private Image image;
    private boolean loaded = false;
    private Command backCommand;

    /**
     * The placeholder is drawn until setImage replaces it. "Loading..." stays until
     * markLoaded(true), whichever image is set.
     */
    public LoadingCanvas(BuddyListCanvas owner, String user, Image placeholder) {
        this.owner = owner;
        this.user = user;
        this.image = placeholder;
        setTitle(user);
        backCommand = new Command("Back", Command.BACK, 0);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final void markLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            // The owner handles leaving this screen, keyed by the user's name.
            owner.closeDisplayImage(user);
        }
    }

    public final void paint(Graphics graphics) {
        // A Canvas must paint every pixel, so the background is cleared to white before the image
        // is drawn.
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (loaded == false) {
            graphics.setColor(0x000000);
            // Anchor 0 counts as top-left, so the text sits 5 pixels in from the corner.
            graphics.drawString("Loading...", 5, 5, 0);
        }
    }
}

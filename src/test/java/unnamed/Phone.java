package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Press;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import Main.YahooIM;
import ymsg.StandInServer;

/** Starts the MIDlet in MicroEmulator with the YMSG stand-in on loopback, and drives its screens. */
public final class Phone {

    static int port;
    static YahooIM midlet;

    /** A new start of the MIDlet (the one running, if any, is exited first): it opens on the activation form. */
    static Displayable start() throws Exception {
        if (port == 0) {
            ServerSocket free = new ServerSocket(0);
            port = free.getLocalPort();
            free.close();
            new StandInServer(port, new File("stubs/users.txt"), new File("stubs/pictures"));
            // The client reads the server address from this property.
            System.setProperty("ymsg.server", "socket://127.0.0.1:" + port);
        }
        if (MIDletBridge.getCurrentMIDlet() instanceof YahooIM) {
            // A running instance is ended first so each test starts from scratch.
            midlet.destroyApp(true);
        }
        // --rms memory keeps record stores in memory rather than in files.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--quiet", "Main.YahooIM"});
        midlet = (YahooIM) MIDletBridge.getCurrentMIDlet();
        return screen(Form.class);
    }

    /** A new start, then the main menu, as behind the activation. */
    static List menu() throws Exception {
        start();
        // Goes straight to the menu, skipping activation.
        midlet.MainMenu();
        return screen(List.class);
    }

    static Displayable screen() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits for a screen of the type to be shown (the display changes screens on its own thread). */
    static <T> T screen(final Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(screen()));
        return type.cast(screen());
    }

    /** Presses the command once a screen that has it is shown. */
    static void press(String label) throws Exception {
        waitFor(() -> Press.command(screen(), label));
    }

    static void select(int index) throws Exception {
        List list = screen(List.class);
        list.setSelectedIndex(index, true);
        // Fires the MIDlet's listener with SELECT_COMMAND, as the select key does.
        midlet.commandAction(List.SELECT_COMMAND, list);
    }

    /** Signs in from the main menu and waits for the contact list. */
    static BuddyListCanvas signIn(String user, String password) throws Exception {
        select(0);
        Form form = screen(LoginForm.class);
        ((TextField) form.get(0)).setString(user);
        ((TextField) form.get(1)).setString(password);
        press("Log In");
        final BuddyListCanvas list = screen(BuddyListCanvas.class);
        // At least one contact means the list has arrived.
        waitFor(() -> contacts(list).getItemCount() > 0);
        return list;
    }

    static ItemList contacts(BuddyListCanvas list) throws Exception {
        return (ItemList) field(list, "contactList");
    }

    static Buddy contact(BuddyListCanvas list, String name) throws Exception {
        ItemList items = contacts(list);
        for (int i = 0; i < items.getItemCount(); i++) {
            if (items.getItem(i).getName().equals(name)) {
                return items.getItem(i);
            }
        }
        return null;
    }

    /** Moves the selection to the contact with the keys, as the user does. */
    static void choose(BuddyListCanvas list, String name) throws Exception {
        ItemList items = contacts(list);
        // Up with '2' to the first contact, then down with '8' to the name. Each loop stops after
        // 20 presses, so an absent name leaves the selection wherever it ends.
        for (int i = 0; i < 20 && items.getSelected() > 0; i++) {
            list.keyPressed('2');
        }
        for (int i = 0; i < 20 && (items.getSelected() < 0 || !items.getItem(items.getSelected()).getName().equals(name)); i++) {
            list.keyPressed('8');
        }
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 100 tries 100 ms apart: about 10 seconds before failing.
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import Main.SettingsForm;

public class MenuTest {

    @Test
    public void eachEntryOpensItsScreenAndBackReturns() throws Exception {
        List menu = Phone.menu();
        // Entries by index: sign in, settings, instructions, about, exit.
        assertEquals(5, menu.size());
        Phone.select(0);
        Phone.screen(LoginForm.class);
        Phone.press("Back");
        Phone.select(1);
        Phone.screen(SettingsForm.class);
        // Settings has no Back; Save returns to the menu.
        Phone.press("Save");
        Phone.select(2);
        assertTrue(((StringItem) Phone.screen(Form.class).get(0)).getText().startsWith("Instructions:"));
        // Back leads to the activation form while the app is not activated
        Phone.press("Back");
        Phone.waitFor(() -> "Activation Required".equals(Phone.screen().getTitle()));
        // Reopens the menu as if past the activation.
        Phone.midlet.MainMenu();
        Phone.select(3);
        assertTrue(((StringItem) Phone.screen(Form.class).get(0)).getText().startsWith("Q-YahooIM Version 1.0"));
        Phone.press("Back");
        Phone.waitFor(() -> "Activation Required".equals(Phone.screen().getTitle()));
        Phone.midlet.MainMenu();
        Phone.select(4);
        // Exit ends the MIDlet.
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void savedSoundAndColourAreReadByANewSettingsFormAndANewConversation() throws Exception {
        Phone.menu();
        Phone.select(1);
        SettingsForm settings = Phone.screen(SettingsForm.class);
        ((ChoiceGroup) settings.get(0)).setSelectedIndex(0, true);
        ((ChoiceGroup) settings.get(1)).setSelectedIndex(4, true);
        Phone.press("Save");
        Phone.select(1);
        settings = Phone.screen(SettingsForm.class);
        assertTrue(((ChoiceGroup) settings.get(0)).isSelected(0));
        assertEquals(4, ((ChoiceGroup) settings.get(1)).getSelectedIndex());
        Phone.press("Save");

        BuddyListCanvas list = Phone.signIn("alice", "secret1");
        Phone.choose(list, "bob");
        // Key '5' opens a chat with the selected contact.
        list.keyPressed('5');
        Messenger chat = Phone.screen(Messenger.class);
        // A new chat reads the saved choices: colour 4 is FFFF00, and sound choice 0 is soundMode
        // 1.
        assertEquals("FFFF00", Phone.field(chat, "colorCode"));
        assertEquals(0xFFFF00, Phone.field(chat, "senderColor"));
        assertEquals(1, Phone.field(chat, "soundMode"));
    }
}

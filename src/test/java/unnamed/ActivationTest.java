package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The app opens on the activation form at each start until it is activated.
 */
public class ActivationTest {

    @Test
    public void startShowsTheActivationFormWithAFourDigitKey() throws Exception {
        Form form = (Form) Phone.start();
        assertEquals("Activation Required", form.getTitle());
        // Item 1 shows the key the user texts in.
        assertTrue(((StringItem) form.get(1)).getText().matches("[0-9]{4}"));
    }

    @Test
    public void getCodeTextsTheKeyToTheCountrysNumberAndAWrongCodeIsRefused() throws Exception {
        Form form = (Form) Phone.start();
        String key = ((StringItem) form.get(1)).getText();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The SMS sends are checked by what the emulator prints, so System.out is captured for
        // this part.
        System.setOut(new PrintStream(printed, true));
        try {
            requestCode(0);
            Phone.waitFor(() -> printed.toString().contains("sms://88101: QSTUFF " + key));
            requestCode(1);
            Phone.waitFor(() -> printed.toString().contains("sms://19977771: QSTUFF " + key));
            // The third country sends no SMS; the form's text gives a web address instead.
            requestCode(2);
            Phone.waitFor(() -> ((StringItem) form.get(0)).getText().contains("http://vendor.example/actcode.php"));
        } finally {
            System.setOut(out);
        }
        // Counts the "SMS to" lines: exactly two, one per SMS country.
        assertEquals(2, printed.toString().split("SMS to").length - 1);

        // Submitting an empty code, then a wrong one, leaves the activation form up.
        Phone.press("Submit Code");
        ((TextField) form.get(2)).setString("0");
        Phone.press("Submit Code");
        Thread.sleep(300);
        assertSame(form, Phone.screen());

        Phone.press("Exit");
        // Exit ends the MIDlet, so the emulator no longer holds it.
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }

    /**
     * The first Get Code opens the country choice (title ending in ":"). The second sends for the
     * chosen country and returns to the form.
     */
    private static void requestCode(int country) throws Exception {
        Phone.press("Get Code");
        Phone.waitFor(() -> Phone.screen().getTitle().equals("Activation Required:"));
        ((ChoiceGroup) Phone.screen(Form.class).get(0)).setSelectedIndex(country, true);
        Phone.press("Get Code");
        Phone.waitFor(() -> Phone.screen().getTitle().equals("Activation Required"));
    }
}

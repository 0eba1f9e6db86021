/*
 * Keeps a four-digit key for this install in a record store, builds the forms a user needs to
 * request an unlock code, and checks an entered code against a value derived from that key.
 * initRecords must run first, since it sets activationCode and codeText by either generating a key
 * and writing the records or reading the key back. isActivated reads record 2 and verifyCode sets
 * it to 1 on a match. createCountryForm fills countryChoice and createActivationForm fills
 * statusItem and codeField, so both forms must exist before startCodeRequest or verifyCode run.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public final class Activation {

    private RecordStore recordStore = null;
    private String storeName = "";
    /**
     * Holds 1000 to 9999 once initRecords has run, and 0 before that.
     */
    private int activationCode = 0;
    /**
     * Decimal text of activationCode, which CodeSender puts in the outgoing message.
     */
    String codeText = "";
    ChoiceGroup countryChoice;
    public TextField codeField;
    StringItem statusItem;
    /**
     * Supplies the popup entries in this order; CodeSender compares the selected entry's text with
     * these exact strings, so renaming one changes where the request goes.
     */
    String countries[] = {"United Kingdom", "Australia", "Other Nation"};
    public boolean activated = false;

    /**
     * Only records the store name; nothing is opened until initRecords or isActivated runs.
     */
    public Activation(String recordName) {
        try {
            storeName = recordName;
        } catch (Exception e) {
            System.out.println("Activation Error 1");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    public final void initRecords() {
        byte[] inString = new byte[1]; // create byte buffer
        byte[] zeros = new byte[1]; // create byte buffer
        byte[] ones = new byte[1]; // create byte buffer
        byte[] outString1 = new byte[1]; // create byte buffer
        inString[0] = 0;
        zeros[0] = 0;
        ones[0] = 1;

        outString1[0] = 0;
        try {
            // Open the Records
            recordStore = RecordStore.openRecordStore(storeName, true);
            // Four or fewer records count as not yet set up; this branch adds eight, so later runs
            // read the stored key instead.
            if (recordStore.getNumRecords() <= 4) {
                //Generate a number and convert to a string
                Random rand = new Random();
                int num;
                int min = 1000;
                int max = 9999;
                // Worked range: nextInt() % 9000 gives -8999 to 8999, the sign flip gives 0 to
                // 8999, and adding 1000 gives 1000 to 9999, e.g. -3179 becomes 3179, then 4179.
                num = rand.nextInt() % (max - min + 1);
                num = (num < 0) ? -num : num;
                num += min;
                ByteArrayOutputStream outByte;
                outByte = new ByteArrayOutputStream();
                activationCode = num;
                codeText = String.valueOf(activationCode);
                int i;
                char[] tmpString;
                // store each digit as one byte
                for (i = 0; i < codeText.length(); i++) {
                    tmpString = new char[1];
                    tmpString[0] = codeText.charAt(i);
                    outByte.write(Integer.parseInt(new String(tmpString)));
                }
                byte[] codeAsByte = outByte.toByteArray();
                // On a fresh store these records get ids 1 to 8 in this order: isActivated and
                // verifyCode use id 2, SoundSettings reads id 3 (written as 1), and readStoredCode
                // reads id 5.
                recordStore.addRecord(inString, 0, inString.length);
                recordStore.addRecord(zeros, 0, zeros.length); // activation flag
                recordStore.addRecord(ones, 0, ones.length);
                recordStore.addRecord(outString1, 0, outString1.length);
                recordStore.addRecord(codeAsByte, 0, codeAsByte.length); // activation code
                recordStore.addRecord(zeros, 0, zeros.length);
                recordStore.addRecord(ones, 0, ones.length);
                recordStore.addRecord(ones, 0, ones.length);
            } else {
                //Read the codetext record
                activationCode = readStoredCode();
                codeText = String.valueOf(activationCode);
            }
        } catch (Exception e) {
            System.out.println("Activation Error 2");
            System.out.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Any non-zero first byte of record 2 counts as activated; if reading fails, activated stays 0
     * and the result is false.
     */
    public final boolean isActivated() {
        byte[] record = null;
        byte activated = 0;
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            record = recordStore.getRecord(2);
            activated = record[0];
        } catch (Exception e) {
            System.out.println("Activation Error 3");
            System.out.println(e);
            e.printStackTrace();
        }
        if (activated == 0) {
            return false;
        }
        return true;
    }

    /**
     * Appends each byte as a decimal number, so bytes 4, 1, 7, 9 give "4179" and then 4179. If the
     * read fails, tmp stays empty and parseInt throws, which initRecords catches before
     * activationCode is assigned.
     */
    private int readStoredCode() {
        byte[] inString = null;
        StringBuffer tmp = new StringBuffer();
        try {
            RecordStore recordStore;
            recordStore = RecordStore.openRecordStore(storeName, true);
            inString = recordStore.getRecord(5);
            int i;
            for (i = 0; i < inString.length; i++) {
                tmp.append(inString[i]);
            }
        } catch (Exception e) {
            System.out.println("Activation Error 4");
            System.out.println(e);
            e.printStackTrace();
        }
        return Integer.parseInt(tmp.toString());
    }

    /**
     * Shows the key and a numeric entry field; statusItem and codeField are kept in fields so
     * CodeSender and verifyCode can reach them. No command listener is attached here.
     */
    public final Form createActivationForm() {
        Form form = new Form("Activation Required");
        Command submitCommand, getCCommand, exitCommand;
        getCCommand = new Command("Get Code", Command.ITEM, 2);
        exitCommand = new Command("Exit", Command.ITEM, 2);

        submitCommand = new Command("Submit Code", Command.ITEM, 1);
        codeField = new TextField("Enter Received Code:", "", 100, TextField.NUMERIC);
        statusItem = new StringItem("", "Select 'Get Code' from the menu or go to http://vendor.example/code.php to obtain an activation code.", Item.HYPERLINK);
        StringItem numberItem = new StringItem("Key:", String.valueOf(activationCode), Item.PLAIN);
        Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        statusItem.setFont(smallFont);
        numberItem.setFont(smallFont);
        form.append(statusItem);
        form.append(numberItem);
        form.append(codeField);
        form.addCommand(submitCommand);
        form.addCommand(getCCommand);
        form.addCommand(exitCommand);
        return form;
    }

    public final Form createCountryForm() {
        Form form = new Form("Activation Required:");
        // Replaced on each call, so CodeSender reads whichever country form was built last.
        countryChoice = new ChoiceGroup("Country:", ChoiceGroup.POPUP, countries, null);
        Command requestCCommand, backCommand;
        requestCCommand = new Command("Get Code", Command.ITEM, 1);
        backCommand = new Command("Back", Command.ITEM, 2);

        // This local statusItem hides the field, so CodeSender's updates go to the activation
        // form's text, not to this one.
        StringItem statusItem = new StringItem("", "Select 'Get Code' from the menu to retrieve the code. A warning may appear, just press 'ok' or 'accept' and an activation code will be sent instantly.");
        StringItem statusItem2 = new StringItem("", " Cost: UK: \u00A31.50, AU: $5.00.  This is a once off fee to unlock the product.");
        StringItem statusItem3 = new StringItem("", " 16+ Please ensure you have the account holder's permission before using this service. Please note - There are NO SUBSCRIPTIONS or ongoing charges. This is a once off fee for an individual activation code. Standard SMS charges apply. This service is provided by Example Vendor PO Box 0000 Sampletown VIC 0000. Please email support@vendor.example or call 0000000000 (AUS), 00000000000 (UK) if you have any problems. ");

        Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        statusItem2.setFont(smallFont);
        statusItem3.setFont(smallFont);

        form.append(countryChoice);
        form.append(statusItem);
        form.append(statusItem2);
        form.append(statusItem3);
        form.addCommand(requestCCommand);
        form.addCommand(backCommand);

        return form;
    }

    /**
     * Sending runs on its own thread so the messaging connection does not hold up the caller.
     */
    public final void startCodeRequest() {
        CodeSender send;
        send = new CodeSender(this);
        new Thread(send).start();

    }

    public final boolean verifyCode() {
        // Expected code is twice the key minus 255, e.g. 4179 gives 8358 - 255 = 8103. The match
        // is an exact string comparison, so leading zeros or spaces fail.
        long compVal = ((long) activationCode << 1) - 255;
        if (codeField.getString().compareTo(String.valueOf(compVal)) == 0) {
            //Correct number, so activate the property.
            try {
                // Open the Records
                RecordStore store = RecordStore.openRecordStore(storeName, true);
                byte[] outString = new byte[1]; // create byte buffer
                outString[0] = 1; //activated
                store.setRecord(2, outString, 0, outString.length);
            } catch (Exception e) {
                System.out.println("Activation Error 6");
                System.out.println(e);
                e.printStackTrace();
            }
            // Reports success after a match even if writing the flag failed.
            return true;

        } else {
            return false;
        }
    }
}

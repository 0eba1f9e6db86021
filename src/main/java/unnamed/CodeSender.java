/*
 * Runs on the thread started by Activation.startCodeRequest: picks a destination from the selected
 * country and sends codeText as a text message, reporting through the Activation's statusItem. The
 * third country sends nothing and only changes the status text.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class CodeSender implements Runnable {

    private final Activation manager;

    CodeSender(Activation mgr) {
        manager = mgr;
    }

    public final void run() {
        String destinationMSISDN;
        MessageConnection messageConnection;
        TextMessage textMessage;
        try {
            destinationMSISDN = "sms://88101";
            // The success text is set before sending; the catch below replaces it if opening or
            // sending fails.
            manager.statusItem.setText("Code has been sent please check your sms inbox.\nNote: It may take up to 5 minutes before you receive it.");
            // The index maps into countries because the popup was built from that same array.
            int number = manager.countryChoice.getSelectedIndex();
            if (manager.countries[number].compareTo("United Kingdom") == 0) {
                destinationMSISDN = "sms://88101";
            }
            if (manager.countries[number].compareTo("Australia") == 0) {
                destinationMSISDN = "sms://19977771";
            }
            if (manager.countries[number].compareTo("Other Nation") == 0) {
                manager.statusItem.setText("Please visit http://vendor.example/actcode.php to get an activation code.");
                return;
            }
            messageConnection = (MessageConnection) Connector.open(destinationMSISDN);
            textMessage = (TextMessage) messageConnection.newMessage("text");
            // The payload is a fixed word, a space, and the four-digit key.
            textMessage.setPayloadText("QSTUFF " + manager.codeText);
            System.out.println("QSTUFF " + manager.codeText);
            messageConnection.send(textMessage);

        } catch (Exception e) {
            System.out.println("Activation Error 5");
            System.out.println(e);
            manager.statusItem.setText("Could not send text message please go to http://vendor.example to obtain activation code.");
        }
    }
}

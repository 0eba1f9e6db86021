// Stand-in for the phone's SMS service: the sms:// connection MicroEmulator loads for
// Connector.open("sms://NUMBER"). "Sending" prints one line with the address and the text;
// nothing is ever sent back (the real number is the vendor's billing channel).
package org.microemu.cldc.sms;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) {
        System.out.println("SMS to " + address + ": " + ((Text) message).text);
    }

    public void close() {
    }

    private static class Text implements TextMessage {

        private String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}

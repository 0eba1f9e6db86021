/*
 * Runs one messaging session over a socket. run opens the connection, performs a login handshake
 * and then hands control to processPackets. processPackets reads framed packets in a loop and
 * dispatches each one by its service number, updating the shared contact list and calling back
 * into the UI controller. readPacket parses a fixed 20-byte header and splits the body into
 * key/value Attribute pairs that the handlers look up by numeric key strings. The public send
 * methods build packets with MessageBuilder and write them through writeBytes, so they need run to
 * have opened the output stream first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * As a Runnable, run blocks on socket reads until the session ends, so it is meant to be started
 * on its own thread while the send methods are called from elsewhere.
 */
public final class YahooClient implements Runnable {

    private boolean running = false;
    private SocketConnection socket;
    private DataInputStream inputStream;
    private OutputStream outputStream;
    private String username;
    private String password;
    private ContactList contacts;
    /**
     * Group name used by sendAddContact; empty until handleBuddyList stores the first group it
     * receives.
     */
    private String group = "";
    /**
     * Holds the key-59 attributes of the last packet handled by the case 85 branch.
     */
    private Vector fields;
    Main.ClientController ui;
    /**
     * Presence status chosen at login; it is sent in the login packet and checked by sendStatus.
     */
    private int status;

    /**
     * Stores the credentials and starts with an empty contact list, which is filled in later by
     * the server's buddy-list and add packets.
     */
    public YahooClient(Main.ClientController ui, String username, String password, int status) {
        this.ui = ui;
        this.username = username;
        this.password = password;
        this.status = status;
        this.contacts = new ContactList();
        try {
            InputStream inputStream = getClass().getResourceAsStream("/displayPicture.png");
            DataInputStream dis = new DataInputStream(inputStream);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ch;
            while ((ch = dis.read()) != -1) {
                baos.write(ch);
                baos.toByteArray();
                baos.close();
            }
            dis.close();
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            return;
        }
    }

    public final void run() {
        // the ymsg.server property (socket://host:port) replaces the default server
        String url = System.getProperty("ymsg.server");
        if (url == null) url = "socket://scs.msg.yahoo.com:5050";
        try {
            this.socket = (SocketConnection) Connector.open(url.trim(), Connector.READ_WRITE);
            // Disables send coalescing, so each small packet written by writeBytes leaves as soon
            // as it is flushed.
            this.socket.setSocketOption(SocketConnection.DELAY, 0);
            this.inputStream = this.socket.openDataInputStream();
            this.outputStream = this.socket.openOutputStream();
            this.ui.setConnected();

            byte loginRequest[];
            String[] values, keys = new String[1];
            keys[0] = "1";
            values = new String[1];
            values[0] = username;
            // The first handshake packet carries only the username under key "1"; the server
            // answers with the challenge read below.
            loginRequest = MessageBuilder.buildPacket((short) 15, (short) 87, 0, 0, keys, values);

            this.outputStream.write(loginRequest);
            this.outputStream.flush();

            // If the read fails, readPacket returns null, and the findAttribute call throws a
            // NullPointerException that the outer catch logs, ending the session.
            Element challengePacket = this.readPacket();
            Attribute challengeAttribute = challengePacket.findAttribute("94");
            String challenge = challengeAttribute.getValue();

            // The login packet is derived from the password and the server's key-94 challenge
            // together, so it can only be built after the challenge arrives.
            byte loginData[] = MessageBuilder.buildLoginPacket(this.username, this.password, challenge, status);
            this.outputStream.write(loginData);
            this.outputStream.flush();

            Element authPacket = this.readPacket();
            // A header status of -1 on the reply marks a rejected login; any other value is
            // treated as success.
            if (authPacket.getStatus() == -1) {
                this.ui.showLoginError();
                return;
            } else {
                this.ui.setAuthenticated();
                this.processPackets();
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        } finally {
            // the session is over: release the connection
            try {
                // If Connector.open failed, these fields are still null and the resulting
                // exception is swallowed by the empty catch, as is any close error.
                this.inputStream.close();
                this.outputStream.close();
                this.socket.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns when readPacket yields null. An exception thrown by a case is not caught in this
     * loop, except in the 0x02 case; it propagates to run's catch, which ends the session.
     */
    private void processPackets() {

        // The status text is sent once, before the first packet is read.
        this.sendStatusMessage("I am using MobileIM from http://mobileim.example");
        while (true) {
            Element packet = this.readPacket();
            Attribute attribute = null;
            // the connection is closed or broken
            if (packet == null) {
                return;
            }

            switch (packet.getService()) {

                case 0x06:
                    // Key 4 is the sender and key 14 the text; both are passed straight to the UI.
                    String from = packet.findAttribute("4").getValue();
                    String message = packet.findAttribute("14").getValue();
                    this.ui.receiveMessage(from, message);
                    break;

                case 0x83:

                    attribute = packet.findAttribute("66");
                    Attribute buddyAttribute = packet.findAttribute("7");
                    // Only a key-66 value of 0 adds the key-7 name to the contact list, filed
                    // under the key-65 group; other values are ignored.
                    int type = Integer.parseInt(attribute.getValue());
                    String group = packet.findAttribute("65").getValue();
                    if (type == 0) {
                        Emoticon c = new Emoticon(buddyAttribute.getValue(), "", group, -1);
                        this.contacts.addElement(c);
                        this.ui.addContact(c);
                    }
                    break;

                case 0xc6:
                case 0xf0:
                    this.handleStatusList(packet);
                    break;

                case 132:
                    Attribute contact = packet.findAttribute("7");
                    // Removes the key-7 contact locally; the UI is not refreshed in this branch.
                    this.contacts.removeContact(contact.getValue());
                    break;

                case 241:
                    this.handleBuddyList(packet);
                    break;


                case 133:
                    // A key-13 value of 1 ignores the key-7 contact, 2 unignores it, and any other
                    // value changes nothing, but the UI is refreshed in every case.
                    int key = Integer.parseInt(packet.findAttribute("13").getValue());
                    contact = packet.findAttribute("7");

                    if (key == 1) {
                        this.contacts.ignoreContact(contact.getValue());
                    }

                    if (key == 2) {
                        this.contacts.unignoreContact(contact.getValue());
                    }
                    this.ui.refreshContacts();
                    break;

                case 0xbe:
                    from = packet.findAttribute("4").getValue();
                    String link = packet.findAttribute("20").getValue();
                    // Loading runs on a new thread, so the read loop keeps receiving packets while
                    // the key-20 link is fetched for sender key 4.
                    ImageLoadTask task = new ImageLoadTask(this, link, from);
                    Thread t = new Thread(task);
                    t.start();
                    break;

                case 0x02:
                    try {
                        // The key-10 status is passed to the contact list, while the UI is given
                        // -1 for the key-7 name; any failure here, such as a non-numeric status,
                        // makes the UI show the signed-out state instead of ending the loop.
                        int buddyStatus = Integer.parseInt(packet.findAttribute("10").getValue());
                        String buddyName = packet.findAttribute("7").getValue();
                        this.contacts.findContact(buddyName, buddyStatus);
                        this.ui.setContactPresence(buddyName, -1);
                    } catch (Exception e) {
                        this.ui.showSignedOut();
                    }
                    break;

                default:
                    break;

                case 214:
                    // Key 4 names the user asking to add this account; the UI is expected to
                    // answer through sendAddAnswer.
                    String user = packet.findAttribute("4").getValue();
                    this.ui.showAddRequest(user);
                    break;

                case 75:
                    String notify = packet.findAttribute("49").getValue();
                    int typing = Integer.parseInt(packet.findAttribute("13").getValue());
                    // Only a key-49 value of TYPING is forwarded, with the key-13 number as the
                    // typing state for sender key 4.
                    if (notify.equals("TYPING")) {
                        String from1 = packet.findAttribute("4").getValue();
                        this.ui.setChatTyping(from1, typing);
                    }
                    break;

                case 85:
                    // Needs at least two key-59 values, each with at least four ';'-separated
                    // fields; otherwise elementAt or the array indexing throws and the session
                    // ends through run's catch.
                    this.fields = packet.findAttributes("59");
                    String field2 = ((Attribute) this.fields.elementAt(0)).getValue();
                    String field3 = ((Attribute) this.fields.elementAt(1)).getValue();
                    String[] fieldV2 = split(field2, ";");
                    String[] fieldV3 = split(field3, ";");
                    // Keeps fields 0, 2 and 3 of each value and then overwrites the second byte
                    // with an equals sign; for example, "Y;a;b;c" becomes "Y;b;c", whose bytes are
                    // then rewritten to "Y=b;c".
                    String fName = fieldV2[0] + ";" + fieldV2[2] + ";" + fieldV2[3];
                    String fName2 = fieldV3[0] + ";" + fieldV3[2] + ";" + fieldV3[3];
                    byte[] _b4 = fName.getBytes();
                    byte[] _b5 = fName2.getBytes();
                    _b4[1] = 0x3d;
                    _b5[1] = 0x3d;
                    String cookieY = new String(_b4);
                    String cookieT = new String(_b5);
                    String cookies = cookieY + ";" + "\n" + cookieT;
                    break;

            }

            try {
                // The 1 ms pause gives other threads a turn between packets.
                Thread.sleep(1);
            } catch (Exception e2) {
                System.out.println(e2);
                e2.printStackTrace();

            }
        }
    }


    /**
     * The local ignore flag of every contact whose id matches is toggled regardless of state; the
     * state argument only goes into the outgoing packet.
     */
    public final void sendIgnore(String buddyName, int state) {

        byte bc[] = MessageBuilder.buildIgnorePacket(this.username, buddyName, state);

        for (int i = 0; i < this.contacts.size(); i++) {
            Emoticon c = (Emoticon) this.contacts.elementAt(i);
            if (c.getId().equals(buddyName)) {
                if (c.isIgnored()) {
                    c.unignore();
                } else {
                    c.ignore();
                }
            }
        }
        this.writeBytes(bc);
        this.ui.refreshContacts();
    }


    public final void sendStatusMessage(String message) {
        this.writeBytes(MessageBuilder.buildAwayPacket(message));
    }


    public final void sendStatus(int newStatus) {
        // When the login status was 12, a visible packet is sent before the new status. Neither
        // call updates the stored status.
        if (this.status == 12) {
            this.writeBytes(MessageBuilder.buildVisiblePacket());
        }
        this.writeBytes(MessageBuilder.buildStatusPacket(newStatus));
    }

    public final void sendAddContact(String buddyName) {
        // Before any buddy list has arrived this is the empty string, so the contact is added with
        // an empty group.
        String myGroup = this.group;
        this.writeBytes(MessageBuilder.buildAddContactPacket(this.username, buddyName, myGroup));
    }


    public final void sendTyping(String to, int status) {
        this.writeBytes(MessageBuilder.buildTypingPacket(this.username, to, status));
    }


    /**
     * buddyName must be in the contact list; otherwise e stays null and getGroup throws a
     * NullPointerException to the caller. Only the first contact with a matching id is used.
     */
    public final void sendRemoveContact(String buddyName) {
        String group;
        Emoticon e = null;
        ContactList buddies = this.contacts;
        String code = buddyName;
        for (int i = 0; i < buddies.size(); i++) {
            Emoticon element = (Emoticon) buddies.elementAt(i);
            if (element.getId().equals(code)) {
                e = element;
                break;
            }
        }
        group = e.getGroup();
        this.writeBytes(MessageBuilder.buildRemoveContactPacket(this.username, buddyName, group));
    }

    private void handleBuddyList(Element packet) {

        try {
            // This local group shadows the field; the field is set from it only while the field is
            // still empty, so the first buddy-list group becomes the default.
            String group = packet.findAttribute("65").getValue();
            Vector contacts = packet.findAttributes("7");
            Vector state = packet.findAttributes("317");
            if (this.group.equals("")) {
                this.group = group;
            }
            for (int i = 0; i < contacts.size(); i++) {
                Attribute contact = (Attribute) contacts.elementAt(i);
                Emoticon container = new Emoticon(contact.getValue(), "", group, -1);

                // Names under key 7 and states under key 317 are paired by position. A name with
                // no matching state is added un-ignored, and a state of 2 marks it ignored.
                if (i < state.size()) {
                    Attribute presence = (Attribute) state.elementAt(i);
                    int status = Integer.parseInt(presence.getValue());

                    if (status == 2) {
                        container.ignore();
                    }
                }

                this.contacts.addElement(container);
            }

            // After the list is stored, the UI is refreshed and an available packet is sent. Any
            // exception skips these steps, but the contacts already added stay in the list.
            byte[] packetData = MessageBuilder.buildAvailablePacket();
            this.ui.refreshContacts();
            this.writeBytes(packetData);
        } catch (Exception e) {
        }
    }

    private void handleStatusList(Element element) {
        // Names under key 7 and statuses under key 10 are paired by position; for example, names
        // [a, b, c] with statuses [1, 0] update a and b only.
        Vector contacts = element.findAttributes("7");
        Vector online = element.findAttributes("10");
        if (contacts != null) {
            for (int i1 = 0; i1 < contacts.size(); i1++) {
                Attribute contact = (Attribute) contacts.elementAt(i1);
                String contactName = contact.getValue();
                // no status for this contact, nor for those after it
                if (i1 >= online.size()) {
                    break;
                }
                Attribute status = (Attribute) online.elementAt(i1);
                int contactStatus = Integer.parseInt(status.getValue());
                this.ui.setContactPresence(contactName, contactStatus);

                // Look for the message
                String key1 = "19";
                String key2 = "7";
                Element e = element;
                Attribute m = null;
                Attribute attribute;
                String string;
                try {
                    // Matches by reference, so it finds this contact's own key-7 attribute even
                    // when two entries carry the same name.
                    for (int i2 = 0; i2 < e.attributes.size(); i2++) {
                        attribute = (Attribute) e.attributes.elementAt(i2);
                        if (attribute == contact) {
                            // this contact's message comes before the next contact
                            for (int j = i2 + 1; j < e.attributes.size(); j++) {
                                attribute = (Attribute) e.attributes.elementAt(j);
                                if (attribute.getName().equals(key2)) {
                                    break;
                                }
                                if (attribute.getName().equals(key1)) {
                                    m = attribute;
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    // When no message was found, m is null and the exception is swallowed, so the
                    // contact keeps its previous status message; m is declared inside the loop, so
                    // it starts null for each contact.
                    string = m.getValue();
                    this.ui.setContactStatusMessage(contactName, string);
                } catch (Exception e2) {
                }
            }
        }
    }


    public final void sendPictureRequest(String buddyName) {
        this.writeBytes(MessageBuilder.buildPicturePacket(this.username, buddyName));
    }


    public final void sendAddAnswer(boolean accept, String who) {

        int state;
        // Acceptance is sent as 1 and refusal as 2. An accepted user is then also added to the
        // default group with sendAddContact.
        if (accept == true) state = 1;
        else
            state = 2;

        this.writeBytes(MessageBuilder.buildAddAnswerPacket(this.username, who, state));

        if (accept == true) sendAddContact(who);
    }


    public final void sendMessage(String to, String message) {
        this.writeBytes(MessageBuilder.buildMessagePacket(this.username, to, message));
    }


    /**
     * Write errors are printed and not rethrown, so callers cannot tell whether a packet was sent;
     * before run opens the stream, the write fails on a null stream the same way.
     */
    public final void writeBytes(byte[] value) {
        try {
            this.outputStream.write(value);
            this.outputStream.flush();

        } catch (Exception e) {
            System.out.println(e);
        }
    }


    private Element readPacket() {
        try {
            // Header layout: 4-byte magic, 2-byte version, 2 skipped bytes, 2-byte body length,
            // 2-byte service, 4-byte status and 4-byte session id, 20 bytes in all.
            byte[] yahoo = new byte[4];
            this.inputStream.readFully(yahoo);

            String magic = new String(yahoo);

            byte[] versionBytes = new byte[2];
            this.inputStream.readFully(versionBytes);
            short version = Buddy.bytesToShort(versionBytes, 0);

            this.inputStream.read();
            this.inputStream.read();

            byte[] size = new byte[2];
            this.inputStream.readFully(size);
            short messageSize = Buddy.bytesToShort(size, 0);

            byte[] serviceBytes = new byte[2];
            this.inputStream.readFully(serviceBytes);
            short service = Buddy.bytesToShort(serviceBytes, 0);

            byte[] statusBytes = new byte[4];
            this.inputStream.readFully(statusBytes);
            int status = Buddy.bytesToInt(statusBytes, 0);

            byte[] sessionBytes = new byte[4];
            this.inputStream.readFully(sessionBytes);
            int sessionId = Buddy.bytesToInt(sessionBytes, 0);


            // the length is unsigned
            byte[] body = new byte[messageSize & 0xFFFF];
            // readFully blocks until the whole body arrives. End of stream or any other read error
            // lands in the catch, which returns null and makes processPackets stop.
            this.inputStream.readFully(body);

            // Body and separator are both decoded with the platform default charset, so the
            // separator must decode the same way to be found by split.
            String message = new String(body);

            // key/value separator used in the packet body
            byte[] s = new byte[2];
            s[0] = (byte) 0xc0;
            s[1] = (byte) 0x80;
            String m_ = new String(s);

            String[] parts = split(message, m_);

            boolean started = false;
            Vector myVector = new Vector();
            String key = "";

            // Parts alternate key, value. A trailing unpaired key is dropped; for example, "1",
            // "alice", "94", "abc", "" yields (1, alice) and (94, abc), and the final empty string
            // never gets a value.
            for (int i = 0; i < parts.length; i++) {
                if (started == false) {
                    key = parts[i];
                    started = true;
                } else {

                    String code = parts[i];
                    started = false;
                    myVector.addElement(new Attribute(key, code));
                }
            }

            return new Element(magic, version, messageSize, service, status, sessionId, myVector);

        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the same list the reader loop modifies, not a copy.
     */
    public final Vector getContacts() {
        return this.contacts;
    }


    /**
     * Keeps empty pieces and always adds the remainder after the last delimiter. For example,
     * "a;;b" gives [a, "", b], "a;" gives [a, ""], and text without the delimiter gives a
     * one-element array.
     */
    private static String[] split(String str, String delimiter) {
        String s[];
        try {
            Vector v = new Vector();
            String str2 = str;
            String str1 = str2;
            String str3;

            int pos = str1.indexOf(delimiter);
            while (pos >= 0) {
                str3 = str1.substring(0, pos);
                v.addElement(str3);

                str2 = str1.substring(pos + delimiter.length());
                str1 = str2;
                pos = str1.indexOf(delimiter);
            }
            v.addElement(str1);
            s = new String[v.size()];

            if (v.size() > 0) {
                for (int i = 0; i < v.size(); i++) {
                    s[i] = (String) v.elementAt(i);
                }

            }
        }
        catch (Exception exception) {
            // A null str makes indexOf throw, so the method returns null instead of an array.
            return null;
        }
        return s;
    }

}

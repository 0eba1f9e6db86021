package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import ymsg.Peer;
import ymsg.StandInServer;

public class MessengerTest {

    @Test
    public void signInListsContactsWithPresenceAndKeepsTheCredentials() throws Exception {
        Phone.menu();
        // carol is online with an away note before alice signs in, so the list should show her
        // that way.
        Peer carol = new Peer(Phone.port, "carol", "secret3");
        carol.send(MessageBuilder.buildAwayPacket("at work"));
        Phone.select(0);
        LoginForm form = Phone.screen(LoginForm.class);
        ((TextField) form.get(0)).setString("alice");
        ((TextField) form.get(1)).setString("wrong");
        // A wrong password leads to a new LoginForm with the error at item 3, still holding what
        // was typed.
        Phone.press("Log In");
        // Waits for a different LoginForm, as the error path builds a new one.
        Phone.waitFor(() -> Phone.screen() != form && Phone.screen() instanceof LoginForm);
        LoginForm again = (LoginForm) Phone.screen();
        assertEquals("You have entered an incorrect Username/Password.", ((StringItem) again.get(3)).getText());
        assertEquals("alice", again.getUsername());
        assertEquals("wrong", again.getPassword());

        ((TextField) again.get(1)).setString("secret1");
        Phone.press("Log In");
        BuddyListCanvas list = Phone.screen(BuddyListCanvas.class);
        // Presence comes after the list itself, so this waits for carol's online icon.
        Phone.waitFor(() -> Phone.contact(list, "carol") != null && Phone.contact(list, "carol").getImage() == Phone.field(list, "onlineIcon"));
        ItemList contacts = Phone.contacts(list);
        assertEquals("carol", contacts.getItem(0).getName());
        assertEquals("at work", contacts.getItem(0).getNote());
        // The contact at index 1, who is not signed in, shows offline.
        assertSame(Phone.field(list, "offlineIcon"), contacts.getItem(1).getImage());
        carol.close();
    }

    @Test
    public void aPacketSplitOnTheWireAndSeveralStatusMessagesAreReadAndAClosedConnectionIsReleased() throws Exception {
        Phone.menu();
        // A plain socket stands in for the server here, so the test decides how the bytes arrive.
        // Backlog 1: only this client connects.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("ymsg.server", "socket://127.0.0.1:" + server.getLocalPort());
        Phone.select(0);
        LoginForm form = Phone.screen(LoginForm.class);
        ((TextField) form.get(0)).setString("alice");
        Phone.press("Log In");
        Socket client = server.accept();
        System.setProperty("ymsg.server", "socket://127.0.0.1:" + Phone.port);
        // A client that stops responding fails the test after 10 seconds instead of hanging it.
        client.setSoTimeout(10000);
        DataInputStream in = new DataInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        // Each request is read before its reply is written, in the order the client sends them.
        StandInServer.read(in);
        out.write(StandInServer.packet(0x57, 0, "94", "a+b|"));
        StandInServer.read(in);
        out.write(StandInServer.packet(0x54, 0));
        byte[] listPacket = StandInServer.packet(0xF1, 0, "65", "Friends", "7", "bob", "317", "0", "7", "carol", "317", "0");
        // The first 30 bytes alone, flushed, then a pause: the client must hold a partial packet
        // until the rest arrives.
        out.write(listPacket, 0, 30);
        out.flush();
        Thread.sleep(300);
        out.write(listPacket, 30, listPacket.length - 30);
        // One status packet carries notes for both contacts.
        out.write(StandInServer.packet(0xF0, 0, "7", "bob", "10", "0", "19", "at home", "7", "carol", "10", "2", "19", "in a meeting"));
        BuddyListCanvas list = Phone.screen(BuddyListCanvas.class);
        // carol's note comes last in the packet, so once it shows, bob's has too.
        Phone.waitFor(() -> Phone.contact(list, "carol") != null && Phone.contact(list, "carol").getNote().equals("in a meeting"));
        assertEquals("at home", Phone.contact(list, "bob").getNote());

        // Closing the server's side must make the client release its connection. The loop drains
        // input until the client closes (read returns -1).
        client.shutdownOutput();
        while (in.read() != -1) {
            // what the client sent before it closed its side
        }
        client.close();
        server.close();
    }

    @Test
    public void chatGoesBothWaysWithTypingAndBuzz() throws Exception {
        Phone.menu();
        Peer bob = new Peer(Phone.port, "bob", "secret2");
        Phone.signIn("alice", "secret1");
        bob.send(MessageBuilder.buildMessagePacket("bob", "alice", "hello alice"));
        Messenger chat = Phone.screen(Messenger.class);
        Vector messages = (Vector) Phone.field(chat, "messages");
        Phone.waitFor(() -> messages.size() == 1);
        assertEquals("hello alice\n", ((AccountRecord) messages.elementAt(0)).getText());

        Phone.press("Compose Message");
        // Compose first sends typing "1" in field 13.
        assertEquals("1", bob.await(0x4B, "4", "alice").get("13"));
        Phone.screen(SendMessageBox.class).setString("café, bob?");
        Phone.press("Compose Message");
        // Sending sends typing "0", then the message.
        assertEquals("0", bob.await(0x4B, "4", "alice").get("13"));
        // The text goes out behind a black colour escape, non-ASCII characters intact.
        assertEquals("\u001b[#000000mcafé, bob?", bob.await(0x06, "4", "alice").get("14"));

        bob.send(MessageBuilder.buildTypingPacket("bob", "alice", 1));
        // bob typing turns on the keyboard indicator.
        Phone.waitFor(() -> (Boolean) Phone.field(chat, "showKeyboard"));
        bob.send(MessageBuilder.buildMessagePacket("bob", "alice", "<ding>"));
        Phone.waitFor(() -> messages.size() == 3);
        // A received "<ding>" is shown as a buzz, and sending a buzz sends "<ding>".
        assertEquals("BUZZ!!!\n", ((AccountRecord) messages.lastElement()).getText());
        Phone.press("Send BUZZ!!!");
        assertEquals("<ding>", bob.await(0x06, "4", "alice").get("14"));

        Phone.press("Close Conversation");
        BuddyListCanvas list = Phone.screen(BuddyListCanvas.class);
        // Closing the only conversation empties the conversation list.
        assertEquals(0, ((ItemList) Phone.field(list, "conversationList")).getItemCount());
        bob.close();
    }

    @Test
    public void statusAndStatusMessageAreSeenByTheOtherSide() throws Exception {
        Phone.menu();
        Peer bob = new Peer(Phone.port, "bob", "secret2");
        Phone.signIn("alice", "secret1");
        changeStatus(2);
        // Status choice 2 reaches bob as field 10 "2".
        assertEquals("alice", bob.await(0xC6, "10", "2").get("7"));
        Phone.press("Change Status Message");
        Phone.screen(ScreenNameBox.class).setString("out to lunch");
        Phone.press("Submit");
        assertEquals("alice", bob.await(0xC6, "19", "out to lunch").get("7"));
        changeStatus(3);
        // Status choice 3 reaches bob as a 0x02 packet for alice.
        bob.await(0x02, "7", "alice");
        bob.close();
    }

    private static void changeStatus(int index) throws Exception {
        Phone.screen(BuddyListCanvas.class);
        Phone.press("Change Status");
        Phone.screen(StatusList.class).setSelectedIndex(index, true);
        Phone.press("Change Status");
        Phone.screen(BuddyListCanvas.class);
    }

    @Test
    public void contactsAreRemovedAddedAcceptedAndIgnored() throws Exception {
        Phone.menu();
        Peer bob = new Peer(Phone.port, "bob", "secret2");
        Peer carol = new Peer(Phone.port, "carol", "secret3");
        BuddyListCanvas list = Phone.signIn("alice", "secret1");
        ItemList contacts = Phone.contacts(list);
        Phone.waitFor(() -> contacts.getItemCount() == 2);
        // The height with two contacts, compared at the end after the ignore changes.
        int height = contacts.getContentHeight();

        Phone.choose(list, "carol");
        Phone.press("Remove Selected Contact");
        // The removal shows as soon as the command has run.
        assertNull(Phone.contact(list, "carol"));
        // carol adding alice brings up ContactAddedForm, and Accept restores her.
        carol.send(MessageBuilder.buildAddContactPacket("carol", "alice", "Friends"));
        Phone.screen(ContactAddedForm.class);
        Phone.press("Accept");
        Phone.waitFor(() -> Phone.contact(list, "carol") != null);

        Phone.choose(list, "bob");
        Phone.press("Remove Selected Contact");
        Phone.press("Add Contact");
        Phone.screen(AddContactForm.class).setString("bob");
        Phone.press("Submit");
        // The add request reaches bob from alice.
        assertEquals("alice", bob.await(0xD6, null, null).get("4"));
        Phone.waitFor(() -> Phone.contact(list, "bob") != null);

        Phone.choose(list, "bob");
        Phone.press("Ignore/Unignore Selected Contact");
        // Ignoring reaches bob as 0x02 for alice and gives bob the block icon. Unignoring reaches
        // him as 0xC6.
        bob.await(0x02, "7", "alice");
        Phone.waitFor(() -> Phone.contact(list, "bob").getImage() == Phone.field(list, "blockIcon"));
        Phone.choose(list, "bob");
        Phone.press("Ignore/Unignore Selected Contact");
        bob.await(0xC6, "7", "alice");
        Phone.waitFor(() -> Phone.contact(list, "bob").getImage() != Phone.field(list, "blockIcon"));
        // the list, rebuilt on each ignore change, is as tall as two contacts again
        Phone.waitFor(() -> contacts.getContentHeight() == height);
        bob.close();
        carol.close();
    }

    @Test
    public void viewDisplayImageShowsThePictureTheServerServes() throws Exception {
        Phone.menu();
        BuddyListCanvas list = Phone.signIn("alice", "secret1");
        Phone.choose(list, "bob");
        Phone.press("View Display Image");
        LoadingCanvas picture = Phone.screen(LoadingCanvas.class);
        assertEquals("bob", picture.getTitle());
        Phone.waitFor(() -> (Boolean) Phone.field(picture, "loaded"));
        assertEquals(64, ((javax.microedition.lcdui.Image) Phone.field(picture, "image")).getWidth());
        Phone.press("Back");
        Phone.screen(BuddyListCanvas.class);
    }

    @Test
    public void aSecondSignInElsewhereShowsTheSignedOutForm() throws Exception {
        Phone.menu();
        Phone.signIn("alice", "secret1");
        // Signing in as alice elsewhere signs the phone out.
        Peer alice = new Peer(Phone.port, "alice", "secret1");
        Phone.screen(SignedOutForm.class);
        Phone.press("Ok");
        // Ok returns to the main menu.
        Phone.screen(List.class);
        alice.close();
    }

    @Test
    public void logoutTellsTheServerAndTheOtherSideSeesTheUserOffline() throws Exception {
        Phone.menu();
        Peer bob = new Peer(Phone.port, "bob", "secret2");
        Phone.signIn("alice", "secret1");
        bob.await(0xC6, "7", "alice");
        Phone.press("Logout");
        // Logout sends the logoff packet, so bob sees alice go, and the MIDlet ends.
        bob.await(0x02, "7", "alice");
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
        bob.close();
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Press;

import org.junit.Test;
import ymsg.Peer;

public class ConversationTest {

    @Test
    public void receivedColourCodesSetTheColourAndAreStripped() throws Exception {
        Phone.menu();
        Peer bob = new Peer(Phone.port, "bob", "secret2");
        Phone.signIn("alice", "secret1");
        bob.send(MessageBuilder.buildMessagePacket("bob", "alice", "\u001b[38mred"));
        // The first message opens the chat screen, and its message list is read directly.
        Messenger chat = Phone.screen(Messenger.class);
        Vector messages = (Vector) Phone.field(chat, "messages");
        bob.send(MessageBuilder.buildMessagePacket("bob", "alice", "\u001b[#12AB34mgreen"));
        bob.send(MessageBuilder.buildMessagePacket("bob", "alice", "Time: \u001b[31m5pm"));
        bob.send(MessageBuilder.buildMessagePacket("bob", "alice", "\u001b[1 no colour"));
        // Waits for all four before checking any.
        Phone.waitFor(() -> messages.size() == 4);
        // Each escape is stripped from the text, and every received text ends in "\n".
        assertEquals(0xFF0000, ((AccountRecord) messages.elementAt(0)).getColor());
        assertEquals("red\n", ((AccountRecord) messages.elementAt(0)).getText());
        // A "#" code gives the RGB colour as written.
        assertEquals(0x12AB34, ((AccountRecord) messages.elementAt(1)).getColor());
        assertEquals("green\n", ((AccountRecord) messages.elementAt(1)).getText());
        // an "m" before the escape, or none after it
        assertEquals(0x0000FF, ((AccountRecord) messages.elementAt(2)).getColor());
        // Text before the escape is dropped with it.
        assertEquals("5pm\n", ((AccountRecord) messages.elementAt(2)).getText());
        // With no "m", only the escape character goes and the rest stays as text.
        assertEquals("[1 no colour\n", ((AccountRecord) messages.elementAt(3)).getText());
        bob.close();
    }

    @Test
    public void closingTheFirstConversationThenTheSecondLeavesNoneListed() throws Exception {
        Phone.menu();
        Peer bob = new Peer(Phone.port, "bob", "secret2");
        Peer carol = new Peer(Phone.port, "carol", "secret3");
        ItemList conversations = (ItemList) Phone.field(Phone.signIn("alice", "secret1"), "conversationList");
        bob.send(MessageBuilder.buildMessagePacket("bob", "alice", "hi"));
        Phone.waitFor(() -> conversations.getItemCount() == 1);
        carol.send(MessageBuilder.buildMessagePacket("carol", "alice", "hi"));
        Phone.waitFor(() -> conversations.getItemCount() == 2);
        // Each listed item's account owner is the chat screen for it.
        Messenger first = conversations.getItem(0).getAccount().getOwner();
        Messenger second = conversations.getItem(1).getAccount().getOwner();
        Press.command(first, "Close Conversation");
        // Closing the first moves carol to index 0.
        assertEquals("carol", conversations.getItem(0).getName());
        Press.command(second, "Close Conversation");
        // Closing the second must still find it after that shift.
        assertEquals(0, conversations.getItemCount());
        bob.close();
        carol.close();
    }

    @Test
    public void longTextWrapsIntoSeveralLines() throws Exception {
        // Started first so the wrapping runs inside the emulator.
        Phone.start();
        WrappedText wrapped = new WrappedText("the quick brown fox jumps over the lazy dog and runs far away", 100);
        // At width 100 the text needs more than two lines. Every line ends in "\n", so splitting
        // gives lineCount parts, and rejoining gives back the words. A single short word is one
        // line.
        assertTrue(wrapped.lineCount > 2);
        assertEquals(wrapped.lineCount, wrapped.text.split("\n").length);
        assertEquals("the quick brown fox jumps over the lazy dog and runs far away", wrapped.text.replace('\n', ' ').trim());
        assertEquals("k\n", new WrappedText("k", 100).text);
    }
}

package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Chat screen for one peer. Each message is stored as an AccountRecord whose text is already
 * wrapped into '\n'-ended lines.
 */
public final class Messenger extends Canvas implements CommandListener, PlayerListener {

    private int width;
    private int height;
    private Vector messages;
    private Font font;
    private ScrollThumb scrollBar;
    private int firstVisible = 0;
    private int totalLines = 0;
    private int currentLines = 0;
    private int anchorIndex = 0;
    private SendMessageBox composer;
    private Image keyboardImage;
    private Command composeCommand;
    private Command buzzCommand;
    private Command contactsCommand;
    private Command closeCommand;
    private Command displayImageCommand;
    private BuddyListCanvas chatController;
    private String peerName;
    private String senderName;
    private Display display;
    private int visibleLines;
    private boolean showKeyboard = false;
    private int senderColor;
    private String colorCode;
    private int soundMode = 0;
    Player player;
    InputStream soundStream;

    public Messenger(BuddyListCanvas chatController, Display display, String peerName, String senderName, int chatIndex) {
        this.display = display;
        this.chatController = chatController;
        this.peerName = peerName;
        this.senderName = senderName;
        try {
            keyboardImage = Image.createImage("/keyboard.png");
        } catch (Exception e) {
            System.out.println(e);
        }
        senderColor = AccountRecord.readStoredColor();
        colorCode = AccountRecord.readStoredColorCode();
        soundMode = AccountRecord.readStoredSound();
        width = getWidth();
        height = getHeight();
        messages = new Vector();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        scrollBar = new ScrollThumb(5, height - 2);
        composer = new SendMessageBox();
        composeCommand = new Command("Compose Message", Command.ITEM, 0);
        composer.addCommand(composeCommand);
        composer.setCommandListener(this);
        contactsCommand = new Command("Contacts List", Command.ITEM, 0);
        closeCommand = new Command("Close Conversation", Command.ITEM, 0);
        displayImageCommand = new Command("View Display Image", Command.ITEM, 0);
        buzzCommand = new Command("Send BUZZ!!!", Command.ITEM, 0);
        // Rows are font height plus 3 pixels, the same step paint() uses.
        visibleLines = height / (font.getHeight() + 3);
        addCommand(composeCommand);
        addCommand(displayImageCommand);
        addCommand(contactsCommand);
        addCommand(buzzCommand);
        addCommand(closeCommand);
        setCommandListener(this);
    }

    public final void setKeyboardShown(int v) {
        if (v == 1) {
            showKeyboard = true;
            repaint();
        } else {
            showKeyboard = false;
            repaint();
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == contactsCommand) {
            chatController.repaint();
            display.setCurrent(chatController);
        }
        if (c == composeCommand) {
            // The same command serves both screens: from this canvas it opens the composer, and
            // from the composer it sends.
            if (d.equals(this)) {
                display.setCurrent(composer);
                composer.setString("");
                chatController.sendTypingState(peerName, 1);
            } else if (d.equals(composer)) {
                String message = composer.getString();
                // The peer receives the colour escape prefix. The local copy keeps the plain text
                // and is drawn in senderColor.
                String formatted = "\u001b[#" + colorCode + "m" + message;
                chatController.sendTypingState(peerName, 0);
                chatController.sendMessage(peerName, formatted);
                addMessage(senderName, senderColor, composer.getString());
                display.setCurrent(this);
            }
        }
        if (c == buzzCommand) {
            addMessage(senderName, 0, "BUZZ!!!");
            chatController.sendMessage(peerName, "<ding>");
        }
        if (c == displayImageCommand) {
            chatController.openDisplayImage(peerName);
        }
        if (c == closeCommand) {
            chatController.removeConversation(this);
        }
    }

    public final void addMessage(String name, int color, String text) {
        // Sound plays only for messages from the peer and only when soundMode is 1. It is started
        // on its own thread.
        if (name.equals(peerName) && soundMode == 1) {
            PlayerStarter starter = new PlayerStarter(this, "/msg.wav");
            Thread thread = new Thread(starter);
            thread.start();
        }
        // "<ding>" is shown as BUZZ!!!; any other text has its tags blanked.
        String content = text.equals("<ding>") ? "BUZZ!!!" : stripTags(text);
        // anchorIndex keeps the first visible message between calls, so a new message undoes any
        // scrolling.
        firstVisible = anchorIndex;
        WrappedText wrapped = new WrappedText(content, width);
        AccountRecord entry = new AccountRecord(name, color, wrapped.text);
        messages.addElement(entry);
        // The +1 counts the name row drawn above the message body.
        currentLines += wrapped.lineCount + 1;
        totalLines += wrapped.lineCount + 1;

        // once the screen is full, start the view at the newest message
        if (currentLines > visibleLines) {
            firstVisible = messages.size() - 1;
            // From here on, currentLines counts only the newest message's lines.
            currentLines = wrapped.lineCount;
        }
        anchorIndex = firstVisible;
        scrollBar.reset();
    }

    // blanks out everything between '<' and '>' (inclusive)
    private static String stripTags(String text) {
        char[] chars = text.toCharArray();
        boolean insideTag = false;

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '<') {
                insideTag = true;
            }
            if (chars[i] == '>') {
                // '>' is blanked and closes the tag; '<' is blanked by the check below. Example:
                // "<b>hi</b>" becomes "   hi    ", and trim() gives "hi".
                chars[i] = ' ';
                insideTag = false;
            }
            if (insideTag == true) {
                chars[i] = ' ';
            }
        }
        return new String(chars).trim();
    }

    protected final void keyPressed(int keyCode) {
        // DOWN moves one whole message. If the lines from the new first message on fit the screen,
        // the thumb is told it has reached the end.
        if ((getGameAction(keyCode) == Canvas.DOWN || keyCode == '8') && !scrollBar.isAtEnd()) {
            firstVisible++;
            int lineCount = 0;

            for (int idx = firstVisible; idx < messages.size(); idx++) {
                AccountRecord entry = (AccountRecord) messages.elementAt(idx);
                String[] lines = Messenger.splitLines(entry.getText(), "\n");
                for (int j = 0; j < lines.length; j++) {
                    ++lineCount;
                }
            }
            if (lineCount <= visibleLines) {
                scrollBar.updatePosition(firstVisible, totalLines, visibleLines, true);
            } else {
                scrollBar.updatePosition(firstVisible, totalLines, visibleLines, false);
            }
        }
        // UP stops at the first message.
        if ((getGameAction(keyCode) == Canvas.UP || keyCode == '2') && firstVisible - 1 >= 0) {
            firstVisible--;
            scrollBar.updatePosition(firstVisible, totalLines, visibleLines, false);
        }
        repaint();
    }

    protected final void keyReleased(int keyCode) {
    }

    public final void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, width, height);
        g.setColor(9044193);
        g.drawRect(0, 0, width - 1, height - 1);
        g.setFont(font);
        g.drawImage(scrollBar.render(), width - 6, 1, 0);
        int y = 2;

        if (showKeyboard) {
            g.drawImage(keyboardImage, width - 40, 3, 0);
        }

        for (int idx = firstVisible; idx < messages.size(); idx++) {
            AccountRecord entry = (AccountRecord) messages.elementAt(idx);
            if (!entry.getName().equals("")) {
                g.setColor(7171437);
                g.drawString(entry.getName() + ":", 5, y, 0);
            } else {
                // A nameless entry has no header row, so y steps back one row and its body starts
                // where the name would have been.
                y = y - font.getHeight() - 3;
            }
            g.setColor(entry.getColor());
            String[] lines = Messenger.splitLines(entry.getText(), "\n");
            for (int j = 0; j < lines.length; j++) {
                // y advances before each line, so the first body line sits one row below the name.
                y += font.getHeight() + 3;
                g.drawString(lines[j], 5, y, 0);
            }
        }
    }

    /**
     * Always returns at least one element. A trailing delimiter yields an empty last piece, e.g.
     * "a\nb\n" gives {"a", "b", ""}, as with WrappedText output.
     */
    private static String[] splitLines(String text, String delimiter) {
        Vector parts = new Vector();
        int pos = text.indexOf(delimiter);

        while (pos >= 0) {
            parts.addElement(text.substring(0, pos));
            text = text.substring(pos + delimiter.length());
            pos = text.indexOf(delimiter);
        }
        parts.addElement(text);
        String[] result = new String[parts.size()];
        if (parts.size() > 0) {
            for (int idx = 0; idx < parts.size(); idx++) {
                result[idx] = (String) parts.elementAt(idx);
            }
        }
        return result;
    }

    public final void playerUpdate(Player player, String event, Object data) {
        // MediaException from stopPlayer is ignored, so closeStream still runs.
        if (event.equals(PlayerListener.END_OF_MEDIA) == true) {
            try {
                stopPlayer();
            } catch (MediaException e) {
            }
            closeStream();
        }
    }

    /**
     * Steps the player down one state at a time: stop leaves it PREFETCHED, deallocate leaves it
     * REALIZED, then close. Each check reads the state again.
     */
    final void stopPlayer() throws MediaException {
        if (player != null) {
            if (player.getState() == Player.STARTED) {
                player.stop();
            }

            if (player.getState() == Player.PREFETCHED) {
                player.deallocate();
            }

            if (player.getState() == Player.REALIZED || player.getState() == Player.UNREALIZED) {
                player.close();
            }
        }
        player = null;
        // soundStream may already be null; the exception is swallowed.
        try {
            soundStream.close();
            soundStream = null;
        } catch (Exception e) {
        }
    }

    final void closeStream() {
        try {
            if (player != null) {
                player.close();
            }
            player = null;
            soundStream.close();
            soundStream = null;
        } catch (Exception e) {
        }
    }
}

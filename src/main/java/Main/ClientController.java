/*
 * Connects the screens to the network session. Screen code calls the send methods, which pass
 * requests to the YahooClient, and the session calls the show and set methods, which pass updates
 * to the BuddyListCanvas. login saves the entered account and password to a record store, builds
 * the session with the chosen presence, runs it on its own thread and then shows the contact list.
 * The loggedIn flag set there decides whether goBack returns to the list or rebuilds everything
 * through restart. Each method that forwards to the session needs login to have run first, because
 * session is null before then and again after restart or showLoginError.
 */
package Main;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.AccountRecord;
import unnamed.BuddyListCanvas;
import unnamed.Emoticon;
import unnamed.LoginForm;
import unnamed.MessageBuilder;
import unnamed.SignedOutForm;
import unnamed.YahooClient;

public final class ClientController implements Runnable  {

    private BuddyListCanvas listView;
    private Display display;
    /**
     * Package-visible so the main menu can show it; restart and showLoginError replace it, so
     * callers must read the field each time rather than keep a reference.
     */
    LoginForm loginForm;
    private YahooClient session;
    private YahooIM app;
    /**
     * Set true only at the end of login and cleared by restart and showLoginError; goBack reads it
     * to choose between the contact list and a full reset.
     */
    private boolean loggedIn = false;

    public ClientController(YahooIM app, Display display) {
        this.display = display;
        this.app = app;

        // The form starts prefilled with whatever account and password AccountRecord reads back,
        // which login stores on each sign-in.
        loginForm = new LoginForm(this,
                AccountRecord.readStoredAccount(),
                AccountRecord.readStoredPassword());
        listView = new BuddyListCanvas(this, display);
    }

     public final void showSettings(){
       SettingsForm settingsForm = new SettingsForm(this,display);
            display.setCurrent(settingsForm);
    }


    /**
     * Reached from SettingsForm after Save; before login there is no list worth returning to, so
     * the whole client is reset and the main menu shown.
     */
    public final void goBack(){
        if(!loggedIn){
            restart();
        }
        else{
            display.setCurrent(listView);
        }
    }

    // the screen's thread and the session's thread both rebuild the list: one at a time
    public final synchronized void refreshContacts(){
        listView.clearContacts();
        Vector contacts = session.getContacts();
        for (int i = 0; i < contacts.size(); i++) {
            Emoticon contact = (Emoticon) contacts.elementAt(i);
            listView.addContact(contact.getId(), contact.isIgnored());
        }
    }

    /**
     * Unlike refreshContacts, this appends one entry without clearing the list, so a contact
     * already shown can appear twice.
     */
    public final void addContact(Emoticon contact){
         listView.addContact(contact.getId(), contact.isIgnored());
    }

    public final void setContactPresence(String contactNickname, int presenceCode) {
        listView.setContactPresence(contactNickname, presenceCode);
    }

    public final void setStatus(int statusCode) {
        session.sendStatus(statusCode);
    }

    public final void removeContact(String contactNickname) {
        session.sendRemoveContact(contactNickname);
    }

    public final void requestContact(String contactNickname) {
        session.sendAddContact(contactNickname);
    }

    public final void receiveMessage(String contactNickname, String text) {
        listView.receiveMessage(contactNickname, text);
    }

    public final void sendTo(String contactNickname, String text) {
        session.sendMessage(contactNickname, text);
    }

    public final void setChatTyping(String contactNickname, int state) {
        listView.setChatTyping(contactNickname, state);
    }

    public final void sendTyping(String contactNickname, int state) {
        session.sendTyping(contactNickname, state);
    }

    public final void requestDisplayImage(String contactNickname) {
        session.sendPictureRequest(contactNickname);
    }

    public final void setStatusMessage(String message) {
        session.sendStatusMessage(message);
    }

    public final void showAddRequest(String contactNickname) {
        listView.showAddRequest(contactNickname);
    }

    public final void answerAddRequest(boolean accept, String contactNickname) {
        session.sendAddAnswer(accept, contactNickname);
    }

    public final void ignoreContact(String contactNickname) {
        session.sendIgnore(contactNickname, 1);
    }

    public final void unignoreContact(String contactNickname) {
        // Same request as ignoreContact, sent with 2 in place of 1.
        session.sendIgnore(contactNickname, 2);
    }

    public final void showSignedOut() {
        SignedOutForm signedOutForm = new SignedOutForm(this);
        display.setCurrent(signedOutForm);
    }

    public final void showDisplayImage(String contactNickname, Image image) {
        listView.showDisplayImage(contactNickname, image);
    }

    public final void setContactStatusMessage(String contactNickname, String message) {
        listView.setContactStatusMessage(contactNickname, message);
    }

    public final void setConnected() {
        listView.setConnected();
    }

    /**
     * Drops the session without sending a logoff packet, then builds a new login form and contact
     * list so no contacts or chats carry over before returning to the main menu.
     */
    public final void restart() {
        this.session = null;
        this.loginForm = null;
        this.loggedIn = false;
        this.loginForm = new LoginForm(this,
                AccountRecord.readStoredAccount(),
                AccountRecord.readStoredPassword());
        this.listView = new BuddyListCanvas(this, display);
        app.MainMenu();
    }

    /**
     * Sends the logoff packet only when a session exists, then ends the MIDlet.
     */
    public final void shutdown() {
        if (session != null) {
            session.writeBytes(MessageBuilder.buildLogoffPacket());
        }
        app.destroyApp(true);
    }

    public final void run() {
    }

    public final void setAuthenticated() {
        listView.setAuthenticated();
    }

    /**
     * Resets the same state as restart, but shows the new login form with its error instead of
     * going to the main menu.
     */
    public final void showLoginError() {
        this.session = null;
        this.loginForm = null;
        this.loggedIn = false;
        this.loginForm = new LoginForm(this, AccountRecord.readStoredAccount(),AccountRecord.readStoredPassword());
        this.listView = new BuddyListCanvas(this, display);
        this.loginForm.showError();
        display.setCurrent(loginForm);
    }

    public final void login() {

        // The form's status picks two values. Status 0 gives the list presence 1 and sends
        // presenceId 0; any other status gives the list presence 0 and sends 0xc.
        int presenceId = 0;
        if (loginForm.getStatus() == 0) {
            listView.setStatusPresence(1);
        } else {
            listView.setStatusPresence(0);
            presenceId = 0xc;
        }

        String account = loginForm.getUsername();
        String password = loginForm.getPassword();

        RecordStore recordStore = null;
        try {
            // Credentials go in "Q-YahooIMStore2", apart from the settings store. The first save
            // adds two records, which get IDs 1 and 2 in a new store; later saves overwrite those
            // IDs.
            recordStore = RecordStore.openRecordStore("Q-YahooIMStore2", true);
            if (recordStore.getNumRecords() < 2) {
                recordStore.addRecord(account.getBytes(), 0, account.getBytes().length);
                recordStore.addRecord(password.getBytes(), 0, password.getBytes().length);
            } else {
                recordStore.setRecord(1, account.getBytes(), 0, account.getBytes().length);
                recordStore.setRecord(2, password.getBytes(), 0, password.getBytes().length);
            }
        } catch (Exception error) {
            System.out.println(error);
        } finally {
            // Close errors are swallowed so that a storage failure never stops the login itself.
            try {
                recordStore.closeRecordStore();
            } catch (Exception error) {
            }
        }

        this.session = new YahooClient(this,
                loginForm.getUsername(), loginForm.getPassword(), presenceId);
        listView.setUserName(loginForm.getUsername());
        listView.setStatusText(loginForm.getUsername());

        // The session does its network work on this thread, so its callbacks into this controller
        // arrive off the UI thread.
        Thread thread = new Thread(session);
        thread.start();

        display.setCurrent(listView);
        // Set only after the session has started and the list is showing, so a failure earlier in
        // this method leaves goBack resetting the client.
        loggedIn = true;
    }

}

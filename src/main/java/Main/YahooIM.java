package Main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

import unnamed.Activation;
import unnamed.CommandHolder;
import unnamed.SoundSettings;
import unnamed.SplashCanvas;

/**
 * MIDlet entry point. It shows a splash, then the activation form on first run or the main menu
 * once activated, and handles commands from all of its screens.
 */
public class YahooIM extends MIDlet implements CommandListener {

    private String appTitle = "Q-YahooIM";
    private static Display display;
    private Form homeForm;
    private Activation loginManager;
    private boolean loggedIn = false;
    private Command backCommand;
    private Command secondaryBackCommand;
    private List mainMenu;
    private Ticker ticker;
    private ClientController controller;
    private Image yahooIcon;
    private Image creditsIcon;
    private Image settingsIcon;
    private Image offIcon;
    private SoundSettings soundSettings;

    /** Constructor - Retrieves the Display and creates the default commands. */
    public YahooIM() {
        // The display is fetched before ClientController is built so the controller receives it in
        // its constructor.
        display = Display.getDisplay(this);
        backCommand = new Command("Back", Command.ITEM, 2);
        secondaryBackCommand = new Command("Back", Command.ITEM, 2);
        try{
            yahooIcon = Image.createImage("/Q-YahooIM.png");
            settingsIcon = Image.createImage("/speak.png");
            creditsIcon = Image.createImage("/credits.png");
            offIcon = Image.createImage("/off.png");
        }catch(Exception e){
            System.out.println(e);
            e.printStackTrace();
        }

        controller = new ClientController(this, display);
    }

    /**
* Handles the commands exacted by the user.
* @param commandObject The Command that has been pressed.
* @param displayableObject The Screen that the Command was called on.
*/
    public void commandAction(Command commandObject, Displayable displayableObject) {
        // Dispatch is by label, not by Command instance, so every command labelled "Back" takes
        // the same path, whichever screen created it.
        String commandLabel = commandObject.getLabel(); // Shortcut

        // ////// General Commands /////////

        // The Exit command closes down the app
        if (commandLabel.equals("Exit")) {
            destroyApp(true);
        }

        // The back command either returns the user to the home form or the
        // MainMenu.
        if (commandLabel.equals("Back")) {
            // Before activation Back returns to the activation form; afterwards a fresh main menu
            // is built.
            if (!loggedIn) {
                display.setCurrent(homeForm);
            } else {
                MainMenu();
            }
        }

        // ////// Activation Form Commands ////////

        // The Submit Code command, checks the code and starts off the app
        if (commandLabel.equals("Submit Code")) {
            // loggedIn becomes true only when verifyCode succeeds, which switches later Back
            // presses to the main menu.
            if (loginManager.verifyCode()) {
                MainMenu();

                loggedIn = true; // mark as logged in
            }
        }

        // The Get Code command activates the Country Form if not activated
        // and starts a request code if activated.
        if (commandLabel.equals("Get Code")) {
            // The activated flag alternates. The first Get Code shows the country form; pressing
            // it there starts the request and clears the flag, so the next press shows the form
            // again.
            if (!loginManager.activated) {
                Form countryForm = loginManager.createCountryForm(); // create
                // instance
                countryForm.setCommandListener(this); // set command listener
                display.setCurrent(countryForm); // show the form
                loginManager.activated = true; // now an activation has been
                // taken up
            } else {
                loginManager.startCodeRequest();
                loginManager.activated = false; // once completed the country
                // request is set to inactive
                display.setCurrent(homeForm);
            }
        }

        // //////// Main Menu Commands ////////////

        // in the case that the command was initiated from the main menu list
        // and that it was the SELECT_COMMAND (the select key)
        if (displayableObject.equals(mainMenu) && commandObject == List.SELECT_COMMAND
                && displayableObject.equals(mainMenu)) {

            // Check which item of the menu was pressed
            int commandId = ((List) displayableObject).getSelectedIndex();

            // Options are 0 - YahooIM, 1 - Settings, 2 - Instructions,
            // 3 - Credits and 4 - Exit
            if (commandId == 0) { // YahooIM

                display.setCurrent(controller.loginForm);

            } else if (commandId == 1) { // Settings

             // A new form is built on each visit so its constructor reloads the stored sound and
             // colour.
             SettingsForm settingsForm = new SettingsForm(controller,display);
            display.setCurrent(settingsForm);

            } else if (commandId == 2) { // Instructions

                StringBuffer text = null;

                text = new StringBuffer();
                text.append("Instructions:\n\n");
                text.append("Please ensure that you have a working ");
                text.append("mobile");
                text.append(" internet connection before attempting");
                text.append(" to use Q-YahooIM.\n\n");
                text.append("Your online contacts will be ");
                text.append("displayed at the top of the list.");
                text.append(" Next to the contacts list will be an");
                text.append(" icon indicating their status.\n\n");
                text.append("Icon/Status:\n");
                text.append("Blue Circle/Online\n");
                text.append("Red Circle/Busy\n");
                text.append("Orange Circle/Away\n");
                text.append("Green Circle/Idle\n");
                text.append("Grey/Offline\n\n");
                text.append("Multiple Conversations can be accessed");
                text.append(" via the 'Open Conversations' list.\n\n");
                text.append("Email support@chatapp.example if you need");
                text.append(" any assistance.\n\n");
                text.append("Enjoy using Q-YahooIM.\n\n");
                String data = text.toString();
                Form tForm = new Form("");
                Command tBack = new Command("Back", Command.ITEM, 1);
                StringItem tItem = new StringItem("", data);
                tForm.append(tItem);
                // This form carries backCommand; it is labelled "Back", so it is handled by the
                // general Back branch.
                tForm.addCommand(backCommand);
                tForm.setCommandListener(this);
                display.setCurrent(tForm);

            } else if (commandId == 3) { // Credits

                // Create an instance of CommandHolder
                CommandHolder boxHolder = new CommandHolder();
                String message = appTitle + " Version " + "1.0" +
                        "\n\nDeveloper: Alex Morgan\n" +
                        "Website: http://www.chatapp.example\n" +
                        "\u00A9" + "2008" + " Chatapp.example";
                Form boxForm = new Form("");
                // The holder's command is labelled "Back" and is routed the same way as the other
                // Back commands.
                boxHolder.command = new Command("Back", Command.ITEM, 1);
                StringItem boxItem = new StringItem("", message);
                boxForm.append(boxItem);
                boxForm.addCommand(boxHolder.command);
                boxForm.setCommandListener(this);
                display.setCurrent(boxForm);

            } else if (commandId == 4) { // Exit
                destroyApp(true);
            }
        }

    }

    /**
* Creates a clean instance of the MainMenu with a ticker.
*/
    public void MainMenu() {
        // Set the ticker to be the same as the title
        ticker = new Ticker("Q-YahooIM");

        String extra = "Exit";
        // An IMPLICIT list fires List.SELECT_COMMAND on selection, which the main menu branch in
        // commandAction tests for. The list is replaced on every call, so that test compares
        // against the newest instance.
        mainMenu = new List("Q-YahooIM", List.IMPLICIT);
        mainMenu.append("YahooIM", yahooIcon);
        mainMenu.append("Settings", settingsIcon);
        mainMenu.append("Instructions", creditsIcon);
        mainMenu.append("Credits", creditsIcon);
        mainMenu.append(extra, offIcon);

        // Assign the ticker to the list and command
        // listener to ensure that commandAction() is called on the list.
        mainMenu.setTicker(ticker);
        mainMenu.setCommandListener(this);
        // Show the MainMenu
        display.setCurrent(mainMenu);
    }

    /**
* Shows the splash screen and then initializes the main form to use in the
* app when initialized for the first time.
*/
    public void startApp() {
       
        SplashCanvas splash = new SplashCanvas();
        try {
        display.setCurrent(splash);
        try {
        // Blocks startApp for 1500 ms so the splash stays visible before the next screen replaces
        // it.
        Thread.sleep(1500);
        }catch(Exception e){
        System.out.println(e);
        }
       } catch (Exception error2) {
             
                System.out.println(error2);
	}

        
        // Sets up an instance of Activation (to manage access)
        loginManager = new Activation(appTitle);
        // Initialize the records
        loginManager.initRecords();

        soundSettings = new SoundSettings(appTitle);
        // The sound settings form reports to this listener, so its commands also go through label
        // dispatch.
        soundSettings.form.setCommandListener(this);

        // Try to retrieve preferences from store
        // Question is... are we already activated?
        loggedIn = loginManager.isActivated();

        // If the app has not yet been activated (aka first run)
        if (!loggedIn) {
            // Produce the Activation Form
            homeForm = loginManager.createActivationForm();
            // Attacha command listener
            homeForm.setCommandListener(this);
            // Show the form on the screen
            display.setCurrent(homeForm);
            // attempt to highlight the access code part of the form
            try {
                // getProperty can return null; startsWith then throws, and the catch below only
                // prints it. On platforms starting with "Nokia", focus stays where setCurrent left
                // it.
                String platform = System.getProperty("microedition.platform");
                if (!platform.startsWith("Nokia")) {
                    display.setCurrentItem(loginManager.codeField);
                }
            } catch (Exception error1) {
                System.out.println(error1);
            }
        } // else go at it
        else {
            // Start the MainMenu
            MainMenu();
        }
    }

    /**
     * Nothing is released or saved on pause.
     */
    public void pauseApp() {
    }

    /**
* Destroys the MIDlet.
* @param unconditional true or false, you choose...
*/
    public void destroyApp(boolean unconditional) {
        // This signals the platform directly and performs no cleanup of its own.
        notifyDestroyed();
    }
}

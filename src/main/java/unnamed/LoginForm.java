/*
 * Sign-in screen that collects a username, a password and an Online or Invisible status, and hands
 * its two commands to the controller. Log In calls the controller's login() and Back calls
 * restart(), while the getters expose the values entered on the form.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class LoginForm extends Form implements CommandListener {

  private TextField usernameField;
  private TextField passwordField;
  private StringItem errorItem;
  private ChoiceGroup statusChoice;

  private Command loginCommand;
  private Command backCommand;

  private Main.ClientController listener;

  /**
   * username and password prefill the two fields, so earlier entries can be shown again.
   */
  public LoginForm(Main.ClientController listener, String username, String password){
    super("Sign In:");

    this.listener = listener;

    usernameField = new TextField("Username: ", username, 100, TextField.ANY);
    passwordField = new TextField("Password: ", password, 100, TextField.PASSWORD);

    String statusOptions[] = {"Online", "Invisible"};
    statusChoice = new ChoiceGroup("Status:", Choice.POPUP, statusOptions, null);

    loginCommand = new Command("Log In", Command.ITEM, 0);
    backCommand = new Command("Back", Command.ITEM, 1);

    this.append(usernameField);
    this.append(passwordField);
    this.append(statusChoice);

    this.addCommand(loginCommand);
    this.addCommand(backCommand);
    this.setCommandListener(this);
  }

  /**
   * Each call appends a new message item, so repeated failures show the message more than once.
   */
  public final void showError(){
    errorItem = new StringItem("", "You have entered an incorrect Username/Password.");

    this.append(errorItem);
  }

  public final String getUsername(){
    return usernameField.getString();
  }

  public final String getPassword(){
    return passwordField.getString();
  }

  /**
   * Returns the selected position in statusOptions: 0 for Online, 1 for Invisible.
   */
  public final int getStatus(){
    return statusChoice.getSelectedIndex();
  }

  /**
   * Commands are matched by identity against the two created in the constructor; any other command
   * is ignored.
   */
  public final void commandAction(Command c, Displayable d){
    if(c == loginCommand){
      this.listener.login();
    }
    if(c == backCommand){
      this.listener.restart();
    }
  }
}

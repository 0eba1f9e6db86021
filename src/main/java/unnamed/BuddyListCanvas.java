package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Buddy List Canvas shows contacts, our status and our status message
 *  as well as any open conversations.
 */
public final class BuddyListCanvas extends Canvas implements CommandListener {
	//This stores the display width as well as the display height.
	private int
		width,
		height;
	//The ItemList for open conversations
	private ItemList
		conversationList,
		//And the ItemList for contacts
		contactList;
	private Vector
		//This is a collection of all the display image windows that are open.
		displayImageWindows;
	private BuddyLabel
		//This label shows our status.
		statusPanel;
	private Image
		//The application logo
		logoImage,
		//Contact Online icon
		onlineIcon,
		//Contact Away Icon
		awayIcon,
		//Contact Busy Icon
		busyIcon,
		//Contact Idle Icon
		idleIcon,
		//Contact Offline Icon
		offlineIcon,
		//Contact/Conversation User blocked icon
		blockIcon,
		//New message for a conversation icon
		newMessageIcon,
		//An open conversation.
		messageIcon,
		//An empty icon.
		emptyIcon;
	private Command
		//Open conversation command.
		openConversationCommand,
		//Change status message
		changeStatusMessageCommand,
		//Change status command
		changeStatusCommand,
		//Add contact
		addContactCommand,
		//Remove contact
		removeContactCommand,
		//Ignore contact
		ignoreContactCommand,
		//Logout
		logoutCommand,
		//View an image
		viewDisplayImageCommand,
		//Submit status message command
		submitStatusMessageCommand,
		//Submit contact command
		submitContactCommand,
		statusSubmitCommand,
		//Show settings
		settingsCommand;
	//A value of 0 means contacts are currently selected.
	//A value of 1 means conversations are currently selected
	private int
		mode = 0;
	//A form to change the status message
	private ScreenNameBox
		statusMessageForm;
	//A form to add a contact
	private AddContactForm
		addContactForm;
	//A form to change the status
	private StatusList
		statusChoiceForm;
	//If the first contact was loaded
	private boolean
		listStarted = false;
	//Our user name
	private String
		userName;
	//Our display
	private Display
		display;
	//Our controller
	private Main.ClientController
		controller;

	//A value that notes how many items we've scrolled by
	private int
		contactScrollIndex = 0,
		//A value that notes how many items we've scrolled by
		conversationScrollIndex = 0;
	//If we connected to the server
	private boolean
		connected = false,
		authenticated = false;
	//Makes a new BuddyListCanvas
	public BuddyListCanvas(Main.ClientController controller, Display display) {
		//We'll need our display.
		this.display = display;
		//We'll need our controller
		this.controller = controller;

		// One try block covers every image, so if one fails, that image and all images after it
		// stay null.
		try {
			//Load the online icon
			onlineIcon = Image.createImage("/online.png");

			//Load the away icon
			awayIcon = Image.createImage("/away.png");

			//Load the busy icon
			busyIcon = Image.createImage("/busy.png");

			//Load the idle icon
			idleIcon = Image.createImage("/idle.png");

			//Load the offline icon
			offlineIcon = Image.createImage("/offline.png");

			//Load the block icon
			blockIcon = Image.createImage("/block.png");

			//Load the new message icon
			newMessageIcon = Image.createImage("/newMessage.png");

			//Load the message icon
			messageIcon = Image.createImage("/message.png");

			//Load the logo image
			logoImage = Image.createImage("/logo.png");

			//Load the empty image
			emptyIcon = Image.createImage("/empty.png");
		} catch(Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}

		//Set the height and the width
		this.width = this.getWidth();
		// The size is read only once, here. Paint and the scrolling checks use these values even
		// if the canvas later changes size.
		this.height = this.getHeight();

		// This holds LoadingCanvas windows, which are found again by their title, the user name.
		displayImageWindows = new Vector();

		//Create the open command
		this.openConversationCommand = new Command("Open Conversation", Command.ITEM, 0);

		//Create the view command (for images)
		this.viewDisplayImageCommand = new Command("View Display Image", Command.ITEM, 0);

		//Create the change status command
		this.changeStatusMessageCommand = new Command("Change Status Message", Command.ITEM, 0);

		//Create the add a contact command
		this.addContactCommand = new Command("Add Contact", Command.ITEM, 0);

		//Create the remove a contact command
		this.removeContactCommand = new Command("Remove Selected Contact", Command.ITEM, 0);

		//Create the change status command
		this.changeStatusCommand = new Command("Change Status", Command.ITEM, 0);

		// This command has the same label as changeStatusCommand but is only added to
		// statusChoiceForm, and commandAction matches it by identity.
		this.statusSubmitCommand = new Command("Change Status", Command.ITEM, 0);

		//Create the ignore command
		this.ignoreContactCommand = new Command("Ignore/Unignore Selected Contact", Command.ITEM, 0);

		this.settingsCommand = new Command("Settings", Command.ITEM, 0);

		//Create the logout command
		this.logoutCommand = new Command("Logout", Command.ITEM, 0);

		this.addCommand(openConversationCommand);

		this.addCommand(viewDisplayImageCommand);

		this.addCommand(changeStatusMessageCommand);

		this.addCommand(changeStatusCommand);

		this.addCommand(addContactCommand);

		this.addCommand(removeContactCommand);

		this.addCommand(ignoreContactCommand);

		this.addCommand(settingsCommand);

		this.addCommand(logoutCommand);

		//Create the conversation item list
		conversationList = new ItemList("Open Conversations:", this.width - 10, ItemList.getLineHeight(), 4);

		//Create the contact item list
		contactList = new ItemList("Contacts:", this.width - 10, 1, -1);

		contactList.setDetailed();

		//Create the status label
		statusPanel = new BuddyLabel(this.width - 50, 24);

		//We're offline.
		statusPanel.setStatus(0);

		statusMessageForm = new ScreenNameBox();

		submitStatusMessageCommand = new Command("Submit", Command.ITEM, 0);

		statusMessageForm.addCommand(submitStatusMessageCommand);

		// Commands from the forms come back to this same listener, so commandAction tells them
		// apart only by the Command object, never by the displayable.
		statusMessageForm.setCommandListener(this);

		//Make the form for adding contacts
		addContactForm = new AddContactForm();

		//A the submit command
		submitContactCommand = new Command("Submit", Command.ITEM, 0);

		addContactForm.addCommand(submitContactCommand);

		addContactForm.setCommandListener(this);

		statusChoiceForm = new StatusList();

		statusChoiceForm.addCommand(statusSubmitCommand);

		statusChoiceForm.setCommandListener(this);

		//We're online.
		statusPanel.setStatus(1);

		this.setCommandListener(this);

		//Set the default status message
		statusPanel.setStatusText("I am using ChatMobile from http://chatmobile.example");

		this.repaint();
	}

	public final void setUserName(String name) {
		this.userName = name;
	}

	//Adds a contact to the contact list
	public final void addContact(String contact, boolean ignored) {
		if(ignored) {
			contactList.addItem(contact, blockIcon, true);
		}else {
			// Rank 5 is the same rank setContactPresence gives to offline contacts, so a new
			// contact sorts with the offline ones until its presence arrives.
			contactList.addItem(contact, offlineIcon, 5);
		}

		//If we haven't loaded any contacts yet..
		if(listStarted == false) {
			//Note that we're starting.
			listStarted = true;
			//Select the first item
			contactList.selectNext();
		}

		this.repaint();
	}

	/**
	 * There is no break, so every contact with this name receives the note.
	 */
	public final void setContactStatusMessage(String user, String message) {
		for(int index = 0; index < contactList.getItemCount(); index++) {
			Buddy detail = contactList.getItem(index);
			if(detail.getName().equals(user) == true) {
				detail.setNote(message);
			}
		}
		this.repaint();
	}

	//Causes a notice to be presented for a selected contact
	public final void showAddRequest(String contact) {
		ContactAddedForm addedForm = new ContactAddedForm(this, contact);

		display.setCurrent(addedForm);
	}

	//Answers a contact's add request
	public final void answerAddRequest(boolean accept, String contact) {
		controller.answerAddRequest(accept, contact);
		// Returns to this canvas after answering, whether the request was accepted or not.
		display.setCurrent(this);
	}

	//Clears the contact list
	public final void clearContacts() {
		// listStarted stays true, so contacts added after a clear do not trigger the first-item
		// selection.
		contactList.clearItems();
	}

	//Causes a contact to be presented for the selected presence
	public final void setContactPresence(String contact, int presence) {
		// Presence codes map to the ranks handed to sortItems: 0 gives 1, 2 gives 2, 1 gives 3,
		// 999 gives 4 and -1 gives 5. Any other code leaves the rank and image as they were. An
		// ignored contact keeps its rank but always shows the block icon.
		Buddy detail;
		//For each contact..
		for(int index = 0; index < contactList.getItemCount(); index++) {
			//Get the next contact
			detail = contactList.getItem(index);
			//If this contact is the same.
			if(detail.getName().equals(contact) == true) {
				//If the contact is available.
				if(presence == 0) {
					//Set the index and the image.
					detail.setIndex(1);
					detail.setImage(onlineIcon);
				//If the contact is busy..
				}else if(presence == 2) {
					//Set the index and the image
					detail.setIndex(2);
					detail.setImage(busyIcon);
				//If the contact is away..
				}else if(presence == 1) {
					//Set the index and the image.
					detail.setIndex(3);
					detail.setImage(awayIcon);
				//If the contact is idle
				}else if(presence == 999) {
					//Set the index and the image.
					detail.setIndex(4);
					detail.setImage(idleIcon);
				//If the contact is offline
				}else if(presence == -1) {
					//Set the index and the image.
					detail.setIndex(5);
					detail.setImage(offlineIcon);
				}
				//If this contact is ignored.
				if(detail.isIgnored() == true) {
					//Display the block icon
					detail.setImage(blockIcon);
				}
				// Only the first contact with this name is updated. setContactStatusMessage, by
				// contrast, updates every match.
				break;
			}
		}
		//Now, sort our items...
		contactList.sortItems();

		this.repaint();
	}

	//Shows the display image window of the selected user
	public final void showDisplayImage(String user, Image image) {
		//For every display image window
		LoadingCanvas chat;
		// Every window titled with this user receives the image. When there are several, the last
		// one matched ends up on screen.
		for(int index = 0; index < displayImageWindows.size(); index++) {
			//Get the display image window
			chat = (LoadingCanvas) displayImageWindows.elementAt(index);
			//If this is where the image should go
			if(chat.getTitle().equals(user) == true) {
				//Set the image
				chat.setImage(image);
				//And mark the loading as completed.
				chat.markLoaded(true);
				chat.repaint();

				display.setCurrent(chat);
			}
		}
	}

	//Closes the display image window of the selected user
	public final void closeDisplayImage(String user) {
		//Switch to the main screen
		display.setCurrent(this);

		//For this user
		LoadingCanvas chat;
		// All windows for this user are removed, not just the first one.
		for(int index = 0; index < displayImageWindows.size(); index++) {
			//Get the display image window
			chat = (LoadingCanvas) displayImageWindows.elementAt(index);
			//If this window belongs to the user
			if(chat.getTitle().equals(user) == true) {
				//Remove the display image window (the next one moves to this index)
				displayImageWindows.removeElementAt(index--);
			}
		}
	}

	//Sets a chat window with the selected user to typing.
	public final void setChatTyping(String user, int status) {
		//For every conversation
		for(int index = 0; index < conversationList.getItemCount(); index++) {
			//Get the conversation
			Buddy conversation = conversationList.getItem(index);
			//Get the cop-out from the conversation
			OwnedName name = conversation.getAccount();
			if(name.getName().equals(user) == true) {
				name.getOwner().setKeyboardShown(status);
				// Only the first conversation with this user gets the typing state.
				name.getOwner().repaint();
				break;
			}
		}
	}

	//Sends the typing state to the selected user
	public final void sendTypingState(String user, int state) {
		//Tell the controller
		controller.sendTyping(user, state);
	}

	//Causes a message to arrive from a contact
	public final void receiveMessage(String from, String message) {
		//If we've found an open conversation for this contact
		boolean found = false;
		//The current foreground
		int foreground = 0;
		//If this message contains coloring
		int index;
		// The first block below only works out the foreground colour; the second block, which
		// starts again from the whole message, strips the code from the text that is shown.
		String colorCode = message;
		//If we've found a color code
		if((index = message.indexOf("\u001B")) != -1 && message.indexOf("m", index) != -1) {
			//The terminator of this number
			int terminator;
			//The numerical string
			String number;

			terminator = colorCode.indexOf("m", index);
			number = colorCode.substring(index, terminator);
			number = number.substring(1, number.length());

			//If this is the ESC attribute
			if(number.equals("[38") == true) {
				//Foreground color is RED.
				foreground = 0xFF0000;
			//If this is the ESC attribute
			}else if(number.equals("[34") == true) {
				//Foreground color is GREEN.
				foreground = 0x008200;
			//If this is the ESC attribute
			}else if(number.equals("[39") == true) {
				//Foreground color is DARK YELLOW.
				foreground = 0xC49900;
			//If this is the ESC attribute
			}else if(number.equals("[31") == true) {
				//Foreground color is BLUE.
				foreground = 0x0000FF;
			//If this is the ESC attribute
			}else if(number.equals("[36") == true) {
				//Foreground color is PURPLE.
				foreground = 0x840084;
			//If this is the ESC attribute
			}else if(number.equals("[32") == true) {
				//Foreground color is TEAL.
				foreground = 0x008284;
			//If this is the ESC attribute
			}else if(number.equals("[37") == true) {
				//Foreground color is ORANGE.
				foreground = 0xFF8000;
			//If this is the ESC attribute
			}else if(number.equals("[35") == true) {
				//Foreground color is PINK.
				foreground = 0xFF0084;
			//If this is the ESC attribute
			}else if(number.equals("[33") == true) {
				//Foreground color is GREY.
				foreground = 0x848284;
			//If this is a color code
			}else if(number.startsWith("[#")) {
				//And get the color value
				number	= number.substring(2, number.length());
				foreground	= Integer.parseInt(number, 16);
			}
		}

		//If this message contains coloring
		colorCode = message;
		//If we've found a color code
		if((index = message.indexOf("\u001B")) != -1 && message.indexOf("m", index) != -1) {
			//The terminator of this number
			int terminator;
			//The numerical string
			String number;

			terminator = colorCode.indexOf("m", index);
			number = colorCode.substring(index, terminator);
			number = number.substring(1, number.length());

			colorCode = colorCode.substring(terminator + 1, colorCode.length());
		}

		Buddy detail;
		OwnedName name;
		//For every conversation
		for(index = 0; index < conversationList.getItemCount(); index++) {
			//Get the conversation
			detail = conversationList.getItem(index);
			//Get the cop-out from the conversation
			name = detail.getAccount();
			if(name.getName().equals(from) == true) {
				//Transfer this messagej
				name.getOwner().addMessage(from, foreground, colorCode);
				// Marks the conversation as unread. Opening it from the conversation list restores
				// the plain message icon.
				detail.setImage(newMessageIcon);
				found = true;
				//Force it to repaint
				name.getOwner().repaint();
				break;
			}
		}

		//If we may not have been able to find this conversation
		if(found == false) {
			//Keep track of our index here.
			index = conversationList.getItemCount();
			//Make a new chat canvas
			Messenger newChat = new Messenger(this, display, from, userName, index);
			// Pairs the name with its Messenger so that later messages from this sender reach the
			// same window instead of opening a new one.
			name = new OwnedName(from, newChat);
			//Create a new chat item
			detail = new Buddy(from, messageIcon, name);
			//Transfer this messagej
			newChat.addMessage(from, foreground, colorCode);
			//Add the conversation to all the open conversations.
			conversationList.addItem(detail);
			//Switch
			display.setCurrent(newChat);
		}
		this.repaint();
	}

	//Sends a message to a contact
	public final void sendMessage(String to, String message) {
		controller.sendTo(to, message);
	}

	//Causes the text to be presented as the current status message
	public final void setStatusText(String text) {
		statusPanel.setName(text);
		this.repaint();
	}

	//Causes the selected presence to be presented as the current status
	public final void setStatusPresence(int presence) {
		statusPanel.setStatus(presence);
	}

	//Causes a conversation to be removed for the selected chat
	public final void removeConversation(Messenger chat) {
		display.setCurrent(this);
		//Find the chat's own entry, as earlier ones may have been removed
		int index = 0;
		// Entries are matched by the identity of the owning Messenger, not by name. The index
		// given to the Messenger when it was created is not used here.
		while(conversationList.getItem(index).getAccount().getOwner() != chat) {
			index++;
		}
		conversationList.removeItem(index);
		//Select the contact list
		mode = 0;
		//Clear the selection
		conversationList.clearSelection();
		//Select the contact list
		mode = 0;
		contactList.setSelected(0);
		this.repaint();
	}

	//Opens a chat window for the selected contact
	private void openSelectedContact() {
		//If we've selected contacts
		if(mode == 0) {
			//Get the selected contact
			Buddy selectedDetail = contactList.getItem(contactList.getSelected());
			//We haven't found the selected contact
			boolean found = false;
			//The index of the conversation if we've found it
			int index;

			//Get the cop-out from the conversation
			OwnedName name;
			//The detail we'll add
			Buddy detail;
			//For every conversation
			for(index = 0; index < conversationList.getItemCount(); index++) {
				//Get the conversation
				detail = conversationList.getItem(index);
				//Get the cop-out from the conversation
				name = detail.getAccount();
				//If this conversaion matches the selected user
				if(name.getName().equals(selectedDetail.getName()) == true) {
					//We've found the index.
					found = true;
					//Get the chat
					display.setCurrent(name.getOwner());
					//Re-paint
					name.getOwner().repaint();
					selectedDetail.setImage(messageIcon);
					this.repaint();
					break;
				}
			}
			//If we haven't found the contact
			if(found == false) {
				// The count before addItem is the position the new conversation will take.
				index = conversationList.getItemCount();
				//Make a new chat canvas
				Messenger chat = new Messenger(this, display, selectedDetail.getName(), userName, index);
				//Create a new cop out.
				name = new OwnedName(selectedDetail.getName(), chat);
				//Create a new chat item
				detail = new Buddy(selectedDetail.getName(), messageIcon, name);

				//Add it to the open conversations.
				conversationList.addItem(detail);
				this.repaint();
				display.setCurrent(chat);
			}
		//If we've selected open conversations
		}else if(mode == 1) {
			Buddy selectedDetail = conversationList.getItem(conversationList.getSelected());
			//Get the cop out from the selected detail
			OwnedName name = selectedDetail.getAccount();
			selectedDetail.setImage(messageIcon);
			//Get the chat
			display.setCurrent(name.getOwner());
		}
	}

	//When a key is pressed
	protected final void keyPressed(int keyCode) {
		// The number keys 5, 8 and 2 work alongside the FIRE, DOWN and UP game actions.
		if((this.getGameAction(keyCode) == Canvas.FIRE) || (keyCode == '5')) {
			openSelectedContact();
		}

		//If this key means we should go down
		if((this.getGameAction(keyCode) == Canvas.DOWN) || (keyCode == '8')) {
			//If we've selected conversations
			if(mode == 1) {
				//Select the contact list...
				if(conversationList.isAtLast() == true) {
					//Clear the selection (so we can jump to other conversation list)
					conversationList.clearSelection();
					// Setting mode to 0 here lets the contact block below run during this same key
					// press. Selection starts from -1, so that block's selectNext lands on the
					// first contact.
					mode = 0;
					//select the next contact
					contactList.setSelected(-1);
				//Otherwise...
				}else {
					//Select the next item
					conversationList.selectNext();
					//If we're over our limit now.
					if(conversationList.isOverLimit() == true) {
						//Scroll down by 1 item
						conversationScrollIndex += 1;
					}
				}
			}
			//If we've selected contacts
			if(mode == 0) {
				//If we aren't at the last one
				if(contactList.isAtLast() == false) {
					//select the next contact
					contactList.selectNext();

					//If we have any open conversations
					if(conversationList.getItemCount() > 0) {
						//Our height offset
						int offset = 50 + conversationList.getContentHeight() + ItemList.getLineHeight() + 4;
						//If the height of the selected contact is greater than the display height
						if(offset + (contactList.getSelected() * 26) > height) {
							//Scroll down by 1 item
							System.out.println(":)");
							// Contact rows are taken as 26 pixels tall, starting below the logo
							// band at y 50, the open conversations and a 4 pixel gap, matching
							// where paint draws the list. For example, with a line height of 14,
							// no conversations and a height of 320, the offset is 64, and
							// selecting row 10 gives 64 + 260 = 324 > 320, so the list scrolls by
							// one.
							contactScrollIndex += 1;
						}
					//If we have no open conversations
					}else {
						//Our height offset
						int offset = 50 + ItemList.getLineHeight();
						//If the height of the selected contact is greater than the display height
						if(offset + (contactList.getSelected() * 26) > height) {
							//Scroll down by 1 item
							System.out.println(":)");
							// Same test as above but without the conversation block, because paint
							// then draws the contacts straight at y 50.
							contactScrollIndex += 1;
						}
					}
				}
			}
		}

		//If this key means we should go up
		if((this.getGameAction(keyCode) == Canvas.UP) || (keyCode == '2')) {
			//If we've selected the contact list
			if(mode == 0) {
				//If we're at the top of the list
				if(contactList.isAtFirst() == true) {
					// UP at the top of the contacts only moves into conversations if one exists;
					// otherwise it does nothing. Because mode becomes 1, the conversation block
					// below runs during this same press and steps back from past the last item
					// onto the last conversation.
					if(conversationList.getItemCount() != 0) {
						//Clear the selection
						contactList.clearSelection();
						//Select the conversations list
						mode = 1;
						//Moves the selection to the item after the last item
						//(so we can push UP immedietly after)
						conversationList.selectAfterLast();
						//Calculate the amount to scroll
						conversationScrollIndex = conversationList.getItemCount() - conversationList.getSelected();
						System.out.print(conversationScrollIndex);
					}
				}else {
					//Select the previous item
					contactList.selectPrevious();
					// The scroll offset never goes below zero.
					if(contactScrollIndex != 0) {
						contactScrollIndex -= 1;
					}
				}
			}
			//If we've selected conversations...
			if(mode == 1) {
				//If we're not at the top of the list
				if(conversationList.isAtFirst() == false) {
					//Select the previous item
					conversationList.selectPrevious();
				}
			}
		}
		this.repaint();
	}

	public final void openDisplayImage(String user) {
		//Request this user's display image.
		controller.requestDisplayImage(user);
		LoadingCanvas chat = new LoadingCanvas(this, user, emptyIcon);
		// Registered so that showDisplayImage and closeDisplayImage can find this window by user
		// name.
		displayImageWindows.addElement(chat);
		display.setCurrent(chat);
	}

	protected final void keyReleased(int keyCode) {

	}

	public final void commandAction(Command command, Displayable displayable) {
		//If we should open the selected contact
		if(command == openConversationCommand) {
			openSelectedContact();
		}
		// Viewing a display image only works while the contact list is selected.
		if((command == viewDisplayImageCommand) && (mode == 0)) {
			//Get the index of the selected contact
			int selectedIndex = contactList.getSelected();
			//Get the selected contact
			Buddy detail = contactList.getItem(selectedIndex);
			controller.requestDisplayImage(detail.getName());
			LoadingCanvas chat = new LoadingCanvas(this, detail.getName(), emptyIcon);
			displayImageWindows.addElement(chat);
			display.setCurrent(chat);
		}
		//If we  should change the status message
		if(command == changeStatusMessageCommand) {
			//Set the string
			statusMessageForm.setString(statusPanel.getStatusText());
			//Display the status message form
			display.setCurrent(statusMessageForm);
		}
		//If we  should change the status
		if(command == changeStatusCommand) {
			//Display the status form
			display.setCurrent(statusChoiceForm);
		}
		if(command == settingsCommand) {
			controller.showSettings();
		}
		if(command == statusSubmitCommand) {
			// The list position maps to a controller code and to a panel status that use different
			// numbering. 0 gives 0 and 1, 1 gives 1 and 3, 2 gives 2 and 2, 3 gives 12 and 0. The
			// panel numbers follow the contact ranks, with 0 meaning offline. Any other position
			// changes nothing but still returns to this canvas.
			if(statusChoiceForm.getSelectedIndex() == 0) {
				controller.setStatus(0);
				statusPanel.setStatus(1);
			}else if(statusChoiceForm.getSelectedIndex() == 1) {
				controller.setStatus(1);
				statusPanel.setStatus(3);
			}else if(statusChoiceForm.getSelectedIndex() == 2) {
				controller.setStatus(2);
				statusPanel.setStatus(2);
			}else if(statusChoiceForm.getSelectedIndex() == 3) {
				controller.setStatus(12);
				statusPanel.setStatus(0);
			}

			display.setCurrent(this);
		}
		//If we should submit the status message
		if(command == submitStatusMessageCommand) {
			//Set our status message
			controller.setStatusMessage(statusMessageForm.getString());
			//Set the status panel message
			statusPanel.setStatusText(statusMessageForm.getString());
			//Repaint
			this.repaint();
			//show the main screen again
			display.setCurrent(this);
		}
		//If we should submit the new contact
		if(command == submitContactCommand) {
			//Get the ScreenName
			String name = addContactForm.getString();
			controller.requestContact(name);
			//show the main screen again
			display.setCurrent(this);
		}
		//If we should add a contact
		if(command == addContactCommand) {
			addContactForm.setString("");
			display.setCurrent(addContactForm);
		}
		//If we should remove a contact
		if(command == removeContactCommand) {
			// The controller is told first, then the local entry is removed and the selection
			// moves to the previous contact.
			Buddy detail = contactList.getItem(contactList.getSelected());
			controller.removeContact(detail.getName());
			//Remove the contact
			contactList.removeItem(contactList.getSelected());
			//Select the previous contact
			contactList.selectPrevious();
			this.repaint();
		}
		//If we should ignore an item
		if(command == ignoreContactCommand) {
			Buddy detail = contactList.getItem(contactList.getSelected());
			//If this contact is blocked
			if(detail.getImage().equals(blockIcon) == true) {
				controller.unignoreContact(detail.getName());
				detail.unignore();
				detail.setImage(onlineIcon);
			//Otherwise
			}else {
				controller.ignoreContact(detail.getName());
				//Mark this contact as blocked
				detail.ignore();
				//Display the block icon
				detail.setImage(blockIcon);
			}
			this.repaint();
		}
		if(command == logoutCommand) {
			controller.shutdown();
		}
	}

	public final void setConnected() {
		connected = true;
		this.repaint();
	}

	public final void setAuthenticated() {
		authenticated = true;
		this.repaint();
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0xFFFFFF);

		//Fill the background
        graphics.fillRect(0, 0, width, height);

		//Draw the logo
		graphics.drawImage(logoImage, 5, 8, 0);

		// The status panel is rendered again on every paint, beside the logo.
		graphics.drawImage(statusPanel.render(), 40, 10, 0);

		//If we connected and logged in
		if((connected == true) && (authenticated == true)) {
			// Any exception while rendering the lists is swallowed, so the lists are just left
			// undrawn for this frame.
			try {
				//If we have any conversations
				if(conversationList.getItemCount() > 0) {
					//Draw the conversation list
					graphics.drawImage(conversationList.renderImage(conversationScrollIndex), 5, 50, 0);

					//Draw the contact list (below the conversations list)
					graphics.drawImage(contactList.renderImage(contactScrollIndex), 5, 50 + conversationList.getContentHeight() + 4, 0);
				//If we don't have any conversations
				}else {
					//Draw the contact list (below where the conversation list would be)
					graphics.drawImage(contactList.renderImage(contactScrollIndex), 5, 50, 0);
				}
			}catch(Exception e) {
				//If we've encountered problems leave this list.
			}

		//If we haven't yet
		}else {
			//Just set the color to black
			graphics.setColor(0x000000);

			//If we haven't connected
			if(connected == false) {
				graphics.drawString("Connecting Now...", 5, 50, 0);
			//If we connected but haven't logged in
			}else if(authenticated == false) {
				graphics.drawString("Authenticating...", 5, 50, 0);
			}
		}

		//Now, just draw a nice rectangle around the canvas
		graphics.setColor(0x8A00E1);
		graphics.drawRect(0, 0, width - 1, height - 1);
		// This line separates the header band from the lists, which start at y 50.
		graphics.drawLine(0, 45, width, 45);
	}
}

/*
 * Shows a settings screen with a sound on/off choice and a six-entry message colour choice, each
 * preselected from the values AccountRecord reads back. On Save, commandAction turns the
 * selections into a sound flag (1 on, 0 off) and a six-digit hex colour code. It writes them as
 * records 1 and 2 of a record store and then hands control to the controller's goBack. The order
 * of the colour entries, the index lookup in the constructor and the switch in commandAction must
 * stay aligned, because the indices 0 to 5 are the only link between them.
 */
package Main;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.AccountRecord;

    public final class SettingsForm extends Form implements CommandListener {
        private ChoiceGroup soundChoice;
        private ChoiceGroup colourChoice;
        private Image blackIcon;
        private Image redIcon;
        private Image greenIcon;
        private Image blueIcon;
        private Image yellowIcon;
        private Image pinkIcon;
        private Command saveCommand;
        private ClientController controller;

        public SettingsForm(ClientController controller, Display display) {
            super("Q-YahooIM Settings");
            this.setCommandListener(this);

            this.controller = controller;
            
             // All icons load inside one try, so if one image fails to load, it and any image
             // after it stay null; ChoiceGroup.append then shows that entry as text only.
             try{
            blackIcon = Image.createImage("/black.png");
            pinkIcon = Image.createImage("/pink.png");
            blueIcon = Image.createImage("/blue.png");
            greenIcon = Image.createImage("/green.png");
            redIcon = Image.createImage("/red.png");
            yellowIcon = Image.createImage("/yellow.png");
            }catch(Exception e){
               System.out.println(e);
             
            }

            this.saveCommand = new Command("Save", Command.ITEM, 1);

            int isSoundOn = AccountRecord.readStoredSound();

            soundChoice = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE);
            soundChoice.append("On", null);
            soundChoice.append("Off", null);

            // A stored 0 selects Off and any other value selects On, matching the 0 and 1 that
            // commandAction writes.
            if (isSoundOn == 0) {
                soundChoice.setSelectedIndex(1, true);
            } else {
                soundChoice.setSelectedIndex(0, true);
            }

            colourChoice = new ChoiceGroup("Message Colour:", ChoiceGroup.EXCLUSIVE);
            colourChoice.append("Black", blackIcon);
            colourChoice.append("Blue", blueIcon);
            colourChoice.append("Green", greenIcon);
            colourChoice.append("Red", redIcon);
            colourChoice.append("Yellow", yellowIcon);
            colourChoice.append("Pink", pinkIcon);

            String storedMessageColour = AccountRecord.readStoredColorCode();

            /**
             * Determine the correct index.
             */
            if (storedMessageColour.equals("000000")) {
                colourChoice.setSelectedIndex(0, true);
            } else if (storedMessageColour.equals("0000FF")) {
                colourChoice.setSelectedIndex(1, true);
            } else if (storedMessageColour.equals("00FF00")) {
                colourChoice.setSelectedIndex(2, true);
            } else if (storedMessageColour.equals("FF0000")) {
                colourChoice.setSelectedIndex(3, true);
            } else if (storedMessageColour.equals("FFFF00") || storedMessageColour.equals("00FFFF")) {
                // Yellow ("00FFFF" is how Yellow was saved before)
                colourChoice.setSelectedIndex(4, true);
            } else {
                // Any code not matched above falls to Pink, including "FF00FF" as written by Save
                // and any unrecognized value.
                colourChoice.setSelectedIndex(5, true);
            }

            this.append(soundChoice);
            this.append(colourChoice);

            this.addCommand(saveCommand);
            this.setCommandListener(this);
        }

        public final void commandAction(Command command, Displayable displayable) {
            
            if(command == saveCommand) {

            // These defaults stand only if the selected index lies outside 0 to 5; the branches
            // below always assign both.
            int sound = 1;
            String colourCode = "000000";

            // Index 0 is "On" as appended in the constructor, so On stores 1 and Off stores 0.
            if (soundChoice.getSelectedIndex() == 0) {
                sound = 1;
            } else {
                sound = 0;
            }

            switch (colourChoice.getSelectedIndex()){

                case 0:
                    colourCode="000000";
                    break;

                case 1:
                    colourCode="0000FF";
                    break;

                case 2:
                    colourCode="00FF00";
                    break;

                case 3:
                    colourCode="FF0000";
                    break;

                // Yellow is always saved as "FFFF00"; the constructor also accepts "00FFFF" when
                // reading.
                case 4:
                    colourCode="FFFF00";
                    break;

                case 5:
                    colourCode="FF00FF";
                    break;

            }

            RecordStore recordStore = null;
            String soundValue = String.valueOf(sound);

            try {
                // Settings use "Q-YahooIMStore", apart from the credentials store that login
                // writes. Record 1 holds the sound flag and record 2 the colour code; the first
                // save adds them and later saves overwrite them.
                recordStore = RecordStore.openRecordStore("Q-YahooIMStore", true);

                if(recordStore.getNumRecords()<2) {
                    recordStore.addRecord(soundValue.getBytes(), 0, soundValue.getBytes().length);
                    recordStore.addRecord(colourCode.getBytes(), 0, colourCode.getBytes().length);
                } else {
                    recordStore.setRecord(1, soundValue.getBytes(), 0, soundValue.getBytes().length);
                    recordStore.setRecord(2, colourCode.getBytes(), 0, colourCode.getBytes().length);
                }
            } catch (Exception error) {
                    System.out.println(error);
            } finally {
                // A failure on close is ignored so that the form still returns control to the
                // controller.
                try {
                    recordStore.closeRecordStore();
                } catch (Exception error) {
                }
            }

            // goBack either shows the contact list or, before login, resets the client and shows
            // the main menu.
            controller.goBack();
            }
        }
        

    }

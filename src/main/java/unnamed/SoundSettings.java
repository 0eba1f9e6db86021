/*
 * Builds a form whose Off/On choice is preselected from the first byte of record 3 in the named
 * store, and exposes it through the public form field. The Save command is added here, but no
 * listener is attached in this class.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public final class SoundSettings {

    private ChoiceGroup soundChoice;
    private int soundOn = 0;
    private String storeName;
    private Command saveCommand;
    public Form form;

    public SoundSettings(String recordName) {
        storeName = recordName;
        // Built in a local variable and stored in the field only once it is complete.
        Form form = new Form(storeName);

        saveCommand = new Command("Save", Command.ITEM, 1);
        soundChoice = new ChoiceGroup("Sound:", ChoiceGroup.EXCLUSIVE);
        soundChoice.append("Off", null);
        soundChoice.append("On", null);
        // Any stored value other than 1 selects Off.
        soundOn = readSoundSetting();
        if (soundOn == 1) {
            soundChoice.setSelectedIndex(1, true);
        } else {
            soundChoice.setSelectedIndex(0, true);
        }
        form.append(soundChoice);
        form.addCommand(saveCommand);
        this.form = form;
    }

    /**
     * Returns 0 when the store or record can't be read; on a store set up by
     * Activation.initRecords, record 3 holds 1, so sound starts on. If opening fails, closing the
     * null store throws and the inner catch swallows it.
     */
    private int readSoundSetting() {
        byte[] record = null;
        int sound = 0;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            record = recordStore.getRecord(3);
            sound = record[0];
        } catch (Exception e) {
            System.out.println("Sound Error 2");
            System.out.println(e);
            e.printStackTrace();
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return sound;
    }
}

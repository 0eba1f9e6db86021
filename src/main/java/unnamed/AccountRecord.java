package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Holds one message, and reads saved settings and login details from record stores. Stored bytes
 * are decoded with the platform default encoding.
 */
public class AccountRecord {

	/**
	 * A message: the sender's name, its colour and its text.
	 */
	private String name;
	private int color;
	private String text;

	public AccountRecord(String name, int color, String text) {
		this.name = name;
		this.text = text;
		this.color = color;
	}

	public final String getName() {
		return name;
	}

	public final int getColor() {
		return color;
	}

	public final String getText() {
		return text;
	}

	/*
	 * Store Misc. Info RMS
	 */
	public AccountRecord() {
	}

	public static int readStoredSound() {
		// Reads record 1 of the settings store as a decimal int. Opening with create set to true
		// makes an empty store on first use. So a fresh install returns 0 (fewer than two records)
		// rather than failing. Any failure, including text that does not parse, returns -1.
		try {
			// Variable Declaration
			RecordStore readStore;
			byte[] readData;
			String stringData;
			int index;

			// Open Record Store
			readStore = RecordStore.openRecordStore("Q-YahooIMStore", true);

			// If Record Exists
			if (readStore.getNumRecords() >= 2) {
				// Read Record
				readData = readStore.getRecord(1);

				// Close Store
				readStore.closeRecordStore();

				// String from Data
				stringData = new String(readData);

				// Parse as int
				index = Integer.parseInt(stringData);
				return index;
			}

			// Close Store
			readStore.closeRecordStore();

			return 0;
		} catch (Exception e) {
			System.out.println(e);
		}
		return -1;
	}

	/**
	 * Returns record 2 of the settings store as raw text. Gives "000000" when fewer than two
	 * records exist and "" on failure.
	 */
	public static String readStoredColorCode() {
		try {
			// Variable Declaration
			RecordStore readStore;
			byte[] readData;
			String stringData;

			// Open Record Store
			readStore = RecordStore.openRecordStore("Q-YahooIMStore", true);

			// If Record Exists
			if (readStore.getNumRecords() >= 2) {
				// Read Record
				readData = readStore.getRecord(2);

				// String from Data
				stringData = new String(readData);

				// Close Store
				readStore.closeRecordStore();

				// Return Data
				return stringData;
			}

			// Close Store
			readStore.closeRecordStore();

			return "000000";
		} catch (Exception e) {
			System.out.println(e);
		}
		return "";
	}

	/**
	 * Maps the same record as readStoredColorCode to a 0xRRGGBB int, e.g. "FF0000" gives 0xFF0000
	 * = 16711680. Unlisted codes, missing records and failures all give 0, which is black.
	 */
	public static int readStoredColor() {
		try {
			// Variable Declaration
			RecordStore readStore;
			byte[] readData;
			String stringData;

			// Open Record Store
			readStore = RecordStore.openRecordStore("Q-YahooIMStore", true);

			// If Record Exists
			if (readStore.getNumRecords() >= 2) {
				// Read Record
				readData = readStore.getRecord(2);

				// String from Data
				stringData = new String(readData);

				// Close Store
				readStore.closeRecordStore();

				// Map the stored hex code to a color value

				if (stringData.equals("000000")) {
					return 0;
				} else if (stringData.equals("0000FF")) {
					return 255;
				} else if (stringData.equals("00FF00")) {
					return 65280;
				} else if (stringData.equals("FF0000")) {
					return 16711680;
				} else if (stringData.equals("FFFF00")) {
					return 16776960;
				} else if (stringData.equals("FF00FF")) {
					return 16711935;
				} else {
					return 0;
				}
			}

			// Close Store
			readStore.closeRecordStore();

			return 0;
		} catch (Exception e) {
			System.out.println(e);
		}
		return 0;
	}

	/**
	 * Uses a second store: the account is record 1 here and the password is record 2. Both records
	 * must exist before either is read. A missing value and a failure both return "", so callers
	 * cannot tell them apart.
	 */
	public static String readStoredAccount() {
		try {
			// Variable Declaration
			RecordStore readStore;
			byte[] readData;
			String stringData;

			// Open Record Store
			readStore = RecordStore.openRecordStore("Q-YahooIMStore2", true);

			// If Record Exists
			if (readStore.getNumRecords() >= 2) {
				// Read Record
				readData = readStore.getRecord(1);

				// Close Store
				readStore.closeRecordStore();

				// Cast to String
				stringData = new String(readData);

				// Return Data
				return stringData;
			}

			// Close Store
			readStore.closeRecordStore();

			return "";
		} catch (Exception e) {
			System.out.println(e);
		}
		return "";
	}

	public static String readStoredPassword() {
		try {
			// Variable Declaration
			RecordStore readStore;
			byte[] readData;
			String stringData;

			// Open Record Store
			readStore = RecordStore.openRecordStore("Q-YahooIMStore2", true);

			// If Record Exists
			if (readStore.getNumRecords() >= 2) {
				// Read Record
				readData = readStore.getRecord(2);

				// Close Store
				readStore.closeRecordStore();

				// Cast to String
				stringData = new String(readData);

				// Return Data
				return stringData;
			}

			// Close Store
			readStore.closeRecordStore();

			return "";
		} catch (Exception e) {
			System.out.println(e);
		}
		return "";
	}

}

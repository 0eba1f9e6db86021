package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;

public class Emoticon {

	private String code;
	private String path;
	private boolean selected = false;

	public Emoticon(String code, String name, String path, int mime) {
		this.code = code;
		this.path = path;

	}

	public final String getCode() {
		return code;
	}

	public final String getPath() {
		return path;
	}

	public final void select() {
		selected = true;

	}

	public final void deselect() {
		selected = false;
	}

	public final boolean isSelected() {
		return selected;
	}

	public Emoticon() {
	}

	public static Image loadImage(String path) throws IOException {
		ContentConnection conn = (ContentConnection) Connector.open(path);
		DataInputStream is = null;
		ByteArrayOutputStream stream = null;
		try {
			is = conn.openDataInputStream();
			int length = (int) conn.getLength();
			byte[] imageData;
			if (length != -1) {
				imageData = new byte[length];
				is.readFully(imageData);
			} else // Length not available...
			{
				stream = new ByteArrayOutputStream();
				int ch;
				while ((ch = is.read()) != -1) {
					stream.write(ch);
				}
				imageData = stream.toByteArray();
				stream.close();
			}
			return Image.createImage(imageData, 0, imageData.length);
		} finally {
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.close();
			}
			if (stream != null) {
				stream.close();
			}
		}
	}

}

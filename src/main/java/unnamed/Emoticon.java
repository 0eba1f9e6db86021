/*
 * Holds an id and a group together with a flag that ignore() and unignore() switch. The static
 * loadImage opens a URL through the Generic Connection Framework, reads the whole body into memory
 * and decodes it into an Image.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;

public class Emoticon {

	private String id;
	private String group;
	private boolean ignored = false;

	public Emoticon(String id, String name, String group, int status) {
		this.id = id;
		this.group = group;

	}

	public final String getId() {
		return id;
	}

	public final String getGroup() {
		return group;
	}

	public final void ignore() {
		ignored = true;

	}

	public final void unignore() {
		ignored = false;
	}

	public final boolean isIgnored() {
		return ignored;
	}

	public Emoticon() {
	}

	public static Image loadImage(String path) throws IOException {
		ContentConnection conn = (ContentConnection) Connector.open(path);
		DataInputStream is = null;
		ByteArrayOutputStream stream = null;
		try {
			is = conn.openDataInputStream();
			// getLength() returns -1 when the size is unknown. In that case the stream is read
			// byte by byte until end of stream instead of with one readFully.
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
			// createImage decodes the full byte array and throws if the bytes are not an image
			// format the platform supports.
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

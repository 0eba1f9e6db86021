/*
 * Runnable that fetches an image from url through Emoticon.loadImage and hands it, with user, to
 * owner.ui.showDisplayImage. Any failure is only printed.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ImageLoadTask implements Runnable {

	private final String url, user;
	private final YahooClient owner;

	ImageLoadTask(YahooClient owner, String url, String user) {
		this.owner = owner;
		this.url = url;
		this.user = user;
	}

	public final void run() {
		try {
			Image img = Emoticon.loadImage(url);
			owner.ui.showDisplayImage(user, img);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

}

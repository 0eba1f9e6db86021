package unnamed;

import javax.microedition.lcdui.Image;

final class ImageLoadTask implements Runnable {

	private final String url, key;
	private final YahooClient owner;

	ImageLoadTask(YahooClient owner, String url, String key) {
		this.owner = owner;
		this.url = url;
		this.key = key;
	}

	public final void run() {
		try {
			Image img = Emoticon.loadImage(url);
			owner.ui.showDisplayImage(key, img);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

}

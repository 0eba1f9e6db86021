package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Vertical list of Buddy rows drawn to an offscreen image; contentHeight grows per item up to
 * maxItems, where -1 means no limit.
 */
public final class ItemList {

    private String title;
    private Vector items;
    private int width;
    private int contentHeight;
    private int initialHeight;
    private Font font;
    private boolean detailed = false;
    /**
     * -1 means nothing is selected; selectAfterLast can move this to items.size(), one past the
     * last index.
     */
    private int selected = -1;
    private int maxItems;

    public ItemList(String title, int width, int contentHeight, int maxItems) {
        this.title = title;
        this.width = width;
        this.contentHeight = contentHeight;
        this.initialHeight = contentHeight;
        this.maxItems = maxItems;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        items = new Vector();
    }

    public final Buddy getItem(int index) {
        return (Buddy) items.elementAt(index);
    }

    public final boolean isOverLimit() {
        return this.selected > this.maxItems;
    }

    public final void selectNext() {
        this.selected++;
    }

    public final void selectPrevious() {
        this.selected--;
    }

    public final int getSelected() {
        return this.selected;
    }

    public final void setDetailed() {
        this.detailed = true;
    }

    public final void selectAfterLast() {
        this.selected = items.size();
    }

    public final boolean isAtLast() {
        return items.size() - 1 == this.selected ? true : false;
    }

    public final boolean isAtFirst() {
        return this.selected == 0 ? true : false;
    }

    public final void setSelected(int selected) {
        this.selected = selected;
    }

    public final void clearSelection() {
        this.selected = -1;
    }

    public final void addItem(String name, Image image, int index) {
        Buddy buddy = new Buddy(name, image);
        buddy.setIndex(index);
        items.addElement(buddy);
        // Height grows only while the new size is below maxItems. With maxItems 5, only items 1 to
        // 4 add a row; a font height of 12 adds 26 pixels per row.
        if (items.size() < maxItems || maxItems == -1) {
            contentHeight += (font.getHeight() << 1) + 2;
        }
    }

    public final void addItem(String name, Image image, boolean ignored) {
        Buddy buddy = new Buddy(name, image);
        if (ignored) {
            buddy.ignore();
        }
        items.addElement(buddy);
        if (items.size() < maxItems || maxItems == -1) {
            contentHeight += (font.getHeight() << 1) + 2;
        }
    }

    public final void addItem(Buddy buddy) {
        items.addElement(buddy);
        if (items.size() < maxItems || maxItems == -1) {
            contentHeight += (font.getHeight() << 1) + 2;
        }
    }

    public final void removeItem(int index) {
        items.removeElementAt(index);
        // size() + 1 is the count before removal, so this matches the test used when the item was
        // added.
        if (items.size() + 1 < maxItems || maxItems == -1) {
            contentHeight -= (font.getHeight() << 1) + 2;
        }
    }

    public final int getItemCount() {
        if (items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    public final void clearItems() {
        items.removeAllElements();
        // Back to the height given at construction, so any rows added past maxItems are dropped
        // too.
        contentHeight = initialHeight;
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    public static int getLineHeight() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getBaselinePosition();
    }

    // insertion sort by the items' index value
    public final void sortItems() {
        if (items.isEmpty()) {
            return;
        }
        for (int i = 1; i < items.size(); ++i) {
            Buddy current = getItem(i);
            int j;
            for (j = i - 1; j >= 0 && getItem(j).getIndex() > current.getIndex(); --j) {
                items.setElementAt(getItem(j), j + 1);
            }
            items.setElementAt(current, j + 1);
        }
    }

    public final Image renderImage(int scrollOffset) {
        // The image is contentHeight tall, while rows below are placed every 20 pixels from
        // scrollOffset; rows past the bottom are clipped.
        Image offscreen = Image.createImage(width, contentHeight);
        Graphics graphics = offscreen.getGraphics();
        graphics.setFont(font);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, width, contentHeight);
        graphics.setColor(0);
        graphics.drawString(title, 0, 0, 0);
        // The first row starts 5 pixels below the title's baseline.
        int y = font.getBaselinePosition() + 5;

        for (int idx = scrollOffset; idx < items.size(); ++idx) {
            Buddy buddy = (Buddy) items.elementAt(idx);
            String name = buddy.getName();
            Image icon = buddy.getImage();

            if (detailed) {
                // Only entries with a note get the combined "name - note" line.
                if (!buddy.getNote().equals("")) {
                    graphics.drawImage(icon, 3, y + 1, 0);
                    String line = name + " - " + buddy.getNote();
                    // Drops one character at a time until the text plus "..." fits right of the
                    // icon column at x = 18.
                    if (font.stringWidth(line + "...") + 18 > width) {
                        while (font.stringWidth(line + "...") + 18 > width) {
                            line = line.substring(0, line.length() - 1);
                        }
                        graphics.drawString(line + "...", 18, y, 0);
                    } else {
                        graphics.drawString(line, 18, y, 0);
                    }
                } else {
                    graphics.drawImage(icon, 3, y + 1, 0);
                    graphics.drawString(name, 18, y, 0);
                }
            } else {
                graphics.drawImage(icon, 3, y + 1, 0);
                graphics.drawString(name, 18, y, 0);
            }

            // The selection frame is drawn after the row, then the colour goes back to black for
            // the next row.
            if (idx == selected) {
                graphics.setColor(2424576);
                graphics.drawRect(0, y - 2, width - 4, font.getHeight() + 4);
                graphics.setColor(0);
            }
            y += 20;
        }
        return offscreen;
    }
}

package unnamed;

import javax.microedition.lcdui.Font;

public final class WrappedText {

    private Font font;
    String text = "";
    int lineCount;

    public WrappedText(String text, int width) {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Wraps in the medium font to width minus 15. Every line, the last included, ends with
        // "\n".
        LineEnumerator enumerator = new LineEnumerator(font, text, width - 15);

        while (enumerator.hasMoreElements()) {
            this.text += String.valueOf(enumerator.nextElement());
            this.text += "\n";
            lineCount = enumerator.lineCount;
        }
    }
}

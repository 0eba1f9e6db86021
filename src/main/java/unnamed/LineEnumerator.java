/*
 * Breaks a string into lines that fit a pixel width under a given font, returning one line per
 * nextElement call. The scan position and the start of the next line are kept separately, so the
 * break chosen on one call decides where the following line begins.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Font;

public final class LineEnumerator implements Enumeration {

  private Font font;
  private String text;
  private int maxWidth;
  private int position;
  private int length;
  private int start = 0;
  int lineCount = 1;

  public LineEnumerator(Font font, String text, int maxWidth) {
    this.font = font;
    this.text = text;
    this.maxWidth = maxWidth;

    length = text.length();
  }

  public final boolean hasMoreElements() {
      if (position < length) {
          return true;
      } else {
          return false;
      }
  }

  public final Object nextElement() {
    try {
      LineEnumerator enumerator = this;
      int i = enumerator.position;
      int wsp = -1;
      do {
        if (i >= enumerator.length || enumerator.font.stringWidth(enumerator.text.substring(enumerator.position, i)) > enumerator.maxWidth) {
          break;
        }
        if (enumerator.text.charAt(i) == ' ') {
          wsp = i;
          i++;
          continue;
        }
        if (enumerator.text.charAt(i) == '\n') {
          wsp = i;
          break;
        }
        i++;
      } while (true);

      // The break is chosen as follows: at the end of the text, take the rest. If the only break
      // found is the line's first character, step past it. With no space or newline since
      // position, break where the width scan stopped. Otherwise break at the last space or newline
      // seen.
      if (i == enumerator.length) {
        enumerator.position = i;
      } else if (wsp == enumerator.position) {
        enumerator.position++;
      } else if (wsp < enumerator.position) {
        enumerator.position = i;
      } else {
        enumerator.position = wsp;
      }

      int end = enumerator.position;
      String s = text.substring(start, end);
      start = end;

      if(text.length() - 1 > start){
        if(text.charAt(start) == ' ' || text.charAt(start) == '\n'){
          lineCount++;
          position++;
          start++;
        }
      }
      return s;

    } catch (IndexOutOfBoundsException e) {
        throw new NoSuchElementException(e.getMessage());
    } catch (Exception exception) {
      throw new NoSuchElementException(exception.getMessage());
    }
  }
}

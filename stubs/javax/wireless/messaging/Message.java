// Stand-in for the phone's SMS service (JSR 120, not served by any registry): a message.
package javax.wireless.messaging;

public interface Message {
}

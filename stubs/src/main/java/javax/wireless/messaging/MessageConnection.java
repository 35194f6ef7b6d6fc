/*
 * Stand-in for JSR-120 (Wireless Messaging API), which no package registry serves and
 * MicroEmulator 2.0.4 lacks: only the members the game calls. Part of the SMS billing stand-in.
 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}

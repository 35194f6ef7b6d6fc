/*
 * SMS billing stand-in: the "sms" connection that MicroEmulator's Connector looks up by scheme
 * (org.microemu.cldc.<scheme>.Connection). No billing service can be reached from here, so every
 * send is refused: every purchase answers unpaid.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    public javax.microedition.io.Connection open(String name) throws IOException {
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            public void setPayloadText(String data) {
            }
        };
    }

    public void send(Message msg) throws IOException {
        throw new IOException("SMS refused: no billing service (unpaid)");
    }

    public void close() {
    }
}

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Test only: an "sms" connection that accepts every send, as a paid send would. install() puts it
 * in front of the stand-in for the scheme "sms" (MicroEmulator's per-scheme registry), uninstall()
 * takes it out again.
 */
public class AcceptingSmsConnection implements MessageConnection, TextMessage {
	static String lastPayload;
	static int sent;
	private static final ConnectorAdapter DELEGATE = new ConnectorAdapter() {
		public Connection open(String name, int mode, boolean timeouts) {
			return new AcceptingSmsConnection();
		}
	};
	private String payload;

	static void install() {
		lastPayload = null;
		sent = 0;
		ImplFactory.registerGCF("sms", DELEGATE);
	}

	static void uninstall() {
		ImplFactory.unregistedGCF("sms", DELEGATE);
	}

	public Message newMessage(String type) {
		return this;
	}

	public void setPayloadText(String data) {
		payload = data;
	}

	public void send(Message msg) throws IOException {
		lastPayload = ((AcceptingSmsConnection) msg).payload;
		sent++;
	}

	public void close() {
	}
}

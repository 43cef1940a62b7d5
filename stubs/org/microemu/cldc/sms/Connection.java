/*
 * 手机短信服务的替代品 (stubs/): MicroEmulator 的 Connector 经由这个类打开 sms://,
 * 它代替 microemu-jsr-120 中什么也不打开的同名类. 计费服务不在模拟器上重建:
 * 它不发送任何短信, 一律回答未付费 (send 抛出 IOException);
 * 只有测试自己把 deliver 置为 true 后, 才把发出的每条短信 (地址和内容) 留在 sent 中, 供该测试读取.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	public static boolean deliver = false;
	public static final Vector sent = new Vector();	// 已发出的 TextMessage

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, final String to) {
		return new TextMessage() {
			private String addr = to, text;

			public String getAddress() {
				return addr;
			}

			public void setAddress(String a) {
				addr = a;
			}

			public Date getTimestamp() {
				return null;
			}

			public String getPayloadText() {
				return text;
			}

			public void setPayloadText(String t) {
				text = t;
			}
		};
	}

	public void send(Message message) throws IOException {
		if (!deliver)
			throw new IOException("unpaid");
		sent.addElement(message);
	}

	public int numberOfSegments(Message message) {
		throw new UnsupportedOperationException();
	}

	public Message receive() throws IOException {
		throw new IOException("send only");
	}

	public void setMessageListener(MessageListener listener) throws IOException {
		throw new IOException("send only");
	}

	public void close() {
	}
}

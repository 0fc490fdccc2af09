/*
 * Opens the manager's XMPP connection if it is not already open, then wires it up for incoming and
 * outgoing packets. The connection is created on first use and stored in the manager, so later
 * runs reuse it. After a successful connect, the notification IQ provider, the IQ and Message
 * listeners, a logging send filter and an optional connection listener are registered. Then
 * runTask is called and the notification service's preprocessing starts. If the connect fails, the
 * task waits five seconds and asks the manager to connect again.
 */
package com.jd.cxb.xmppmanager.task;

import android.util.Log;

import com.jd.cxb.xmppmanager.XMPPManager;
import com.jd.cxb.xmppmanager.service.NotificationService;
import com.jd.cxb.xmppmanager.util.NotificationIQ;
import com.jd.cxb.xmppmanager.util.NotificationIQProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;

public class ConnectTask implements Runnable {

	private static final String TAG = "ConnectTask";

	private XMPPManager mXmppManager;

	public ConnectTask(XMPPManager xmppManager) {
		this.mXmppManager = xmppManager;
	}

	@Override
	public void run() {
		Log.i(TAG, "ConnectTask.run()...");

		// A new XMPPConnection is built only when none is stored yet, so configuration changes
		// here affect only the first run.
		if (mXmppManager.getmConnection() == null) {
			// Create a connection

			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					android.emp.connection.ServerHost.of("203.0.113.10"), 5222);
			// TLS is required on port 5222, and SASL authentication and stream compression are
			// both turned off.
			connConfig
					.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			connConfig.setSASLAuthenticationEnabled(false);
			connConfig.setCompressionEnabled(false);

			mXmppManager.setmConnection(new XMPPConnection(connConfig));
		}

		// Registration happens only on the branch that connects. If the connection is already up,
		// no listeners are added, which avoids registering them twice.
		if (!mXmppManager.getmConnection().isConnected()) {
			try {
				mXmppManager.getmConnection().connect();
				Log.i(TAG, "XMPP connected successfully");

				// packet provider
				ProviderManager.getInstance().addIQProvider(
						"notification",
						"androidpn:iq:notification",
						new NotificationIQProvider());

				// packet filter
				PacketFilter mIqPacketFilter = new PacketTypeFilter(
						NotificationIQ.class);
				
				// NotificationIQ packets go to the manager's packet listener, and Message packets
				// go to its message listener.
				PacketFilter mMessagePacketFilter = new PacketTypeFilter(
						Message.class);

				// add packet listener to get messages sent to us
				mXmppManager.getmConnection().addPacketListener(
						mXmppManager.getmNotificationPacketListener(),
						mIqPacketFilter);

				mXmppManager.getmConnection().addPacketListener(
						mXmppManager.getmNotificationMessageListener(),
						mMessagePacketFilter);

				// add packet sending listener; its filter only logs outgoing packets
				mXmppManager.getmConnection().addPacketSendingListener(
						new PacketListener() {
							@Override
							public void processPacket(Packet packet) {
							}
						}, new PacketFilter() {
							public boolean accept(Packet packet) {
								Log.e(TAG, "send  ==" + packet.toXML());

								if (packet instanceof NotificationIQ) {
									if (((NotificationIQ) packet)
											.getMessage() != null) {

										try {
											Log.e(TAG,
													"send msg =="
															+ URLDecoder
																	.decode(((NotificationIQ) packet)
																			.getMessage(),
																			"gbk"));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								}

								// Returning false means the empty listener above is never called.
								// The filter exists only to log each outgoing packet's XML and its
								// GBK-decoded message.
								return false;
							}
						});

				// The connection listener is optional and is added only when the manager holds
				// one.
				if (mXmppManager.getmConnectionListener() != null) {
					mXmppManager.getmConnection().addConnectionListener(
							mXmppManager.getmConnectionListener());
				}
				// runTask is called before preProccess, so the manager gets its call even if
				// preprocessing does other work.
				mXmppManager.runTask();
				
				NotificationService.preProccess(mXmppManager.getmNotificationService(), NotificationService.mPreProccessListener);
			} catch (XMPPException e) {
				// On failure, runTask is still called, then the thread sleeps 5000 ms and calls
				// connect on the manager. If the sleep is interrupted, the trace is printed and no
				// reconnect happens.
				Log.e(TAG,
						"XMPP connection failed 5s after reconnect", e);
				try {
					mXmppManager.runTask();
					Thread.sleep(5000);
					mXmppManager.connect();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

		} else {
			// An open connection skips all setup and only calls runTask.
			Log.i(TAG, "XMPP connected already");
			mXmppManager.runTask();
		}

	}

}

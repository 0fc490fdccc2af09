/*
 * Pull-parses the children of a notification element into a fresh NotificationIQ, setting the
 * field whose name matches each child tag. Absent children leave their field null and unknown
 * children are stepped over. A repeated child overwrites the earlier value.
 */
package com.jd.cxb.xmppmanager.util;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 把 &lt;notification xmlns="androidpn:iq:notification"&gt; 解析为NotificationIQ
 */
public class NotificationIQProvider implements IQProvider {

	public NotificationIQProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		// Loops until the closing notification tag or the end of the document, so a truncated
		// stream ends the loop instead of spinning.
		for (boolean done = false; !done;) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next iteration starts after this child.
					notification.setId(parser.nextText());
				} else if ("jdid".equals(name)) {
					notification.setJdid(parser.nextText());
				} else if ("token".equals(name)) {
					notification.setToken(parser.nextText());
				} else if ("iqcode".equals(name)) {
					notification.setIqcode(parser.nextText());
				} else if ("apiKey".equals(name)) {
					notification.setApiKey(parser.nextText());
				} else if ("title".equals(name)) {
					notification.setTitle(parser.nextText());
				} else if ("message".equals(name)) {
					notification.setMessage(parser.nextText());
				} else if ("uri".equals(name)) {
					notification.setUri(parser.nextText());
				} else if ("resultMsg".equals(name)) {
					notification.setResultMsg(parser.nextText());
				}
			} else if (eventType == XmlPullParser.END_TAG
					&& NotificationIQ.ELEMENT_NAME.equals(parser.getName())) {
				done = true;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				done = true;
			}
		}
		return notification;
	}
}

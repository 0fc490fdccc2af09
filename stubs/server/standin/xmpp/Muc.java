/*
 * Stand-in for the XMPP server's multi-user chat service conference.openfire (XEP-0045 as far as Smack's
 * MultiUserChat in XMPPManager uses it): joining a room creates it (status 201, the joiner owns it), occupants'
 * presence, groupchat messages to all occupants with the room's history on join (maxstanzas, since), private
 * messages to an occupant, leaving, the owner's configuration form (muc#roomconfig_persistentroom) and destroy.
 * A room that is not persistent goes when its last occupant leaves; JiaoDian's clients make their groups' rooms persistent.
 */
package standin.xmpp;

import standin.xmpp.XmppServer.El;
import standin.xmpp.XmppServer.Session;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

final class Muc {

    static final String HOST = "conference." + XmppServer.DOMAIN;
    private static final String USER = "http://jabber.org/protocol/muc#user";
    private static final String OWNER = "http://jabber.org/protocol/muc#owner";

    private static final class Room {
        final String jid;
        final String owner;
        boolean persistent;
        final Map<String, Session> occupants = new LinkedHashMap<>();
        final List<Object[]> history = new ArrayList<>(); // {time, message}

        Room(String name, String owner) {
            this.jid = name + "@" + HOST;
            this.owner = owner;
        }

        String nick(Session s) {
            for (Map.Entry<String, Session> o : occupants.entrySet()) {
                if (o.getValue() == s) {
                    return o.getKey();
                }
            }
            return null;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();

    synchronized void destroy(String name) {
        Room r = rooms.remove(name.toLowerCase());
        for (Map.Entry<String, Session> o : r == null ? new HashMap<String, Session>().entrySet() : r.occupants.entrySet()) {
            o.getValue().send(presence(r, o.getKey(), o.getValue(), "unavailable", "<item affiliation=\"none\" role=\"none\"/>"
                    + "<destroy jid=\"" + XmppServer.esc(r.jid) + "\"/>"));
        }
    }

    /** A presence, message or IQ of a session to a room or an occupant. */
    synchronized void handle(Session s, El el, El q) {
        String to = el.attr("to");
        String name = StringUtils.parseName(to).toLowerCase();
        String nick = StringUtils.parseResource(to);
        Room r = rooms.get(name);
        if (el.name.equals("presence")) {
            if ("unavailable".equals(el.attr("type"))) {
                leave(r, s);
            } else if (!nick.isEmpty()) {
                join(name, nick, s, el);
            }
        } else if (el.name.equals("message")) {
            String from = r == null ? null : r.nick(s);
            if (from == null) {
                s.send("<message type=\"error\" from=\"" + XmppServer.esc(to) + "\" to=\"" + XmppServer.esc(s.jid())
                        + "\"><error code=\"406\" type=\"modify\"><not-acceptable xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></message>");
                return;
            }
            el.attrs.put("from", r.jid + "/" + from);
            if (nick.isEmpty() && "groupchat".equals(el.attr("type"))) {
                r.history.add(new Object[] {System.currentTimeMillis(), el});
                if (r.history.size() > 50) {
                    r.history.remove(0);
                }
                for (Session o : r.occupants.values()) {
                    el.attrs.put("to", o.jid());
                    o.send(el.toXML(null));
                }
            } else if (r.occupants.containsKey(nick)) {
                el.attrs.put("to", r.occupants.get(nick).jid());
                r.occupants.get(nick).send(el.toXML(null));
            }
        } else if (!"get".equals(el.attr("type")) && !"set".equals(el.attr("type"))) {
            return;
        } else if (r == null || q == null) {
            s.error(el, "cancel", "item-not-found", 404);
        } else if (!OWNER.equals(q.ns)) {
            s.error(el, "cancel", "feature-not-implemented", 501);
        } else if (!r.owner.equals(s.user)) {
            s.error(el, "auth", "forbidden", 403);
        } else if ("get".equals(el.attr("type"))) {
            s.result(el, "<query xmlns=\"" + OWNER + "\"><x xmlns=\"jabber:x:data\" type=\"form\"><title>Room configuration</title>"
                    + "<field var=\"FORM_TYPE\" type=\"hidden\"><value>http://jabber.org/protocol/muc#roomconfig</value></field>"
                    + "<field var=\"muc#roomconfig_persistentroom\" type=\"boolean\" label=\"Make room persistent\"><value>"
                    + (r.persistent ? 1 : 0) + "</value></field></x></query>");
        } else if (q.child("destroy") != null) {
            destroy(name);
            s.result(el, null);
        } else {
            El form = q.child("x");
            for (El field : form == null ? new ArrayList<El>() : form.kids) {
                if ("muc#roomconfig_persistentroom".equals(field.attr("var"))) {
                    String v = field.text("value");
                    r.persistent = "1".equals(v) || "true".equals(v);
                }
            }
            s.result(el, null);
        }
    }

    private void join(String name, String nick, Session s, El el) {
        Room r = rooms.get(name);
        boolean created = r == null;
        // A newly created room is open to others at once in this stub, whereas XEP-0045 keeps a
        // new room locked until its owner submits or accepts the configuration form.
        if (created) {
            r = new Room(name, s.user);
            rooms.put(name, r);
        }
        Session holder = r.occupants.get(nick);
        if (holder != null && !holder.user.equals(s.user)) {
            s.send("<presence type=\"error\" from=\"" + XmppServer.esc(r.jid + "/" + nick) + "\" to=\"" + XmppServer.esc(s.jid())
                    + "\"><error code=\"409\" type=\"cancel\"><conflict xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></presence>");
            return;
        }
        String old = r.nick(s);
        if (old != null) {
            r.occupants.remove(old);
        }
        for (Map.Entry<String, Session> o : r.occupants.entrySet()) {
            s.send(presence(r, o.getKey(), s, null, item(r, o.getValue())));
        }
        r.occupants.put(nick, s);
        for (Session o : r.occupants.values()) {
            // The joiner's own presence carries only 201 when the room is new, while XEP-0045
            // sends 110 together with 201.
            o.send(presence(r, nick, o, null, item(r, s) + (o == s ? "<status code=\"" + (created ? 201 : 110) + "\"/>" : "")));
        }
        El x = el.child("x");
        El h = x == null ? null : x.child("history");
        int max = 20;
        long since = 0;
        try {
            max = h == null || h.attr("maxstanzas") == null ? max : Integer.parseInt(h.attr("maxstanzas"));
            since = h == null || h.attr("since") == null ? since : Instant.parse(h.attr("since")).toEpochMilli();
        } catch (RuntimeException e) {
            // an unreadable limit sends the usual history
        }
        List<Object[]> recent = new ArrayList<>();
        for (Object[] m : r.history) {
            if ((Long) m[0] >= since) {
                recent.add(m);
            }
        }
        // History goes out without a delayed-delivery stamp (urn:xmpp:delay), which XEP-0045
        // requires on every history message.
        for (Object[] m : recent.subList(Math.max(0, recent.size() - max), recent.size())) {
            ((El) m[1]).attrs.put("to", s.jid());
            s.send(((El) m[1]).toXML(null));
        }
    }

    private void leave(Room r, Session s) {
        String nick = r == null ? null : r.nick(s);
        if (nick == null) {
            return;
        }
        for (Session o : r.occupants.values()) {
            o.send(presence(r, nick, o, "unavailable", "<item affiliation=\"" + affiliation(r, s) + "\" role=\"none\"/>"
                    + (o == s ? "<status code=\"110\"/>" : "")));
        }
        r.occupants.remove(nick);
        if (r.occupants.isEmpty() && !r.persistent) {
            rooms.remove(StringUtils.parseName(r.jid));
        }
    }

    /** The session leaves every room (its connection ended). */
    synchronized void leaveAll(Session s) {
        for (Room r : new ArrayList<>(rooms.values())) {
            leave(r, s);
        }
    }

    private static String affiliation(Room r, Session s) {
        // Every occupant but the owner is reported as "member", whereas XEP-0045 gives "none" to
        // an occupant of an open room who holds no affiliation.
        return r.owner.equals(s.user) ? "owner" : "member";
    }

    private static String item(Room r, Session s) {
        return "<item affiliation=\"" + affiliation(r, s) + "\" role=\"" + (r.owner.equals(s.user) ? "moderator" : "participant")
                + "\" jid=\"" + XmppServer.esc(s.jid()) + "\"/>";
    }

    private static String presence(Room r, String nick, Session to, String type, String x) {
        return "<presence from=\"" + XmppServer.esc(r.jid + "/" + nick) + "\" to=\"" + XmppServer.esc(to.jid()) + "\""
                + (type == null ? "" : " type=\"" + type + "\"") + "><x xmlns=\"" + USER + "\">" + x + "</x></presence>";
    }
}

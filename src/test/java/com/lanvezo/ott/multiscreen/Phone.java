package com.lanvezo.ott.multiscreen;

import com.lanvezo.smacksdk.xmpp.IQ.ProgramIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.xmpp.XmppServer;

/**
 * The phone side of multiscreen for the tests: a second Smack client on the local XMPP server that
 * sends what the phone app sends, as the TV side (XmppManager) reads it: the bind request (a
 * subscribe presence with the bestv:bind data) and its confirmation, the remote key and search commands (chat messages
 * by subject) and the play request (the bestv:iq:projectscreen IQ), whose result comes back as a
 * message.
 */
final class Phone implements AutoCloseable {

    static final String SERVICE = "localhost";

    private final XMPPTCPConnection connection;

    /** The TV's answers to the play requests (project_r_cmd: 200 played, -501 failed), in order. */
    final List<String> playResults = new CopyOnWriteArrayList<>();

    /** Registers the account on the server and logs in; a TV's subscribe is answered at once. */
    Phone(String name) throws Exception {
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(XmppServer.PORT).setServiceName(SERVICE)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        connection.connect();
        AccountManager accounts = AccountManager.getInstance(connection);
        accounts.sensitiveOperationOverInsecureConnection(true);
        accounts.createAccount(name, "phone-pass");
        Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.manual);
        connection.addAsyncStanzaListener(stanza -> {
            Presence in = (Presence) stanza;
            if (in.getType() == Presence.Type.subscribe) {
                Presence subscribed = new Presence(Presence.Type.subscribed);
                subscribed.setTo(in.getFrom());
                subscribed.setStanzaId(in.getStanzaId());
                // The phone app echoes the TV's bind data (bind time and nick names).
                subscribed.addExtension(in.getExtension("data", "bestv:bind"));
                connection.sendStanza(subscribed);
            }
        }, new StanzaTypeFilter(Presence.class));
        connection.addAsyncStanzaListener(stanza -> {
            if ("project_r_cmd".equals(((Message) stanza).getSubject())) {
                playResults.add(((Message) stanza).getBody());
            }
        }, new StanzaTypeFilter(Message.class));
        connection.login(name, "phone-pass");
    }

    /** Scans the TV's bind code: asks the TV's account to bind, with the phone's nick name. */
    void bind(String tvUser, String nick) throws Exception {
        Presence subscribe = new Presence(Presence.Type.subscribe);
        subscribe.setTo(tvUser + "@" + SERVICE);
        DefaultExtensionElement data = new DefaultExtensionElement("data", "bestv:bind");
        data.setValue("pnk", nick);
        data.setValue("version", "2.2");
        subscribe.addExtension(data);
        connection.sendStanza(subscribe);
    }

    /** Whether the TV and this phone are bound both ways. */
    boolean boundTo(String tvUser) {
        RosterEntry entry = Roster.getInstanceFor(connection).getEntry(tvUser.toLowerCase() + "@" + SERVICE);
        return entry != null && entry.getType() == RosterPacket.ItemType.both;
    }

    /** Sends a command message (remote_cmd1: a key id, remote_search_cmd: a search text) to the TV. */
    void command(String tvUser, String subject, String body) throws Exception {
        Message message = new Message(tvUser + "@" + SERVICE + "/Smack");
        message.setSubject(subject);
        message.setBody(body);
        connection.sendStanza(message);
    }

    /** Asks the TV to play a programme; gives the TV's answer to the IQ. */
    IQ play(String tvUser, String itemCode, String itemType, int playIndex, String title) throws Exception {
        ProgramIQ play = new ProgramIQ();
        play.setType(IQ.Type.set);
        play.setTo(tvUser + "@" + SERVICE + "/Smack");
        play.setItemCode(itemCode);
        play.setItemType(itemType);
        play.setPlayIndex(playIndex);
        play.setPlayTitle(title);
        play.setVersion("2.2");
        return connection.createPacketCollectorAndSend(play).nextResultOrThrow();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}

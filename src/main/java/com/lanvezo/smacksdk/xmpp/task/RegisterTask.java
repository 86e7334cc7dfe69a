/*
 * Sends an in-band registration request, a set-type Registration IQ built from the callback's
 * username and password plus a fixed verification field. Before sending, it maps the IQ's stanza
 * id to this task's request id through cacheSeqId. It also registers the given listener with a
 * filter for that id, so the server's reply reaches the listener and can be matched to the
 * request. If the callback or connection is null, or sending fails, nothing goes out.
 */
package com.lanvezo.smacksdk.xmpp.task;

import com.lanvezo.smacksdk.xmpp.XmppManager;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.iqregister.packet.Registration;

public class RegisterTask extends BaseTask{

    StanzaListener listener = null;
    XmppManager.RegisterCallback registerCallback = null;

    public RegisterTask(StanzaListener listener, int requestId, XmppManager.RegisterCallback registerCallback) {
        super(requestId);
        this.listener = listener;
        this.registerCallback = registerCallback;
    }

    @Override
    public void run() {
        if(registerCallback != null){
            Map<String, String> attrs = new HashMap<>(10);

            attrs.put("username", registerCallback.getUsername());
            attrs.put("password", registerCallback.getPassword());
            attrs.put("verification", "acmetv");

            // The stanza id is read from reg three times below; all three uses must see the same
            // id so that the cache, the filter and the sent IQ agree.
            Registration reg = new Registration(attrs);
            reg.setType(IQ.Type.set);

            // Matches only IQ stanzas carrying this request's stanza id, that is, the server's
            // result or error for it.
            AndFilter filter = new AndFilter(new StanzaIdFilter(reg.getStanzaId()), new StanzaTypeFilter(IQ.class));

            // The id is cached even when the connection turns out to be null below.
            registerCallback.cacheSeqId(reg.getStanzaId(), requestId);

            if(registerCallback.getConnection() != null) {
                // The listener is added before sending, so a fast reply cannot arrive before
                // anyone is listening.
                registerCallback.getConnection().addPacketListener(listener, filter);
                try {
                    registerCallback.getConnection().sendPacket(reg);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

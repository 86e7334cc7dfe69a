/*
 * Turns a projection-screen IQ payload into a ProgramIQ by walking the pull parser and copying the
 * text of each recognised child element into the matching setter. Parsing ends at the closing
 * "projectscreen" tag. Any exception, checked or not, leaves the method unchecked through rethrow.
 */
package com.lanvezo.smacksdk.xmpp.IQ;

import com.lanvezo.smacksdk.log.BesTVLog;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class ProgramIQProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) {
        return parseIQ(parser, initialDepth);
    }

    public IQ parseIQ(XmlPullParser parser, int initialDepth) {

        try {
            ProgramIQ iq = new ProgramIQ();
            int eventType;
            boolean done = false;
            while (!done) {
                // Each pass reads one event, and unknown tags are skipped. nextText consumes an
                // element's text and stops on its END_TAG, so that tag cannot be mistaken for the
                // closing projectscreen tag.
                eventType = parser.next();
                BesTVLog.logMessage("ProgramIQProvider", "parseIQ.....eventType: " + eventType);
                if (eventType == XmlPullParser.START_TAG) {
                    if ("itemCode".equals(parser.getName())) {
                        iq.setItemCode(parser.nextText());
                    }
                    if ("itemType".equals(parser.getName())) {
                        iq.setItemType(parser.nextText());
                    }
                    if ("playIndex".equals(parser.getName())) {
                        // Text that is not a number throws NumberFormatException, which reaches
                        // the caller through rethrow; for example, "3" gives playIndex 3.
                        iq.setPlayIndex(Integer.valueOf(parser.nextText()).intValue());
                    }
                    if ("playStartTime".equals(parser.getName())) {
                        // playStartTime is parsed as a long, so values beyond the int range, such
                        // as 5000000000, are kept whole.
                        iq.setPlayStartTime(Long.valueOf(parser.nextText()).longValue());
                    }
                    if ("playTitle".equals(parser.getName())) {
                        iq.setPlayTitle(parser.nextText());
                    }
                    if ("startTime".equals(parser.getName())) {
                        iq.setStartTime(parser.nextText());
                    }
                    if ("endTime".equals(parser.getName())) {
                        iq.setEndTime(parser.nextText());
                    }
                    if ("version".equals(parser.getName())) {
                        iq.setVersion(parser.nextText());
                    }
                } else {
                    if (eventType == XmlPullParser.END_TAG) {
                        // Only the END_TAG of projectscreen ends the loop; closing tags of child
                        // elements pass through without effect.
                        if ("projectscreen".equals(parser.getName())) {
                            done = true;
                        }
                    }
                }

            }

            return iq;
        } catch (Throwable e) {

            // T is inferred as RuntimeException here, so checked exceptions such as
            // XmlPullParserException or IOException propagate without being declared; the throw
            // keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

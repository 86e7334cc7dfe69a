package com.lanvezo.smacksdk.xmpp.IQ;

import com.lanvezo.smacksdk.log.BesTVLog;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a projectscreen IQ payload into ProgramIQ fields.
 */
public class ProgramIQProvider extends IQProvider {
    @Override
    public Element parse(XmlPullParser paramXmlPullParser, int paramInt) {
        return parseIQ(paramXmlPullParser, paramInt);
    }

    public IQ parseIQ(XmlPullParser paramXmlPullParser, int paramInt) {

        try {
            ProgramIQ iq = new ProgramIQ();
            int eventType;
            boolean done = false;
            // Reads until the projectscreen end tag; child tags are matched by name only, at any
            // depth.
            while (!done) {
                eventType = paramXmlPullParser.next();
                BesTVLog.logMessage("ProgramIQProvider", "parseIQ.....eventType: " + eventType);
                if (eventType == XmlPullParser.START_TAG) {
                    if ("itemCode".equals(paramXmlPullParser.getName())) {
                        // nextText moves the parser to this element's end tag, so the name checks
                        // below cannot match a different tag in the same pass.
                        iq.setItemCode(paramXmlPullParser.nextText());
                    }
                    if ("itemType".equals(paramXmlPullParser.getName())) {
                        iq.setItemType(paramXmlPullParser.nextText());
                    }
                    if ("playIndex".equals(paramXmlPullParser.getName())) {
                        // Non-numeric text makes valueOf throw NumberFormatException, which is
                        // rethrown below; the same holds for playStartTime.
                        iq.setPlayIndex(Integer.valueOf(paramXmlPullParser.nextText()).intValue());
                    }
                    if ("playStartTime".equals(paramXmlPullParser.getName())) {
                        iq.setPlayStartTime(Long.valueOf(paramXmlPullParser.nextText()).longValue());
                    }
                    if ("playTitle".equals(paramXmlPullParser.getName())) {
                        iq.setPlayTitle(paramXmlPullParser.nextText());
                    }
                    if ("startTime".equals(paramXmlPullParser.getName())) {
                        iq.setStartTime(paramXmlPullParser.nextText());
                    }
                    if ("endTime".equals(paramXmlPullParser.getName())) {
                        iq.setEndTime(paramXmlPullParser.nextText());
                    }
                    if ("version".equals(paramXmlPullParser.getName())) {
                        iq.setVersion(paramXmlPullParser.nextText());
                    }
                } else {
                    if (eventType == XmlPullParser.END_TAG) {
                        if ("projectscreen".equals(paramXmlPullParser.getName())) {
                            done = true;
                        }
                    }
                }

            }

            return iq;
        } catch (Throwable localException) {

            // The throw here never completes normally; it only tells the compiler the method ends
            // at this point.
            throw rethrow(localException);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

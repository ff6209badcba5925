/*
 * Picks the coach-message XML resource for the user's priority, reads it with an XmlPullParser
 * into a Coach list, and hands that list to DataUtil. fillCoachMessages only chooses the parser.
 * fillCoachData walks the events: each "coach" element starts a CoachMessages, child tags set a
 * one-shot flag, and the next TEXT event stores its text in the matching field. Message text is
 * kept only from the description tag that matches user.getLang(). Once the document ends, DataUtil
 * sets notification data from the time since stopping and saves the Coach.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import nl.solronex.quitsmokingbuddyfree.R;
import nl.solronex.quitsmokingbuddyfree.constant.Constant;
import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CoachDataParser {
    private static final String LOG = CoachDataParser.class.getSimpleName();
    /**
     * The context supplies resources for the XML and for DataUtil; the user supplies the language
     * and the stop values.
     */
    private Context ctx;
    private User user;

    public CoachDataParser(Context ctx, User user) {
        this.ctx = ctx;
        this.user = user;
    }


    /**
     * Returns the parser for one of four XML resources, or null for any other priority value.
     */
    public XmlPullParser fillCoachMessages(int priority) {
        XmlPullParser xmlRes = null;
        switch (priority) {
            case Constant.PRIORITY_HIGH:
                xmlRes = ctx.getResources().getXml(R.xml.coach_data_high);
                break;
            case Constant.PRIORITY_MEDIUM:
                 xmlRes = ctx.getResources().getXml(R.xml.coach_data_medium);
                break;
            case Constant.PRIORITY_LOW:
                xmlRes = ctx.getResources().getXml(R.xml.coach_data_low);
                break;
            case Constant.PRIORITY_INTENSE:
                xmlRes = ctx.getResources().getXml(R.xml.coach_data_intense);
                break;
        }
        return xmlRes;
    }


    public void fillCoachData(XmlPullParser xpp) {
        // A null parser, as returned for an unknown priority, makes this a no-op.
        if (xpp != null) {
            CoachMessages coachMessages = null;
            Coach coach = null;
            // One-shot flags: a START_TAG sets one, and the next TEXT event writes its value and
            // clears it.
            boolean id = false, messageEn = false, messageRu = false, messageNl = false, day = false, time = false;
            try {
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    switch (xpp.getEventType()) {
                        // начало документа
                        case XmlPullParser.START_DOCUMENT:
                            Log.d(LOG, "START_DOCUMENT");
                            // A parser from getResources().getXml begins at START_DOCUMENT, so the
                            // Coach exists before any tag is seen.
                            coach = new Coach();
                            break;
                        // начало тэга
                        case XmlPullParser.START_TAG:
                            Log.d(LOG, "START_TAG: name = " + xpp.getName()
                                    + ", depth = " + xpp.getDepth() + ", attrCount = "
                                    + xpp.getAttributeCount());
                            String tmp = "";
                            for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                tmp = tmp + xpp.getAttributeName(i) + " = "
                                        + xpp.getAttributeValue(i) + ", ";
                            }
                            if (!TextUtils.isEmpty(tmp))
                                Log.d(LOG, "Attributes: " + tmp);

                            // Each "coach" element gets a fresh CoachMessages, which later tags
                            // fill until the closing tag.
                            if (xpp.getName().equals("coach"))
                                coachMessages = new CoachMessages();

                            else if (xpp.getName().equals("id")) {
                                id = true;

                            } else if (xpp.getName().equals("day")) {
                                day = true;

                            } else if (xpp.getName().equals("time")) {
                                time = true;

                            } else if (xpp.getName().equals("desc_en") && user.getLang().equals("en")) {
                                messageEn = true;

                            } else if (xpp.getName().equals("desc_nl") && user.getLang().equals("nl")) {
                                messageNl = true;

                            } else if (xpp.getName().equals("desc_ru") && user.getLang().equals("ru")) {
                                messageRu = true;

                            }
                            break;
                        // конец тэга
                        case XmlPullParser.END_TAG:
                            Log.d(LOG, "END_TAG: name = " + xpp.getName());
                            if (xpp.getName().equals("coach"))
                                coach.listMessages.add(coachMessages);
                            break;
                        // содержимое тэга
                        case XmlPullParser.TEXT:
                            Log.d(LOG, "text = " + xpp.getText());
                            // Flags are checked in this order and one is cleared per TEXT event;
                            // numeric text that does not parse throws NumberFormatException, which
                            // the catch blocks below do not handle.
                            if (id) {
                                coachMessages.setMessageId(Integer.parseInt(xpp.getText()));
                                id = false;
                            } else if (day) {
                                coachMessages.setDay(Integer.parseInt(xpp.getText()));
                                day = false;
                            } else if (time) {
                                coachMessages.setTimeInSec(Long.parseLong(xpp.getText()));
                                time = false;
                            } else if (messageEn) {
                                coachMessages.setMessage(xpp.getText());
                                messageEn = false;
                            } else if (messageNl) {
                                coachMessages.setMessage(xpp.getText());
                                messageNl = false;
                            } else if (messageRu) {
                                coachMessages.setMessage(xpp.getText());
                                messageRu = false;
                            }
                            break;
                        default:
                            break;
                    }

                    // Advancing at the end of the loop means the first event examined is the one
                    // the parser starts at.
                    xpp.next();
                }
                Log.d(LOG, "END_DOCUMENT");
                // coach is null only if START_DOCUMENT was never seen.
                if (coach != null) {
                    DataUtil dataUtil = DataUtil.newInstance(ctx);
                    // Notification data is set on the Coach before it is saved.
                    dataUtil.setCoachNotiff(user.timeNotSmoked(System.currentTimeMillis()), user.stopSmoking(), coach);
                    dataUtil.saveCoach(coach);
                }

            } catch (XmlPullParserException e) {
                // On a parse or read error the stack trace is printed and nothing is saved.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

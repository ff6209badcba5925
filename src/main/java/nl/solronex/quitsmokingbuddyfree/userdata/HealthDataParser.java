/*
 * Walks a health-goals XML stream with a pull parser and builds one HealthMessages per goal
 * element, holding its duration, a complete flag and the message text written for the user's
 * gender and language. A start tag raises a boolean flag, the next text event reads that flag to
 * pick a setter, then lowers it. Each closing goal tag appends the current HealthMessages to a
 * Health list. At the end of the document that list goes to DataUtil.setNotiffHealth. A parse or
 * I/O error is printed and swallowed, so the save step is skipped and nothing is stored.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HealthDataParser {

    private static final String LOG ="HealhDataParser";
    private Context ctx;
    private User user;

    public HealthDataParser(Context ctx, User user) {
        this.ctx = ctx;
        this.user = user;
    }

    /**
     * Expects the parser to be positioned at START_DOCUMENT, because h is created only on that
     * event; getLang() must be non-null when a message tag is tested.
     */
    public void fillHealthData(XmlPullParser xpp){
        Health h = null;
        HealthMessages hm = null;
        // Each flag is set by one start tag and cleared by the TEXT event that consumes it, so
        // only the text directly after that tag reaches the matching setter.
        boolean duration = false;
        boolean femEn = false;
        boolean femNl = false;
        boolean maleNl = false;
        boolean maleEn = false;
        boolean maleRu = false;
        boolean femaleRu = false;
        boolean complete = false;
        try {
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (xpp.getEventType()) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.d(LOG, "START_DOCUMENT");
                        h = new Health();
                        break;
                    case XmlPullParser.START_TAG:
                        Log.d(LOG, "START_TAG: name = " + xpp.getName() + ", depth = " + xpp.getDepth() + ", attrCount = " + xpp.getAttributeCount());
                        // The attribute string is built only for the debug log; attributes play no
                        // part in the parsed data.
                        String tmp = "";
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            tmp = tmp + xpp.getAttributeName(i) + " = " + xpp.getAttributeValue(i) + ", ";
                        }
                        if (!TextUtils.isEmpty(tmp))
                            Log.d(LOG, "Attributes: " + tmp);
                        // Only the message tag matching the user's gender and language is picked up
                        if (xpp.getName().equals("goal")) {
                            hm = new HealthMessages();
                        } else if (xpp.getName().equals("duration")){
                            duration = true;
                        } else if (xpp.getName().equals("complete")){
                            complete = true;
                        } else if(xpp.getName().equals("f_en") && (this.user.isFemale() && this.user.getLang().equals("en"))){
                            femEn = true;
                        } else if(xpp.getName().equals("f_nl") && (this.user.isFemale() && this.user.getLang().equals("nl"))){
                            femNl = true;
                        } else if(xpp.getName().equals("m_en") && (!this.user.isFemale() && this.user.getLang().equals("en"))){
                            maleEn = true;
                        } else if(xpp.getName().equals("m_nl") && (!this.user.isFemale() && this.user.getLang().equals("nl"))){
                            maleNl = true;
                        } else if(xpp.getName().equals("m_ru") && (!this.user.isFemale() && this.user.getLang().equals("ru"))){
                            maleRu = true;
                        } else if(xpp.getName().equals("f_ru") && (this.user.isFemale() && this.user.getLang().equals("ru"))){
                            femaleRu = true;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        Log.d(LOG, "text = " + xpp.getText());
                        if(duration){
                            // The text must be a plain integer; anything else throws
                            // NumberFormatException, which neither catch clause handles.
                            hm.setDuration(Long.parseLong(xpp.getText()));
                            duration = false;
                        } else if(complete){
                            // The text itself is ignored; any text event after the complete tag
                            // sets the flag to true.
                            hm.setComplete(true);
                            complete = false;
                        }else if(femEn){
                            hm.setMessage(xpp.getText());
                            femEn = false;
                        } else if(femNl){
                            hm.setMessage(xpp.getText());
                            femNl = false;
                        } else if(maleEn){
                            hm.setMessage(xpp.getText());
                            maleEn = false;
                        } else if(maleNl){
                            hm.setMessage(xpp.getText());
                            maleNl = false;
                        } else if(maleRu){
                            hm.setMessage(xpp.getText());
                            maleRu = false;
                        } else if(femaleRu){
                            hm.setMessage(xpp.getText());
                            femaleRu = false;
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        Log.d(LOG, "END_TAG: name = " + xpp.getName());
                        // The same hm reference is appended once for each closing goal tag.
                        if (xpp.getName().equals("goal")) {
                            h.healthMessages.add(hm);
                        }
                        break;

                    default:
                        break;
                }
                // Advances one event, so every event is visited once and the loop stops at
                // END_DOCUMENT.
                xpp.next();
            }
            Log.d(LOG, "END_DOCUMENT");
            // h stays null only if no START_DOCUMENT event was seen, and then nothing is saved.
            if (h != null) {
                DataUtil dataUtil = DataUtil.newInstance(this.ctx);
                dataUtil.setNotiffHealth(h.healthMessages);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

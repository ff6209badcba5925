/*
 * Reads a goals XML parser into a Goals list of GoalsMessages, lets DataUtil compute each goal's
 * progress, and saves the list. Parsing works by pull events: each "goal" element starts a
 * GoalsMessages, and the "id" and "number" tags set a one-shot flag that the next TEXT event
 * consumes. Only the description tag that matches the user's gender and language is kept. After
 * the document ends, each goal goes to setAchievProgress with the days, cigarettes and money
 * counted up to now, plus its number, id, message, the object itself and its list index. saveGoals
 * then stores the list.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import nl.solronex.quitsmokingbuddyfree.util.DataUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GoalsDataParser {
    private static final String LOG = "CoachDataParser";
    private Context ctx;
    private User user;

    public GoalsDataParser(Context ctx, User user) {
        this.ctx = ctx;
        this.user = user;
    }

    /**
     * Unlike CoachDataParser, this method has no null test: xpp must be non-null and start at
     * START_DOCUMENT so that goals is created.
     */
    public void fillGoalsData(XmlPullParser xpp) {
        Goals goals = null;
        GoalsMessages goalsMessages = null;
        // A tag sets at most one flag, and the next TEXT event writes its value and clears it.
        boolean id = false, number = false, femEn = false, femNl = false, maleEn = false, maleNl = false, maleRu = false, femaleRu = false;


        try {
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
                switch (xpp.getEventType()) {
                    // начало документа
                    case XmlPullParser.START_DOCUMENT:
                        goals = new Goals();
                        break;
                    // начало тэга
                    case XmlPullParser.START_TAG:
                        String tmp = "";
                        for (int i = 0; i < xpp.getAttributeCount(); i++) {
                            tmp = tmp + xpp.getAttributeName(i) + " = "
                                    + xpp.getAttributeValue(i) + ", ";
                        }
                        if (!TextUtils.isEmpty(tmp))
                            Log.d(LOG, "Attributes: " + tmp);

                        // Each "goal" element starts a fresh GoalsMessages, which the child tags
                        // below fill.
                        if (xpp.getName().equals("goal"))
                            goalsMessages = new GoalsMessages();

                        else if (xpp.getName().equals("id")) {
                            id = true;

                        } else if (xpp.getName().equals("number")) {
                            number = true;

                        } else if (xpp.getName().equals("desc_en_fm") && user.isFemale() && user.getLang().equals("en")) {
                            femEn = true;

                        } else if (xpp.getName().equals("desc_nl_fm") && user.isFemale() && user.getLang().equals("nl")) {
                            femNl = true;

                        } else if (xpp.getName().equals("desc_en") && !user.isFemale() && user.getLang().equals("en")) {
                            maleEn = true;

                        } else if (xpp.getName().equals("desc_nl") && !user.isFemale() && user.getLang().equals("nl")) {
                            maleNl = true;

                        } else if (xpp.getName().equals("desc_ru") && !user.isFemale() && user.getLang().equals("ru")) {
                            maleRu = true;
                        } else if (xpp.getName().equals("desc_ru_fm") && user.isFemale() && user.getLang().equals("ru")) {
                            femaleRu = true;
                        }
                        break;
                    // конец тэга
                    case XmlPullParser.END_TAG:
                        if (xpp.getName().equals("goal"))
                            goals.goalsMessages.add(goalsMessages);
                        break;
                    // содержимое тэга
                    case XmlPullParser.TEXT:
                        if (id) {
                            // Non-numeric text here throws NumberFormatException, which the catch
                            // blocks below do not handle.
                            goalsMessages.setAchievId(Integer.parseInt(xpp.getText()));
                            id = false;
                        } else if (number) {
                            goalsMessages.setGoalNumber(Integer.parseInt(xpp.getText()));
                            number = false;
                        } else if (femEn) {
                            goalsMessages.setMessage(xpp.getText());
                            femEn = false;
                        } else if (femNl) {
                            goalsMessages.setMessage(xpp.getText());
                            femNl = false;
                        } else if (maleEn) {
                            goalsMessages.setMessage(xpp.getText());
                            maleEn = false;
                        } else if (maleNl) {
                            goalsMessages.setMessage(xpp.getText());
                            maleNl = false;
                        } else if (maleRu) {
                            goalsMessages.setMessage(xpp.getText());
                            maleRu = false;
                        } else if (femaleRu) {
                            goalsMessages.setMessage(xpp.getText());
                            femaleRu = false;
                        }
                        break;
                    default:
                        break;
                }

                xpp.next();
            }

            // Runs after parsing, so every goal is already in the list; i passes the goal's
            // position in goals.goalsMessages, and days, cigarettes and money each read the clock
            // separately.
            DataUtil dataUtil = DataUtil.newInstance(ctx);
            for (int i = 0; i < goals.goalsMessages.size(); i++) {
                dataUtil.setAchievProgress(user.dayNotSmoked(System.currentTimeMillis()), user.ciggNotSmoked(System.currentTimeMillis()),
                        user.moneySaved(System.currentTimeMillis()), goals.goalsMessages.get(i).getGoalNumber(), goals.goalsMessages.get(i).getAchievId(),
                        goals.goalsMessages.get(i).getMessage(), goals.goalsMessages.get(i), i);
            }
            // Saves only after progress has been set on each GoalsMessages.
            dataUtil.saveGoals(goals);

        } catch (XmlPullParserException e) {
            // On a parse or read error the stack trace is printed and nothing is saved.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

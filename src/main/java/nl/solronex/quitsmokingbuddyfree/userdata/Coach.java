/*
 * Holds the list of coach messages that CoachDataParser fills before saving.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

import java.util.ArrayList;

public class Coach {
    public ArrayList<CoachMessages> listMessages;


    public Coach() {
        listMessages = new ArrayList<>();
    }


}

/*
 * Holds the GoalsMessages list that GoalsDataParser fills, updates and saves.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

import java.util.ArrayList;

public class Goals {

    public ArrayList<GoalsMessages> goalsMessages;


    public Goals() {
        goalsMessages = new ArrayList<>();
    }
}

/*
 * Public, mutable list of HealthMessages, filled by HealthDataParser.
 */
package nl.solronex.quitsmokingbuddyfree.userdata;

import java.util.ArrayList;

public class Health {
    public ArrayList<HealthMessages> healthMessages = new ArrayList<>();
}

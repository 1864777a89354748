package net.taldatec.wet.liverdoctor_d.model.discussDetail;

import java.io.Serializable;

/**
 * A rewarded user of a case discussion and the score given.
 */
public class WinningList implements Serializable {
    public String name;
    public String score;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }
}

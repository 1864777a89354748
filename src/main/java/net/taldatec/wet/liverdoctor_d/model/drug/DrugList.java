package net.taldatec.wet.liverdoctor_d.model.drug;

import java.io.Serializable;

/**
 * A list of drugs; DrugListData is one of its rows.
 */
public class DrugList implements Serializable {

    public static class DrugListData implements Serializable {
    }
}

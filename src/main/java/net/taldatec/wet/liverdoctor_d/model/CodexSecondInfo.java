package net.taldatec.wet.liverdoctor_d.model;

import java.io.Serializable;

/**
 * A row of a guideline list. The list screen shows ZhiNanResponse rows and reads nothing from it.
 */
public class CodexSecondInfo implements Serializable {
}

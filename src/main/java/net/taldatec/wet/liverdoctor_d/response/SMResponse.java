/*
 * Plain Serializable record; pic and num are ints, so they read 0 when never set, while name and
 * id read null.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

public class SMResponse implements Serializable {

    public String name;
    public int pic;

    public String id;

    public int num;
}

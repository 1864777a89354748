/*
 * Holds one id and name pair, both as Strings.
 */
package net.taldatec.wet.liverdoctor_d.response;

import java.io.Serializable;

//分类标签Bean
public class QueType implements Serializable {
    public String id;
    public String name;
}

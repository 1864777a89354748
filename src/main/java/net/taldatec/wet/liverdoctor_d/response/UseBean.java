/*
 * BaseBean subclass adding one int total, which reads 0 when never set.
 */
package net.taldatec.wet.liverdoctor_d.response;

import net.taldatec.wet.liverdoctor_d.model.BaseBean;

public class UseBean extends BaseBean {

    public int total;
}

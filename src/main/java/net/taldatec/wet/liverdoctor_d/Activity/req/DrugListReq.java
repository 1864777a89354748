/*
 * Request with no fields beyond the inherited operation type.
 */
package net.taldatec.wet.liverdoctor_d.Activity.req;

public class DrugListReq extends BaseReq {
}

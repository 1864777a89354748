package net.taldatec.wet.liverdoctor_d.model.doctor;

/**
 * The user a doctor-circle comment answers: the same record as its author.
 */
public class Touser extends User {
}

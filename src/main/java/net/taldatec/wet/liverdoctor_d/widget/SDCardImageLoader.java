package net.taldatec.wet.liverdoctor_d.widget;

/**
 * Limits of the phone-album picker: the dossier screens publish how many pictures an entry already
 * has (count) and how many it may hold (img_max) before they open the picker.
 */
public class SDCardImageLoader {

    public static int count;
    public static int img_max;
}

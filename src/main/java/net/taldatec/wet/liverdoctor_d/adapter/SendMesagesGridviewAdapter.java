package net.taldatec.wet.liverdoctor_d.adapter;

/**
 * State of the grid of pictures being picked to send: whether it still offers its "add a picture"
 * cell. The dossier item views turn it off when a record already holds its five pictures.
 */
public class SendMesagesGridviewAdapter {
    public static boolean isAddShow = true;
}

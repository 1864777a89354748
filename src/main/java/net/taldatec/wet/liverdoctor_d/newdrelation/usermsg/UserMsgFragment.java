package net.taldatec.wet.liverdoctor_d.newdrelation.usermsg;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * A fragment of the user's messages that tells its activity what was chosen; the main screen
 * listens to it.
 */
public class UserMsgFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /** Hands the chosen item's address to the activity. */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

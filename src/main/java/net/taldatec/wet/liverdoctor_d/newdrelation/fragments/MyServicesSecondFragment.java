/*
 * Shows a grid of service entries built from a list of integer ids and opens the matching service
 * when an entry is tapped. newInstance stores the ids in the argument bundle, and onCreate reads
 * them back into the ids field. onCreateView then hands that same list to both the grid adapter
 * and the click listener, so a grid position indexes straight into ids.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import net.taldatec.wet.liverdoctor_d.DPApplication;
import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.adapter.MyServicesGridAdapter;
import net.taldatec.wet.liverdoctor_d.utils.CommonUtils;

public class MyServicesSecondFragment extends Fragment{
    /**
     * Bundle key under which newInstance stores the id list and onCreate reads it back.
     */
    private  static  final String ARG_KEY="MyServicesSecondFragment";
    private ArrayList<Integer> ids;

    public static MyServicesSecondFragment newInstance(ArrayList<Integer> ids){
        MyServicesSecondFragment mMyServicesSecondFragment=new MyServicesSecondFragment();
        Bundle bundle=new Bundle();
        bundle.putIntegerArrayList(ARG_KEY,ids);
        mMyServicesSecondFragment.setArguments(bundle);
        return mMyServicesSecondFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance, so that an argument bundle
        // exists.
        ArrayList<Integer> idList=getArguments().getIntegerArrayList(ARG_KEY);
        // A missing or empty argument list becomes a fresh empty list, so ids is never null once
        // onCreate has run.
        if(idList!=null&&idList.size()>0){
            ids=idList;
        }else{
            ids=new ArrayList<>();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root= inflater.inflate(R.layout.fragment_my_services_sencond, container, false);
        GridView services=(GridView) root.findViewById(R.id.myServices_grid);
        services.setAdapter(new MyServicesGridAdapter(getActivity(),ids,R.layout.my_services_grid_layout));
        services.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped id is sent together with the application's current PID.
                CommonUtils.gotoService(getActivity(),ids.get(position), DPApplication.getPID());
            }
        });
        return root;

    }
}

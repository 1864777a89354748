/*
 * Fragment that inflates a fixed layout and reports mListView as its inner scroller. onCreateView
 * only inflates the view and does not assign mListView, so getInnerScroller returns null unless a
 * subclass sets the protected field.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.taldatec.wet.liverdoctor_d.R;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.InnerListView;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.InnerScroller;

public class NewsListBaseFragment extends AbsFragment {
    protected InnerListView mListView;

    @Override
    public InnerScroller getInnerScroller() {
        return mListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root= inflater.inflate(R.layout.fragment_news_list_base, container, false);

        return root;
    }
}

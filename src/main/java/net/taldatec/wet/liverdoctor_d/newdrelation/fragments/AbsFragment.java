/*
 * Base for fragments that hold an inner scroller. It stores the outer scroller and this fragment's
 * index, and registers the inner scroller with them once the inner scroller exists.
 */
package net.taldatec.wet.liverdoctor_d.newdrelation.fragments;

import android.support.v4.app.Fragment;

import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.InnerScrollerContainer;
import net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget.OuterScroller;

public abstract class AbsFragment extends Fragment implements InnerScrollerContainer {

	protected OuterScroller mOuterScroller;
	protected int mIndex;
	
	@Override
	public void setOuterScroller(OuterScroller os, int p) {
		// An unchanged pair is skipped, so registration is not repeated.
		if(os == mOuterScroller && p == mIndex){
			return;
		}
		
		mOuterScroller = os;
		mIndex = p;
		if(getInnerScroller() != null){
			getInnerScroller().register2Outer(mOuterScroller, mIndex);
		}
	}
}

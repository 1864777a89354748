package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget;

/**
 * A pager adapter whose pages are {@link InnerScrollerContainer}s: {@link MagicHeaderViewPager}
 * hands it the outer scroller before its pages are made.
 */
public interface OuterPagerAdapter {

    void setOuterScroller(OuterScroller outerScroller);
}

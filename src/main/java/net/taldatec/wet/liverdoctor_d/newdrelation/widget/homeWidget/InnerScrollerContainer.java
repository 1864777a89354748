package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget;

/**
 * A page (fragment) of a {@link MagicHeaderViewPager}: it hands the outer scroller and its page
 * index on to its inner scroller.
 */
public interface InnerScrollerContainer {

    void setOuterScroller(OuterScroller outerScroller, int myPosition);

    InnerScroller getInnerScroller();
}

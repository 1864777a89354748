package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget;

/**
 * The container whose header lies over the pages: the inner scrollers of the pages register here
 * and report their scrolling, which moves the header.
 */
public interface OuterScroller {

    /** Index of the page shown now; only that page's scroller moves the header. */
    int getCurrentInnerScrollerIndex();

    /** The shown page's scroller came to rest: the other pages take the header's position. */
    void onInnerScrollerStop();

    void registerInnerScroller(int index, InnerScroller innerScroller);

    /** The page at index is scrolled scrollY px from its top. */
    void onInnerScroll(int index, int scrollY);

    /** Height of the whole header, tabs included: the space each page leaves free at its top. */
    int getHeaderHeight();

    /** Height of the tabs, which stay in sight when the rest of the header has scrolled away. */
    int getTabsHeight();
}

package net.taldatec.wet.liverdoctor_d.newdrelation.widget.homeWidget;

/**
 * A scrolling view in one page of an {@link OuterScroller}; its content starts below the header.
 */
public interface InnerScroller {

    /** Ties this scroller to the outer one as its page index; a null outer leaves it free. */
    void register2Outer(OuterScroller outerScroller, int index);

    /** Scrolls so that headerOffset px of the header are hidden, as on the page shown now. */
    void syncScroll(int headerOffset);

    /** The header's height changed: the space left for it is measured again. */
    void onHeaderHeightChanged();
}

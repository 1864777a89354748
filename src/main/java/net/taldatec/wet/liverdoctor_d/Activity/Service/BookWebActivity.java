package net.taldatec.wet.liverdoctor_d.Activity.Service;

/**
 * 说明：指南详情. A guideline's web page from the guideline lists (CodexSecondActivity): "url" and
 * "title" as InfoDetailActivity shows them; "collecid", "channel", "msg" and "iscollection" name
 * the entry and its collect state.
 */
public class BookWebActivity extends InfoDetailActivity {
}

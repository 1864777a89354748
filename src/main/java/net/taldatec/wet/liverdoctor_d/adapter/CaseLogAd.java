package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.CaseLogResponse;

/**
 * A patient's case logs: kinds of treatment, date and illness description of each.
 */
public class CaseLogAd extends RowAd<CaseLogResponse.CaseLogList> {

	public CaseLogAd(Context context, List<CaseLogResponse.CaseLogList> list) {
		super(context, list);
	}

	/** The kinds as the log detail shows them: BZTYPE_VAL, then BZTYPE_TEXT, comma separated. */
	@Override
	String tagOf(CaseLogResponse.CaseLogList item) {
		if (TextUtils.isEmpty(item.BZTYPE_VAL)) {
			return item.BZTYPE_TEXT;
		}
		if (TextUtils.isEmpty(item.BZTYPE_TEXT)) {
			return item.BZTYPE_VAL;
		}
		return item.BZTYPE_VAL + "," + item.BZTYPE_TEXT;
	}

	@Override
	String timeOf(CaseLogResponse.CaseLogList item) {
		return item.SZDATE;
	}

	@Override
	String textOf(CaseLogResponse.CaseLogList item) {
		return item.BQDESC;
	}
}

package net.taldatec.wet.liverdoctor_d.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.taldatec.wet.liverdoctor_d.response.DiagnoseLogDetailResponse;

/**
 * The treatment entries of a diagnosis record: date, description and pictures of each.
 */
public class BaseTrenatmentAdapter extends RowAd<DiagnoseLogDetailResponse.DetailList> {

	public BaseTrenatmentAdapter(Context context) {
		super(context, null);
	}

	/** Shows this list itself; a null list shows no rows. */
	public void setData(List<DiagnoseLogDetailResponse.DetailList> list) {
		mDatas = list;
	}

	@Override
	String timeOf(DiagnoseLogDetailResponse.DetailList item) {
		return item.addtime;
	}

	@Override
	String textOf(DiagnoseLogDetailResponse.DetailList item) {
		return item.rdesc;
	}

	@Override
	List<String> picsOf(DiagnoseLogDetailResponse.DetailList item) {
		if (item.imglist == null) {
			return null;
		}
		List<String> pics = new ArrayList<String>();
		for (DiagnoseLogDetailResponse.ImageResponse img : item.imglist) {
			pics.add(img.path);
		}
		return pics;
	}
}

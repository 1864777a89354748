package net.taldatec.wet.liverdoctor_d.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class OtherGridView extends GridView {

  public OtherGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measure at full height so all rows show inside a scrolling parent
    int widthMeasureSpec_custom = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
        MeasureSpec.AT_MOST);
    // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits carry
    // the mode.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec_custom);
  }

}

package cn.jalmenia.dgdj.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultListener implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultListener(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}
	

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// Each point passed in goes unchanged to the viewfinder.
		viewfinderView.addPossibleResultPoint(point);
	}
	
	
	
}

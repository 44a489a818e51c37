package cn.jalmenia.dgdj.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultListener implements ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultListener(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}
	

	@Override
	public void foundPossibleResultPoint(final ResultPoint point) {
		// The decoding thread calls this; the point goes unchanged to the viewfinder on the main
		// thread, which draws the points.
		viewfinderView.post(new Runnable() {
			@Override
			public void run() {
				viewfinderView.addPossibleResultPoint(point);
			}
		});
	}
	
	
	
}

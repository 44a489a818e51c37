package cn.jalmenia.dgdj.view;

import com.google.a.n;
import com.google.a.o;

public final class ViewfinderResultListener implements o {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultListener(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}
	

	@Override
	public void a(n point) {
		// Each point passed in goes unchanged to the viewfinder.
		viewfinderView.addPossibleResultPoint(point);
	}
	
	
	
}

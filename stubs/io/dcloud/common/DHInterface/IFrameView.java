/* Stand-in for the hybrid host runtime (not served): the view that holds a page. */
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IFrameView {
	View obtainMainView();
}

/*
 * Stand-in for the hybrid host runtime (not served): told of a page's state: -1 with the new
 * IWebview when its view is ready, 3 with the load progress (0-100), 1 when the page has finished.
 */
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
	Object onCallBack(int pType, Object pArgs);
}

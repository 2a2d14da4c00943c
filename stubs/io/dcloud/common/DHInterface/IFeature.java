/* Stand-in for the hybrid host runtime (not served): a plug-in that pages call by name. */
package io.dcloud.common.DHInterface;

public interface IFeature {
	void init(AbsMgr pMgr, String pAppId);

	String execute(IWebview pWebview, String pAction, String[] pArgs);

	void dispose(String pAppId);
}

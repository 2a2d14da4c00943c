/*
 * Stand-in for the share service's one-key share sheet (not served): show() hands what was set
 * (title, text, url) to Android's own share chooser (ACTION_SEND). The image, site and title-link
 * settings have no place in a plain-text share and are accepted without effect.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;

	/** The chooser signs in to no service, so there is no single sign-on to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Dropped here, unlike the real one-key share, which links the shared title to this address.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/** Opens the share chooser: the title as subject, the text and the url (each when set) as text. */
	public void show(Context context) {
		StringBuilder body = new StringBuilder();
		if (text != null && text.length() > 0) {
			body.append(text);
		}
		if (url != null && url.length() > 0) {
			body.append(body.length() > 0 ? "\n" : "").append(url);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}

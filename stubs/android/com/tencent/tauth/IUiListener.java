/*
 * Stand-in for the QQ sign-in SDK (Tencent open SDK, not served by any registry): only the members
 * the app calls. It signs no one in by itself; see Tencent.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

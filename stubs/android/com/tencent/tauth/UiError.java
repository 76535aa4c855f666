/*
 * Stand-in for the QQ sign-in SDK (Tencent open SDK, not served by any registry): only the members
 * the app calls. The error a QQ request reports to its IUiListener.
 */
package com.tencent.tauth;

public class UiError {

	public String errorDetail;

	/**
	 * Only errorDetail; the SDK's UiError also has errorCode and errorMessage.
	 */
	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}

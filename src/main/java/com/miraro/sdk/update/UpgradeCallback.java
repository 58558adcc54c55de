package com.miraro.sdk.update;

/**
 * The answer of an update request (UpdateBase.doPost): success, or the failure's exception.
 */
public interface UpgradeCallback {
	void updateAppCallback(boolean success, UpgradeException exception);
}

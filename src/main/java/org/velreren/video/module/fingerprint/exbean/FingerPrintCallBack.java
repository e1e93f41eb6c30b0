/*
 * Declares an empty interface with no methods, so implementing it adds only the type.
 */
package org.velreren.video.module.fingerprint.exbean;

public interface FingerPrintCallBack {
}

/*
 * Callbacks through which a FingerprintPoint reports taps and long clicks. Each passes the point
 * itself, so one listener can serve many points.
 */
package com.galrivo.android.map.view.element;

public interface IFingerprintPointOperationListener {

    void onFingerprintPointSelected(FingerprintPoint fingerprintPoint);
    void onFingerprintPointUnselected(FingerprintPoint fingerprintPoint);
    void onFingerprintPointActivated(FingerprintPoint fingerprintPoint);
    void onFingerprintPointDeactivated(FingerprintPoint fingerprintPoint);

}

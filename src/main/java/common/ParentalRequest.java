/*
 * Callback that PinConfirmListener calls after it dismisses the PIN dialog on a correct PIN.
 */
package common;

/** What runs once the parental PIN dialog accepts the PIN. */
public interface ParentalRequest {
    void onPinAccepted();
}

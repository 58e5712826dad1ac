/*
 * Mutable holder read and replaced by FocusListener; null means no tab switch is waiting.
 */
package common;

/** What the tab focus listener shares between calls: the tab switch waiting to run. */
public final class FocusState {
    public Runnable pending;
}

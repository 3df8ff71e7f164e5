/*
 * Two callbacks, one per button; neither takes arguments or returns a value.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Told which button of an alert dialog was clicked.
 */
public interface AlertDialogCallback {
    void onClickPositiveButton();

    void onClickNegativeButton();
}

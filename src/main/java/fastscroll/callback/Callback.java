/*
 * Listener contract with exactly two callbacks, onStart and onStop.
 */
package fastscroll.callback;

public interface Callback {
    void onStart();

    void onStop();
}

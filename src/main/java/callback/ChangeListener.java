/*
 * Callback that receives a count and a flag marking the change as positive or negative.
 */
package callback;

public interface ChangeListener {
    void notifyChanged(int count, boolean positive);
}

/*
 * Single-method callback that receives the Exception of a failed operation.
 */
package tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}

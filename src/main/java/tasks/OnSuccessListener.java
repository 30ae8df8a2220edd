/*
 * Single-method callback that receives a typed result on success.
 */
package tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

/*
 * Receives a task's result as Object; a failed task delivers null.
 */
package tasks;

public interface ResultCallback {
    void onResult(Object result);
}

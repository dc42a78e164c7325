/*
 * Callback receiving an option number and a success flag when an action ends.
 */
package unnamed;

public interface ActionDoneListener<T> {

    void onActionDone(int updatedOption, boolean isSuccess);
}

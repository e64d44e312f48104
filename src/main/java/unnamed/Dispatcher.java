/*
 * Hands the action type and the callback to the action itself; a null action is ignored.
 */
package unnamed;

/** Runs the actions web pages dispatch. */
public class Dispatcher {

    public static void dispatch(int actionType, ActionModel.Action action, Callback callback) {
        if (action != null) {
            action.perform(actionType, callback);
        }
    }
}

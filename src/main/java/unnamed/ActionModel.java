/*
 * Holds the Action interface: an action is run with a type number and answers through a Callback.
 */
package unnamed;

/** Actions a web page asks the app to do. */
public class ActionModel {

    /** One action; it runs with the type it was dispatched as and answers through the callback. */
    public interface Action {
        void perform(int actionType, Callback callback);
    }
}

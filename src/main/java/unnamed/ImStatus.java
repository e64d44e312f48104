/*
 * Two states: signed out, which is ImLoginManager's initial value, and signed in.
 */
package unnamed;

/** The IM sign-in status. */
public enum ImStatus {
    IM_STATUS_NON_LOGIN,
    IM_STATUS_LOGIN_ED
}

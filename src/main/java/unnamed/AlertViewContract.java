/*
 * A view contract that exposes dialog state (checkable, multi-choice, auto-dismiss, button,
 * animation, full-screen and title flags), an optional per-item action, and a callback setter.
 * Callers must use the CheckResult-marked return values.
 */
package unnamed;

import android.view.View;

import androidx.annotation.CheckResult;

public interface AlertViewContract extends BaseView {
    String getTitle();
    @CheckResult boolean isCheckable();
    boolean isMultiChoice();
    boolean isAutoDismiss();
    boolean isButtonsVisible();
    boolean isAnimated();
    ItemAction getItemAction();

    @CheckResult boolean isFullScreen();
    boolean isPositiveEnabled();
    @CheckResult boolean isNegativeEnabled();
    @CheckResult boolean isShowingTitle();
    boolean hasCustomView();
    void setAlertCallback(AlertCallback callback);


    /**
     * Pairs an item's text with a click handler that reports a boolean result.
     */
    public interface ItemAction {
        @CheckResult boolean onClick(View itemView);
        String getText();
    }

}

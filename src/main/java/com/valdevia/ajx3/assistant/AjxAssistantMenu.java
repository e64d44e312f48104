package com.valdevia.ajx3.assistant;

import android.view.View;

/** The AJX assistant (debug) menu. */
public class AjxAssistantMenu {

    /** Who answers the menu: it is opened on a long press. */
    public interface MenuCallback extends View.OnLongClickListener {
    }
}

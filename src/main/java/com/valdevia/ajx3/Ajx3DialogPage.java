/*
 * Keeps all of Ajx3Page's loading and lifecycle and only tints the root view a translucent black
 * (alpha 0x80 of 0xFF), so what lies beneath shows through dimmed.
 */
package com.valdevia.ajx3;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** An AJX page shown as a dialog over the page below it, which stays visible. */
public class Ajx3DialogPage extends Ajx3Page {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(Color.parseColor("#80000000"));
        return view;
    }
}

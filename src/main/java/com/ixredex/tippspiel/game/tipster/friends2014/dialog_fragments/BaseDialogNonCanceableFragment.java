package com.ixredex.tippspiel.game.tipster.friends2014.dialog_fragments;

import android.os.Bundle;

/**
 * A dialog that back press and outside touches cannot close; subclasses may allow it later with
 * setCancelable(true).
 */
public abstract class BaseDialogNonCanceableFragment<T> extends BaseDialogFragment<T> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }
}

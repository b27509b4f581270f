package com.ixredex.tippspiel.game.tipster.friends2014.paintable;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class Painter {

    /**
     * Holds no state. The single instance is created on the first getInstance call.
     */
    private Painter(){}

    private static Painter instance;

    public static Painter getInstance() {
        if (instance == null) {
            instance = new Painter();
        }

        return instance;
    }

    /**
     * Paint all Paintable Views in Activity
     */
    public void paintLayout(Activity activity) {
        // The walk starts at android.R.id.content, the parent of the activity's own layout, so
        // window decor views outside it are not visited.
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        paintLayout(view);
    }

    /**
     * Paint all Paintable Views of this View-Tree
     */
    public void paintLayout(View rootView) {

        handleView(rootView, new PaintableAction() {
            @Override
            public void doSomething(Paintable paintable) {
                // Views switched off with setPaintable(false) are skipped.
                if(paintable.isPaintable()) {
                    paintable.setColor();
                }
            }
        });
    }

    /**
     * Paint all Paintable Views of this View-Tree with provided ColorScheme
     */
    public void paintLayout(View rootView, final ColorScheme colorScheme) {
        // A null scheme paints nothing and does not fall back to setColor().
        if (colorScheme == null) return;

        handleView(rootView, new PaintableAction() {
            @Override
            public void doSomething(Paintable paintable) {
                if(paintable.isPaintable()) {
                    paintable.setColor(colorScheme);
                }
            }
        });
    }


    /**
     * Handle an View in View-Tree
     */
    private void handleView(View view, PaintableAction paintableAction) {

        // Children are painted before their parent, so a Paintable ViewGroup is colored last.
        // Recursion depth equals the depth of the view tree.
        if (view instanceof ViewGroup) {
            traverse((ViewGroup) view, paintableAction);
        }

        // is current View Paintable?
        if (view instanceof Paintable) {
            paintableAction.doSomething((Paintable) view);
        }
    }

    /**
     * Traverse through ViewGroup and each Child with current Paintable-Action
     */
    private void traverse(ViewGroup viewGroup, PaintableAction paintableAction) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            handleView(viewGroup.getChildAt(i), paintableAction);
        }
    }

    // region Callback

    /**
     * Action, that is done on each found Paintable
     */
    private interface PaintableAction {
        void doSomething(Paintable paintable);
    }

    // endregion
}

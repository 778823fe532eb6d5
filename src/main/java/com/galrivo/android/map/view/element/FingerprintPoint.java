/*
 * Map marker that moves through four states on tap and long click, reports each move to a
 * listener, and colors its PositionDrawable to match. A tap moves INACTIVE to SELECTED, SELECTED
 * to INACTIVE and MEASURED to SELECTED. A tap on ACTIVATED only reports deactivation. A long click
 * moves any state other than ACTIVATED to ACTIVATED.
 */
package com.galrivo.android.map.view.element;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.galrivo.android.map.view.drawables.PositionDrawable;
import com.galrivo.java.map.reader.geojson.objects.Coordinates;
import com.galrivo.java.map.reader.geojson.objects.NullIndoorObject;

public class FingerprintPoint extends Marker {

    public enum State {
        INACTIVE,
        SELECTED,
        ACTIVATED,
        MEASURED
    }

    private State              state;
    private IFingerprintPointOperationListener listener;

    public FingerprintPoint(IFingerprintPointOperationListener listener, Drawable drawable, Coordinates latLong) {
        super(drawable, latLong, new NullIndoorObject());
        // The check enforces the cast in updateFillColor, so a wrong drawable fails here at
        // construction rather than on the first state change.
        if( !(drawable instanceof PositionDrawable) )
            throw new RuntimeException("Drawable must be instance of PositionDrawable.");
        this.listener = listener;
        // Set directly, not through setState, so the drawable keeps its own fill color until the
        // first change of state.
        state = State.INACTIVE;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        // Repainting happens only on an actual change, so setting the current state again does
        // nothing.
        if( !this.state.equals(state) ) {
            this.state = state;
            updateFillColor(colorForState(state));
        }
    }

    @Override
    public boolean onTap() {
        switch ( state ) {
            case INACTIVE : {
                setState(State.SELECTED);
                listener.onFingerprintPointSelected(this);
                break;
            }
            case SELECTED : {
                setState(State.INACTIVE);
                listener.onFingerprintPointUnselected(this);
                break;
            }
            // The state is left unchanged here, so leaving ACTIVATED is up to the listener calling
            // setState.
            case ACTIVATED : {
                listener.onFingerprintPointDeactivated(this);
                break;
            }
            case MEASURED : {
                setState(State.SELECTED);
                listener.onFingerprintPointSelected(this);
                break;
            }
        }
        return true;
    }

    @Override
    public void onLongClick() {
        // The listener is called before the state changes, so getState() still returns the
        // previous state inside the callback.
        if( !state.equals(State.ACTIVATED) ) {
            listener.onFingerprintPointActivated(this);
            setState(State.ACTIVATED);
        }
    }

    private void updateFillColor(int color) {
        ((PositionDrawable)getDrawable()).setFillColor(color);
    }

    private int colorForState(State state) {
        // GREEN is the default, which is the color SELECTED ends up with.
        int color = Color.GREEN;
        switch ( state ) {
            case INACTIVE : {
                color = Color.BLUE;
                break;
            }
            case ACTIVATED : {
                color = Color.RED;
                break;
            }
            case MEASURED : {
                color = Color.MAGENTA;
                break;
            }
        }
        return color;
    }

}

package com.brataro.adfairs.expoxxi.utils.bus;

/**
 * A step of push registration: a request to the backend has started, or a registration or
 * unregistration has finished (mSuccess). The first subscriber that handles it sets mConsumed.
 */
public class GcmStateChangedEvent {

    public enum State {
        SENDING_MESSAGE,
        REGISTRATION_FINISHED,
        UNREGISTRATION_FINISHED
    }

    public final State mCurrentState;
    public final boolean mSuccess;
    public boolean mConsumed;

    public GcmStateChangedEvent(State currentState, boolean success) {
        mCurrentState = currentState;
        mSuccess = success;
    }
}

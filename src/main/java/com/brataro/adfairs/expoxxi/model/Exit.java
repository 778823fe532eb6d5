package com.brataro.adfairs.expoxxi.model;

/**
 * A way out of a room, drawn as an arrow pointing where it leads.
 */
public class Exit extends Venue {

    public enum ExitDirection {
        UP, RIGHT, DOWN, LEFT;

        /**
         * @return the clockwise rotation of an upward arrow that points this way
         */
        public static float enumToDegrees(ExitDirection direction) {
            return direction == null ? 0 : direction.ordinal() * 90f;
        }
    }

    public ExitDirection exitDirection;

    public ExitDirection getExitDirection() {
        return exitDirection;
    }
}

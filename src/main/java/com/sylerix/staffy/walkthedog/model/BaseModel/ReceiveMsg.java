/*
 * Holds a received message as a text and an extras object. The extras carry a type string and
 * three string lists, grouped as foreground, background and exit actions. The code here only
 * stores these values and does not interpret them.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import java.util.List;

public class ReceiveMsg {


    private String msg;
    private ExtrasEntity extras;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ExtrasEntity getExtras() {
        return extras;
    }

    public void setExtras(ExtrasEntity extras) {
        this.extras = extras;
    }

    /**
     * Nested holder for the message's extras. Every field stays null until its setter runs, so
     * readers need to check for null.
     */
    public static class ExtrasEntity {
        private String type;
        /**
         * The list getters return the stored list itself, not a copy, so a caller that changes it
         * also changes this object.
         */
        private List<String> foregroundAction;
        private List<String> backgroundAction;
        private List<String> exitAction;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getForegroundAction() {
            return foregroundAction;
        }

        public void setForegroundAction(List<String> foregroundAction) {
            this.foregroundAction = foregroundAction;
        }

        public List<String> getBackgroundAction() {
            return backgroundAction;
        }

        public void setBackgroundAction(List<String> backgroundAction) {
            this.backgroundAction = backgroundAction;
        }

        public List<String> getExitAction() {
            return exitAction;
        }

        public void setExitAction(List<String> exitAction) {
            this.exitAction = exitAction;
        }
    }
}

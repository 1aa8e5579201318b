/*
 * Holds how a push message is shown: a numeric showType, a title, content and an ordered list of
 * buttons. Each button names, by callId, the action it runs. It is a Serializable value type whose
 * equality and hashing cover every field, including the buttons in order.
 */
package com.galdarix.uhome.uppush.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * body.view: how the message shows (showType, see CommonPushReceiver), its title, content and
 * buttons; each button's callId names the page, API or device control it runs.
 */
public class View implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * MessageHelper reads it this way: 0 is a toast, 6 a button toast, 2, 20, 21 or 22 a dialog,
     * and -1 runs with no UI.
     */
    private int showType;
    private String title;
    private String content;
    /**
     * Null until set. Btn must stay Serializable because the list is serialized along with the
     * View.
     */
    private List<Btn> btns;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Btn> getBtns() {
        return btns;
    }

    public void setBtns(List<Btn> btns) {
        this.btns = btns;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        View view = (View) o;
        // btns are compared with List.equals, so the same buttons in another order make two views
        // unequal.
        return showType == view.showType && Objects.equals(title, view.title)
                && Objects.equals(content, view.content) && Objects.equals(btns, view.btns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(showType, title, content, btns);
    }

    @Override
    public String toString() {
        return "View{showType=" + showType + ", title='" + title + "', content='" + content + "', btns=" + btns + '}';
    }

    /**
     * One button: its label and the callId that links it to the page, API or device control
     * carrying the same callId.
     */
    public static class Btn implements Serializable {
        private static final long serialVersionUID = 1L;

        private String text;
        private int callId;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getCallId() {
            return callId;
        }

        public void setCallId(int callId) {
            this.callId = callId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Btn btn = (Btn) o;
            // Two buttons are equal when both label and callId match; hashCode uses the same two
            // fields.
            return callId == btn.callId && Objects.equals(text, btn.text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(text, callId);
        }

        @Override
        public String toString() {
            return "Btn{text='" + text + "', callId=" + callId + '}';
        }
    }
}

/*
 * One page of rooms for the room list; each DataBean holds the id needed to open a room, the
 * card's text and cover, and codes for its status and orientation.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of live rooms.
 */
public class MainListResponse implements Serializable {
    private List<DataBean> list;

    public List<DataBean> getList() {
        return list;
    }

    /** A room in the list. */
    public static class DataBean implements Serializable {
        private String roomId;
        private String title;
        private String sellerName;
        private String cover;
        /**
         * Start time as the server's text, not parsed here.
         */
        private String show_time;
        /**
         * Status is text while type is an int, so the two codes are compared differently.
         */
        private String status; // 1 live, 2 preview, else replay
        private int type; // 1 portrait, 2 landscape
        /**
         * View count as an int; for example 12500 becomes "1.3w" through BaseUtil.intChange2Str.
         */
        private int pv;

        public String getRoomId() {
            return roomId;
        }

        public String getTitle() {
            return title;
        }

        public String getSellerName() {
            return sellerName;
        }

        public String getCover() {
            return cover;
        }

        public String getShow_time() {
            return show_time;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public int getPv() {
            return pv;
        }
    }
}

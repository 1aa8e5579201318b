/*
 * Uses one bean type, MyInfoBean, for the user's own entry and each top entry, so both carry
 * avatar, nickname, place and score.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * The anchor's fan board: the user's own place and the top ten.
 */
public class TopRankResponse implements Serializable {
    private MyInfoBean myInfo;
    /**
     * Named top10, but its size is not checked here and it is null when absent.
     */
    private List<MyInfoBean> top10;

    public MyInfoBean getMyInfo() {
        return myInfo;
    }

    public List<MyInfoBean> getTop10() {
        return top10;
    }

    /** A fan on the board. */
    public static class MyInfoBean implements Serializable {
        private String avatar;
        private String nickname;
        private int order; // -1 or 0: not ranked
        private int score;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getOrder() {
            return order;
        }

        public int getScore() {
            return score;
        }
    }
}

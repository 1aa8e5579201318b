/*
 * Carries the anchor's industry place and a list of fans, each with an avatar link, nickname and
 * integer score.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;
import java.util.List;

/**
 * The anchor's rank among anchors of its industry, with the top three fans.
 */
public class IndustryRankResponse implements Serializable {
    private int rank; // 0: not ranked
    /**
     * Named top3, but its size is not checked here and it is null when absent.
     */
    private List<TopBean> top3;

    public int getRank() {
        return rank;
    }

    public List<TopBean> getTop3() {
        return top3;
    }

    /** A top fan. */
    public static class TopBean implements Serializable {
        private String avatar;
        private String nickname;
        private int score;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getScore() {
            return score;
        }
    }
}

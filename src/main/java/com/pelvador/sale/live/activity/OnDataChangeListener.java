/*
 * Callbacks that a live room view uses to hand actions back to its host: likes, chat messages,
 * sharing, login, timers, pause, loading and product dialogs, screen change, going back and the
 * task, discount, red packet and hit rank panels.
 */
package com.pelvador.sale.live.activity;

import com.pelvador.sale.network.response.HitDto;

public interface OnDataChangeListener {
    void likeNum(int num);
    void sendImMsg(String s);

    void weiBoShare();

    void notice();

    void toLogin();

    void toLoginResume();

    void startCountTimeThread();

    void setPause();

    void showLoadingProgress();

    void showProDialog();

    void openProDialog(boolean flag);

    void showRedPackLayout(boolean show);

    void onBackFinish();

    void changeScreen(boolean open);

    void showTaskList(boolean show, boolean isCommentVisibe);

    void showDiscountList(boolean show, boolean isCommentVisibe);

    void showHitRankList(boolean show);

    void showHitRank(boolean show, boolean isCommentVisibe);

    void showShareDialog(boolean isVirtual,HitDto hitDto);

}

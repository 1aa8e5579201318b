/*
 * Holds text, link URL and colour strings, in a main set, a set prefixed retention and a set
 * prefixed guest, each with a title, content, links and text plus colour for two buttons. The
 * class has no logic; values come out through getters and toString. It declares no constructor, so
 * new PrivacyData() leaves every field null. Only content and boldContent have setters, so no
 * other field is assigned by any method here.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

public class PrivacyData {

    /**
     * Every field is a String, so an unset one stays null and toString prints it as the text null
     * in quotes.
     */
    private String title;
    private String content;
    private String boldContent;

    /**
     * First and second links each pair shown text with a URL; secondLinkUrlYanShou is a separate
     * URL beside secondLinkUrl, and linkContentColor is one colour string for the group.
     */
    private String firstLinkContent;
    private String firstLinkUrl;
    private String secondLinkContent;
    private String secondLinkUrl;
    private String secondLinkUrlYanShou;
    private String linkContentColor;

    /**
     * Agree and disagree actions each keep their text and colour in two separate fields.
     */
    private String disagreeActionTitle;
    private String disagreeActionTitleColor;
    private String agreeActionTitle;
    private String agreeActionTitleColor;

    /**
     * The retention set repeats the same shape: title, content, one link with a YanShou URL beside
     * the plain one, a link colour, and text plus colour for each button.
     */
    private String retentionTitle;
    private String retentionContent;
    private String retentionLinkUrl;
    private String retentionLinkUrlYanShou;
    private String retentionLinkContent;
    private String retentionLinkColor;
    private String retentionDisagreeBtnContent;
    private String retentionDisagreeBtnColor;
    private String retentionAgreeBtnContent;
    private String retentionAgreeBtnColor;

    /**
     * The guest set starts with title, content and a first link whose URL also has a YanShou
     * counterpart.
     */
    private String guestTitle;
    private String guestContent;
    private String guestLinkUrl;
    private String guestLinkUrlYanShou;

    /**
     * The guest set goes on with a second link that has no YanShou URL, then link colour and text
     * plus colour for each button.
     */
    private String guestLinkContent;
    private String secondGuestLinkContent;
    private String secondGuestLinkUrl;
    private String guestLinkColor;
    private String guestDisagreeBtnContent;
    private String guestDisagreeBtnColor;
    private String guestAgreeBtnContent;
    private String guestAgreeBtnColor;

    /**
     * title has no setter, so through this class's own methods it stays at its initial value, null
     * for new PrivacyData().
     */
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Replaces what getContent returns; null is accepted and toString then shows content='null'.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getBoldContent() {
        return boldContent;
    }

    /**
     * One of only two setters here; it replaces what getBoldContent returns.
     */
    public void setBoldContent(String boldContent) {
        this.boldContent = boldContent;
    }

    public String getFirstLinkContent() {
        return firstLinkContent;
    }

    public String getFirstLinkUrl() {
        return firstLinkUrl;
    }

    public String getSecondLinkContent() {
        return secondLinkContent;
    }

    /**
     * Returns only secondLinkUrl; it does not fall back to secondLinkUrlYanShou when null.
     */
    public String getSecondLinkUrl() {
        return secondLinkUrl;
    }

    public String getLinkContentColor() {
        return linkContentColor;
    }

    public String getDisagreeActionTitle() {
        return disagreeActionTitle;
    }

    public String getDisagreeActionTitleColor() {
        return disagreeActionTitleColor;
    }

    public String getAgreeActionTitle() {
        return agreeActionTitle;
    }

    public String getAgreeActionTitleColor() {
        return agreeActionTitleColor;
    }

    /**
     * Independent of secondLinkUrl; each getter returns its own field even when the other is null.
     */
    public String getSecondLinkUrlYanShou() {
        return secondLinkUrlYanShou;
    }

    public String getRetentionTitle() {
        return retentionTitle;
    }

    public String getRetentionContent() {
        return retentionContent;
    }

    /**
     * Returns only retentionLinkUrl; retentionLinkUrlYanShou is read through its own getter.
     */
    public String getRetentionLinkUrl() {
        return retentionLinkUrl;
    }

    public String getRetentionLinkUrlYanShou() {
        return retentionLinkUrlYanShou;
    }

    public String getRetentionLinkContent() {
        return retentionLinkContent;
    }

    public String getRetentionLinkColor() {
        return retentionLinkColor;
    }

    public String getRetentionDisagreeBtnContent() {
        return retentionDisagreeBtnContent;
    }

    public String getRetentionDisagreeBtnColor() {
        return retentionDisagreeBtnColor;
    }

    public String getRetentionAgreeBtnContent() {
        return retentionAgreeBtnContent;
    }

    public String getRetentionAgreeBtnColor() {
        return retentionAgreeBtnColor;
    }

    public String getGuestTitle() {
        return guestTitle;
    }

    public String getGuestContent() {
        return guestContent;
    }

    /**
     * Returns only guestLinkUrl; the YanShou variant is read through its own getter.
     */
    public String getGuestLinkUrl() {
        return guestLinkUrl;
    }

    public String getGuestLinkUrlYanShou() {
        return guestLinkUrlYanShou;
    }

    public String getGuestLinkContent() {
        return guestLinkContent;
    }

    /**
     * This second guest URL has no YanShou counterpart, unlike the first guest link.
     */
    public String getSecondGuestLinkUrl() {
        return secondGuestLinkUrl;
    }

    public String getSecondGuestLinkContent() {
        return secondGuestLinkContent;
    }

    public String getGuestLinkColor() {
        return guestLinkColor;
    }

    public String getGuestDisagreeBtnContent() {
        return guestDisagreeBtnContent;
    }

    public String getGuestDisagreeBtnColor() {
        return guestDisagreeBtnColor;
    }

    public String getGuestAgreeBtnContent() {
        return guestAgreeBtnContent;
    }

    public String getGuestAgreeBtnColor() {
        return guestAgreeBtnColor;
    }

    @Override
    public String toString() {
        // Prints fields as name='value' in group order, main then retention then guest; on a fresh
        // object it begins PrivacyData{title='null', content='null'.
        return "PrivacyData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", firstLinkContent='" + firstLinkContent + '\'' +
                ", firstLinkUrl='" + firstLinkUrl + '\'' +
                ", secondLinkContent='" + secondLinkContent + '\'' +
                ", secondLinkUrl='" + secondLinkUrl + '\'' +
                ", secondLinkUrlYanShou='" + secondLinkUrlYanShou + '\'' +
                ", linkContentColor='" + linkContentColor + '\'' +
                ", disagreeActionTitle='" + disagreeActionTitle + '\'' +
                ", disagreeActionTitleColor='" + disagreeActionTitleColor + '\'' +
                ", agreeActionTitle='" + agreeActionTitle + '\'' +
                ", agreeActionTitleColor='" + agreeActionTitleColor + '\'' +
                ", retentionTitle='" + retentionTitle + '\'' +
                ", retentionContent='" + retentionContent + '\'' +
                ", retentionLinkUrl='" + retentionLinkUrl + '\'' +
                ", retentionLinkUrlYanShou='" + retentionLinkUrlYanShou + '\'' +
                ", retentionLinkContent='" + retentionLinkContent + '\'' +
                ", retentionLinkColor='" + retentionLinkColor + '\'' +
                ", retentionDisagreeBtnContent='" + retentionDisagreeBtnContent + '\'' +
                ", retentionDisagreeBtnColor='" + retentionDisagreeBtnColor + '\'' +
                ", retentionAgreeBtnContent='" + retentionAgreeBtnContent + '\'' +
                ", retentionAgreeBtnColor='" + retentionAgreeBtnColor + '\'' +
                ", guestTitle='" + guestTitle + '\'' +
                ", guestContent='" + guestContent + '\'' +
                ", guestLinkUrl='" + guestLinkUrl + '\'' +
                ", guestLinkUrlYanShou='" + guestLinkUrlYanShou + '\'' +
                ", guestLinkContent='" + guestLinkContent + '\'' +
                ", secondGuestLinkContent='" + secondGuestLinkContent + '\'' +
                ", secondGuestLinkUrl='" + secondGuestLinkUrl + '\'' +
                ", guestLinkColor='" + guestLinkColor + '\'' +
                ", guestDisagreeBtnContent='" + guestDisagreeBtnContent + '\'' +
                ", guestDisagreeBtnColor='" + guestDisagreeBtnColor + '\'' +
                ", guestAgreeBtnContent='" + guestAgreeBtnContent + '\'' +
                ", guestAgreeBtnColor='" + guestAgreeBtnColor + '\'' +
                '}';
    }
}

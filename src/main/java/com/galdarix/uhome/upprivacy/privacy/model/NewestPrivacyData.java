/*
 * Holds the popup content from the newest-privacy reply: title, text, two version time strings,
 * link placement and colour, a list of agreement links and a list of bottom buttons. It and its
 * two nested item classes implement Parcelable, writing and reading their fields in a fixed
 * matching order. toString flattens both lists through the two Str helpers.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NewestPrivacyData implements Parcelable {

    public static final String LINK_LOCATION_LEFT = "left";

    public static final int POP_UP_MODE_SHOW = 1;

    /**
     * popupTitle and popupText are exposed as getTitle and getContent, not under their own names.
     */
    private String popupTitle;
    private String popupText;
    private String versionUpdateTime;
    private String versionEffectiveTime;
    /**
     * popupMode has no setter; within this class only the Parcel constructor assigns it, and
     * getPopUpMode reads it.
     */
    private int popupMode;
    private String linkLocation;
    private String linkColor;
    /**
     * Either list may be null; the Str helpers and the Parcel code keep null distinct from empty.
     */
    private List<AgreementLink> agreementList;
    private List<BottomButton> bottomButton;

    public String getTitle(){
        return popupTitle;
    }

    public String getContent() {
        return popupText;
    }

    public String getVersionUpdateTime() {
        return versionUpdateTime;
    }

    public String getVersionEffectiveTime() {
        return versionEffectiveTime;
    }

    public String getLinkLocation() {
        return linkLocation;
    }

    public String getLinkColor() {
        return linkColor;
    }

    public List<AgreementLink> getAgreementList() {
        return agreementList;
    }

    public List<BottomButton> getBottomButton() {
        return bottomButton;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public void setPopupText(String popupText) {
        this.popupText = popupText;
    }

    public void setVersionUpdateTime(String versionUpdateTime) {
        this.versionUpdateTime = versionUpdateTime;
    }

    public void setVersionEffectiveTime(String versionEffectiveTime) {
        this.versionEffectiveTime = versionEffectiveTime;
    }

    public void setLinkLocation(String linkLocation) {
        this.linkLocation = linkLocation;
    }

    public void setLinkColor(String linkColor) {
        this.linkColor = linkColor;
    }

    public void setAgreementList(List<AgreementLink> agreementList) {
        this.agreementList = agreementList;
    }

    public void setBottomButton(List<BottomButton> bottomButton) {
        this.bottomButton = bottomButton;
    }

    public int getPopUpMode() {
        return popupMode;
    }


    @Override
    public String toString() {
        return "NewestPrivacyData{" +
                "popupTitle='" + popupTitle + '\'' +
                ", popupText='" + popupText + '\'' +
                ", versionUpdateTime='" + versionUpdateTime + '\'' +
                ", versionEffectiveTime='" + versionEffectiveTime + '\'' +
                ", linkLocation='" + linkLocation + '\'' +
                ", linkColor='" + linkColor + '\'' +
                ", popUpMode=" + popupMode +
                ", agreementList=" + getAgreementLinkStr() +
                ", bottomButton=" + getBottomButtonStr() +
                '}';
    }

    /**
     * Appends each link's toString with no separator: a null list gives "null", an empty list
     * gives an empty string, two links give two AgreementLink{...} texts back to back. A null
     * element throws NullPointerException at item.toString().
     */
    public String getAgreementLinkStr() {
        if (agreementList == null) {
            return "null";
        }
        StringBuilder link = new StringBuilder();
        for (AgreementLink item : agreementList) {
            link.append(item.toString());
        }
        return link.toString();
    }

    /**
     * Same joining as getAgreementLinkStr, applied to the buttons, with the same null and empty
     * results.
     */
    public String getBottomButtonStr() {
        if (bottomButton == null) {
            return "null";
        }
        StringBuilder button = new StringBuilder();
        for (BottomButton item : bottomButton) {
            button.append(item.toString());
        }
        return button.toString();
    }

    /**
     * 0 means no file descriptors are packed, which matches a body of strings, an int and lists of
     * parcelables.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(popupTitle);
        dest.writeString(popupText);
        dest.writeString(versionUpdateTime);
        dest.writeString(versionEffectiveTime);
        dest.writeString(linkLocation);
        dest.writeString(linkColor);
        dest.writeInt(popupMode);
        // writeTypedList records a null list as a -1 count, which createTypedArrayList turns back
        // into null, so null survives the round trip; each element writes itself through its own
        // writeToParcel.
        dest.writeTypedList(agreementList);
        dest.writeTypedList(bottomButton);
    }

    /**
     * Mirrors writeToParcel step for step. It is the only constructor, so Java adds no no-arg one,
     * and any new field needs a matching write and read.
     */
    protected NewestPrivacyData(Parcel in) {
        popupTitle = in.readString();
        popupText = in.readString();
        versionUpdateTime = in.readString();
        versionEffectiveTime = in.readString();
        linkLocation = in.readString();
        linkColor = in.readString();
        popupMode = in.readInt();
        // Rebuilds each element through the item class's CREATOR; the result is an ArrayList, or
        // null when null was written.
        agreementList = in.createTypedArrayList(AgreementLink.CREATOR);
        bottomButton = in.createTypedArrayList(BottomButton.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR when unparcelling, so renaming or
     * removing it breaks reading.
     */
    public static final Creator<NewestPrivacyData> CREATOR = new Creator<NewestPrivacyData>() {
        @Override
        public NewestPrivacyData createFromParcel(Parcel in) {
            return new NewestPrivacyData(in);
        }

        @Override
        public NewestPrivacyData[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new NewestPrivacyData[size];
        }
    };

    /**
     * One agreement link, a display name and a URL, parcelled as two strings in name then URL
     * order.
     */
    public static class AgreementLink implements Parcelable {
        public String getAgreementLinkName() {
            return agreementLinkName;
        }

        public String getAgreementLinkUrl() {
            return agreementLinkUrl;
        }

        private String agreementLinkName;
        private String agreementLinkUrl;

        public void setAgreementLinkName(String agreementLinkName) {
            this.agreementLinkName = agreementLinkName;
        }

        public void setAgreementLinkUrl(String agreementLinkUrl) {
            this.agreementLinkUrl = agreementLinkUrl;
        }

        @Override
        public String toString() {
            return "AgreementLink{" +
                    "agreementLinkName='" + agreementLinkName + '\'' +
                    ", agreementLinkUrl='" + agreementLinkUrl + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(agreementLinkName);
            dest.writeString(agreementLinkUrl);
        }

        protected AgreementLink(Parcel in) {
            agreementLinkName = in.readString();
            agreementLinkUrl = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each link.
         */
        public static final Creator<AgreementLink> CREATOR = new Creator<AgreementLink>() {
            @Override
            public AgreementLink createFromParcel(Parcel in) {
                return new AgreementLink(in);
            }

            @Override
            public AgreementLink[] newArray(int size) {
                return new AgreementLink[size];
            }
        };
    }

    /**
     * One bottom button's status and colour strings; getColor and setColor read and write the
     * buttonColor field.
     */
    public static class BottomButton implements Parcelable {
        public String getButtonStatus() {
            return buttonStatus;
        }

        public String getColor() {
            return buttonColor;
        }

        private String buttonStatus;
        private String buttonColor;

        public void setButtonStatus(String buttonStatus) {
            this.buttonStatus = buttonStatus;
        }

        public void setColor(String color) {
            this.buttonColor = color;
        }

        @Override
        public String toString() {
            return "BottomButton{" +
                    "buttonStatus='" + buttonStatus + '\'' +
                    ", buttonColor='" + buttonColor + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(buttonStatus);
            dest.writeString(buttonColor);
        }

        protected BottomButton(Parcel in) {
            buttonStatus = in.readString();
            buttonColor = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each button.
         */
        public static final Creator<BottomButton> CREATOR = new Creator<BottomButton>() {
            @Override
            public BottomButton createFromParcel(Parcel in) {
                return new BottomButton(in);
            }

            @Override
            public BottomButton[] newArray(int size) {
                return new BottomButton[size];
            }
        };
    }

}

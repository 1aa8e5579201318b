/*
 * Holds the details of one live broadcast as plain fields, each reached through a getter and
 * setter that only return or assign it. Several fields carry overlapping data but stay separate,
 * such as cover and coverPicture, likeNumber and likeNum, or startTime, startBroadcastTime and
 * broadcastTime. Setting one of them never changes another, so a reader has to use whichever field
 * was filled. Unset ints read as 0 and unset strings as null. Every field is an int or a String,
 * so with Serializable an instance can be written and read back whole by Java object
 * serialization, and toString prints the fields up to pv.
 */
package com.pelvador.sale.network.response;

import java.io.Serializable;

/**
 * There are no equals or hashCode overrides, so two instances with the same id compare equal only
 * when they are the same object.
 */
public class LiveInfoResponse implements Serializable {
    /**
     * Numeric fields such as id and anchorId read as 0 until a setter runs, so a 0 here cannot be
     * told apart from a value that never arrived.
     */
    private int id;//直播id
    private String title;//直播标题
    private int anchorId;//主播ID
    private String nickname;//主播昵称
    private String inavId;
    /**
     * roomId, sellerId, channelId and recordId are held as Strings while id and anchorId are ints,
     * so matching one kind against the other needs an explicit conversion.
     */
    private String roomId;//直播间ID
    private String sellerId;//商家ID
    private String channelId;//直播通道ID
    private String recordId;//直播回放id
    /**
     * Held as a bare int with no range check; whatever the setter receives is kept.
     */
    private int broadcastStatus;//预约状态
    /**
     * Times here, in createdTime and in broadcastTime are unparsed text, so any ordering or
     * comparison of them needs parsing by the caller.
     */
    private String startBroadcastTime;//开始直播时间
    private String startTime;//开始直播时间
    private String synopsis;//直播简介
    private String cover;//封面图
    private String createdTime;//预约时间
    /**
     * The setter keeps any int, including values not listed in the trailing note.
     */
    private int broadcasModel;//直播方式：1 单频道 2 双频道('直播方式1:单频道;2:双频道(暂不支持);3:媒体流推流;4:rsp推流;5:摄像头推流（暂不支持）'
    /**
     * fakeUserNum, countUserNum and user_online_count are separate values that nothing adds up;
     * with 10 and 5 set, each getter still returns its own 10 or 5.
     */
    private int fakeUserNum;//虚拟在线人数
    private int countUserNum;//真实在线人数
    private int likeNumber;//点赞数量
    private int hasGoodsCount;//商品数量
    private String sellerName;//商家名称
    private String sellerBrandPic;//商家头图
    private String welcome;//开场欢迎语
    private String watchUrl;//观看地址
    private String accessToken;//是否是第一次访问
    /**
     * Both flags are text rather than booleans, so a check must compare strings, as in
     * "1".equals(getIs_kicked()); the default null matches neither 0 nor 1.
     */
    private String is_kicked;// 0=没有被踢    1=被踢
    private String is_banned;// 0=没有被禁言    1=被禁言
    private String vss_token;//视频放大token
    private int user_online_count;//在线人数
    private String prize_name;  // 奖品名称
    private int screen_type;
    /**
     * Also text, so compare with equals against ACTIVE or INVALID; an unset value is null and
     * matches neither.
     */
    private String relationStatus;//ACTIVE：有效（默认） INVALID：无效(关联商品被逻辑删除或新用户不能购买)
    private int pv;// 热度

    /**
     * Fields from here down are read and written like the ones above but are not part of toString,
     * so their values never appear in its output.
     */
    private String activityId;//活动id
    private int uv;
    private String welcomeMessage;
    private int type;
    private String advancePicture;
    private String avatar;
    private String broadcastTime;
    private String coverPicture;
    private String hlsPlayAddr;
    private int industryId;
    private String industryName;
    private String introduction;
    private int likeNum;
    private String notice;
    private String playback;
    private String playbackUrl;
    private String rtmpPlayAddr;
    private String rtmpPublishAddr;
    private String shareUrl;
    private String status;
    private String backgroundPicture;//直播背景图片

    /**
     * Accessors follow no field order; each one only returns or assigns its own field, with no
     * null check, validation or effect on other fields.
     */
    public int getIndustryId() {
        return industryId;
    }

    /**
     * industryId and industryName are set independently, so nothing keeps the name in step with
     * the id.
     */
    public void setIndustryId(int industryId) {
        this.industryId = industryId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public void setPlaybackUrl(String playbackUrl) {
        this.playbackUrl = playbackUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Play and publish addresses, like hlsPlayAddr, playbackUrl, shareUrl and watchUrl, are stored
     * exactly as given with no format check.
     */
    public String getRtmpPlayAddr() {
        return rtmpPlayAddr;
    }

    public void setRtmpPlayAddr(String rtmpPlayAddr) {
        this.rtmpPlayAddr = rtmpPlayAddr;
    }

    public String getRtmpPublishAddr() {
        return rtmpPublishAddr;
    }

    public void setRtmpPublishAddr(String rtmpPublishAddr) {
        this.rtmpPublishAddr = rtmpPublishAddr;
    }

    public int getUv() {
        return uv;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdvancePicture() {
        return advancePicture;
    }

    public void setAdvancePicture(String advancePicture) {
        this.advancePicture = advancePicture;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(String broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getHlsPlayAddr() {
        return hlsPlayAddr;
    }

    public void setHlsPlayAddr(String hlsPlayAddr) {
        this.hlsPlayAddr = hlsPlayAddr;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Only likeNumber, not this likeNum, shows up in toString, so a value set here is invisible in
     * that output.
     */
    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * playback and playbackUrl are distinct fields; neither getter derives one from the other, and
     * neither appears in toString.
     */
    public String getPlayback() {
        return playback;
    }

    public void setPlayback(String playback) {
        this.playback = playback;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * Method names keep the underscore of the field, so a bean-style property lookup on this class
     * sees screen_type, not screenType.
     */
    public int getScreen_type() {
        return screen_type;
    }

    public void setScreen_type(int screen_type) {
        this.screen_type = screen_type;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
    }

    /**
     * prize_name is a single string with no link to any lottery object; it stays null unless set.
     */
    public String getPrize_name() {
        return prize_name;
    }

    public void setPrize_name(String prize_name) {
        this.prize_name = prize_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInavId() {
        return inavId;
    }

    public void setInavId(String inavId) {
        this.inavId = inavId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getBroadcastStatus() {
        return broadcastStatus;
    }

    public void setBroadcastStatus(int broadcastStatus) {
        this.broadcastStatus = broadcastStatus;
    }

    public String getStartBroadcastTime() {
        return startBroadcastTime;
    }

    public void setStartBroadcastTime(String startBroadcastTime) {
        this.startBroadcastTime = startBroadcastTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * synopsis and introduction are independent; only synopsis is printed by toString.
     */
    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * cover is printed by toString while coverPicture is not; each getter returns only its own
     * field with no fallback to the other.
     */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getBroadcasModel() {
        return broadcasModel;
    }

    public void setBroadcasModel(int broadcasModel) {
        this.broadcasModel = broadcasModel;
    }

    public int getFakeUserNum() {
        return fakeUserNum;
    }

    public void setFakeUserNum(int fakeUserNum) {
        this.fakeUserNum = fakeUserNum;
    }

    public int getCountUserNum() {
        return countUserNum;
    }

    public void setCountUserNum(int countUserNum) {
        this.countUserNum = countUserNum;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerBrandPic() {
        return sellerBrandPic;
    }

    public void setSellerBrandPic(String sellerBrandPic) {
        this.sellerBrandPic = sellerBrandPic;
    }

    /**
     * welcome and welcomeMessage are separate in the same way; only welcome appears in toString.
     */
    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public int getUser_online_count() {
        return user_online_count;
    }

    public void setUser_online_count(int user_online_count) {
        this.user_online_count = user_online_count;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getHasGoodsCount() {
        return hasGoodsCount;
    }

    public void setHasGoodsCount(int hasGoodsCount) {
        this.hasGoodsCount = hasGoodsCount;
    }

    public String getWatchUrl() {
        return watchUrl;
    }

    public void setWatchUrl(String watchUrl) {
        this.watchUrl = watchUrl;
    }

    public String getIs_kicked() {
        return is_kicked;
    }

    public void setIs_kicked(String is_kicked) {
        this.is_kicked = is_kicked;
    }

    public String getIs_banned() {
        return is_banned;
    }

    public void setIs_banned(String is_banned) {
        this.is_banned = is_banned;
    }

    public String getVss_token() {
        return vss_token;
    }

    public void setVss_token(String vss_token) {
        this.vss_token = vss_token;
    }

    public String getBackgroundPicture() {
        return backgroundPicture;
    }

    public void setBackgroundPicture(String backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }

    @Override
    public String toString() {
        // Writes id through pv in declaration order, wrapping string values in single quotes; an
        // unset string prints as the text null, so an unset title gives title='null', and an unset
        // int prints 0.
        return "LiveInfoResponse{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", anchorId=" + anchorId +
                ", nickname='" + nickname + '\'' +
                ", inavId='" + inavId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", sellerId='" + sellerId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", broadcastStatus=" + broadcastStatus +
                ", startBroadcastTime='" + startBroadcastTime + '\'' +
                ", startTime='" + startTime + '\'' +
                ", synopsis='" + synopsis + '\'' +
                ", cover='" + cover + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", broadcasModel=" + broadcasModel +
                ", fakeUserNum=" + fakeUserNum +
                ", countUserNum=" + countUserNum +
                ", likeNumber=" + likeNumber +
                ", hasGoodsCount=" + hasGoodsCount +
                ", sellerName='" + sellerName + '\'' +
                ", sellerBrandPic='" + sellerBrandPic + '\'' +
                ", welcome='" + welcome + '\'' +
                ", watchUrl='" + watchUrl + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", is_kicked='" + is_kicked + '\'' +
                ", is_banned='" + is_banned + '\'' +
                ", vss_token='" + vss_token + '\'' +
                ", user_online_count=" + user_online_count +
                ", prize_name='" + prize_name + '\'' +
                ", screen_type=" + screen_type +
                ", relationStatus='" + relationStatus + '\'' +
                ", pv=" + pv +
                '}';
    }
}

/*
 * Holds what a show card needs: id, title, summary, cover, price, region, venue name, time text,
 * distance, channel code, ranking board and a video flag. All are plain serializable get/set pairs
 * with no logic.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * A show with its venue, time and price.
 */
public class Performance implements Serializable {
    /**
     * id is a long, unlike FestivalBean's int id.
     */
    private long id;
    private String title;
    private String summary;
    private ImageObject cover;
    /**
     * price is a String, so whatever text arrives is kept as is and no arithmetic is done on it.
     */
    private String price;
    private String regionName;
    private String siteName;
    /**
     * timeDesc is a ready-made time description string; no date value is stored.
     */
    private String timeDesc;
    /**
     * distance is text as well, so any unit stays inside the string.
     */
    private String distance;
    private String channelCode;
    /**
     * board reuses BoardIntro and stays null unless set.
     */
    private BoardIntro board;
    /**
     * hasVideo defaults to false.
     */
    private boolean hasVideo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ImageObject getCover() {
        return cover;
    }

    public void setCover(ImageObject cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public BoardIntro getBoard() {
        return board;
    }

    public void setBoard(BoardIntro board) {
        this.board = board;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }
}

/*
 * Describes one game: integer id, ordering, score, orientation and archive codes, plus name,
 * package name, image and topic strings, each with a getter and setter. Beyond plain access it
 * derives one flag from the archive code; HomeData and TopicInfo hold instances of it.
 */
package com.privilin.hmcloudgame.entity;

public class GameInfo {


    /**
     * The underscore names carry into the getter and setter names, which are what bean-style JSON
     * mapping such as fastjson matches against keys.
     */
    private int archive;
    private String cover_img;
    private String icon;
    private int id;
    private String name;
    private int order_num;
    private int orientaion;
    private String pkg_name;
    private int score;
    private String topic_name;


    public int getArchive() {
        return archive;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /**
     * Derives the flag on each call from the raw code, so setArchive(2) then getIsArchive() gives
     * true, while 0, 1, 3 or any other value gives false.
     */
    public boolean getIsArchive() {
        //注意：只有archive为2时，才说明游戏支持存档
        return archive==2;
    }

    public String getName() {
        return name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public int getOrientaion() {
        return orientaion;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public int getScore() {
        return score;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setArchive(int archive) {
        this.archive = archive;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setOrientaion(int orientaion) {
        this.orientaion = orientaion;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }


}

/*
 * Holds a service-stop notice: a stop flag, a title, begin and end times kept as raw strings, and
 * a description. GameLauncher parses it from the stop_server_info key of the play-time reply and,
 * when the flag equals 1, passes the whole object to the view instead of starting a game.
 */
package com.privilin.hmcloudgame.entity;

public class StopServiceInfo {
    private int is_stop_server;
    private String title;
    private String begin_time;
    private String end_time;
    private String description;

    public String getBegin_time() {
        return begin_time;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * Only the value 1 halts a launch in GameLauncher; 0 or any other value lets the time check go
     * on.
     */
    public int getIs_stop_server() {
        return is_stop_server;
    }

    public String getTitle() {
        return title;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setIs_stop_server(int is_stop_server) {
        this.is_stop_server = is_stop_server;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "StopServiceInfo{" +
                "is_stop_server=" + is_stop_server +
                ", title='" + title + '\'' +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}

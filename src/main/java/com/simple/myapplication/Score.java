package com.simple.myapplication;

import cn.bmob.v3.BmobObject;

/**
 * One uploaded run: the player's name, the "mm:ss:tt" time, that time's digits as one number for
 * ranking, and the level index 0 to 4 as its type.
 */
public class Score extends BmobObject {
    private String userName;
    private String time;
    private Integer score;
    private Integer type;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}

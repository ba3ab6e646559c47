/*
 * Holds the content of a burn-after-reading message: the text, whether it self-destructs, a
 * destruct time and an extra string, each read and written through plain getters and setters with
 * no checks.
 */
package com.wellenor.ewangshop.model;

/**
 * “阅后即焚”消息内容的格式
 */
public class MsgBean {

    private String content;
    private boolean isDestruct;
    private int destructTime;
    private String extra;

    public String getContent() {
        return content;
    }

    public int getDestructTime() {
        return destructTime;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isIsDestruct() {
        return isDestruct;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDestructTime(int destructTime) {
        this.destructTime = destructTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setIsDestruct(boolean destruct) {
        isDestruct = destruct;
    }
}

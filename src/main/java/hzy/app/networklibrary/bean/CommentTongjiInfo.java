/*
 * Read-only summary with an overall score, a total order count and a list of CommentLevelBean
 * entries that stays null unless filled.
 */
package hzy.app.networklibrary.bean;

import java.util.List;

public class CommentTongjiInfo {
    private List<CommentLevelBean> levelList;
    private double score;
    private int totalOrderNum;

    public List<CommentLevelBean> getLevelList() { return levelList; }
    public double getScore() { return score; }
    public int getTotalOrderNum() { return totalOrderNum; }
}

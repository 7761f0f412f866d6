/*
 * Read-only pair of a comment's text content and its numeric score.
 */
package hzy.app.networklibrary.bean;

public class CommentInfoBean {
    private String content;
    private double score;

    public String getContent() { return content; }
    public double getScore() { return score; }
}

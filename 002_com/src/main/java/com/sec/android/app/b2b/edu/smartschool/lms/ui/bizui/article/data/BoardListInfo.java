/*
 * Holds one board entry for the list adapter: ids, title, creator, creation time string, image
 * path, counts and a selection flag. One constructor sets articleId and isNew and leaves forumId
 * and commentCount at 0. The other sets forumId and commentCount and leaves articleId at 0 and
 * isNew false. Only the two ids and the check flag can change after construction.
 */
package com.sec.android.app.b2b.edu.smartschool.lms.ui.bizui.article.data;

public class BoardListInfo {
    private int articleId;
    private int forumId;
    private String title;
    private int creatorId;
    private String creatorName;
    /**
     * Expected as yyyy-MM-dd HH:mm:ss, the only pattern the adapter's parser accepts.
     */
    private String createDateTime;
    private String imageUrl;
    private int attachmentCount;
    private int commentCount;
    private boolean isNew;
    /**
     * Starts false; the adapter reads it to restore each row's checkbox.
     */
    private boolean isCheck;

    public BoardListInfo(int articleId, String title, boolean isNew, int attachmentCount, int creatorId, String creatorName, String imageURL,
            String createDateTime) {
        this.articleId = articleId;
        this.title = title;
        this.isNew = isNew;
        this.attachmentCount = attachmentCount;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.imageUrl = imageURL;
        this.createDateTime = createDateTime;
    }

    /**
     * The last two arguments are in the opposite order from the other constructor: date before
     * image path.
     */
    public BoardListInfo(int forumId, String title, int attachmentCount, int commentCount, int creatorId, String creatorName, String createDateTime, String imageUrl) {
        this.forumId = forumId;
        this.title = title;
        this.attachmentCount = attachmentCount;
        this.commentCount = commentCount;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.imageUrl = imageUrl;
        this.createDateTime = createDateTime;
    }

    public boolean isNew() {
        return isNew;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public String getTitle() {
        return title;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}

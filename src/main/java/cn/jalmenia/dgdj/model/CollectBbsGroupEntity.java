/*
 * Groups collected forum articles under a title as a list of lists of ArticleItem; the constructor
 * stores the caller's list reference, so later changes to that list show through getChild.
 */
package cn.jalmenia.dgdj.model;

import java.util.List;

public class CollectBbsGroupEntity {
    private String id;
    private List<List<ArticleItem>> child;
    private String title;

    public CollectBbsGroupEntity(String id, List<List<ArticleItem>> child, String title) {
        this.id = id;
        this.child = child;
        this.title = title;
    }

    public List<List<ArticleItem>> getChild() {
        return child;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "MyCollectBbsGroupEntity{" +
                "id='" + id + '\'' +
                ", child=" + child +
                ", title='" + title + '\'' +
                '}';
    }
}

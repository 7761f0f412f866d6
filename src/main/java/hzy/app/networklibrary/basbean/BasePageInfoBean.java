/*
 * One page of results: the rows of type T, the page number and whether it is the last page.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

public class BasePageInfoBean<T> {
    private ArrayList<T> list;
    private int pageNum;
    private boolean isLastPage;

    public ArrayList<T> getList() { return list; }
    public int getPageNum() { return pageNum; }
    public boolean isIsLastPage() { return isLastPage; }
}

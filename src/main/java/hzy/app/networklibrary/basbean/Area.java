/*
 * Node of the province, city and district tree that OptionData parses; districts have no child
 * list, so theirs stays null.
 */
package hzy.app.networklibrary.basbean;

import java.util.List;

public class Area {
    private List<Area> child;
    private String id;
    private String name;

    public List<Area> getChild() { return child; }
    public String getId() { return id; }
    public String getName() { return name; }
}

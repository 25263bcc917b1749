package data;

/**
 * Heart cost of one action (login heart_list): type is the HeartManager key.
 */
public class HeartItem {
    private String name;
    private String type;
    private int count;

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

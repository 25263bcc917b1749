/*
 * Holds a point and a last-update value, both strings, null until set.
 */
package data;

/**
 * 매력 점수 (toppoint, last_time).
 */
public class CharmingPoint {
    private String point;
    private String lastUpdate;

    public void setPoint(String point) {
        this.point = point;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}

/* Stand-in for the aicare body-fat scale SDK (iweightlibrary, not served here): a weight reading while someone stands on the scale (0 when it is empty). */
package aicare.net.cn.iweightlibrary.entity;

public class WeightData {
    private final double weight;

    public WeightData(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }
}

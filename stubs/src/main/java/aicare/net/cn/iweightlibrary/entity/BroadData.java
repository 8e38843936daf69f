/* Stand-in for the aicare body-fat scale SDK (iweightlibrary, not served here): a scale heard while scanning. */
package aicare.net.cn.iweightlibrary.entity;

public class BroadData {
    private final String address;

    public BroadData(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}

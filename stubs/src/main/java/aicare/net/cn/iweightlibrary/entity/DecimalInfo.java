/* Stand-in for the aicare body-fat scale SDK (iweightlibrary, not served here): settings a scale reports; the app only logs them. */
package aicare.net.cn.iweightlibrary.entity;

public class DecimalInfo {
}

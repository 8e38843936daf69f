/* Stand-in for the aicare body-fat scale SDK (iweightlibrary, not served here): the person a scale computes body composition for. */
package aicare.net.cn.iweightlibrary.entity;

public class User {
    private final int id;
    private final int sex;
    private final int age;
    private final int height;
    private final int weight;
    private final int adc;

    /** Sex 1 male, 2 female; age in years, height in cm, weight in kg; adc the impedance. */
    public User(int id, int sex, int age, int height, int weight, int adc) {
        this.id = id;
        this.sex = sex;
        this.age = age;
        this.height = height;
        this.weight = weight;
        this.adc = adc;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", sex=" + sex + ", age=" + age + ", height=" + height + ", weight=" + weight + ", adc=" + adc + "}";
    }
}

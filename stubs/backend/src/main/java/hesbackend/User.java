/*
 * Part of the backend stand-in (see BackendServer): one account. Its JSON (gson) is the "user" of
 * the login answer that the app parses as UserInfoResult / PersonalInfoParams; transient fields
 * stay on the server.
 */
package hesbackend;

import java.util.ArrayList;
import java.util.List;

public final class User {

    public static final class AttentionItem {
        public String itemId;

        public AttentionItem(String itemId) {
            this.itemId = itemId;
        }
    }

    public final int id;
    public String iconUrl = "";
    public String userName = "";
    /** null (left out of the JSON) until a phone is bound: the WeChat login then asks for one. */
    public String mobile;
    public String watchword = "";
    public String agendaBackgroundImageUrl = "";
    public String birth = "";
    public String gender = "";
    public String height = "";
    public String weight = "";
    public String nationality = "";
    public String medicalHistory = "";
    public String district = "";
    public String name = "";
    /** "" until the user picks an edition (POST user/{id}/version). */
    public String version = "";
    public String somatotype = "";
    public boolean pregnancy;
    public boolean receiveActivityTrailer;
    public float standardInCalories;
    public List<AttentionItem> attentionItems = new ArrayList<>();

    /** MD5 hex as the app sends it; null when the account has no password. */
    public transient String password;
    /** The WeChat identity (login code) of an account made by WeChat login. */
    public transient String wechat;
    public final transient String imUserId;
    public final transient String imUserSign;

    User(int id, String imUserSign) {
        this.id = id;
        this.imUserId = "hes" + id;
        this.imUserSign = imUserSign;
    }
}

/*
 * Robolectric tests of the personal profile screen and the sub-screens it starts for a result.
 * loginWithProfile commits a complete profile to preferences first (female, 165.0 height, the
 * Zhejiang district and so on), and the screens start from those values. Each edit follows one
 * order: click the row, take the child with startedForResult, edit and confirm it, then pass its
 * result code and intent back with returnResult. Saving goes to the backend asynchronously, so the
 * tests wait for the screen to finish. They then check the backend's User fields, its store and
 * the preferences.
 */
package com.belnelio.userlib;

import static org.junit.Assert.assertFalse;
import org.robolectric.RuntimeEnvironment;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.userlib.personalInfo.MedicalHistoryActivity;
import com.belnelio.userlib.personalInfo.NationAndMedicalHistoryActivity;
import com.belnelio.userlib.personalInfo.NickNameActivity;
import com.belnelio.userlib.personalInfo.ObesityCompositeActivity;
import com.belnelio.userlib.personalInfo.PersonalActivity;
import com.belvotix.photo.PhotoSelectActivity;
import com.belvotix.provinceCitySelect.WheelView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import hesbackend.User;
import testsupport.Await;
import testsupport.TestApp;

import static com.belnelio.userlib.UserlibTesting.click;
import static com.belnelio.userlib.UserlibTesting.clickInDialog;
import static com.belnelio.userlib.UserlibTesting.loginWithProfile;
import static com.belnelio.userlib.UserlibTesting.photo;
import static com.belnelio.userlib.UserlibTesting.returnResult;
import static com.belnelio.userlib.UserlibTesting.startedForResult;
import static testsupport.Touch.tap;
import static com.belnelio.userlib.UserlibTesting.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * withText skips views that are not shown and returns null, so only rows that are laid out on
     * screen can be tapped this way.
     */
    private static void tapRow(android.app.Activity list, String text) {
        RecyclerView rows = list.findViewById(R.id.common_recycler_view_no_delete);
        tap(rows, withText(rows, text));
    }

    @Test
    public void theProfileIsEditedInItsScreensAndSaved() throws Exception {
        User user = loginWithProfile("13900000164");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);

        personal.findViewById(R.id.nickname_relative).performClick();
        NickNameActivity nickName = startedForResult(personal, NickNameActivity.class);
        ((EditText) nickName.findViewById(R.id.activity_nick_name)).setText("阿芳");
        click(nickName, "确定");
        // This must come after the confirm click, because the result code and intent handed back
        // are whatever the child set when it was confirmed.
        returnResult(personal, nickName);

        personal.findViewById(R.id.ethnic_relative).performClick();
        NationAndMedicalHistoryActivity nation = startedForResult(personal, NationAndMedicalHistoryActivity.class);
        tapRow(nation, "回族");
        click(nation, "确定");
        returnResult(personal, nation);

        personal.findViewById(R.id.disease_relative).performClick();
        MedicalHistoryActivity history = startedForResult(personal, MedicalHistoryActivity.class);
        tapRow(history, "高血压");
        click(history, "确定");
        returnResult(personal, history);
        // The row's text only changes once the child's result has been delivered back.
        assertEquals("高血压", ((TextView) personal.findViewById(R.id.personal_disease)).getText().toString());

        click(personal, "保存");
        Await.until(personal::isFinishing);
        assertEquals("阿芳", user.userName);
        assertEquals("回族", user.nationality);
        assertEquals("高血压", user.medicalHistory);
        // Height and gender were never edited; they come from the values loginWithProfile
        // committed, so saving sends the unchanged fields as well.
        assertEquals("165.0", user.height);
        assertEquals("F", user.gender);
        // The committed preference changes from the login's value to the chosen one.
        assertEquals("回族", PreferencesUtil.getString("nationality", ""));
    }

    @Test
    public void aNewAvatarIsUploadedAndSavedWithTheProfile() throws Exception {
        User user = loginWithProfile("13900000065");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        personal.findViewById(R.id.head_relative).performClick();
        clickInDialog("从相册选择");
        // The storage grant is delivered by calling the callback directly with request code 21,
        // which leads on to the photo picker.
        personal.onRequestPermissionsResult(21, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectActivity.class.getName(), pick.getComponent().getClassName());

        // Returns result code 21 with a "path" extra pointing at a real PNG; Robolectric matches
        // it to the request through the recorded pick intent.
        shadowOf(personal).receiveResult(pick, 21, new Intent().putExtra("path", photo()));
        // The upload is asynchronous, so saving waits until the private iconUrl field has been set
        // by reflection.
        Await.until(() -> ReflectionHelpers.getField(personal, "iconUrl") != null);
        click(personal, "保存");
        Await.until(personal::isFinishing);
        assertEquals(user.iconUrl, PreferencesUtil.getString("user_icon", ""));
        // Stripping the QINIU_FILE_URL prefix from the saved URL gives the key the file was stored
        // under, proving the upload reached the store.
        assertNotNull(TestApp.backend().store().file(user.iconUrl.substring(HESConstans.QINIU_FILE_URL.length())));
    }

    @Test
    public void theObesityIndexIsWorkedOutAndSavedFromTheProfile() throws Exception {
        User user = loginWithProfile("13900000066");
        JsonObject last = new JsonObject();
        // Every field of the previous record is set to "1", so a "1" showing in the BMI field
        // proves the record has been loaded.
        for (String field : new String[]{"bmi", "waistline", "wth", "bfr", "outcome", "somatotype", "illustrate"}) {
            last.addProperty(field, "1");
        }
        TestApp.backend().store().putObesityRecord(user.id, last);
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        personal.findViewById(R.id.obesity_composite_relative).performClick();
        ObesityCompositeActivity obesity = startedForResult(personal, ObesityCompositeActivity.class);
        EditText bmi = obesity.findViewById(R.id.bmi_edit);
        // Waiting for the previous record to load means the typed values are entered after it, not
        // before.
        Await.until(() -> "1".equals(bmi.getText().toString()));
        bmi.setText("24");
        ((EditText) obesity.findViewById(R.id.yw_edit)).setText("85");
        ((EditText) obesity.findViewById(R.id.waist_hip_edit)).setText("80");
        ((EditText) obesity.findViewById(R.id.body_fat_edit)).setText("25");
        obesity.findViewById(R.id.to_calculate_btn).performClick();
        // With the committed gender "F", these inputs score 1.0.
        assertEquals("1.0", ((TextView) obesity.findViewById(R.id.score_txt)).getText().toString());

        // Going back after calculating shows a dialog instead of finishing; choosing the edit
        // option saves and finishes the screen.
        obesity.onBackPressed();
        clickInDialog("修改");
        Await.until(obesity::isFinishing);
        returnResult(personal, obesity);
        assertEquals("标准", ((TextView) personal.findViewById(R.id.personal_obesity_composite)).getText().toString());
        JsonObject saved = TestApp.backend().store().obesityRecord(user.id);
        // The backend record now holds the typed BMI and the computed score, replacing the seeded
        // "1" values.
        assertEquals("24", saved.get("bmi").getAsString());
        assertEquals("1.0", saved.get("outcome").getAsString());
        assertEquals("标准", user.somatotype);
    }

    /**
     * Gender is committed before the activity is built so the calculation runs for that gender;
     * the other three inputs are fixed at 90, 90 and 18.
     */
    private static String obesityIndex(String gender, String bmi) {
        PreferencesUtil.commit("gender", gender);
        ObesityCompositeActivity obesity = Robolectric.setupActivity(ObesityCompositeActivity.class);
        ((EditText) obesity.findViewById(R.id.bmi_edit)).setText(bmi);
        ((EditText) obesity.findViewById(R.id.yw_edit)).setText("90");
        ((EditText) obesity.findViewById(R.id.waist_hip_edit)).setText("90");
        ((EditText) obesity.findViewById(R.id.body_fat_edit)).setText("18");
        obesity.findViewById(R.id.to_calculate_btn).performClick();
        return ((TextView) obesity.findViewById(R.id.score_txt)).getText().toString();
    }

    @Test
    public void theObesityIndexUsesTheReferencesOfTheUsersGender() {
        loginWithProfile("13900000067");
        // The same inputs score 1.0 for "M" and 0.9 for "F". The assertion messages list the
        // reference values each gender is held to.
        assertEquals("men: 24, 90, 0.90, 18", "1.0", obesityIndex("M", "24"));
        assertEquals("women: 24, 85, 0.80, 25", "0.9", obesityIndex("F", "24"));
        // The return value is ignored here; an empty BMI is refused with a toast before any score
        // is computed.
        obesityIndex("M", "");
        assertEquals("请填写体质指数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRegionIsPickedProvinceThenCity() {
        loginWithProfile("13900000169");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        personal.findViewById(R.id.region_relative).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        WheelView province = picker.findViewById(R.id.wV_selectProvince);
        WheelView city = picker.findViewById(R.id.wV_selectCity);
        // The preselected province comes from the district "浙江省-杭州市" committed by
        // loginWithProfile.
        assertEquals("the stored region comes preselected", "浙江省", province.getCurrentItemStr());

        // the province wheel settles on 河北省, which loads its cities into the city wheel
        province.setCurrentItem(4);
        // Message 3000 is posted to the wheel's own handler. Idling the looper handles it, which
        // loads the city wheel before a city is chosen.
        province.handler.sendEmptyMessage(3000);
        ShadowLooper.idleMainLooper();
        city.setCurrentItem(1);
        clickInDialog("确定");
        // Province and city are joined with "-", the same format as the stored district.
        assertEquals("河北省-唐山市", ((TextView) personal.findViewById(R.id.personal_region)).getText().toString());
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsAHeight() {
        loginWithProfile("13900000901");
        // With these extras the nickname screen edits the height, starting from the "165.0cm"
        // value passed in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickNameActivity.class)
                .putExtra("stature_intent", "stature").putExtra("height", "165.0cm");
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, intent).setup().get();
        ((EditText) nick.findViewById(R.id.activity_nick_name)).setText(".");
        click(nick, "确定");
        // A lone "." is refused: the screen stays open.
        assertFalse(nick.isFinishing());
    }


    @Test
    public void changingOnlyThePregnancyAsksToSaveOnBack() {
        loginWithProfile("13900000903");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        // Changing only the pregnancy answer still counts as an unsaved change, so back shows the
        // save dialog and leaves the screen open.
        personal.findViewById(R.id.pregnancy).performClick();
        clickInDialog("是");
        personal.onBackPressed();
        assertFalse(personal.isFinishing());
        clickInDialog("修改");
    }
}

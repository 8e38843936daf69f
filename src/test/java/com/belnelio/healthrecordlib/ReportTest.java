/*
 * Exercises the report screens under Robolectric: reports are uploaded to the backend store, one
 * is given entered results, and the list fragment, the details activity, the full-screen slideshow
 * and the photo picker are driven by clicks. Membership changes what the list shows. A non-member
 * sees only the waiting report, while a member sees entered and waiting groups, each under a
 * header row. Tests wait on row counts, toasts or finishing before they assert.
 */
package com.belnelio.healthrecordlib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.commonlib.utils.PreferencesUtil;
import com.belnelio.healthrecordlib.report.ReportDetailsActivity;
import com.belnelio.healthrecordlib.report.ReportFragment;
import com.belnelio.healthrecordlib.report.SelectImageActivity;
import com.belnelio.healthrecordlib.report.SlideShowMoreLargerActivity;
import com.belnelio.userlib.club_card.ClubCardActivity;
import com.belvotix.moreImageSelected.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hesbackend.Records;
import testsupport.Await;
import testsupport.Membership;

import static com.belnelio.healthrecordlib.HealthRecordTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;
import static testsupport.Views.texts;

/** Lab reports with their entry state, uploading photos, a report's results, deleting one, its pictures full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ReportTest {

    /** A user with a report waiting to be entered and one that staff entered with five results. */
    private static Records.Report[] twoReports(int user) throws Exception {
        // The entered report has two picture URLs and the waiting one has one; the rows later show
        // these counts as 2张 and 1张.
        Records.Report entered = upload(user, "http://127.0.0.1/a.png,http://127.0.0.1/b.png");
        Records.Report waiting = upload(user, "http://127.0.0.1/c.png");
        // The entry changes the shared store, so it runs while holding the store's monitor and
        // does not interleave with other code that synchronizes on store().
        synchronized (store()) {
            // Entered a day back, with five results: FBG, HGB and the blood-pressure pair 150,95
            // are numbers checked against ranges, PRO is a text and ECG is a picture URL.
            entered.enter("血常规", "王敏", "市第一医院", System.currentTimeMillis() - DAY, Arrays.asList(
                    reports().result("FBG", "7.2"), reports().result("HGB", "120"), reports().result("BP", "150,95"),
                    reports().result("PRO", "阴性"), reports().result("ECG", "http://127.0.0.1/ecg.png")));
        }
        return new Records.Report[]{entered, waiting};
    }

    private static void member(int user) {
        // Sets both the backend membership, paid now so it is current, and the local user_vip
        // preference, so both sides agree the user is a member.
        Membership.pay(user, System.currentTimeMillis());
        PreferencesUtil.commit("user_vip", true);
    }

    private static ViewGroup list(ReportFragment reports, int rows) throws Exception {
        // Waits for exactly rows children; for a member this count includes the group header rows.
        ViewGroup list = reports.getView().findViewById(R.id.common_recycler_view_have_delete);
        Await.until(() -> list.getChildCount() == rows);
        return list;
    }

    private static ReportDetailsActivity open(ReportFragment reports, View row) throws Exception {
        // The row's relativeLayout is the click target; next picks up the ReportDetailsActivity
        // started from the fragment's activity.
        row.findViewById(R.id.relativeLayout).performClick();
        return next(reports.getActivity(), ReportDetailsActivity.class);
    }

    @Test
    public void nonMembersSeeTheWaitingReportsOnly() throws Exception {
        int user = login();
        twoReports(user);
        ReportFragment reports = new ReportFragment();
        host(reports);
        // A non-member gets one row, the waiting report uploaded today; the regex rewrites
        // date()'s dash-separated year, month and day into the 年月日 form the row shows.
        ViewGroup list = list(reports, 1);
        assertEquals(Arrays.asList("报告单待识别", date(System.currentTimeMillis()).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日"), "1张"),
                texts(list.getChildAt(0)).subList(0, 3));
    }

    @Test
    public void membersSeeEnteredAndWaitingGroupsWithTheirState() throws Exception {
        int user = login();
        member(user);
        twoReports(user);
        ReportFragment reports = new ReportFragment();
        host(reports);
        // Four rows in order: the entered header, the entered report, the waiting header and the
        // waiting report; each header counts 1份.
        ViewGroup list = list(reports, 4);
        assertEquals(Arrays.asList("已录入报告单", "1份"), texts(list.getChildAt(0)).subList(0, 2));
        // containsAll lets the row hold further texts in any order; 已录入5项 reflects the five
        // entered results.
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList("血常规", "2张", "已录入5项")));
        assertEquals(Arrays.asList("待录入报告单", "1份"), texts(list.getChildAt(2)).subList(0, 2));
        assertTrue(texts(list.getChildAt(3)).containsAll(Arrays.asList("报告单待识别", "1张", "待录入...")));
    }

    private static String flag(View row, int id) {
        // Reads which mipmap the flag's drawable was created from through its shadow; anything
        // other than red_report or yellow_report counts as grey.
        int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
        return res == R.mipmap.red_report ? "red" : res == R.mipmap.yellow_report ? "yellow" : "grey";
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void anEnteredReportShowsItsResultsAgainstTheirRangesAndItsPictures() throws Exception {
        int user = login();
        member(user);
        twoReports(user);
        ReportFragment reports = new ReportFragment();
        host(reports);
        ReportDetailsActivity details = open(reports, list(reports, 4).getChildAt(1));
        ViewGroup results = details.findViewById(R.id.enter_succeed_report_details_item_list_view);
        Await.until(() -> results.getChildCount() == 5);
        assertTrue(texts(screen(details)).containsAll(Arrays.asList("血常规", "王敏", "已录入5项", "市第一医院", "2张")));
        // Text 0 of each result row is skipped, and texts 1 and 2 are the measured and reference
        // values. FBG 7.2 is above 3.9-6.1, which gives red. HGB 120 is below 130.0-175.0, which
        // gives yellow.
        assertEquals(Arrays.asList("实测值     7.2mmol/L", "参考值  3.9-6.1mmol/L"), texts(results.getChildAt(0)).subList(1, 3));
        assertEquals("red", flag(results.getChildAt(0), R.id.enter_succeed_report_details_item_img));
        assertEquals(Arrays.asList("实测值     120g/L", "参考值  130.0-175.0g/L"), texts(results.getChildAt(1)).subList(1, 3));
        assertEquals("yellow", flag(results.getChildAt(1), R.id.enter_succeed_report_details_item_img));
        // The 150,95 value splits into systolic and diastolic lines, each with its own range.
        assertEquals(Arrays.asList("收缩压   150mmHg", "参考值   90-140mmHg", "舒张压   95mmHg", "参考值   60-90mmHg"),
                texts(results.getChildAt(2)).subList(1, 5));
        // The blood-pressure row's flag is checked on its diastole image, where 95 is above 60-90
        // and gives red.
        assertEquals("red", flag(results.getChildAt(2), R.id.img_b_report_details_item_list_view_blood_diastole));
        // Results without a range show the text itself, or 如图 for a picture URL.
        assertEquals("阴性", texts(results.getChildAt(3)).get(1));
        assertEquals("如图", texts(results.getChildAt(4)).get(1));

        // The report's pictures full screen
        details.findViewById(R.id.activity_report_details_img).performClick();
        SlideShowMoreLargerActivity pictures = next(details, SlideShowMoreLargerActivity.class);
        TextView counter = pictures.findViewById(R.id.activity_report_schedule_pic_certain);
        // The counter is one-based: page 0 shows 1/2, and setCurrentItem(1) changes it to 2/2 with
        // no wait.
        assertEquals("1/2", counter.getText().toString());
        ViewPager pager = pictures.findViewById(R.id.activity_report_schedule_pic_view_pager);
        pager.setCurrentItem(1);
        assertEquals("2/2", counter.getText().toString());
        // Pages are added to the pager only after layout, hence the wait; tapping a page finishes
        // the slideshow.
        Await.until(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());
    }

    @Test
    public void nonMembersAreOfferedTheClubCardForAReport() throws Exception {
        int user = login();
        Records.Report waiting = twoReports(user)[1];
        ReportFragment reports = new ReportFragment();
        host(reports);
        ReportDetailsActivity details = open(reports, list(reports, 1).getChildAt(0));
        // For a non-member's waiting report the entry-failure block stays hidden, and the
        // non-member button starts ClubCardActivity with the report flag.
        assertEquals(View.GONE, details.findViewById(R.id.entry_failure_report_details_items).getVisibility());
        details.findViewById(R.id.nonmember_report_details_item_btn).performClick();
        Intent club = shadowOf(details).getNextStartedActivity();
        assertEquals(ClubCardActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("report", club.getStringExtra(ClubCardActivity.CLUB_FLAG));
        // Opening the offer leaves the report in the store.
        assertTrue(reports().reports.containsKey(waiting.id));
    }

    @Test
    public void deletesAReportFromTheListOrItsDetails() throws Exception {
        int user = login();
        member(user);
        Records.Report waiting = twoReports(user)[1];
        Records.Report another = upload(user, "http://127.0.0.1/d.png");
        ReportFragment reports = new ReportFragment();
        host(reports);
        ViewGroup list = list(reports, 5);
        // With a third upload the waiting group holds two reports, and the assert below shows that
        // row 3 is the later upload, another, so the newest comes first.
        list.getChildAt(3).findViewById(R.id.tv_delete).performClick();
        find(dialog(), "确定").performClick();
        // Waits on both the success toast and the shorter list, so neither alone is taken as the
        // delete being done.
        Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 4);
        assertTrue(!reports().reports.containsKey(another.id));

        // After that delete, row 3 is the remaining waiting report, which is opened to delete it
        // from its details.
        ReportDetailsActivity details = open(reports, list.getChildAt(3));
        details.findViewById(R.id.entry_failure_report_details_item_deleted).performClick();
        find(dialog(), "确定").performClick();
        Await.until(details::isFinishing);
        // Deleting from details finishes the activity with result code 1.
        assertEquals(1, shadowOf(details).getResultCode());
        assertTrue(!reports().reports.containsKey(waiting.id));
    }

    private static String photo() throws Exception {
        // A real 40 by 40 PNG goes to a temp file, so the picker gets an image it can decode.
        File photo = File.createTempFile("report", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo.getPath();
    }

    @Test
    public void uploadsPhotosFromTheCameraAndTheGallery() throws Exception {
        int user = login();
        // Storage and camera permissions are granted first, so the activity's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SelectImageActivity select = Robolectric.setupActivity(SelectImageActivity.class);
        GridView grid = select.findViewById(R.id.activity_select_grid_view);

        // the camera writes its photo where it is told
        grid.performItemClick(null, 0, 0);
        find(dialog(), "拍照").performClick();
        Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent's EXTRA_OUTPUT Uri names the file the activity expects; moving a real
        // PNG there does what the camera would do.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(new File(photo()).renameTo(shot));
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        // the album hands back everything chosen
        grid.performItemClick(null, 1, 1);
        find(dialog(), "从相册选择").performClick();
        Intent album = shadowOf(select).getNextStartedActivityForResult().intent;
        // The album intent carries the current selection, and the result returns it with one more
        // item; the count then reaches 3, not 4.
        ArrayList<ImageItem> chosen = new ArrayList<>((List<ImageItem>) album.getSerializableExtra("extra_image_items"));
        ImageItem picked = new ImageItem();
        picked.path = photo();
        chosen.add(picked);
        shadowOf(select).receiveResult(album, 1004, new Intent().putExtra("extra_result_items", chosen));
        assertEquals(3, grid.getAdapter().getCount());

        // Confirming uploads and finishes with result code 3; the newest report holds both
        // pictures, with status 0.
        find(screen(select), "选择").performClick();
        Await.until(select::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, shadowOf(select).getResultCode());
        Records.Report uploaded = lastReport(user);
        assertEquals(2, uploaded.picUrl.size());
        assertEquals(0, uploaded.status);
    }
}

/*
 * Tests ExpertGuideFragment inside a bare FragmentActivity, and the screens it leads to: the
 * consultation, the full-screen picture pager and the attachment download. A member sees two
 * answered reports whose rows open ExpertConsultationActivity for a result. A non-member sees a
 * buy panel instead, where booking shows a dialog and the button opens ClubCardActivity.
 * openFirstReport chains login, tab, list load and the started intent, so each consultation test
 * begins from the report the list opens.
 */
package com.belnelio.expertguidelib;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnelio.commonlib.HESConstans;
import com.belnelio.commonlib.network.LoaderFile.DownloadService;
import com.belnelio.expertguidelib.activity.ExpertConsultationActivity;
import com.belnelio.hesproject.home.ask_the_experts.ChatActivity;
import com.belnelio.expertguidelib.activity.ReportLookPictureActivity;
import com.belnelio.userlib.club_card.ClubCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

import testsupport.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertGuideTest {

    /**
     * Host created by the latest openTab. Its shadow records the intents the fragment starts.
     */
    private FragmentActivity host;

    private ExpertGuideFragment openTab() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        ExpertGuideFragment fragment = new ExpertGuideFragment();
        // commitNow attaches the fragment right away, so its view exists when openTab returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The first report of the member's list, opened as the tab opens it. */
    private ExpertConsultationActivity openFirstReport() throws Exception {
        Member.logIn(true);
        final RecyclerView list = openTab().getView().findViewById(R.id.expert_guide_recycler_view);
        // The report rows load after the view is built, so the test waits for both before tapping.
        Await.until(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        // The row starts the consultation for a result. The recorded intent builds the activity
        // with the same extras.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ExpertConsultationActivity.class, intent).setup().get();
    }

    @Test
    public void aMemberSeesTheReportsExpertsAnswered() throws Exception {
        Member.logIn(true);
        final RecyclerView list = openTab().getView().findViewById(R.id.expert_guide_recycler_view);
        Await.until(() -> list.getChildCount() == 2);
        assertEquals("血常规", ((TextView) list.getChildAt(0).findViewById(R.id.expert_guidance_item_name)).getText().toString());
        assertEquals("转氨酶轻度升高，与近期饮酒有关。",
                ((TextView) list.getChildAt(1).findViewById(R.id.expert_guidance_item_content)).getText().toString());

        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ExpertConsultationActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // The tapped row's position travels under EXPERT_POSITION, so row 1 sends 1. The default
        // of -1 would show that the extra is missing.
        assertEquals(1, started.intent.getIntExtra(ExpertGuideFragment.EXPERT_POSITION, -1));

        // The book-an-expert view sits outside the list, so it is found from the list's root view.
        list.getRootView().findViewById(R.id.fragment_expert_guide_reservation_experts).performClick();
        assertEquals(AddAppointmentActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNonMemberGetsTheBuyPanel() {
        Member.logIn(false);
        View view = openTab().getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_expert_guide_no_member).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.expert_guide_recycler_view).getVisibility());

        view.findViewById(R.id.fragment_expert_guide_reservation_experts).performClick();
        // For a non-member, the booking view starts no activity and shows a dialog instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        view.findViewById(R.id.fragment_expert_guide_button).performClick();
        Intent club = shadowOf(host).getNextStartedActivity();
        assertEquals(ClubCardActivity.class.getName(), club.getComponent().getClassName());
        // The CLUB_FLAG extra tells the club card screen that the request came from the expert
        // module.
        assertEquals("expert", club.getStringExtra(ClubCardActivity.CLUB_FLAG));
    }

    @Test
    public void theConsultationShowsAnalysisAdviceAndItems() throws Exception {
        ExpertConsultationActivity report = openFirstReport();
        assertEquals("白细胞略高，其余指标正常，提示可能有轻度炎症。",
                ((TextView) report.findViewById(R.id.activity_expert_consultation_report_analysis)).getText().toString());
        assertEquals("多饮水、规律作息，两周后复查血常规。",
                ((TextView) report.findViewById(R.id.activity_expert_consultation_expert_advice)).getText().toString());
        RecyclerView items = report.findViewById(R.id.recyclerView_expert_consultation);
        assertEquals("血常规", ((TextView) items.getChildAt(0).findViewById(R.id.tv_expert_text)).getText().toString());
        assertEquals(View.VISIBLE, report.findViewById(R.id.relativeLayout_expert_consultation).getVisibility());
        report.findViewById(R.id.ll_ask_expert).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReportPicturesOpenFullScreen() throws Exception {
        ExpertConsultationActivity report = openFirstReport();
        report.findViewById(R.id.expert_consultation_report_linear).performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        ReportLookPictureActivity pictures = Robolectric.buildActivity(ReportLookPictureActivity.class, intent).setup().get();
        ViewPager pager = pictures.findViewById(R.id.activity_report_schedule_pic_view_pager);
        // The first report has one picture, so the pager has one page and the counter reads 1/1.
        // Tapping the page closes the screen.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.activity_report_schedule_pic_certain)).getText().toString());
        pager.getChildAt(0).performClick();
        assertTrue(pictures.isFinishing());
    }

    @Test
    public void theAttachmentDownloadsThenOpensInAnotherApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, DownloadService.class);
        // Binding to DownloadService is set up by hand. When the activity binds with this intent,
        // Robolectric hands back the binder of a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(service));
        final ExpertConsultationActivity report = openFirstReport();
        final TextView button = report.findViewById(R.id.btn_LoadFile);
        // PDF_PATH was fixed when the app first read it; on a device the external storage stays put.
        ShadowEnvironment.setExternalStorageDirectory(new File(HESConstans.PDF_PATH).getParentFile().toPath());
        // The file is deleted first, so the button starts as a download rather than as an open.
        new File(HESConstans.PDF_PATH, "expert_advice.pdf").delete();

        button.performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // The storage permissions are granted and their result delivered with request code 1,
        // which starts the download. The button text changes once the file is written.
        report.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Await.until(() -> button.getText().toString().equals("打开附件"));
        assertTrue(new File(HESConstans.PDF_PATH, "expert_advice.pdf").length() > 0);

        button.performClick();
        // Opening hands the PDF to another app as a content URI with a read grant, not as a file
        // path.
        Intent open = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("application/pdf", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

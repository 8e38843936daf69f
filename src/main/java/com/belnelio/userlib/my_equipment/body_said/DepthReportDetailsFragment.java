/*
 * Shows the detail page for one body measurement: a picture, the value with its unit, an
 * explanatory text and a colored segmented bar. setView inflates the layout once, finds its views
 * and then calls parseArguments. parseArguments reads the tab index and the value text from the
 * fragment arguments, fills the picture, value and text, and passes the same index to
 * createBarView. createBarView chooses colors and labels for that index, builds two to four
 * Segment objects and hands them to the SegmentedBarView.
 */
package com.belnelio.userlib.my_equipment.body_said;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelio.commonlib.base.BaseFragment;
import com.belnelio.userlib.R;
import com.belnelio.userlib.segment.Segment;
import com.belnelio.userlib.segment.SegmentedBarView;

import java.util.ArrayList;

public class DepthReportDetailsFragment extends BaseFragment {

    /**
     * Cached root view; views are looked up and arguments parsed only when it is still null, so
     * later setView calls return the same view and do not parse again.
     */
    private View mView;
    private SegmentedBarView barView;
    private ImageView mImg;
    private TextView txt_content,mData;
    /**
     * Raw value text from the arguments; it is concatenated into the display, so a missing value
     * shows as "null".
     */
    private String data;
    /**
     * Metric index 0 to 7, shared with createBarView; it stays 0, the weight page, when the
     * argument is absent.
     */
    private int tab;

    @Override
    protected View setView(LayoutInflater mInflater, ViewGroup container) {

        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_depth_report_details, container, false);

            txt_content = (TextView) mView.findViewById(R.id.frag_test_content);
            mImg = (ImageView) mView.findViewById(R.id.img);

            barView = (SegmentedBarView) mView.findViewById(R.id.slider_type_bar_view_water);

            mData = (TextView) mView.findViewById(R.id.data);

            // Must run after the findViewById calls, because it writes into mImg, mData and
            // txt_content and builds the bar on barView.
            parseArguments();
        }

        return mView;
    }

    /**
     * type uses the same 0 to 7 numbering as tab. The first block picks a colors array and label
     * strings. The second block builds as many segments as that branch has colors: four for 0 to
     * 2, three for 3, 4, 6 and 7, and two for 5. This keeps each colors[i] index in range.
     */
    private void createBarView(int type) {
        ArrayList<Segment> segments = new ArrayList<>();
        int[] colors = new int[]{};

        String segName1 = "";
        String segTopName1 = "";
        String segBottomName1 = "";
        String segName2 = "";
        String segTopName2 = "";
        String segBottomName2 = "";
        String segName3 = "";
        String segTopName3 = "";
        String segBottomName3 = "";
        String segName4 = "";
        String segTopName4 = "";
        String segBottomName4 = "";
        // Labels that a branch does not set stay empty strings, so those segments show no text
        // instead of null.
        String segBottomName5 = "";


        //体重、BMI、体脂率
        if (type == 0 || type == 1 || type == 2) {

            colors = new int[]{
                    Color.parseColor("#4BCDD9"),
                    Color.parseColor("#4BD964"),
                    Color.parseColor("#FFB240"),
                    Color.parseColor("#F56C6C")
            };

            segName1 = "偏瘦";
            segTopName1 = "";
            segBottomName1 = "";
            segName2 = "";
            segTopName2 = "";
            segBottomName2 = "";

            segName3 = "偏胖";
            segTopName3 = "";
            segBottomName3 = "";
            segName4 = "肥胖";
            segTopName4 = "";
            segBottomName4 = "";

            // Types 0 to 2 share the four colors and the names set above. Each sub-branch only
            // overrides the labels that differ, mainly the top text, which pairs two boundary
            // figures with '&'.
            if (type == 0) {
                segTopName2 = "47.4kg&61.4kg";
                segTopName3 = "61.4kg&71.7kg";
                segName2 = "标准";
                segName1 = "偏瘦";
                segName3 = "偏胖";
                segName4 = "肥胖";

            }
            if (type == 1) {
                segTopName2 = "18.5&24.0";
                segTopName3 = "24.0&28.0";
                segName2 = "标准";
            }
            if (type == 2) {
                segName1 = "偏低";
                segName2 = "标准";
                segName4 = "高";
                segName3 = "偏高";
                segTopName2 = "20%&31%";
                segTopName3 = "31%&38%";
            }

        } else if (type == 3) {
            //内脏脂肪指数

            colors = new int[]{
                    Color.parseColor("#4BD964"),
                    Color.parseColor("#FFB240"),
                    Color.parseColor("#F56C6C")
            };

            segName1 = "标准";
            segTopName1 = "";
            segBottomName1 = "";
            segName2 = "警惕";
            segTopName2 = "9&14";
            segBottomName2 = "";
            segName3 = "危险";
            segTopName3 = "";
            segBottomName3 = "";

        } else if ((type == 4) || (type == 6) || (type == 7)) {

            colors = new int[]{
                    Color.parseColor("#4BCDD9"),
                    Color.parseColor("#4BD964"),
                    Color.parseColor("#12B261")
            };

            segName1 = "不足";
            segTopName1 = "";

            segName2 = "标准";
            segName3 = "优";

            //肌肉率、骨量、水份
            if (type == 4) {
                segTopName2 = "30%&50%";
                segTopName3 = "";

            } else if (type == 6) {
                //骨量
                segTopName2 = "2.4kg&2.6kg";
                segTopName3 = "";
            } else if (type == 7) {
                //水份
                segTopName2 = "45%&60%";
                segTopName3 = "";
            }
        } else if (type == 5) {

            colors = new int[]{
                    Color.parseColor("#4BCDD9"),
                    Color.parseColor("#12B261")
            };

            //基础代谢率
            segName1 = "偏低";
            segTopName1 = "";

            segName2 = "优";
            segTopName2 = "1344kcal";
        }


        // The four segments cover 0 to 100 as contiguous spans: 0 to 47.4, 47.4 to 61.4, 61.4 to
        // 71.7 and 71.7 to 100. Segment i takes colors[i].
        if(type == 0 || type == 1 || type == 2) {
            Segment seg1 = new Segment(0, 47.4f, segBottomName1, colors[0])
                    .setDescriptionText(segName1);
            seg1.setTopDescriptionText(segTopName1);
            Segment seg2 = new Segment(47.4f, 61.4f, segBottomName2, colors[1])
                    .setDescriptionText(segName2);
            seg2.setTopDescriptionText(segTopName2);
            Segment seg3 = new Segment(61.4f, 71.7f, segBottomName3, colors[2])
                    .setDescriptionText(segName3);
            seg3.setTopDescriptionText(segTopName3);
            Segment seg4 = new Segment(71.7f, 100f, segBottomName4, colors[3])
                    .setDescriptionText(segName4);
            seg4.setTopDescriptionText(segTopName4);

            segments.add(seg1);
            segments.add(seg2);
            segments.add(seg3);
            segments.add(seg4);
        }else if (type == 3 ||(type == 4) || (type == 6) || (type == 7) ){
            Segment seg1 = new Segment(0, 47.4f, segBottomName1, colors[0])
                    .setDescriptionText(segName1);
            seg1.setTopDescriptionText(segTopName1);
            Segment seg2 = new Segment(47.4f, 61.4f, segBottomName2, colors[1])
                    .setDescriptionText(segName2);
            seg2.setTopDescriptionText(segTopName2);
            Segment seg3 = new Segment(61.4f, 71.7f, segBottomName3, colors[2])
                    .setDescriptionText(segName3);
            seg3.setTopDescriptionText(segTopName3);

            segments.add(seg1);
            segments.add(seg2);
            segments.add(seg3);
        }else if(type == 5){
            Segment seg1 = new Segment(0, 47.4f, segBottomName1, colors[0])
                    .setDescriptionText(segName1);
            seg1.setTopDescriptionText(segTopName1);
            Segment seg2 = new Segment(47.4f, 61.4f, segBottomName2, colors[1])
                    .setDescriptionText(segName2);
            seg2.setTopDescriptionText(segTopName2);
            segments.add(seg1);
            segments.add(seg2);
        }

        // Display options are set before setSegments. The value sign is placed at 50 on the
        // segment scale whatever the measured data is.
        barView.setShowDescriptionText(true);
        barView.setValue(50f);
        barView.setValueSignSize(30, 39);
        barView.setSegments(segments);
    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each key is read only if present. A missing key leaves the field at its default: tab
            // 0, data null.
            if (bundle.containsKey("key_tab")) {
                tab = bundle.getInt("key_tab");
            }
            if (bundle.containsKey("data")) {
                data = bundle.getString("data");
                // Appending "" hands Log the text "null" instead of a null message.
                Log.i("jx",data+"");
            }
        }
        // Stays 0 unless one of the cases below assigns a string resource.
        int contentResourceId = 0;
        switch (tab) {
            case 0:
                mImg.setImageResource(R.mipmap.weight);
                mData.setText("体重："+data+"kg"); contentResourceId = R.string.weight;
                createBarView(0);
                break;
            case 1:
                mImg.setImageResource(R.mipmap.bmi);
                mData.setText("BMI："+data);
                contentResourceId = R.string.BMI;
                createBarView(1);
                break;
            case 2:
                mImg.setImageResource(R.mipmap.bfr);
                // For example, tab 2 with data "25" shows the body-fat label followed by "25%" and
                // builds the bar with type 2.
                mData.setText("体脂率："+data+"%");
                contentResourceId = R.string.bfr;
                createBarView(2);
                break;
            case 3:
                mImg.setImageResource(R.mipmap.uvi);
                mData.setText("内脏脂肪指数："+data);
                contentResourceId = R.string.uvi;
                createBarView(3);
                break;
            case 4:
                mImg.setImageResource(R.mipmap.rom);
                mData.setText("肌肉率："+data+"%");
                contentResourceId = R.string.rom;
                createBarView(4);
                break;
            case 5:
                mImg.setImageResource(R.mipmap.uvi);
                mData.setText("基础代谢率："+data+"kcal");
                contentResourceId = R.string.bmr;
                createBarView(5);
                break;
            case 6:
                mImg.setImageResource(R.mipmap.bm);
                mData.setText("骨量："+data+"kg");
                contentResourceId = R.string.bm;
                createBarView(6);
                break;
            case 7:
                mImg.setImageResource(R.mipmap.vwc);
                mData.setText("水分："+data+"%");
                contentResourceId = R.string.vwc;
                createBarView(7);
                break;
            default:
                break;
        }
        txt_content.setText(contentResourceId);
    }
}

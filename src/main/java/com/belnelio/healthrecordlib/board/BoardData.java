/*
 * Builds the chart-point lists for the day, week and month board views out of BoardParams data,
 * with flag choosing the period (0 day, 1 week, 2 month). Every builder fills and returns the same
 * shared list. Page 0 clears it and rebuilds, and other pages insert earlier points at the front.
 * While copying server points, getList1 feeds each value into a running minimum and maximum, and
 * getMinValue derives the chart's lower bound from them. The slot-based getList overloads make
 * dated slots through getData and fill each one from the first server entry whose yyyy-MM-dd key
 * matches.
 */
package com.belnelio.healthrecordlib.board;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 主要是日、周、月 数据处理的工具类
 */
public class BoardData {

    /**
     * Number of slots per page. It is public and mutable: the timestamp overload of getList can
     * raise it, and that also changes the offsets getData computes for every later call.
     */
    public int COUNT = 14;
    private DecimalFormat decimalFormat;
    /**
     * A value of 0 means not set yet. Only positive components update these, and nothing resets
     * them, so the extremes carry over across pages and list clears.
     */
    private double minValue = 0, maxValue = 0;

    /**
     * Returns 0 when min equals max, which includes when nothing was recorded. Otherwise it floors
     * min and subtracts a margin that depends on size: 123.4 gives 103, 56.7 gives 46, 5.5 gives
     * 4, and 0.8 gives 0.
     */
    public double getMinValue() {
        if (minValue == maxValue) return 0;
        double floor = Math.floor(minValue);
        if (floor > 100) {
            return floor - 20;
        } else if (floor > 10) {
            return floor - 10;
        } else if (floor > 1) {
            return floor - 1;
        }
        return Math.floor(minValue);
    }

    /**
     * Set only by the timestamp overload of getList. It keeps COUNT's value from before that call.
     */
    private int currentCount;

    /**
     * Keeps the largest positive component seen. For example, "120,80" with max unset sets max to
     * 120, and 80 is then not larger.
     */
    public void setMaxValue(String value) {
        if (getIntData(value, 0) > 0) {
            if (maxValue == 0) {
                maxValue = getIntData(value, 0);
            } else if (getIntData(value, 0) > maxValue) {
                maxValue = getIntData(value, 0);
            }
        }
        if (getIntData(value, 1) > 0) {
            if (maxValue == 0) {
                maxValue = getIntData(value, 1);
            } else if (getIntData(value, 1) > maxValue) {
                maxValue = getIntData(value, 1);
            }
        }
    }



    /**
     * Keeps the smallest positive component seen. For example, "120,80" with min unset sets min to
     * 120 and then lowers it to 80.
     */
    public void setMinValue(String value) {
        if (getIntData(value, 0) > 0) {
            if (minValue == 0) {
                minValue = getIntData(value, 0);
            } else if (getIntData(value, 0) < minValue) {
                minValue = getIntData(value, 0);
            }
        }
        if (getIntData(value, 1) > 0) {
            if (minValue == 0) {
                minValue = getIntData(value, 1);
            } else if (getIntData(value, 1) < minValue) {
                minValue = getIntData(value, 1);
            }
        }
    }

    /**
     * Reads component index (0 or 1) of an "a,b" value, truncated to an integer. "a," yields 0
     * because split drops trailing empties. A value without a comma is parsed whole and not
     * truncated. Non-numeric text throws NumberFormatException.
     */
    private double getIntData(String data, int index) {
        if (data.contains(",")) {
            if (data.split(",").length > 1) {
                return (int) (Float.parseFloat(data.split(",")[index]));
            }
            return 0;
        } else {
            return Float.parseFloat(data);
        }
    }

    /**
     * The single list every builder returns, so a reference a caller holds sees every later clear
     * or insert.
     */
    List<BoardParams.DatasBean.ContentBean> list;

    public BoardData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) list.clear();
    }

    /**
     * 拿到默认的日数据
     * @param data              json数据
     * @param page     是否滑屏
     * @param screenType        页码
     */
    public List<BoardParams.DatasBean.ContentBean> getList(BoardParams data, int page, int screenType, int flag) {
        return getList1(data, page, screenType, 0, flag);
    }

    /**
     * 只获取数据
     */
    public List<BoardParams.DatasBean.ContentBean> getList1(BoardParams data, int page, int screenType, long timeStamp, int flag) {
        // page 0 starts a fresh list; other values keep the list and prepend an earlier
        // page.
        if (page == 0) list.clear();
        String dateFormat;
        if (page == 0) {
            for (int i = 0; i < data.getDatas().getContent().size(); i++) {
                // Skips points whose first component reads as 0, which includes "0,x", "a," and a
                // plain "0". Text that is not numeric throws.
                if (getIntData(data.getDatas().getContent().get(i).getVal(), 0) == 0) continue;
                BoardParams.DatasBean.ContentBean bean = new BoardParams.DatasBean.ContentBean();
                bean.setVal(data.getDatas().getContent().get(i).getVal());

                setMinValue(bean.getVal());
                setMaxValue(bean.getVal());

                dateFormat = data.getDatas().getContent().get(i).getDateFormat();
                if (flag == 1 || flag == 0) {
                    // Assumes a yyyy-MM-dd date. Characters 5–6 and 8 onward give "MM月dd日" for
                    // days and weeks, and characters 2–3 and 5–6 give "yy年MM月" otherwise. A
                    // shorter string throws StringIndexOutOfBoundsException.
                    bean.setDateFormat(dateFormat.substring(5, 7) + "月" + dateFormat.substring(8, dateFormat.length()) + "日");
                } else {
                    bean.setDateFormat(dateFormat.substring(2, 4) + "年" + dateFormat.substring(5, 7) + "月");
                }
                list.add(bean);
            }
        } else {
            // Walks backwards and inserts at index 0, so the earlier page ends up ahead of the
            // existing points and keeps its ascending order.
            for (int i = data.getDatas().getContent().size() - 1; i >= 0; i--) {

                if (getIntData(data.getDatas().getContent().get(i).getVal(), 0) == 0) continue;

                BoardParams.DatasBean.ContentBean bean = new BoardParams.DatasBean.ContentBean();
                bean.setVal(data.getDatas().getContent().get(i).getVal());
                dateFormat = data.getDatas().getContent().get(i).getDateFormat();

                setMinValue(bean.getVal());
                setMaxValue(bean.getVal());

                if (flag == 1 || flag == 0) {
                    bean.setDateFormat(dateFormat.substring(5, 7) + "月" + dateFormat.substring(8, dateFormat.length()) + "日");
                } else {
                    bean.setDateFormat(dateFormat.substring(2, 4) + "年" + dateFormat.substring(5, 7) + "月");
                }
                list.add(0, bean);
            }
        }
        return list;
    }

    /**
     * 左右滚动的参数
     * @param data              获取的json字段
     * @param page     是否在左滚，还是右滚
     * @param screenType        页面
     */
    public List<BoardParams.DatasBean.ContentBean> getList(BoardParams data, int page, int screenType, long timeStamp, int flag) {

        // Always builds COUNT slots. Each one starts as "0,0" when screenType is 0 and "0"
        // otherwise, is labelled relative to the current time, and takes the value of the first
        // server entry whose trimmed date equals the getYMD key for that slot.
        if (page == 0) list.clear();
        if (page == 0) {
            for (int i = 1; i <= COUNT; i++) {
                BoardParams.DatasBean.ContentBean bean = new BoardParams.DatasBean.ContentBean();
                if (screenType == 0) {
                    bean.setVal("0,0");
                } else {
                    bean.setVal("0");
                }
                bean.setDateFormat(getYearMonthDay(page, 0, i, flag));
                //判断
                if (data != null)
                    for (int j = 0; j < data.getDatas().getContent().size(); j++) {
                        if (getYMD(page, i, timeStamp, flag).equals(data.getDatas().getContent().get(j).getDateFormat().trim())) {
                            bean.setVal(data.getDatas().getContent().get(j).getVal());
                            break;
                        }
                    }
                list.add(bean);
            }
        } else {
            // Counts slots down while inserting at the front, so the prepended page reads in
            // ascending order.
            for (int i = COUNT; i > 0; i--) {
                BoardParams.DatasBean.ContentBean bean = new BoardParams.DatasBean.ContentBean();
                if (screenType == 0) {
                    bean.setVal("0,0");
                } else {
                    bean.setVal("0");
                }
                bean.setDateFormat(getYearMonthDay(page, 0, i, flag));

                if (data != null)
                    for (int j = 0; j < data.getDatas().getContent().size(); j++) {
                        if (getYMD(page, i, timeStamp, flag).equals(data.getDatas().getContent().get(j).getDateFormat().trim())) {
                            bean.setVal(data.getDatas().getContent().get(j).getVal());
                            break;
                        }
                    }
                list.add(0, bean);
            }
        }
        return list;
    }

    /**
     * 从特定时间开始滚动
     * @param timeStamp         起始时间轴
     * @param data              数据
     * @param currentTimeStamp  当前时间轴
     */
    public List<BoardParams.DatasBean.ContentBean> getList(long timeStamp, BoardParams data, long currentTimeStamp, int screenType, int flag) {
        // Counts whole periods between the two timestamps: seconds, divided by 1, 7 or 30 for flag
        // 0, 1 or other, then by 86400. For example, 21 days with flag 1 gives 1814400/7 = 259200,
        // and 259200/86400 = 3.
        int count = (int) (((currentTimeStamp / 1000 - timeStamp / 1000) / (flag == 0 ? 1 : flag == 1 ? 7 : 30 / (1)) / (24 * 60 * 60)));
        // When count+1 fits in COUNT, COUNT slots are built. Otherwise COUNT is raised to count+1
        // so that every period since timeStamp gets a slot, and currentCount keeps the old size.
        int isDayCount = COUNT >= count + 1 ? 1 : 0;
        if (isDayCount == 1) {
            currentCount = COUNT;
        } else {
            int temp = COUNT;
            COUNT = count + 1;
            currentCount = temp;
        }

        BoardParams.DatasBean.ContentBean bean;
        for (int i = 1; i <= (isDayCount == 1 ? currentCount : COUNT); i++) {
            bean = new BoardParams.DatasBean.ContentBean();
            if (isDayCount == 1) {
                // Slots before the start period are marked with -1. With COUNT 14 and count 3,
                // slots 1–10 get -1 and slots 11–14 (count+1 of them) get 0.
                if ((COUNT - count) > i) {
                    if (screenType == 0) {
                        bean.setVal("-1,-1");
                    } else {
                        bean.setVal("-1");
                    }

                } else {
                    if (screenType == 0) {
                        bean.setVal("0,0");
                    } else {
                        bean.setVal("0");
                    }
                }
            } else {
                if (screenType == 0) {
                    bean.setVal("0,0");
                } else {
                    bean.setVal("0");
                }
            }

            // Labels are shifted relative to currentTimeStamp, while the lookup key below is built
            // from the current clock.
            bean.setDateFormat(getYearMonthDay(0, currentTimeStamp, i, flag));
            if (data != null) {
                //判断
                for (int j = 0; j < data.getDatas().getContent().size(); j++) {
                    if (getYMD(0, i, 0, flag).equals(data.getDatas().getContent().get(j).getDateFormat().trim())) {
                        bean.setVal(data.getDatas().getContent().get(j).getVal());
                        break;
                    }
                }
            }
            // This overload appends without clearing, so its slots are added after whatever the
            // shared list already holds.
            list.add(bean);
        }
        return list;
    }

    /**
     * Formats a slot label by period: "MM月dd日" for flag 0 or 1, "yy年MM月" for flag 2, and
     * "yyyy-MM-dd" for any other flag.
     */
    private String getYearMonthDay(int page, long timeStamp, int i, int flag) {
        String sb = "";
        if (flag == 1 || flag == 0) {
            sb = sb + getData(Calendar.MONTH, page, i, 1,timeStamp,flag) + "月";
            sb = sb + getData(Calendar.DATE, page, i, 0,timeStamp,flag) + "日";

        } else if (flag == 2){
            sb = sb + getData(Calendar.YEAR, page, i, 0,timeStamp,flag).substring(2, 4) + "年";
            sb = sb + getData(Calendar.MONTH, page, i, 1,timeStamp,flag) + "月";

        } else {
            sb = sb + getData(Calendar.YEAR, page, i, 0,timeStamp,flag) + "-";
            sb = sb + getData(Calendar.MONTH, page, i, 1,timeStamp,flag) + "-";
            sb = sb + getData(Calendar.DATE, page, i, 0,timeStamp,flag);
        }

        return sb;
    }

    /**
     * Always builds a yyyy-MM-dd key, whatever the flag, for matching against the server's date
     * strings.
     */
    private String getYMD(int page, int i, long timeStamp, int flag) {
        String sb = "";
        sb = sb + getData(Calendar.YEAR, page, i, 0,timeStamp,flag) + "-";
        sb = sb + getData(Calendar.MONTH, page, i, 1,timeStamp,flag) + "-";
        sb = sb + getData(Calendar.DATE, page, i, 0,timeStamp,flag);
        return sb;
    }

    /**
     * Each call makes a new Calendar from date, or from the current time when date is 0, applies
     * the period shift and returns a single field. As a result, every part of a label comes from
     * its own Calendar.
     */
    private String getData(int field, int page, int slot, int offset,long date,int period) {
        Calendar calendar = Calendar.getInstance();
        if (date == 0) {
            calendar.setTime(new Date());
        } else {
            calendar.setTime(new Date(date));
        }
        if (period == 0) {
            // Field 5 is Calendar.DATE. Each slot is shifted by slot - COUNT*(page+1) periods.
            // With COUNT 14, page 0 covers offsets -13 to 0 and page 1 covers -27 to -14.
            calendar.add(Calendar.DATE, slot - COUNT * (page + 1));
        } else if (period == 1) {
            calendar.add(Calendar.WEEK_OF_MONTH, slot - COUNT * (page + 1));
            // Weekly dates snap to Monday (DAY_OF_WEEK 2 is Calendar.MONDAY) and monthly ones to
            // the 1st, so every date in a period yields the same key. Other period values apply no
            // shift.
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if (period == 2){
            calendar.add(Calendar.MONTH, slot - COUNT * (page + 1));
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        return formatField(calendar, field, offset);
    }

    // 非两位且非四位年份时补零
    private String formatField(Calendar calendar, int field, int offset) {
        // offset is added to the field value; it is 1 for MONTH because Calendar.MONTH is
        // zero-based. Values that are not four-digit years are padded to two digits: month index 2
        // becomes "3" and then "03", while day 15 stays "15".
        String temp = "" + (calendar.get(field) + offset);
        // The test uses the raw field value's length, so four-digit years stay as they are, and
        // the year substring(2, 4) in getYearMonthDay depends on that four-character form.
        if (temp.length() != 2 && ("" + calendar.get(field)).length() != 4) {
            return "0" + temp;
        }
        return temp;
    }

}

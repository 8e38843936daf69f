package com.belnelio.schedulelib.slogan_list;

/**
 * 日程列表适配器：ScheduleActivity 只创建它（列表实际由 ScheduleRecyclerViewAdapter 显示），不调用任何成员。
 */
public class ScheduleAdapter {
}

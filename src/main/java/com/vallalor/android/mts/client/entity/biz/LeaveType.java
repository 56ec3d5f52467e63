/*
 * A fixed catalogue of leave types, each a numeric code with a display name. It is shared through
 * the static list types, which is filled once when the class loads.
 */
package com.vallalor.android.mts.client.entity.biz;

import java.util.ArrayList;
import java.util.List;

public class LeaveType {
    int type;
    String name;

    public LeaveType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Filled in the static block in code order 1 to 9, so the entry at index i has type i + 1.
     */
    public static final List<LeaveType> types = new ArrayList<>();

    static {
        types.add(new LeaveType(1, "年假"));
        types.add(new LeaveType(2, "轮休"));
        types.add(new LeaveType(3, "事假"));
        types.add(new LeaveType(4, "病假"));
        types.add(new LeaveType(5, "婚假"));
        types.add(new LeaveType(6, "产假"));
        types.add(new LeaveType(7, "丧假"));
        types.add(new LeaveType(8, "工伤"));
        types.add(new LeaveType(9, "其它"));
    }
}

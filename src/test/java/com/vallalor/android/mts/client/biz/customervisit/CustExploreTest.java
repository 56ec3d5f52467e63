package com.vallalor.android.mts.client.biz.customervisit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_Customervisit;
import org.junit.Test;

public class CustExploreTest extends CustomerTestBase {
    @Test
    public void explore() throws Exception {
        openVisit("c2");
        Activity a = open("客户拜访", TabActivity_Customervisit.class);
        ListView l0 = (ListView) a.findViewById(R.id.pull_customers);
        until(() -> l0.getAdapter().getCount() > 4);
        System.out.println("LIST " + texts(a.getWindow().getDecorView()));
        a.findViewById(R.id.layout_customer_visiting).performClick();
        Activity v = nextOf(a);
        pump(800);
        System.out.println("VISITING " + v.getClass().getSimpleName() + texts(v.getWindow().getDecorView()));
        click(v, "模板");
        Activity sel = nextOf(v);
        pump(1000);
        System.out.println("SEL " + texts(sel.getWindow().getDecorView()));
        clickRow((ListView) sel.findViewById(R.id.listView), "Quick visit note");
        pump(1000);
        back(sel);
        pump(500);
        Activity form = nextOf(v);
        System.out.println("FORM " + texts(form.getWindow().getDecorView()));
        typeAt(form, "Findings", "Shelf restocked");
        form.onBackPressed();
        back(form);
        click(v, "总结");
        type(v.findViewById(R.id.view_content), "Met the owner");
        click(v, "Urgent");
        click(v, "普通拜访");
        pump(300);
        System.out.println("VISITING2 " + texts(v.getWindow().getDecorView()));
        click(v, "结束拜访");
        System.out.println("DLG " + dialogTexts());
        clickInDialog("结束拜访?");
        locateUntil("提交数据");
        clickInDialog("提交数据");
        pump(1500);
        System.out.println("TOAST " + toast() + " DLG " + dialogTexts() + " fin " + v.isFinishing());
        System.out.println("VISITS " + server.store.list("visits"));
    }
}

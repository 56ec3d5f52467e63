package com.vallalor.android.mts.client.biz.tools;

import static com.vallalor.android.mts.client.biz.Screens.clickRow;
import static com.vallalor.android.mts.client.biz.Screens.findList;
import static com.vallalor.android.mts.client.biz.Screens.pass;
import static com.vallalor.android.mts.client.biz.Screens.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The toolbox: inviting others, shortcuts. */
public class ToolsTest extends AppTest {
    /** J-INFO-8: the invitation is shared with the app's share page, which the server serves. */
    @Test
    public void invitesOthersWithTheSharePage() throws Exception {
        Activity tools = openModule("MTS_BOX");
        clickCell(tools, "分享");
        Intent chooser = shadowOf(tools).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.lastIndexOf('\n') + 1);
        assertTrue(text, text.startsWith("邀请您下载并关注蓝鲸通") && link.endsWith("/mts-ci/html/share.html"));
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Vallalor Demo Trading Co."));
        }
    }

    /** J-INFO-9: shortcuts to a web site, a phone number and an installed app are added, opened and deleted. */
    @Test
    public void addsOpensAndDeletesShortcuts() throws Exception {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "org.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.nonLocalizedLabel = "Example Maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        Activity tools = openModule("MTS_BOX");

        addShortcut(tools, 1, "Supplier portal", "portal.example.com");
        addShortcut(tools, 2, "Hotline", "4008001234");
        clickCell(tools, "添加");
        clickRow(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "应用");
        Activity apps = next(tools);
        clickRow((AbsListView) apps.findViewById(R.id.lsv_softwares), "Example Maps");
        shadowOf(tools).receiveResult(shadowOf(tools).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(apps).getResultIntent());
        pass(50);
        List<String> shown = texts(tools.findViewById(R.id.grid_view));
        assertTrue(shown.toString(), shown.contains("Supplier portal") && shown.contains("Hotline") && shown.contains("Example Maps"));

        clickCell(tools, "Supplier portal");
        assertEquals("http://portal.example.com", shadowOf(tools).getNextStartedActivity().getDataString());
        clickCell(tools, "Hotline");
        clickInDialog("呼叫");
        assertEquals("tel:4008001234", shadowOf(tools).getNextStartedActivity().getDataString());

        GridView grid = (GridView) tools.findViewById(R.id.grid_view);
        int hotline = position(grid, "Hotline");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(hotline), hotline, hotline);
        clickInDialog("确定");
        Activity again = Robolectric.buildActivity(Activity_ToolsGrid.class).setup().get();
        pass(50);
        shown = texts(again.findViewById(R.id.grid_view));
        assertTrue(shown.toString(), shown.contains("Supplier portal") && !shown.contains("Hotline") && shown.contains("Example Maps"));
    }

    /** A web shortcut needs a name: without one nothing is added. */
    @Test
    public void refusesAShortcutWithoutAName() throws Exception {
        Activity tools = openModule("MTS_BOX");
        addShortcut(tools, 1, "", "portal.example.com");
        assertEquals("名称不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((GridView) tools.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    /** A web shortcut that no installed app can open is answered with a message; the toolbox stays. */
    @Test
    public void webShortcutThatNoAppOpens() throws Exception {
        Activity tools = openModule("MTS_BOX");
        addShortcut(tools, 1, "Supplier portal", "portal.example.com");
        shadowOf(app).checkActivities(true);
        clickCell(tools, "Supplier portal");
        pass(50);
        assertTrue(texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains("数据格式无法处理"));
        assertTrue(!tools.isFinishing());
    }

    // ---- helpers ----

    private static void clickCell(Activity tools, String label) throws Exception {
        clickRow((AbsListView) tools.findViewById(R.id.grid_view), label);
    }

    private void addShortcut(Activity tools, int kind, String name, String value) throws Exception {
        clickCell(tools, "添加");
        clickRow(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), kind == 1 ? "网址" : "快速拨号");
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edt_name)).setText(name);
        ((EditText) input.findViewById(kind == 1 ? R.id.edt_url : R.id.edt_mobile)).setText(value);
        clickInDialog("添加");
    }
}

package com.vallalor.android.mts.client.biz.Interface.imp;

import static org.junit.Assert.*;

import android.content.Context;

import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.G;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J-BG-14: a DAO stores and reads back its rows through IndsDBProvider. */
@RunWith(RobolectricTestRunner.class)
public class NoticeImpTest {

    private static Notice notice(String id, long addTime) {
        return G.fromJson("{\"id\":\"" + id + "\",\"name\":\"Notice " + id + "\",\"addTime\":" + addTime
                + ",\"readStatus\":0}", Notice.class);
    }

    @Test
    public void savesReadsBackNewestFirstAndKeepsTheReadStatusColumn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoticeImp dao = new NoticeImp(context);
        dao.saveNotices(Arrays.asList(notice("n1", 1000L), notice("n2", 3000L), notice("n3", 2000L)));
        dao.updateNoticeReadStatus("n3", 1);

        List<Notice> back = new NoticeImp(context).getNotices();
        assertEquals(3, back.size());
        assertEquals("n2", back.get(0).getId());
        assertEquals("Notice n3", back.get(1).getName());
        assertEquals(1, back.get(1).getReadStatus());
        assertEquals(0, back.get(2).getReadStatus());
        assertEquals(1000L, dao.getMinTime());
        assertEquals(3000L, dao.getMaxTime());

        dao.saveNotices(Arrays.asList(notice("n4", 4000L))); // a new list replaces the old one
        assertEquals(1, dao.getNotices().size());
        dao.saveNotices(null);
        assertEquals(-1L, dao.getMaxTime());
    }
}

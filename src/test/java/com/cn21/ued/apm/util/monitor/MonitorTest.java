package com.cn21.ued.apm.util.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-LIB-12: CPU and memory sampling. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Test
    public void cpuUsageIsAPercentWithTwoDecimals() {
        CpuUsage usage = new CpuUsage((int) ProcessHandle.current().pid());
        usage.update();
        long end = System.nanoTime() + 50_000_000L;
        while (System.nanoTime() < end) {
            Math.sqrt(end);
        }
        usage.update();
        assertTrue(usage.getProcessUsage(), usage.getProcessUsage().matches("\\d+\\.\\d\\d"));
        assertTrue(usage.getIdleUsage(), usage.getIdleUsage().matches("\\d+\\.\\d\\d"));
    }

    @Test
    public void memoryFiguresAreInKilobytes() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(MemoryUtils.getTotalMemory() > 0);
        assertTrue(MemoryUtils.getAvailableMemory(context) >= 0);
        assertEquals(0, MemoryUtils.getProcessPss(-1, context));
    }
}

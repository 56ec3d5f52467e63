package com.vallalor.cache;

import static org.junit.Assert.*;

import com.vallalor.cache.file.FileCacheManager;
import com.vallalor.cache.memory.CtsiMemoryCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J-LIB-7: file caching by id and url with expiry, and the size-bounded memory cache. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    @Test
    public void filesAreCachedByIdAndSweptWhenExpired() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "files");
        FileCacheManager cache = new FileCacheManager(RuntimeEnvironment.getApplication(), dir.getPath(),
                FileCacheManager.CACHE_DURATION_ONE_DAY).getIDCacheManager();
        File download = File.createTempFile("contract", ".pdf");
        Files.write(download.toPath(), "pdf".getBytes());

        File cached = cache.resaveFileToIdCache(download, "42", "contract.pdf");
        assertFalse(download.exists()); // moved into the cache
        assertEquals(cached, cache.getFileByIdAndFileName("42", "contract.pdf"));
        assertTrue(cached.getName().endsWith(".pdf"));
        assertArrayEquals("pdf".getBytes(), Files.readAllBytes(cached.toPath()));

        File old = cache.getFileByIdAndFileName("7", "old.jpg");
        Files.write(old.toPath(), "jpg".getBytes());
        old.setLastModified(System.currentTimeMillis() - 2 * FileCacheManager.CACHE_DURATION_ONE_DAY);
        cache.cleanup(RuntimeEnvironment.getApplication(), FileCacheManager.CACHE_DURATION_ONE_DAY, false);
        assertFalse(old.exists());
        assertTrue(cached.exists());
    }

    @Test
    public void memoryCacheEvictsTheLeastRecentlyUsed() {
        final List<String> released = new ArrayList<>();
        CtsiMemoryCacheManager<byte[]> cache = new CtsiMemoryCacheManager<byte[]>(1000) { // raised to 1 MB
            protected int sizeOfItem(String key, byte[] item) {
                return item.length;
            }

            protected void release(String key, byte[] item) {
                released.add(key);
            }
        };
        assertEquals(1024 * 1024, cache.getSizeOfMemory());
        byte[] first = new byte[400 * 1024];
        cache.set("a", first);
        cache.set("a", new byte[1]); // an existing entry is kept
        cache.set("b", new byte[400 * 1024]);
        cache.get("a"); // a is now the most recent
        cache.set("c", new byte[400 * 1024]);
        assertTrue(cache.get("a") == first);
        assertNull(cache.get("b"));
        assertEquals(List.of("b"), released);
    }
}

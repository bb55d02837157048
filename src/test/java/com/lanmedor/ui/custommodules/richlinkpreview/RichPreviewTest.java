/*
 * Runs RichPreview against a local JDK HttpServer that serves one HTML page with Open Graph tags,
 * and checks both the parsed card and the error path. fetch turns the listener callbacks into
 * fields and runs the main looper until one of them is set.
 */
package com.lanmedor.ui.custommodules.richlinkpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.lanmedor.stubs.server.ServerTestHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RichPreviewTest {

    private HttpServer server;
    private String base;
    private MetaData data;
    private Exception error;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base then carries the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/article", exchange -> {
            // The og:image is relative, and the og:title uses single quotes, reversed attribute
            // order and an &amp; entity, so the parser has to handle each of these.
            byte[] page = ("<html><head><title>Page title</title>"
                    + "<meta content=\"/img/card.png\" property=\"og:image\">"
                    + "<meta property='og:title' content='Tom &amp; Jerry'></head><body></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * JUnit makes a new instance for each test, so data and error start null and the wait ends on
     * the first callback.
     */
    private void fetch(String url) throws InterruptedException {
        new RichPreview(new ResponseListener() {
            @Override
            public void onData(MetaData metaData) {
                data = metaData;
            }

            @Override
            public void onError(Exception e) {
                error = e;
            }
        }).getPreview(url);
        ServerTestHelper.await(() -> data != null || error != null);
    }

    @Test
    public void sharedLinkCard_readsOgTitleAndImageOfThePage() throws Exception {
        fetch(base + "/article");
        assertNull(error);
        assertEquals("Tom & Jerry", data.getTitle());
        // The relative /img/card.png is expected to come back resolved against the page's host and
        // port.
        assertEquals(base + "/img/card.png", data.getImageurl());
        assertEquals(base + "/article", data.getOriginalUrl());
    }

    @Test
    public void missingPage_isReportedAsError() throws Exception {
        // No context is registered for /gone, so HttpServer answers 404, and that answer must
        // reach onError.
        fetch(base + "/gone");
        assertNull(data);
        assertNotNull(error);
    }
}

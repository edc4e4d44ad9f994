/*
 * Runs TestUtil.main with System.out redirected to a buffer, then checks that the text names a cpu
 * series and server01. The real stream is put back in finally, even if main throws.
 */
package io.github.quavator.gateway;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.quavator.gateway.utils.TestUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class InfluxDemoTest {

    @Test
    void demoWritesAndPrintsCpuSeries() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush and UTF-8 match the decoding below.
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            TestUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = captured.toString("UTF-8");
        assertTrue(printed.contains("Series: cpu"), printed);
        assertTrue(printed.contains("server01"), printed);
    }
}

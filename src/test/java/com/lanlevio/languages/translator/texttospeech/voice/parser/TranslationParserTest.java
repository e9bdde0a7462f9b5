/*
 * Tests TranslationParser: parse cuts the text that follows each marker, and getTranslation
 * returns the exception text when the service cannot be reached.
 */
package com.lanlevio.languages.translator.texttospeech.voice.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.ServerSocket;

public class TranslationParserTest {

    private static final String NATIVE = "class=\"t0\">";
    private static final String ALPHA = "class=\"o1\">";

    @Test
    public void cutsEachPartAfterItsMarkerUpToTheNextTag() {
        String page = "<div class=\"t0\">hola mundo</div><div class=\"o1\">hello world</div>";
        // The part after NATIVE and the part after ALPHA are joined with "+".
        assertEquals("hola mundo+hello world", TranslationParser.parse(page, NATIVE, ALPHA));
        // a missing marker gives an empty part
        assertEquals("hola+", TranslationParser.parse("<p class=\"t0\">hola</p>", NATIVE, ALPHA));
        assertEquals("+", TranslationParser.parse("<html></html>", NATIVE, ALPHA));
    }

    @Test
    public void failureComesBackAsTheExceptionText() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // sServiceUrl is static, so it is restored in finally to keep other tests off the closed
        // port.
        String saved = TranslationParser.sServiceUrl;
        TranslationParser.sServiceUrl = "http://127.0.0.1:" + closedPort + "/m";
        try {
            String answer = new TranslationParser().getTranslation("hello", "es", "en", NATIVE, ALPHA);
            assertTrue(answer, answer.startsWith("java.net.ConnectException"));
        } finally {
            TranslationParser.sServiceUrl = saved;
        }
    }
}

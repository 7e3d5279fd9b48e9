/*
 * Tests the check-file component against a throwaway local HTTP server. Each getChkFile call
 * starts a server on a free port, passes FilePath, date and httpUrl attributes to
 * CMBCGetChkFile.execute, and stops the server afterwards. The server returns the chk bytes for
 * /chk/20101012 and 404 for any other path. The tests expect 0 and replaced file content on
 * success, and -1 when the server has no file for the date or the target folder does not exist.
 */
package com.brinofen.cmbc.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brinofen.hilib.HiATLParam;
import com.brinofen.message.HiMessageContext;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CMBCGetChkFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final byte[] chk = "20101012|B001|12.00\n".getBytes();

	private int getChkFile(String filePath, String date) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/chk/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/chk/20101012");
			// A length of -1 tells HttpExchange there is no response body, so the 404 carries no
			// bytes.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? chk.length : -1);
			exchange.getResponseBody().write(found ? chk : new byte[0]);
			exchange.close();
		});
		server.start();
		try {
			HiATLParam atlParam = new HiATLParam();
			atlParam.put("FilePath", filePath);
			atlParam.put("date", date);
			atlParam.put("httpUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/chk/");
			return new CMBCGetChkFile().execute(atlParam, new HiMessageContext());
		} finally {
			// Stopping in finally frees the port even when execute throws.
			server.stop(0);
		}
	}

	@Test
	public void downloadsFileOfDateIntoFilePath() throws Exception {
		// Writing "old" first proves the download overwrites an existing file instead of only
		// creating one.
		Files.write(new File(folder.getRoot(), "20101012").toPath(), "old".getBytes());
		assertEquals(0, getChkFile(folder.getRoot().getPath(), "20101012"));
		assertArrayEquals(chk, Files.readAllBytes(new File(folder.getRoot(), "20101012").toPath()));
	}

	@Test
	public void dateServerLacksOrMissingFolderFails() throws Exception {
		assertEquals(-1, getChkFile(folder.getRoot().getPath(), "20101013"));
		// The folder "none" is never created, so the download target does not exist.
		assertEquals(-1, getChkFile(new File(folder.getRoot(), "none").getPath(), "20101012"));
	}
}
